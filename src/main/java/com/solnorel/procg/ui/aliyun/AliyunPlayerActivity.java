/*
 * Wires the replay screen together. onCreate reads the course, fills the header, sets up the
 * player and lesson list, registers downloadListener with DownloadManager2 and asks UserViewModel
 * for the lessons, which the LiveData observer from initView puts in the list. userViewModel is
 * assigned in initView, so that must have run before onCreate calls loadReplayClassDetail.
 * Choosing a lesson goes through playClassAt. The download dialog turns lessons into tasks at
 * selectedSize, and the manager's callbacks come back through markDownload, which keeps the flags
 * in the list and the dialog in step. onDestroy releases the player and unregisters the callback.
 */
package com.solnorel.procg.ui.aliyun;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.AppApplication;
import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;
import com.solnorel.procg.db.entity.ClassForReplayInfo;
import com.solnorel.procg.db.entity.CourseInfo;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.SizeSelectInfo;
import com.solnorel.procg.image.ImageLoader;
import com.solnorel.procg.net.api.CourseApi;
import com.solnorel.procg.network.ApiObserver;
import com.solnorel.procg.network.RequestTransformer;
import com.solnorel.procg.network.exception.ApiException;
import com.solnorel.procg.ui.aliyun.c.DownloadCallback;
import com.solnorel.procg.ui.aliyun.c.DownloadManager2;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.utils.AppUtils;
import com.solnorel.procg.utils.ToastUtils;
import com.solnorel.procg.viewmodels.UserViewModel;
import com.solnorel.procg.views.AppDialog;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Inject;

/**
 * Replay player for a live course (the "courseinfo" extra): its replay lessons, each played with a
 * fresh play auth (or from its file once downloaded), and the download dialog for them.
 */
@Route(path = "/aliyun/player")
public class AliyunPlayerActivity extends BaseActivity {

    /**
     * Filled by the inject call in onCreate; playClassAt uses it to fetch play auths.
     */
    @Inject
    CourseApi playAuthApi;

    ConstraintLayout mClTopBar;
    RelativeLayout mRlCover;
    SimpleDraweeView mSdvCover;
    TextView mTvLessonName;
    TextView mTvTeacherName;
    TextView mTvClassTime;
    TextView mTvReplayCloseClassTime;
    LinearLayout mLlDownload;
    TextView mTvEmptyTip;
    RecyclerViewEmptySupport mRvClass;

    CourseInfo courseInfo;
    UserViewModel userViewModel;
    ClassForReplayAdapter classAdapter;
    DownloadDialogListForReplayAdapter downloadDialogAdapter;
    private AliyunVodPlayerView videoView;
    private AppDialog downloadDialog;
    private TextView sizeTextView;
    /**
     * Quality choices from the last successful replay-list result; empty until then.
     */
    private List<SizeSelectInfo> sizeList = new ArrayList<>();
    /**
     * Default download quality with code "FD". The observer replaces it with the first listed
     * quality whenever a result lists any.
     */
    private SizeSelectInfo selectedSize = new SizeSelectInfo("FD", "流畅");
    private DownloadManager2 downloadManager;
    /**
     * Keeps the lesson flags in step with the manager. Wait and start mark a lesson as
     * downloading, completion marks it downloaded with its file, and removal clears both flags.
     * Errors show the message, and the other callbacks change nothing.
     */
    private final DownloadCallback downloadListener = new DownloadCallback() {
        @Override public void onWait(AliyunDownloadMediaInfo info) {
            markDownload(info, true, false);
        }

        @Override public void onStart(AliyunDownloadMediaInfo info) {
            markDownload(info, true, false);
        }

        @Override public void onCompleted(AliyunDownloadMediaInfo info) {
            markDownload(info, false, true);
        }

        @Override public void onRemoved(AliyunDownloadMediaInfo info) {
            markDownload(info, false, false);
        }

        @Override public void onError(AliyunDownloadMediaInfo info, ErrorCode code, String msg, String requestId) {
            ToastUtils.showMessage(msg);
        }

        @Override public void onStop(AliyunDownloadMediaInfo info) { }

        @Override public void onFileProgress(AliyunDownloadMediaInfo info, int percent) { }

        @Override public void onProgressUpdate(AliyunDownloadMediaInfo info, int percent) { }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        setSkipDefaultLayout(true);
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Must run before playAuthApi is used in playClassAt.
        AppApplication.getInstance().getComponentProvider().inject(this);
        // The launching screen must supply a CourseInfo under this key with class and lesson info
        // set, since the lines below dereference them.
        courseInfo = (CourseInfo) getIntent().getSerializableExtra("courseinfo");
        mTvLessonName.setText(courseInfo.getClassInfo().getApp_showtitle());
        mTvTeacherName.setText(getString(R.string.s_teacher_name) + courseInfo.getClassInfo().getTeachername());
        mTvClassTime.setText(getString(R.string.s_class_time) + courseInfo.getClassInfo().getKetime());
        mLlDownload.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(mSdvCover, courseInfo.getLessoninfo().getPhoto());

        videoView = findViewById(R.id.video_view);
        videoView.setKeepScreenOn(true);
        videoView.setAutoPlay(true);
        // A finished lesson moves on to the next; an expired auth plays the same lesson again.
        videoView.setOnCompletionListener(() -> {
            // With three lessons, finishing index 1 plays index 2, and finishing index 2, the
            // last, stops there.
            if (classAdapter.getSelectedPosition() < classAdapter.getItemCount() - 1) {
                playClassAt(classAdapter.getSelectedPosition() + 1);
            }
        });
        // Replaying the selected position asks for a fresh play auth, unless that lesson is
        // downloaded.
        videoView.setOnTimeExpiredErrorListener(() -> playClassAt(classAdapter.getSelectedPosition()));

        mRvClass.setLayoutManager(new LinearLayoutManager(this));
        mRvClass.setEmptyView(mTvEmptyTip);
        classAdapter = new ClassForReplayAdapter();
        classAdapter.setOnItemBtnClickListener(position -> {
            // A click on the lesson already selected is ignored, so it does not restart.
            if (classAdapter.getSelectedPosition() != position) {
                playClassAt(position);
            }
        });
        mRvClass.setAdapter(classAdapter);

        downloadManager = DownloadManager2.getInstance(getApplicationContext());
        // Removed again in onDestroy so the manager stops calling into this activity.
        downloadManager.addDownloadCallback(downloadListener);
        // Hidden by the replay-list observer in initView when the result arrives.
        showLoadingDialog();
        userViewModel.loadReplayClassDetail(courseInfo.getOrderid());
    }

    @Override public int getLayoutId() {
        return R.layout.activity_aliplayer;
    }

    @Override public void initView() {
        userViewModel = getViewModel(UserViewModel.class);
        userViewModel.getReplayClassList().observe(this, result -> {
            hideLoadingDialog();
            // Any status other than 1 empties the list and shows the message both as the empty tip
            // and as a toast; showDownloadDialog later toasts that same tip.
            if (result.status != 1) {
                classAdapter.setData(new ArrayList<>());
                mTvEmptyTip.setText(result.message);
                ToastUtils.showMessage(result.message);
                return;
            }
            classAdapter.setData(result.data == null ? new ArrayList<>() : result.data);
            mTvEmptyTip.setText(R.string.tips_replay_empty);
            // An empty size_select keeps the previous choices and the selected quality.
            if (!result.size_select.isEmpty()) {
                sizeList = result.size_select;
                selectedSize = sizeList.get(0);
            }
            // The close-time line is shown only when the server sends text for it.
            mTvReplayCloseClassTime.setVisibility(TextUtils.isEmpty(result.replay_colsetime_txt) ? View.GONE : View.VISIBLE);
            mTvReplayCloseClassTime.setText(result.replay_colsetime_txt);
        });
    }

    @Override public void onEventReload() {
    }

    /** Plays a downloaded lesson from its file; any other asks for a play auth first. */
    void playClassAt(int position) {
        // The selection is stored first, because the completion and expiry listeners read it to
        // pick the lesson to play.
        classAdapter.setSelectedPosition(position);
        classAdapter.notifyDataSetChanged();
        ClassForReplayInfo info = classAdapter.getList().get(position);
        mRlCover.setVisibility(View.GONE);
        // A downloaded lesson plays from its saved path with no network request.
        if (info.isDownloaded()) {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(info.getSavepath());
            urlSource.setTitle(info.getTitle());
            videoView.setLocalSource(urlSource);
            return;
        }
        showLoadingDialog();
        RequestTransformer.getInstance()
                .applyRequestPolicy(playAuthApi.getPlayAuth(info.getVideoid()))
                .subscribe(new ApiObserver<JsonResult<String>>() {
                    @Override public void onSubscribed(DisposableObserver disposable) { }

                    @Override public void onSuccess(JsonResult<String> result) {
                        hideLoadingDialog();
                        // A status other than 1 only shows the message, and the player is left
                        // untouched.
                        if (result.status != 1) {
                            ToastUtils.showMessage(result.message);
                            return;
                        }
                        VidAuth vidAuth = new VidAuth();
                        vidAuth.setPlayAuth(result.data);
                        vidAuth.setVid(info.getVideoid());
                        vidAuth.setTitle(info.getTitle());
                        // Online playback uses the fixed region and "LD" quality; selectedSize
                        // affects downloads only.
                        vidAuth.setRegion("cn-shanghai");
                        vidAuth.setQuality("LD", false);
                        // videoView is null after onDestroy, and this reply can arrive after the
                        // screen is gone.
                        if (videoView != null) {
                            videoView.setAuthInfo(vidAuth);
                        }
                    }

                    @Override public void onApiError(ApiException apiException) {
                        hideLoadingDialog();
                        ToastUtils.showMessage(apiException.getDisplayMessage());
                    }
                });
    }

    void showDownloadDialog() {
        // With no lessons, the empty tip is toasted instead; it holds either the error message or
        // the empty-replay text set by the observer.
        if (classAdapter.getItemCount() == 0) {
            ToastUtils.showMessage(mTvEmptyTip.getText().toString());
            return;
        }
        // The dialog and its views are built once and reused; the lines after this block refresh
        // it on each show.
        if (downloadDialog == null) {
            downloadDialog = new AppDialog(this, R.style.customDialogNoTitle);
            View view = getLayoutInflater().inflate(R.layout.popup_download, null);
            downloadDialog.setContentView(view);
            downloadDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.findViewById(R.id.iv_back).setOnClickListener(v -> downloadDialog.dismiss());
            view.findViewById(R.id.download_manager).setOnClickListener(v -> {
                ARouter.getInstance().build("/download/download").navigation();
                downloadDialog.dismiss();
            });
            sizeTextView = view.findViewById(R.id.tv_select_size);
            // The quality picker is hidden when there is at most one quality; this is decided
            // once, when the dialog is first built.
            sizeTextView.setVisibility(sizeList.size() <= 1 ? View.GONE : View.VISIBLE);
            sizeTextView.setOnClickListener(v -> showSizeDialog());
            RecyclerViewEmptySupport recyclerView = view.findViewById(R.id.rv_section);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            downloadDialogAdapter = new DownloadDialogListForReplayAdapter();
            downloadDialogAdapter.setOnItemBtnClickListener(position -> {
                // A tap flagged by AppUtils.isRepeatedClick adds no task.
                if (AppUtils.isRepeatedClick()) return;
                downloadManager.addTask(toMediaInfo(downloadDialogAdapter.getDataList().get(position)));
            });
            recyclerView.setAdapter(downloadDialogAdapter);
            // All lessons not yet downloaded or downloading, at the chosen quality.
            view.findViewById(R.id.btn_start).setOnClickListener(v -> {
                ConcurrentLinkedQueue<AliyunDownloadMediaInfo> tasks = new ConcurrentLinkedQueue<>();
                for (ClassForReplayInfo info : downloadDialogAdapter.getDataList()) {
                    // Lessons already downloaded or downloading are skipped: with five lessons,
                    // two done and one in progress, two tasks are added.
                    if (!info.isDownloaded() && !info.isDownloading()) {
                        tasks.add(toMediaInfo(info));
                    }
                }
                downloadManager.addTasks(tasks);
            });
        }
        // The "%" in the string resource is swapped for the quality name by plain replace, not by
        // format.
        sizeTextView.setText(getString(R.string.download_number).replace("%", selectedSize.getSize_name()));
        downloadDialogAdapter.setSelectedSize(selectedSize);
        // The dialog gets the list's own items, so flag changes made by markDownload show in both.
        downloadDialogAdapter.setData(classAdapter.getList());
        downloadDialog.show();
    }

    private void showSizeDialog() {
        // Names are built in sizeList order, so the tapped index "which" picks the same entry from
        // sizeList.
        String[] names = new String[sizeList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = sizeList.get(i).getSize_name();
        }
        new AlertDialog.Builder(this).setItems(names, (dialog, which) -> {
            // Only tasks created after this use the new quality, since toMediaInfo reads
            // selectedSize when it runs.
            selectedSize = sizeList.get(which);
            sizeTextView.setText(getString(R.string.download_number).replace("%", selectedSize.getSize_name()));
            downloadDialogAdapter.setSelectedSize(selectedSize);
            downloadDialogAdapter.notifyDataSetChanged();
        }).show();
    }

    private AliyunDownloadMediaInfo toMediaInfo(ClassForReplayInfo info) {
        AliyunDownloadMediaInfo mediaInfo = new AliyunDownloadMediaInfo();
        mediaInfo.setVid(info.getVideoid());
        mediaInfo.setQuality(selectedSize.getSize());
        mediaInfo.setTitle(info.getTitle());
        // The course's id, title and photo go into the parent fields, next to the lesson's own
        // video id and title.
        mediaInfo.setMParentId(courseInfo.getId());
        mediaInfo.setMParentTitle(courseInfo.getClassInfo().getApp_showtitle());
        mediaInfo.setCoverUrl(courseInfo.getLessoninfo().getPhoto());
        mediaInfo.setMParentCover(courseInfo.getLessoninfo().getPhoto());
        // Each new task starts in the Prepare status.
        mediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Prepare);
        return mediaInfo;
    }

    /** Sets the flags of every lesson with the task's video id, in the list and in the dialog. */
    private void markDownload(AliyunDownloadMediaInfo info, boolean downloading, boolean downloaded) {
        for (ClassForReplayInfo item : classAdapter.getList()) {
            // Matched by video id, so every lesson sharing the task's id is updated; getVideoid
            // must not return null.
            if (item.getVideoid().equals(info.getVid())) {
                item.setDownloading(downloading);
                item.setDownloaded(downloaded);
                // The saved path is kept only while a lesson is downloaded, so playClassAt finds a
                // path only for a finished download.
                item.setSavepath(downloaded ? info.getSavePath() : null);
            }
        }
        classAdapter.notifyDataSetChanged();
        // The dialog adapter exists only after the dialog has been shown once.
        if (downloadDialogAdapter != null) {
            downloadDialogAdapter.setData(classAdapter.getList());
        }
    }

    public void onClick(View view) {
        // The repeated-click guard covers every button handled below.
        if (AppUtils.isRepeatedClick()) return;
        switch (view.getId()) {
        // Tapping the cover starts the first lesson, if the list has any.
        case R.id.aliyun_player_rl_cover:
            if (classAdapter.getItemCount() > 0) {
                playClassAt(0);
            }
            break;
        case R.id.aliyun_local_player_iv_more:
        case R.id.aliyun_local_player_ll_download:
            showDownloadDialog();
            break;
        case R.id.iv_back:
            finish();
            break;
        }
    }

    @Override protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.onResume();
        }
    }

    @Override protected void onStop() {
        super.onStop();
        if (videoView != null) {
            videoView.onStop();
        }
    }

    @Override protected void onDestroy() {
        if (videoView != null) {
            videoView.onDestroy();
            // Cleared so the play-auth reply and later lifecycle calls skip the released player.
            videoView = null;
        }
        downloadManager.removeDownloadCallback(downloadListener);
        super.onDestroy();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player sees the key first. When it returns false, the activity returns false without
        // the default handling, such as closing on back.
        if (videoView != null && !videoView.onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
