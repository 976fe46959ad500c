/*
 * Shows the courses page: three tabs over a pager of three child course fragments, plus a badge
 * counting downloads that are not yet complete. initView builds the tabs, then the pager, then the
 * download hookup, and the lifecycle dispatch methods rely on the pager and fragment list built
 * there. A tab listener and a page listener keep the selected tab and the pager page in step. A
 * weakly held listener registered with the shared download manager refreshes the badge when
 * downloads start, stop, fail, finish or are removed, and onDestroyView unregisters it.
 */
package com.solnorel.procg.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.private_service.PrivateService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.solnorel.procg.AppApplication;
import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;
import com.solnorel.procg.ui.aliyun.c.DownloadCallback;
import com.solnorel.procg.ui.aliyun.c.DownloadManager2;
import com.solnorel.procg.ui.base.BaseFragment;
import com.solnorel.procg.ui.course.AllCoursesFragment;
import com.solnorel.procg.ui.course.CoursesFreeFragment;
import com.solnorel.procg.ui.course.CoursesOnLiveFragment;
import com.solnorel.procg.utils.AppUtils;
import com.solnorel.procg.views.MyViewPager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import timber.log.Timber;

public class MyCourseFragment extends BaseFragment {

    TextView mTvDownloadCountTip;
    TabLayout mTab;
    MyViewPager mPager;

    /**
     * Index i of tabTitles and index i of fragments name the same page (all, live, free), so a tab
     * position and a pager position can be used interchangeably.
     */
    ArrayList<String> tabTitles;
    ArrayList<BaseFragment> fragments;

    private CoursePagerAdapter coursePagerAdapter;

    private DownloadManager2 downloadManager;
    MyCourseFragment.CourseDownloadListener downloadListener;

    /**
     * setLifecycleEnabled is also called again in onCreate() before super.onCreate().
     */
    public MyCourseFragment() {
        setLifecycleEnabled(true);
    }

    private void initTabs() {
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.courses_all));
        tabTitles.add(getString(R.string.courses_live));
        tabTitles.add(getString(R.string.courses_free));

        mTab.setTabMode(TabLayout.MODE_FIXED);

        // The listener is added before any tab, so when TabLayout auto-selects the first tab
        // added, that tab's title is also marked selected.
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Reassigned on every callback, where a fresh holder wraps the tab's custom view;
            // nothing carries over between calls.
            MyCourseFragment.TabViewHolder holder;

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                holder = new MyCourseFragment.TabViewHolder(tab.getCustomView());
                holder.tabTitle.setSelected(false);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                holder = new MyCourseFragment.TabViewHolder(tab.getCustomView());
                holder.tabTitle.setSelected(true);
                // A tab tap moves the pager to the same index. The page listener then calls
                // select() on a tab that is already selected, which reaches the empty
                // onTabReselected, so the two listeners do not loop.
                mPager.setCurrentItem(tab.getPosition());
            }
        });

        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = mTab.newTab();

            // Each tab uses the tab_title_custom layout so that its TextView can carry the
            // selected state toggled through TabViewHolder.
            View view = View.inflate(getActivity(), R.layout.tab_title_custom, null);
            TextView tabTitle = view.findViewById(R.id.tab_title);
            tabTitle.setText(tabTitles.get(i));
            tab.setCustomView(view);
            mTab.addTab(tab);
        }
    }

    private void initPager() {
        fragments = new ArrayList<>();
        fragments.add(new AllCoursesFragment());
        fragments.add(new CoursesOnLiveFragment());
        fragments.add(new CoursesFreeFragment());

        // The child fragment manager scopes the pages to this fragment rather than to the
        // activity.
        coursePagerAdapter = new MyCourseFragment.CoursePagerAdapter(getChildFragmentManager());
        mPager.setAdapter(coursePagerAdapter);
        mPager.setFocusable(false);
        // A limit equal to the page count (3) keeps every page alive while the user moves between
        // them, so none is torn down and rebuilt.
        mPager.setOffscreenPageLimit(fragments.size());
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // mTab.getTabAt(position) can return null, for example while tabs are still being
                // added.
                TabLayout.Tab tab = mTab.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }
        });
    }

    public void initDownloads() {
        downloadManager = DownloadManager2.getInstance(AppApplication.getAppContext());
        PrivateService.initService(AppApplication.getAppContext(), downloadManager.getEncryptFilePath());

        // Set how many tasks can download simultaneously.
        downloadManager.setMaxNum(3);

        // The listener must be removed in onDestroyView(), or the manager keeps delivering callbacks after the
        // fragment's view is gone.
        downloadListener = new MyCourseFragment.CourseDownloadListener(this);
        downloadManager.addDownloadCallback(downloadListener);

        // The count is all downloads minus completed ones and is worked out on the calling thread;
        // only the view update is moved to the main thread. Example: 5 downloads with 2 completed
        // shows 3 and makes the badge visible, while 0 hides it.
        Observable.just(downloadManager.getAllDownloads().size() - downloadManager.getCompletedDownloads().size())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // The empty-string prefix makes a String, since setText with an int would
                        // treat the number as a string resource id.
                        mTvDownloadCountTip.setText("" + integer);
                        if (integer > 0) {
                            mTvDownloadCountTip.setVisibility(View.VISIBLE);
                        } else {
                            mTvDownloadCountTip.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // downloadManager is null if initView never ran, and in that case no listener was added.
        if (downloadManager != null) {
            downloadManager.removeDownloadCallback(downloadListener);
        }
        super.onDestroyView();
    }

    @Override
    public void dispatchStartAndResume() {
        super.dispatchStartAndResume();
        // The pager's current page is the one told it is visible; its index matches fragments
        // because the adapter serves items straight from that list. fragments is null before
        // initView runs.
        fragments.get(mPager.getCurrentItem()).setUserVisibleHint(true);
    }

    @Override
    public void dispatchPauseAndStop() {
        // The hint is cleared before super runs, mirroring dispatchStartAndResume, which sets it
        // after super.
        fragments.get(mPager.getCurrentItem()).setUserVisibleHint(false);
        super.dispatchPauseAndStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLifecycleEnabled(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefreshEvent() {

    }

    public void onClick(View view) {
        if (AppUtils.isRepeatedClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_download:
                // Opens the download list through the ARouter path /download/download;
                // MyCourseFragment_ViewBinding routes iv_download clicks here.
                ARouter.getInstance().build("/download/download").navigation();
                break;

            default:
                Timber.e("unknown id: %s", view.getId());
        }
    }

    /**
     * Repeats the badge computation from initDownloads and is called by CourseDownloadListener
     * whenever a download changes state.
     */
    public void refreshDownloadTip() {
        Observable.just(downloadManager.getAllDownloads().size() - downloadManager.getCompletedDownloads().size())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        mTvDownloadCountTip.setText("" + integer);
                        if (integer > 0) {
                            mTvDownloadCountTip.setVisibility(View.VISIBLE);
                        } else {
                            mTvDownloadCountTip.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void initView(LayoutInflater inflater) {
        initTabs();
        initPager();
        initDownloads();
    }

    @Override
    public void initViewModel() {

    }

    @Override
    public String getPageName() {
        // MainActivity.switchFragment uses this string as the fragment tag when it adds the page.
        return "MyCourseFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course;
    }

    /**
     * An inner class so it can read the fragments list directly; each position returns a prebuilt
     * instance rather than a new one.
     */
    public class CoursePagerAdapter extends FragmentPagerAdapter {

        private CoursePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every item as changed on notifyDataSetChanged,
            // so pages are detached and reattached rather than kept in place.
            return POSITION_NONE;
        }
    }

    class TabViewHolder {
        TextView tabTitle;

        public TabViewHolder(View view) {
            tabTitle = view.findViewById(R.id.tab_title);
        }
    }

    /**
     * Static, holding the fragment through a WeakReference, so the download manager's hold on this
     * listener does not keep the fragment reachable. Each callback does nothing once the fragment
     * has been collected.
     */
    private static class CourseDownloadListener implements DownloadCallback {
        private WeakReference<MyCourseFragment> fragmentRef;

        public CourseDownloadListener(MyCourseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Progress, waiting and file progress do not change how many downloads are unfinished, so
         * these callbacks leave the badge alone.
         */
        @Override
        public void onProgressUpdate(AliyunDownloadMediaInfo info, int percent) {
        }

        @Override
        public void onError(AliyunDownloadMediaInfo info, ErrorCode code, String msg, String requestId) {
            MyCourseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.refreshDownloadTip();
            }
        }

        @Override
        public void onStop(AliyunDownloadMediaInfo info) {
            MyCourseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.refreshDownloadTip();
            }
        }

        @Override
        public void onStart(AliyunDownloadMediaInfo info) {
            MyCourseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.refreshDownloadTip();
            }
        }

        @Override
        public void onWait(AliyunDownloadMediaInfo info) {
        }

        @Override
        public void onCompleted(AliyunDownloadMediaInfo info) {
            MyCourseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.refreshDownloadTip();
            }
        }

        @Override
        public void onRemoved(AliyunDownloadMediaInfo info) {
            MyCourseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.refreshDownloadTip();
            }
        }

        @Override
        public void onFileProgress(AliyunDownloadMediaInfo info, int percent) {
        }
    }

}
