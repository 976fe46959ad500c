/*
 * Shows the replay videos of one course in a list and lets the user play or download each one. The
 * course comes in through the intent extra, loadReplayInfo asks CourseViewModel for its replay
 * info, and the observer set up in observeViewModel fills replayCourseInfo and the adapter.
 * Downloading needs storage permissions. checkPermissionAndStart either starts the DownloadManager
 * instance at once or, after a one second delay, asks for the permissions and starts it once
 * onRequestPermissionsResult sees them granted. Download events come back through DownloadCallback
 * into the mark methods, which change flags on the adapter's VideoInfo objects and redraw the
 * list.
 */
package com.solnorel.procg.ui.course;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.vodplayer.R;
import com.solnorel.procg.db.entity.CourseInfo;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.ReplayCourseInfo;
import com.solnorel.procg.db.entity.VideoInfo;
import com.solnorel.procg.download.DownloadListener2;
import com.solnorel.procg.download.DownloadManager;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.utils.ClickUtils;
import com.solnorel.procg.utils.PermissionUtils;
import com.solnorel.procg.utils.ToastUtils;
import com.solnorel.procg.viewmodels.CourseViewModel;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;
import com.vellanix.mvvm.lifecycle.LifecycleBinder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * 回放页列表播放页
 */
@Route(path = "/course/replay")
public class CourseReplayActivity extends BaseActivity {
    /**
     * Filled from the intent extra "courseinfo" before use; loadReplayInfo reads its order id.
     */
    @Autowired(name = "courseinfo")
    CourseInfo courseInfo;
    TextView mTvEmptyTip;
    RecyclerViewEmptySupport mRvClass;

    VideoAdapter adapter;
    CourseViewModel viewModel;
    /**
     * Null until the view model delivers a successful result that carries data; its can_online,
     * can_download and uclass values decide whether playing and downloading go ahead.
     */
    ReplayCourseInfo replayCourseInfo;

    DownloadCallback downloadCallback;
    /**
     * Stays null until initDownloader runs. The click handlers read null here as "permissions not
     * settled yet" and restart the permission flow instead of acting.
     */
    private DownloadManager downloadManager;

    Disposable disposable;

    /**
     * Rebuilt on each permission request and holds only the permissions not yet granted.
     */
    public ArrayList<String> pendingPermissions = new ArrayList<>();
    String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Set true only in the granted branch of onRequestPermissionsResult; after that
     * checkPermissionAndStart does nothing.
     */
    boolean downloadStarted = false;

    /**
     * Passes download events to the activity through a weak reference, so the listener registered
     * with the manager does not keep a destroyed activity alive; once the activity is gone each
     * event is dropped. Start, wait and pause all show the row as downloading, remove clears it,
     * and completion marks it downloaded. Error, progress and cancel change nothing.
     */
    private static class DownloadCallback implements DownloadListener2 {
        private WeakReference<CourseReplayActivity> activityRef;

        public DownloadCallback(CourseReplayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onError(VideoInfo downloadInfo, Throwable e) {

        }

        @Override
        public void onStart(VideoInfo downloadInfo) {
            CourseReplayActivity activity = activityRef.get();
            if (activity != null) {
                activity.markDownloading(downloadInfo);
            }
        }

        @Override
        public void onProgress(VideoInfo downloadInfo, int percentage) {

        }

        @Override
        public void onPause(VideoInfo downloadInfo) {
            CourseReplayActivity activity = activityRef.get();
            if (activity != null) {
                activity.markDownloading(downloadInfo);
            }
        }

        @Override
        public void onCancel(VideoInfo downloadInfo) {

        }

        /**
         * Deleting clears both flags, returning the row to its download button.
         */
        @Override
        public void onRemove(VideoInfo downloadInfo) {
            CourseReplayActivity activity = activityRef.get();
            if (activity != null) {
                activity.markNotDownloading(downloadInfo);
            }
        }

        @Override
        public void onWait(VideoInfo downloadInfo) {
            CourseReplayActivity activity = activityRef.get();
            if (activity != null) {
                activity.markDownloading(downloadInfo);
            }

        }

        @Override
        public void onComplete(VideoInfo downloadInfo) {
            CourseReplayActivity activity = activityRef.get();
            if (activity != null) {
                activity.markDownloaded(downloadInfo);
            }

        }
    }

    public void initDownloader() {
        // The manager gets the application context, not the activity.
        downloadManager = DownloadManager.getInstance(getApplicationContext());
        downloadManager.setMaxTasks(3);
        downloadCallback = new DownloadCallback(this);
        // Registered here and removed again in onDestroy.
        downloadManager.addListener(downloadCallback);
        // Reads the adapter, so setupRecyclerView must run first. The list may still be empty at
        // this point; the replay observer syncs again when videos arrive.
        downloadManager.syncDownloadState(adapter.getVideos());
    }

    public void setupRecyclerView() {
        mRvClass.setNeedRetain(true);
        mRvClass.setHasFixedSize(true);
        mRvClass.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvClass.setEmptyView(findViewById(R.id.replay_empty));

        adapter = new VideoAdapter();
        mRvClass.setAdapter(adapter);

        // Both callbacks get the holder's current layout position and use it as an index into the
        // adapter's own list.
        adapter.setOnItemBtnClickListener(new VideoAdapter.ButtonClickListener() {
            @Override
            public void onPlayClick(int position) {
                // 判断是否重复点击
                if (ClickUtils.isFastClick()) {
                    return;
                }

                // A can_online of 0 blocks playing and shows a tip instead.
                if (replayCourseInfo.getCan_online() == 0) {
                    ToastUtils.show(R.string.tips_can_online_0);
                } else {
                    // If the downloader has not started, the tap only re-runs the permission flow,
                    // and nothing plays until the user taps again.
                    if (downloadManager == null) {
                        checkPermissionAndStart();
                    } else {
                        VideoInfo videoInfo = adapter.getVideos().get(position);
                        if (videoInfo.isDownloaded()) {
                            ARouter.getInstance()
                                    .build("/play/player")
                                    .withString("url", videoInfo.getHttp_qiniu_key_m3u8().replaceFirst("^https?://[^/]+", "http://127.0.0.1:3783"))
                                    .withString("title", videoInfo.getFname())
                                    .withString("duration", videoInfo.getDuration())
                                    .navigation();
                        } else {
                            // Videos not yet downloaded play from their m3u8 address unchanged.
                            ARouter.getInstance()
                                    .build("/play/player")
                                    .withString("url", videoInfo.getHttp_qiniu_key_m3u8())
                                    .withString("title", videoInfo.getFname())
                                    .withString("duration", videoInfo.getDuration())
                                    .navigation();
                        }
                    }
                }
            }

            @Override
            public void onDownloadClick(int position) {
                if (ClickUtils.isFastClick()) {
                    return;
                }

                // A can_download of 0 blocks the download and shows a tip, the same rule the
                // download-all button uses.
                if (replayCourseInfo.getCan_download() == 0) {
                    ToastUtils.show(R.string.tips_can_download_0);
                } else {
                    if (downloadManager == null) {
                        checkPermissionAndStart();
                    } else {
                        VideoInfo videoInfo = adapter.getVideos().get(position);

                        // The course's uclass is copied onto the video before the task starts;
                        // markDownloaded later copies the finished task's uclass back onto the
                        // row.
                        videoInfo.setUclass(replayCourseInfo.getUclass());
                        downloadManager.startTask(videoInfo);
                    }
                }
            }
        });
    }

    /**
     * Order matters: the adapter must exist before replay results arrive and before initDownloader
     * reads adapter.getVideos().
     */
    public void initView() {
        setupRecyclerView();
        loadReplayInfo();
        checkPermissionAndStart();
    }

    /**
     * Matches rows by vodid, so every row with that id is updated, and redraws after each match.
     * An id that is not in the list changes nothing.
     */
    public void markDownloading(VideoInfo downloadInfo) {
        if (null != adapter) {
            List<VideoInfo> videoList = adapter.getVideos();
            for (VideoInfo video : videoList) {
                if (video.getVodid().equals(downloadInfo.getVodid())) {
                    video.setDownloading(true);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Matches rows the same way as markDownloading, but clears both flags.
     */
    public void markNotDownloading(VideoInfo downloadInfo) {
        if (null != adapter) {
            List<VideoInfo> videoList = adapter.getVideos();
            for (VideoInfo video : videoList) {
                if (video.getVodid().equals(downloadInfo.getVodid())) {
                    video.setDownloading(false);
                    video.setDownloaded(false);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Copies the finished task's download index, uclass, file list, size and state onto the
     * matching row, so the row object carries the download's details and not just its flag.
     */
    public void markDownloaded(VideoInfo downloadInfo) {
        if (null != adapter) {
            List<VideoInfo> videoList = adapter.getVideos();
            for (VideoInfo video : videoList) {
                if (video.getVodid().equals(downloadInfo.getVodid())) {
                    video.setDownloaded(true);
                    video.setDownloadIndex(downloadInfo.getDownloadIndex());
                    video.setUclass(downloadInfo.getUclass());
                    video.setFileList(downloadInfo.getFileList());
                    video.setFsize(downloadInfo.getFsize());
                    video.setState(downloadInfo.getState());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Requests only the storage permissions not yet held, using the caller's request code so
     * onRequestPermissionsResult can recognise the answer. If nothing is missing, the request is
     * still sent with an empty array. When the system says a rationale should be shown, a toast is
     * posted to the main thread.
     */
    public void requestStoragePermissions(int requestCode) {
        pendingPermissions.clear();
        for (String requiredPermission : requiredPermissions) {
            if (!PermissionUtils.hasPermission(this, requiredPermission)) {
                pendingPermissions.add(requiredPermission);
            }
        }

        String[] _requiredPermissions = pendingPermissions.toArray(new String[0]);
        PermissionUtils.requestPermissions(this, _requiredPermissions, requestCode);
        if (PermissionUtils.shouldShowRationale(this, _requiredPermissions)) {
            Observable
                    .just(R.string.toast_class_download_1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer id) throws Exception {
                            ToastUtils.show(id);
                        }
                    });
        }
    }

    /**
     * Handles the back and download-all buttons, which the view binding wires to this method.
     */
    public void onClick(View v) {
        //防止双击、暴击
        if (ClickUtils.isFastClick()) {
            return;
        }

        int vId = v.getId();
        if (vId == R.id.iv_back) {
            finish();
        } else if (vId == R.id.ib_download) {
            // Before a successful load there is no course and nothing to download.
            if (replayCourseInfo == null) {
                return;
            }
            if (replayCourseInfo.getCan_download() == 0) {
                ToastUtils.show(R.string.tips_can_download_0);
            } else {
                if (downloadManager == null) {
                    checkPermissionAndStart();
                } else {
                    // Collects every video that is neither downloaded nor downloading, so rows
                    // already in progress are not queued twice. Each collected video gets the
                    // course's uclass before the whole batch is started.
                    ConcurrentLinkedQueue<VideoInfo> downloadQueue = new ConcurrentLinkedQueue<>();
                    for (VideoInfo videoInfo : adapter.getVideos()) {
                        if (!videoInfo.isDownloaded() && !videoInfo.isDownloading()) {
                            videoInfo.setUclass(replayCourseInfo.getUclass());
                            downloadQueue.add(videoInfo);
                        }
                    }
                    downloadManager.startTasks(downloadQueue);
                }
            }

        } else {
            Timber.e("unknown id: %s", v.getId());
        }
    }

    //    *********************************************生命周期******Activity****************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE，禁止截屏录屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onDestroy() {
        // Cancels a delayed permission request that is still pending, so it cannot fire after
        // destroy.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // The manager is null if downloading never started; in that case no listener was added.
        if (downloadManager != null) {
            downloadManager.removeListener(downloadCallback);
        }

        super.onDestroy();
    }

    /**
     * Waits 1000 ms, then asks for storage permissions with request code 54, which must match the
     * case in onRequestPermissionsResult. The timer is bound to the activity lifecycle, and its
     * disposable is kept so onDestroy can cancel it.
     */
    public void delayPermissionRequest() {
        disposable = LifecycleBinder.bindUntilDestroy(
                Observable
                        .timer(1000, TimeUnit.MILLISECONDS)
                        .compose(bindToLifecycle()), this)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long l) throws Exception {
                        requestStoragePermissions(54);
                    }
                })
        ;
    }

    /**
     * Starts the downloader at once when both storage permissions are held; otherwise it schedules
     * the delayed request.
     */
    public void checkPermissionAndStart() {
        if (!downloadStarted) {
            if (PermissionUtils.hasPermissions(this, requiredPermissions)) {
                initDownloader();
            } else {
                delayPermissionRequest();
            }
        }
    }

    public void loadReplayInfo() {
        // Paired with hideLoading at the end of the replay observer, which runs for both success
        // and failure.
        showLoading();
        // Needs viewModel, which observeViewModel assigns; a missing courseInfo would fail here.
        viewModel.loadReplay(courseInfo.getOrderid());
    }

    /**
     * The adapter copies the list into its own; before the adapter exists this does nothing.
     */
    public void setVideos(List<VideoInfo> videos) {
        if (null != this.adapter) {
            this.adapter.setVideos(videos);
        }
    }

    //****************************************回调、listern******************************
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 54, the one used by delayPermissionRequest, is handled.
        switch (requestCode) {
            case 54: {
                // 如果请求被取消，则结果数组为空
                boolean hasAllGranted = true;
                // A single denied permission counts as a denial. An empty result array leaves
                // hasAllGranted true and so takes the granted branch.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        hasAllGranted = false;
                        break;
                    }
                }

                if (!hasAllGranted) {
                    //缺少权限时，进入权限配置页面
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.explain_permission_title)
                            .setMessage(R.string.explain_sdcard_permission)
                            .setPositiveButton(R.string.setting_permission, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ClickUtils.openAppSettings(CourseReplayActivity.this);
                                }
                            })
                            .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                                // Choosing exit shows a toast and closes the page without the
                                // permission.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ToastUtils.show(R.string.toast_class_download_2);
                                    finish();
                                }
                            })
                            .show();
                } else {
                    // Marks the downloader as started so later checkPermissionAndStart calls do
                    // nothing.
                    downloadStarted = true;
                    initDownloader();
                }

            }
        }

    }

    @Override
    public void observeViewModel() {
        viewModel = getViewModel(CourseViewModel.class);

        // Applies each replay result; status 1 means success.
        viewModel.getReplay().observe(this, new Observer<JsonResult<ReplayCourseInfo>>() {
            @Override
            public void onChanged(JsonResult<ReplayCourseInfo> replayCourseInfoJsonResult) {
                if (replayCourseInfoJsonResult.status == 1) {
                    // Success without data keeps a list already on screen, puts an empty list in
                    // only if nothing is shown, and sets the empty tip.
                    if (null == replayCourseInfoJsonResult.data) {
                        if (adapter.getItemCount() == 0) {
                            setVideos(new ArrayList<>());
                        }
                        mTvEmptyTip.setText(R.string.tips_replay_empty);
                    } else {
                        replayCourseInfo = replayCourseInfoJsonResult.data;
                        // When the downloader exists, the manager syncs download state on the new
                        // list before the adapter receives it.
                        if (null != replayCourseInfo.getVideoList() && replayCourseInfoJsonResult.data.getVideoList().size() > 0) {
                            if (downloadManager != null) {
                                downloadManager.syncDownloadState(replayCourseInfoJsonResult.data.getVideoList());
                            }
                            setVideos(replayCourseInfoJsonResult.data.getVideoList());
                        } else {
                            if (adapter.getItemCount() == 0) {
                                setVideos(new ArrayList<>());
                            }
                            mTvEmptyTip.setText(R.string.tips_replay_empty);
                        }
                    }
                } else {
                    // Any other status clears the list and shows the server message both in the
                    // empty tip and as a toast.
                    setVideos(new ArrayList<>());
                    mTvEmptyTip.setText(replayCourseInfoJsonResult.message);
                    ToastUtils.showText(replayCourseInfoJsonResult.message);
                }

                hideLoading();
            }
        });
    }

    @Override
    public void initEvents() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_replay;
    }
}
