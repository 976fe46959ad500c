/*
 * Shows the user's downloaded courses by grouping every video the DownloadManager holds under its
 * course id, with one list row per course. initView runs setup in a fixed order: first the
 * adapter, then the manager and its listener, then the initial load, and only then are the courses
 * pushed to the adapter. After that, completion and removal events from the manager arrive through
 * WeakVideoListener. They edit courseMap and courseList in place and refresh either the whole list
 * or just one row's count. Tapping a row opens the second-level download page for that course.
 */
package com.solnorel.procg.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solnorel.procg.AppApplication;
import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.ReplayCourseInfo;
import com.solnorel.procg.db.entity.VideoInfo;
import com.solnorel.procg.download.DownloadListener2;
import com.solnorel.procg.download.DownloadManager;
import com.solnorel.procg.ui.base.BaseFragment;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;
import com.vellanix.mvvm.lifecycle.LifecycleBinder;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * 我的下载fragment
 *
 */
public class DownloadedCourseFragment
        extends BaseFragment {

    DownloadedCourseAdapter downloadedCourseAdapter;
    LinearLayout mLlEmptyView;
    RecyclerViewEmptySupport mRvDownload;
    TextView mTvEmptyTip;
    RelativeLayout mRlLoading;
    /**
     * The fragment holds this strong reference so the listener lives as long as the fragment does,
     * while the listener reaches back to the fragment only weakly.
     */
    WeakVideoListener videoListener;
    private DownloadManager videoManager;
    /**
     * Keyed by VideoInfo.getUclassid. It shares its ReplayCourseInfo objects with courseList, so a
     * video list changed through one is seen through the other.
     */
    HashMap<String, ReplayCourseInfo> courseMap = new HashMap();
    /**
     * Stays null until loadDownloadedCourses creates it. showCourses copies it into the adapter,
     * so the adapter holds a separate list of the same course objects.
     */
    ArrayList<ReplayCourseInfo> courseList;

    /**
     * Lifecycle support is switched on here, in onCreate and in setUserVisibleHint, so it is on
     * whichever of them runs first.
     */
    public DownloadedCourseFragment() {
        this.setLifecycleEnabled(true);
    }

    // Hides the loading view after a short delay
    private void hideLoadingDelayed() {
        // The 300 ms timer is bound to the fragment lifecycle so the callback does not run after
        // destroy. mRlLoading is still null-checked because unbind sets it to null.
        LifecycleBinder.bindUntilDestroy(Observable.timer(300L, TimeUnit.MILLISECONDS).compose(this.bindToLifecycle()), this)
                .subscribe(new Consumer<Long>(){

                    @Override
                    public void accept(Long tick) throws Exception {
                        RelativeLayout relativeLayout = mRlLoading;
                        if (relativeLayout != null) {
                            relativeLayout.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>(){

                    // A timer failure is only logged under the tag hideLoading, and the loading
                    // view then stays as it was.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.tag("hideLoading");
                        Timber.e(throwable);
                    }
                });
    }

    /**
     * Must run before showCourses, which does nothing while downloadedCourseAdapter is still null.
     */
    private void setupRecyclerView() {
        this.mRvDownload.setNeedRetain(true);
        this.mRvDownload.setHasFixedSize(true);
        // Items are not reversed.
        this.mRvDownload.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false));
        this.mRvDownload.setEmptyView(this.getContentView().findViewById(R.id.ll_empty_view));
        this.downloadedCourseAdapter = new DownloadedCourseAdapter();
        this.mRvDownload.setAdapter(this.downloadedCourseAdapter);
        // Both callbacks perform the same navigation, so a banner tap and a row tap open the same
        // page. Each passes the course's uclass id as classid and its lesson name as title,
        // reading the adapter's list at the tapped position.
        this.downloadedCourseAdapter.setOnItemBtnClickListener(new DownloadedCourseAdapter.OnItemBtnClickListener(){

            @Override
            public void onButtonClick(int position) {
                ARouter.getInstance().build("/download/new_download_second")
                        .withString("classid", DownloadedCourseFragment.this.downloadedCourseAdapter.getCourseList().get(position).getUclass().getId())
                        .withString("title", DownloadedCourseFragment.this.downloadedCourseAdapter.getCourseList().get(position).getUclass().getLessonname())
                        .navigation();
            }

            @Override
            public void onItemClick(int position) {
                ARouter.getInstance().build("/download/new_download_second")
                        .withString("classid", DownloadedCourseFragment.this.downloadedCourseAdapter.getCourseList().get(position).getUclass().getId())
                        .withString("title", DownloadedCourseFragment.this.downloadedCourseAdapter.getCourseList().get(position).getUclass().getLessonname())
                        .navigation();
            }
        });
    }

    private void showLoading() {
        RelativeLayout relativeLayout = this.mRlLoading;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Groups videos synchronously on the calling thread. For each video, the entry for its
     * uclassid is looked up, or created with the video's uclass and a fresh list. For example,
     * videos A1 and A2 of course A plus B1 of course B give an entry A holding 2 videos and an
     * entry B holding 1. Loading is shown at the start and hidden 300 ms after grouping ends.
     */
    public void loadDownloadedCourses() {
        this.showLoading();
        this.courseList = new ArrayList();
        // Group the downloaded videos by their course
        Iterator<VideoInfo> iterator = videoManager.getAllVideos().iterator();
        while (iterator.hasNext()) {
            VideoInfo videoInfo = iterator.next();
            ReplayCourseInfo replayCourseInfo = courseMap.get(videoInfo.getUclassid());
            if (replayCourseInfo != null) {
                if (replayCourseInfo.getVideoList() == null) {
                    replayCourseInfo.setVideoList(new ArrayList());
                }
                replayCourseInfo.getVideoList().add(videoInfo);
                this.courseMap.put(videoInfo.getUclassid(), replayCourseInfo);
                continue;
            }
            ReplayCourseInfo newCourseInfo = new ReplayCourseInfo();
            newCourseInfo.setUclass(videoInfo.getUclass());
            if (newCourseInfo.getVideoList() == null) {
                newCourseInfo.setVideoList(new ArrayList());
            }
            newCourseInfo.getVideoList().add(videoInfo);
            this.courseMap.put(videoInfo.getUclassid(), newCourseInfo);
        }
        // Row order follows HashMap iteration order, not download order.
        for (ReplayCourseInfo replayCourseInfo : courseMap.values()) {
            this.courseList.add(replayCourseInfo);
        }
        this.hideLoadingDelayed();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    /**
     * Null videos, and videos missing from their course's list, are ignored. contains and remove
     * match by VideoInfo.equals.
     */
    public void onVideoRemoved(VideoInfo videoInfo) {
        int index;
        if (videoInfo == null) {
            return;
        }
        ReplayCourseInfo replayCourseInfo = this.courseMap.get(videoInfo.getUclassid());
        if (replayCourseInfo == null || !replayCourseInfo.getVideoList().contains(videoInfo)) {
            return;
        }
        replayCourseInfo.getVideoList().remove(videoInfo);
        // When a course's last video goes, the course leaves courseMap and courseList and the
        // whole list is pushed again. The map removal uses getUclass().getId() as its key, so it
        // only drops the entry when that equals the uclassid the entry was stored under.
        if (replayCourseInfo.getVideoList().size() == 0) {
            courseMap.remove(replayCourseInfo.getUclass().getId());
            courseList.remove(replayCourseInfo);
            this.showCourses(this.courseList);
        } else if (this.downloadedCourseAdapter != null && (index = this.downloadedCourseAdapter.getCourseList().indexOf(replayCourseInfo)) != -1) {
            // The adapter already holds this same object, so the removal above is visible through
            // it. The PAYLOAD_ITEM notify then makes the partial bind rewrite only that row's
            // count.
            this.downloadedCourseAdapter.getCourseList().set(index, replayCourseInfo);
            this.downloadedCourseAdapter.notifyItemChanged(index, "PAYLOAD_ITEM");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        this.setLifecycleEnabled(true);
        super.onCreate(bundle);
    }

    /**
     * onVisible and onInvisible are forwarded only once the lifecycle has moved past INITIALIZED,
     * so a hint given before creation triggers neither.
     */
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        this.setLifecycleEnabled(true);
        if (this.getLifecycle().getCurrentState() != Lifecycle.State.INITIALIZED) {
            if (visible) {
                this.onVisible();
            } else {
                this.onInvisible();
            }
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView(LayoutInflater layoutInflater) {
        this.setupRecyclerView();
        this.initVideoManager();
        this.loadDownloadedCourses();
        // Passes the new list that loadDownloadedCourses has just built.
        this.showCourses(this.courseList);
    }

    @Override
    public String getPageName() {
        return "DownloadedCourseFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_downloaded_course;
    }

    @Override
    public void initData() {
    }

    /**
     * The adapter copies the given list, so later edits to courseList that add or drop courses
     * appear only after another call.
     */
    public void showCourses(List<ReplayCourseInfo> list) {
        DownloadedCourseAdapter downloadedCourseAdapter = this.downloadedCourseAdapter;
        if (downloadedCourseAdapter != null) {
            downloadedCourseAdapter.replaceCourses(list);
        }
    }

    /**
     * A video for a known course is appended to that course's entry. A new course gets a fresh
     * entry that is also appended to courseList. In both cases the full list is pushed to the
     * adapter again. courseList must already exist, so this must not run before
     * loadDownloadedCourses.
     */
    public void onVideoAdded(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        ReplayCourseInfo replayCourseInfo = this.courseMap.get(videoInfo.getUclassid());
        if (replayCourseInfo != null) {
            if (replayCourseInfo.getVideoList() == null) {
                replayCourseInfo.setVideoList(new ArrayList());
            }
            replayCourseInfo.getVideoList().add(videoInfo);
            this.courseMap.put(videoInfo.getUclassid(), replayCourseInfo);
        } else {
            ReplayCourseInfo newCourseInfo = new ReplayCourseInfo();
            newCourseInfo.setUclass(videoInfo.getUclass());
            if (newCourseInfo.getVideoList() == null) {
                newCourseInfo.setVideoList(new ArrayList());
            }
            newCourseInfo.getVideoList().add(videoInfo);
            this.courseMap.put(videoInfo.getUclassid(), newCourseInfo);
            this.courseList.add(newCourseInfo);
        }
        this.showCourses(this.courseList);
    }

    public void initVideoManager() {
        this.videoManager = DownloadManager.getInstance(AppApplication.getContext());
        // Sets the manager's task limit to 3, and registers the listener before the first load
        // reads getAllVideos.
        this.videoManager.setMaxTasks(3);
        this.videoListener = new WeakVideoListener(this);
        this.videoManager.addListener(this.videoListener);
    }

    /**
     * Forwards only onComplete and onRemove. Events that arrive after the fragment is collected are
     * dropped.
     */
    private static class WeakVideoListener
    implements DownloadListener2 {
        private WeakReference<DownloadedCourseFragment> fragmentRef;

        public WeakVideoListener(DownloadedCourseFragment downloadedCourseFragment) {
            this.fragmentRef = new WeakReference<DownloadedCourseFragment>(downloadedCourseFragment);
        }

        @Override
        public void onStart(VideoInfo videoInfo) {
        }

        @Override
        public void onProgress(VideoInfo videoInfo, int progress) {
        }

        @Override
        public void onError(VideoInfo videoInfo, Throwable throwable) {
        }

        @Override
        public void onPause(VideoInfo videoInfo) {
        }

        @Override
        public void onComplete(VideoInfo videoInfo) {
            // A finished download is handed to onVideoAdded as a newly available video.
            DownloadedCourseFragment downloadedCourseFragment = this.fragmentRef.get();
            if (downloadedCourseFragment != null) {
                downloadedCourseFragment.onVideoAdded(videoInfo);
            }
        }

        @Override
        public void onRemove(VideoInfo videoInfo) {
            // A removed download is handed to onVideoRemoved, which drops the course row when its
            // last video goes.
            DownloadedCourseFragment downloadedCourseFragment = this.fragmentRef.get();
            if (downloadedCourseFragment != null) {
                downloadedCourseFragment.onVideoRemoved(videoInfo);
            }
        }

        @Override
        public void onWait(VideoInfo videoInfo) {
        }

        @Override
        public void onCancel(VideoInfo videoInfo) {
        }
    }

}
