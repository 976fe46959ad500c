package com.solnorel.procg.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.private_service.PrivateService;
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
import com.solnorel.procg.utils.AppUtils2;
import com.solnorel.procg.views.MyViewPager;

import f.a.o;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyCourseFragment extends BaseFragment {

    TextView mTvDownloadCountTip;
    TabLayout mTab;
    MyViewPager mPager;

    ArrayList<String> tabTitles;
    ArrayList<BaseFragment> fragments;

    private CoursePagerAdapter coursePagerAdapter;

    private DownloadManager2 downloadManager;
    MyCourseFragment.CourseDownloadListener downloadListener;

    /**
     * j is also called again in c() before super.c().
     */
    public MyCourseFragment() {
        j(true);
    }

    private void initTabs() {
        tabTitles = new ArrayList<>();
        tabTitles.add(a(R.string.courses_all));
        tabTitles.add(a(R.string.courses_live));
        tabTitles.add(a(R.string.courses_free));

        mTab.setTabMode(TabLayout.MODE_FIXED);

        mTab.addOnTabSelectedListener(new TabLayout.e_2() {
            // A new holder is built on every call, so this field only refers to the last tab
            // touched.
            MyCourseFragment.TabViewHolder holder;

            @Override
            public void a(TabLayout.h_2 tab) {
            }

            @Override
            public void b(TabLayout.h_2 tab) {
                holder = new MyCourseFragment.TabViewHolder(tab.a());
                holder.tabTitle.setSelected(false);
            }

            @Override
            public void c(TabLayout.h_2 tab) {
                holder = new MyCourseFragment.TabViewHolder(tab.a());
                holder.tabTitle.setSelected(true);
                mPager.setCurrentItem(tab.c());
            }
        });

        // Tab order must match the page order in initPager, because tabs and pages share
        // positions.
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.h_2 tab = mTab.c();

            View view = View.inflate(f(), R.layout.tab_title_custom, null);
            TextView tabTitle = view.findViewById(R.id.tab_title);
            tabTitle.setText(tabTitles.get(i));
            tab.a(view);
            mTab.a(tab);
        }
    }

    private void initPager() {
        fragments = new ArrayList<>();
        fragments.add(new AllCoursesFragment());
        fragments.add(new CoursesOnLiveFragment());
        fragments.add(new CoursesFreeFragment());

        coursePagerAdapter = new MyCourseFragment.CoursePagerAdapter(l());
        mPager.setAdapter(coursePagerAdapter);
        mPager.setFocusable(false);
        // A limit equal to the page count (3) keeps every course page alive rather than recreating
        // it on swipe.
        mPager.setOffscreenPageLimit(fragments.size());
        mPager.addOnPageChangeListener(new ViewPager.j_2() {
            @Override
            public void a(int position) {
            }

            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void b(int position) {
                // mTab.a(position) can return null, for example while tabs are still being added.
                TabLayout.h_2 tab = mTab.a(position);
                if (tab != null) {
                    tab.h();
                }
            }
        });
    }

    /**
     * Must run before any download callback or refreshDownloadTip call, since both read
     * downloadManager.
     */
    public void initDownloads() {
        downloadManager = DownloadManager2.getInstance(AppApplication.getAppContext());
        PrivateService.initService(AppApplication.getAppContext(), downloadManager.getEncryptFilePath());

        // Set how many tasks can download simultaneously.
        downloadManager.setMaxNum(3);

        // The listener must be removed in R(), or the manager keeps delivering callbacks after the
        // fragment's view is gone.
        downloadListener = new MyCourseFragment.CourseDownloadListener(this);
        downloadManager.addDownloadListener(downloadListener);

        // Pending count is all downloads minus completed ones. For example, 5 in total with 2
        // completed shows 3. The badge is hidden at 0.
        o.just(downloadManager.getAllDownloads().size() - downloadManager.getCompletedDownloads().size())
                .observeOn(f.a.b0.b.a_2.a())
                .subscribe(new f.a.e0.g_2<Integer>() {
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
    public void R() {
        // downloadManager is null if initView never ran.
        if (downloadManager != null) {
            downloadManager.removeDownloadListener(downloadListener);
        }
        super.R();
    }

    @Override
    public void dispatchStartAndResume() {
        super.dispatchStartAndResume();
        fragments.get(mPager.getCurrentItem()).i(true);
    }

    @Override
    public void dispatchPauseAndStop() {
        fragments.get(mPager.getCurrentItem()).i(false);
        super.dispatchPauseAndStop();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.a(inflater, container, savedInstanceState);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        j(true);
        super.c(savedInstanceState);
    }

    @Override
    public void onRefreshEvent() {

    }

    public void onClick(View view) {
        if (AppUtils2.isRepeatedClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_download:
                c.a.a.a.c.a_2.b().a("/download/download").navigation();
                break;

            default:
                k.a.a_2.b("unknown id: %s", view.getId());
        }
    }

    /**
     * The count is taken on the calling thread when this line runs. Only the view update goes
     * through observeOn, which matters because download callbacks call this.
     */
    public void refreshDownloadTip() {
        o.just(downloadManager.getAllDownloads().size() - downloadManager.getCompletedDownloads().size())
                .observeOn(f.a.b0.b.a_2.a())
                .subscribe(new f.a.e0.g_2<Integer>() {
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
        return "MyCourseFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course;
    }

    public class CoursePagerAdapter extends androidx.fragment.app.j_2 {

        private CoursePagerAdapter(androidx.fragment.app.g_2 fm) {
            super(fm);
        }

        @Override
        public int a() {
            return fragments.size();
        }

        @Override
        public Fragment c(int i) {
            return fragments.get(i);
        }

        @Override
        public Object a(ViewGroup container, int position) {
            return super.a(container, position);
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            super.a(container, position, object);
        }

        @Override
        public int a(Object object) {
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
     * The listener holds the fragment weakly so the download manager does not keep it reachable.
     * Each callback does nothing once the fragment is collected.
     */
    private static class CourseDownloadListener implements DownloadCallback {
        private WeakReference<MyCourseFragment> fragmentRef;

        public CourseDownloadListener(MyCourseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onProgress2(AliyunDownloadMediaInfo info, int percent) {
            MyCourseFragment fragment = fragmentRef.get();
        }

        @Override
        public void onError2(AliyunDownloadMediaInfo info, ErrorCode code, String msg, String requestId) {
            MyCourseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.refreshDownloadTip();
            }
        }

        @Override
        public void onStop2(AliyunDownloadMediaInfo info) {
            MyCourseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.refreshDownloadTip();
            }
        }

        @Override
        public void onStart2(AliyunDownloadMediaInfo info) {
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
        public void onPaused(AliyunDownloadMediaInfo info) {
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
