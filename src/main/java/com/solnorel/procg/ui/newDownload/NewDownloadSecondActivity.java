/*
 * Lists the downloads that belong to one class, chosen by the classId passed in at launch, and
 * lets the user play them or pick several to delete. onCreate calls initViews, which sets the
 * title, builds the list and its adapter, and registers a listener with the DownloadManager. It
 * then filters the manager's videos by classId into videoList and videoMap and hands that list to
 * the adapter. Afterwards the listener adds or drops rows as the manager reports waiting or
 * removed videos, and onDestroy unregisters it. The tv_edit, ll_check_all and ll_delete views
 * drive selection through onClick, and the control bar's visibility serves as the select-mode
 * flag.
 */
package com.solnorel.procg.ui.newDownload;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.vodplayer.R;
import com.solnorel.procg.AppApplication;
import com.solnorel.procg.db.entity.VideoInfo;
import com.solnorel.procg.download.DownloadListener2;
import com.solnorel.procg.download.DownloadManager;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.utils.ClickUtils;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import timber.log.Timber;

@Route(path = "/download/new_download_second")
public class NewDownloadSecondActivity extends BaseActivity {
    private DownloadManager downloadManager;
    NewDownloadSecondAdapter adapter;
    ArrayList<VideoInfo> videoList;
    @Autowired(name = "classid")
    String classId;
    @Autowired(name = "title")
    String title;
    /**
     * Videos of this class keyed by vodid. It is kept in step with videoList on add and remove and
     * cleared in onDestroy.
     */
    HashMap<String, VideoInfo> videoMap = new HashMap<>();
    /**
     * Held so the same instance can be removed from the manager in onDestroy.
     */
    WeakDownloadListener downloadListener;
    TextView mTvTitle;
    LinearLayout mLlEmptyView;
    RecyclerViewEmptySupport mRvDownload;
    TextView mTvEmptyTip;
    LinearLayout mLlControl2;
    CheckBox mCbSelectAll;
    TextView mTvDelete;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_download_second;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    public void initViews() {
        // Order matters: the adapter must exist before loadVideos' result reaches refreshList,
        // which does nothing while adapter is null.
        mTvTitle.setText(title);
        initRecyclerView();
        initDownloadManager();
        loadVideos();
        refreshList(videoList);
    }

    private void initRecyclerView() {
        mRvDownload.setNeedRetain(true);
        mRvDownload.setHasFixedSize(true);
        mRvDownload.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        mRvDownload.setEmptyView(findViewById(R.id.ll_empty_view));
        adapter = new NewDownloadSecondAdapter();
        mRvDownload.setAdapter(adapter);
        adapter.setOnItemBtnClickListener(new NewDownloadSecondAdapter.ItemClickListener() {
            @Override
            public void onBannerClick(int position) {
                VideoInfo video = adapter.getVideos().get(position);
                ARouter.getInstance()
                        .build("/play/player")
                        .withString("url", video.getHttp_qiniu_key_m3u8().replaceFirst("^https?://[^/]+", "http://127.0.0.1:3783"))
                        .withString("title", video.getFname())
                        .withString("duration", video.getDuration())
                        .navigation();
            }

            @Override
            public void onSelectChanged(int position) {
                // The select-all box is ticked only when every row is selected: with 3 of 3
                // selected it is checked, with 2 of 3 it is cleared.
                if (adapter.getItemCount() == adapter.getSelectedVideos().size()) {
                    mCbSelectAll.setChecked(true);
                } else {
                    mCbSelectAll.setChecked(false);
                }
                // Every % in the delete label is replaced by the selected count, so with 2
                // selected the label shows 2 in its place.
                mTvDelete.setText(getString(R.string.solnorel_delete2).replace("%", "" + adapter.getSelectedVideos().size()));
            }

            @Override
            public void onItemClick(int position) {
                VideoInfo video = adapter.getVideos().get(position);
                ARouter.getInstance()
                        .build("/play/player")
                        .withString("url", video.getHttp_qiniu_key_m3u8().replaceFirst("^https?://[^/]+", "http://127.0.0.1:3783"))
                        .withString("title", video.getFname())
                        .withString("duration", video.getDuration())
                        .navigation();

            }
        });
    }

    public void initDownloadManager() {
        downloadManager = DownloadManager.getInstance(AppApplication.getContext());
        // Sets the manager's task limit to 3 each time this screen opens.
        downloadManager.setMaxTasks(3);
        // The listener holds the activity weakly, so the manager's reference to it does not keep a
        // finished activity alive.
        downloadListener = new WeakDownloadListener(this);
        downloadManager.addListener(downloadListener);
    }

    public void loadVideos() {
        showLoading();
        videoList = new ArrayList<>();
        // Keeps only videos whose uclassid equals classId; if classId is null, nothing matches and
        // the list starts empty.
        for (VideoInfo video : downloadManager.getAllVideos()) {
            if (video.getUclassid().equals(classId)) {
                videoList.add(video);
                videoMap.put(video.getVodid(), video);
            }
        }
        hideLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views and classId/title must already be set when super.onCreate returns, because
        // initViews uses them straight away.
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Only onWait and onRemove reach the activity. Progress, speed and state events are ignored,
     * so rows on this screen don't update from them.
     */
    private static class WeakDownloadListener implements DownloadListener2 {
        private WeakReference<NewDownloadSecondActivity> activityRef;

        public WeakDownloadListener(NewDownloadSecondActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onWait(VideoInfo video) {
            NewDownloadSecondActivity activity = activityRef.get();
            if (activity != null) {
                activity.addVideo(video);
            }
        }

        @Override
        public void onPause(VideoInfo video) {
        }

        @Override
        public void onStart(VideoInfo video) {

        }

        @Override
        public void onRemove(VideoInfo video) {
            NewDownloadSecondActivity activity = activityRef.get();
            if (activity != null) {
                activity.removeVideo(video);
            }
        }

        @Override
        public void onError(VideoInfo video, Throwable throwable) {

        }

        @Override
        public void onProgress(VideoInfo video, int speedNum) {

        }

        @Override
        public void onComplete(VideoInfo video) {
        }

        @Override
        public void onCancel(VideoInfo video) {

        }
    }

    public void addVideo(VideoInfo video) {
        if (video == null) {
            return;
        }
        // Videos of other classes are ignored, so each screen only grows with its own class.
        if (!video.getUclassid().equals(classId)) {
            return;
        }
        videoList.add(video);
        videoMap.put(video.getVodid(), video);
        refreshList(videoList);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity goes away so the manager stops calling back into it.
        if (downloadManager != null) {
            downloadManager.removeListener(downloadListener);
        }
        if (videoMap != null) {
            videoMap.clear();
            videoMap = null;
        }
        super.onDestroy();
    }

    public void refreshList(List<VideoInfo> list) {
        if (adapter != null) {
            adapter.setVideos(list);
        }
    }

    public void removeVideo(VideoInfo video) {
        if (video == null) {
            return;
        }
        if (!video.getUclassid().equals(classId)) {
            return;
        }
        // The adapter holds its own copy, so the video is removed from both lists. The row index
        // is looked up in the adapter's list, and if the video is not there, nothing is redrawn.
        videoList.remove(video);
        videoMap.remove(video.getVodid());
        if (adapter != null) {
            int position = adapter.getVideos().indexOf(video);
            if (position != -1) {
                adapter.getVideos().remove(position);
                adapter.notifyItemRemoved(position);
            }
        }
    }

    public void deleteSelected() {
        // Copies the selection into a queue for the manager because the adapter's selection is
        // cleared right after. Rows leave the list only when onRemove reaches removeVideo.
        ConcurrentLinkedQueue<VideoInfo> videos = new ConcurrentLinkedQueue<>();
        for (VideoInfo video : adapter.getSelectedVideos()) {
            videos.add(video);
        }
        downloadManager.deleteTasks(videos);
        adapter.getSelectedVideos().clear();
        mCbSelectAll.setChecked(false);
        mLlControl2.setVisibility(View.GONE);
        // clearSelection also leaves select mode and resets every choose flag.
        adapter.clearSelection();
    }

    public void toggleSelectMode() {
        // Visible control bar means select mode is on, so this leaves it. Otherwise it enters
        // select mode, unless the list is empty.
        if (mLlControl2.getVisibility() == View.VISIBLE) {
            mCbSelectAll.setChecked(false);
            mLlControl2.setVisibility(View.GONE);
            adapter.clearSelection();
        } else {
            if (adapter.getItemCount() == 0) {
                return;
            }
            mLlControl2.setVisibility(View.VISIBLE);
            adapter.enterSelectMode();
            mTvDelete.setText(getString(R.string.solnorel_delete2).replace("%", "" + adapter.getSelectedVideos().size()));
        }
    }

    public void toggleSelectAll() {
        // The box's current state decides the action: checked means deselect all. Only rows whose
        // flag changes get a PAYLOAD_ITEM update; for example, with 2 of 5 ticked, selecting all
        // notifies the other 3.
        if (mCbSelectAll.isChecked()) {
            mCbSelectAll.setChecked(false);
            for (int i = 0; i < adapter.getVideos().size(); i++) {
                VideoInfo video = adapter.getVideos().get(i);
                if (video.isChoose()) {
                    video.setChoose(false);
                    adapter.getSelectedVideos().remove(video);
                    adapter.notifyItemChanged(i, "PAYLOAD_ITEM");
                }
            }
            mTvDelete.setText(getString(R.string.solnorel_delete2).replace("%", "" + adapter.getSelectedVideos().size()));
        } else {
            mCbSelectAll.setChecked(true);
            for (int i = 0; i < adapter.getVideos().size(); i++) {
                VideoInfo video = adapter.getVideos().get(i);
                if (!video.isChoose()) {
                    video.setChoose(true);
                    adapter.getSelectedVideos().add(video);
                    adapter.notifyItemChanged(i, "PAYLOAD_ITEM");
                }
            }
            mTvDelete.setText(getString(R.string.solnorel_delete2).replace("%", "" + adapter.getSelectedVideos().size()));
        }
    }

    public void onClick(View view) {
        // Clicks that come close together are dropped here, on top of the debouncing done by the
        // binding's listeners.
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            /*全选*/
            case R.id.ll_check_all:
                toggleSelectAll();
                break;
            /*编辑（批量删除）*/
            case R.id.tv_edit:
                toggleSelectMode();
                break;
            /*删除*/
            case R.id.ll_delete:
                deleteSelected();
                break;
            default:
                Timber.e("unknown id: %s", view.getId());
        }
    }

}
