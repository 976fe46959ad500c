/*
 * Shows the download list held by the shared DownloadManager, leaving out tasks still in its
 * waiting queue, and lets the user start or pause rows, start or pause everything, and
 * batch-select and delete. Download events reach the screen through WeakDownloadListener, which
 * calls back into the activity to redraw single rows with a payload, start or stop speed timers,
 * or drop rows. Each video gets at most one one-second timer, keyed by vodid in disposables, that
 * turns growth in downloaded size into a speed. initComponents must build the adapter before the
 * list is loaded, and onDestroy unregisters the listener before disposing timers and nulling the
 * shared maps.
 */
package com.solnorel.procg.ui.newDownload;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solnorel.procg.AppApplication;
import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.VideoInfo;
import com.solnorel.procg.download.DownloadListener2;
import com.solnorel.procg.download.DownloadManager;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.utils.ClickUtils;
import com.solnorel.procg.network.download.DownloadState;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;
import com.vellanix.mvvm.lifecycle.LifecycleBinder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

@Route(path = "/download/new_download")
public class NewDownloadActivity extends BaseActivity {
    /**
     * Speed-timer handles keyed by vodid; paused timers stay in the map as disposed entries, and
     * the whole map is set to null in onDestroy, which is why callers check it for null.
     */
    HashMap<String, Disposable> disposables = new HashMap<>();
    CheckBox mCbSelectAll;

    LinearLayout mLlControl2;
    LinearLayout mLlEmptyView;

    RecyclerViewEmptySupport mRvDownload;

    TextView mTvDelete;
    TextView mTvEmptyTip;
    private DownloadManager downloadManager;
    NewDownloadAdapter adapter;
    WeakDownloadListener listener;
    /**
     * The list handed to the adapter at load time; removeTask edits it and hands it to the adapter
     * again.
     */
    ArrayList<VideoInfo> videoList;
    /**
     * Lookup by vodid of the objects loaded in loadDownloadList; the speed timer reads and writes
     * speed on these entries, so a video missing from it gets no speed updates.
     */
    HashMap<String, VideoInfo> videoInfoMap = new HashMap<>();

    private void setupRecyclerView() {
        mRvDownload.setNeedRetain(true);
        mRvDownload.setHasFixedSize(true);
        mRvDownload.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRvDownload.setEmptyView(findViewById(R.id.ll_empty_view));
        adapter = new NewDownloadAdapter();
        mRvDownload.setAdapter(adapter);
        adapter.setOnItemBtnClickListener(new NewDownloadAdapter.ItemBtnClickListener() {
            @Override
            public void onPlay(int position) {
                // Toggles the row: a Complete row does nothing, a Start or Wait row is paused, and
                // any other state is started.
                VideoInfo videoInfo = adapter.getVideos().get(position);
                if (videoInfo.getState() != DownloadState.Complete) {
                    if (videoInfo.getState() == DownloadState.Start || videoInfo.getState() == DownloadState.Wait) {
                        downloadManager.pauseTask(videoInfo);
                    } else {
                        downloadManager.startTask(videoInfo);
                    }
                }
            }

            @Override
            public void onSelectionChanged(int size) {
                // Keeps the select-all box in step with the rows, e.g. 3 rows with 3 selected
                // checks it and 3 rows with 2 selected clears it.
                if (adapter.getItemCount() == adapter.getSelectedVideos().size()) {
                    mCbSelectAll.setChecked(true);
                } else {
                    mCbSelectAll.setChecked(false);
                }
                // The label's "%" is replaced with the selected count, e.g. 2 selected puts "2"
                // where "%" was.
                mTvDelete.setText(getString(R.string.delete_batch_down).replace("%", adapter.getSelectedVideos().size() + ""));
            }

            @Override
            public void onItemClick(int position) {
                VideoInfo videoInfo = adapter.getVideos().get(position);
                if (videoInfo.getState() != DownloadState.Complete) {
                    if (videoInfo.getState() == DownloadState.Start || videoInfo.getState() == DownloadState.Wait) {
                        downloadManager.pauseTask(videoInfo);
                    } else {
                        downloadManager.startTask(videoInfo);
                    }
                }
            }
        });
    }

    /**
     * Copies the selection into its own queue first, because the adapter's selection is cleared
     * right after the call to the manager.
     */
    public void deleteSelected() {
        ConcurrentLinkedQueue<VideoInfo> videoInfos = new ConcurrentLinkedQueue<>();
        for (VideoInfo video : adapter.getSelectedVideos()) {
            videoInfos.add(video);
        }
        downloadManager.deleteTasks(videoInfos);
        adapter.getSelectedVideos().clear();
        mCbSelectAll.setChecked(false);
        mLlControl2.setVisibility(View.GONE);
        adapter.clearSelection();
    }

    /**
     * A visible control bar means edit mode: leaving it clears every selection, and entering it
     * does nothing when the list is empty.
     */
    public void toggleEditMode() {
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
            mTvDelete.setText(getString(R.string.delete_batch_down).replace("%", adapter.getSelectedVideos().size() + ""));
        }
    }

    /**
     * Flips on the checkbox's current state; only rows whose choose flag differs are changed and
     * rebound, so the selected collection stays in step with the flags without repeated adds or
     * removes.
     */
    public void toggleSelectAll() {
        if (mCbSelectAll.isChecked()) {
            mCbSelectAll.setChecked(false);
            for (int i = 0; i < adapter.getVideos().size(); i++) {
                VideoInfo videoInfo = adapter.getVideos().get(i);
                if (videoInfo.isChoose()) {
                    videoInfo.setChoose(false);
                    adapter.getSelectedVideos().remove(videoInfo);
                    adapter.notifyItemChanged(i, "PAYLOAD_ITEM");
                }
            }
            mTvDelete.setText(getString(R.string.delete_batch_down).replace("%", adapter.getSelectedVideos().size() + ""));
        } else {
            mCbSelectAll.setChecked(true);
            for (int i = 0; i < adapter.getVideos().size(); i++) {
                VideoInfo videoInfo = adapter.getVideos().get(i);
                if (!videoInfo.isChoose()) {
                    videoInfo.setChoose(true);
                    adapter.getSelectedVideos().add(videoInfo);
                    adapter.notifyItemChanged(i, "PAYLOAD_ITEM");
                }
            }
            mTvDelete.setText(getString(R.string.delete_batch_down).replace("%", adapter.getSelectedVideos().size() + ""));
        }
    }

    /**
     * Sends every row that is not Complete to the manager in one call; a row that is already
     * running is included as well.
     */
    public void startAll() {
        ConcurrentLinkedQueue<VideoInfo> versions = new ConcurrentLinkedQueue<>();
        for (VideoInfo video : adapter.getVideos()) {
            if (video.getState() != DownloadState.Complete) {
                versions.add(video);
            }
        }
        downloadManager.startTasks(versions);
    }

    /**
     * Same filter as startAll, but asks the manager to pause the collected rows.
     */
    public void pauseAll() {
        ConcurrentLinkedQueue<VideoInfo> versions = new ConcurrentLinkedQueue<>();
        for (VideoInfo video : adapter.getVideos()) {
            if (video.getState() != DownloadState.Complete) {
                versions.add(video);
            }
        }
        downloadManager.pauseTasks(versions);
    }

    /**
     * Disposes any running timer for this vodid first, so that a started event for a video that
     * already has a timer replaces it rather than adding a second one.
     */
    public void startSpeedMonitor(VideoInfo mVideo) {
        if (disposables != null) {
            Disposable existing = disposables.get(mVideo.getVodid());
            if (existing != null && !existing.isDisposed()) {
                existing.dispose();
            }
        }
        // Ticks once a second on an io thread, delivers on the main thread, and is bound to the
        // activity so it stops at destroy at the latest.
        LifecycleBinder.bindUntilDestroy((Observable.interval(1_000L, TimeUnit.MILLISECONDS)
                .take(Long.MAX_VALUE)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return aLong;
                    }
                })
                .subscribeOn(Schedulers.io())).observeOn(AndroidSchedulers.mainThread()), this)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stores the handle as soon as the subscription exists, so pause, removal
                        // and ensureMonitoring can find it by vodid.
                        disposables.put(mVideo.getVodid(), d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        VideoInfo videoInfo = videoInfoMap.get(mVideo.getVodid());
                        if (videoInfo != null) {
                            long downloadSize = videoInfo.getDownloadSize();
                            long lastSize = videoInfo.getLastDownloadSpace();
                            // The first tick only records a baseline, since there is no earlier
                            // size to compare against.
                            if (lastSize != 0) {
                                // Bytes gained over one tick equal bytes per second, e.g.
                                // 1,500,000 now and 1,000,000 last gives a speed of 500,000.
                                long increment = downloadSize - lastSize;
                                videoInfo.setDownloadSpeed(increment / 1L);
                            }
                            videoInfo.setLastDownloadSpace(downloadSize);
                            updateItem(videoInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Used on cancel: drops the lookup entry, stops the timer, removes the video from videoList
     * and hands the whole list to the adapter again.
     */
    public void removeTask(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        videoInfoMap.remove(videoInfo.getVodid());
        if (disposables != null) {
            Disposable existing = disposables.get(videoInfo.getVodid());
            if (existing != null && !existing.isDisposed()) {
                existing.dispose();
            }
        }
        videoList.remove(videoInfo);
        updateList(videoList);
    }

    /**
     * Used on remove: unlike removeTask, this touches only the adapter's list and animates one row
     * out; the indexOf lookup depends on VideoInfo equality.
     */
    public void removeFromAdapter(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        videoInfoMap.remove(videoInfo.getVodid());
        if (disposables != null) {
            Disposable existing = disposables.get(videoInfo.getVodid());
            if (existing != null && !existing.isDisposed()) {
                existing.dispose();
            }
        }
        if (adapter != null) {
            int id = adapter.getVideos().indexOf(videoInfo);
            if (id != -1) {
                adapter.getVideos().remove(id);
                adapter.notifyItemRemoved(id);
            }
        }
    }

    public void onDownloadStarted(VideoInfo video) {
        if (video == null) {
            return;
        }
        updateItem(video);
        // Starting (or restarting) the timer here is the only way a timer comes back after a
        // pause, because ensureMonitoring skips a vodid that still has a disposed entry.
        startSpeedMonitor(video);
    }

    public void onTaskUpdated(VideoInfo video) {
        if (video == null) {
            return;
        }
        updateItem(video);
    }

    /**
     * Also used for download errors; stops the timer and zeroes the stored speed so the row does
     * not keep showing the last rate.
     */
    public void onDownloadPaused(VideoInfo video) {
        if (video == null) {
            return;
        }
        if (disposables != null) {
            Disposable existing = disposables.get(video.getVodid());
            if (existing != null && !existing.isDisposed()) {
                existing.dispose();
            }
        }
        VideoInfo current = videoInfoMap.get(video.getVodid());
        if (current != null) {
            current.setDownloadSpeed(0L);
        }
        updateItem(video);
    }

    public void onClick(View view) {
        // Presses that come too soon after a previous one are dropped, on top of the debouncing
        // done by the click listeners.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == com.aliyun.vodplayer.R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_edit) {
            toggleEditMode();
        } else if (id == R.id.ll_start_all) {
            startAll();
        } else if (id == R.id.ll_stop_all) {
            pauseAll();
        } else if (id == R.id.ll_check_all) {
            toggleSelectAll();
        } else if (id == R.id.ll_delete) {
            deleteSelected();
        } else {
            Timber.e("unknown id: %s", view.getId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponents();
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no callback starts a new timer while the existing ones are being
        // disposed.
        if (null != downloadManager) {
            downloadManager.removeListener(listener);
        }
        if (disposables != null) {
            Set<Map.Entry<String, Disposable>> entrys = disposables.entrySet();
            Iterator<Map.Entry<String, Disposable>> iterator = entrys.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Disposable> entry = iterator.next();
                Disposable subscription = entry.getValue();
                if (subscription != null && !subscription.isDisposed()) {
                    subscription.dispose();
                }
            }
            disposables.clear();
            // With the maps nulled, ensureMonitoring and the null-checked disposal paths do
            // nothing from here on.
            disposables = null;
        }
        if (videoInfoMap != null) {
            videoInfoMap.clear();
            videoInfoMap = null;
        }
        super.onDestroy();
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_download;
    }

    public void initDownloadManager() {
        downloadManager = DownloadManager.getInstance(AppApplication.getContext());
        // Caps the manager at 3 downloads at once; the listener is kept in a field so onDestroy
        // can remove that same instance.
        downloadManager.setMaxTasks(3);
        this.listener = new WeakDownloadListener(this);
        downloadManager.addListener(this.listener);
    }

    public void loadDownloadList() {
        showLoading();
        videoList = new ArrayList<>();
        ConcurrentLinkedQueue<VideoInfo> waits = downloadManager.getWaitingTasks();
        for (VideoInfo video : downloadManager.getAllVideos()) {
            // Tasks in the waiting queue are left out, matched through contains and so by
            // VideoInfo equality; only the rows shown are indexed by vodid.
            if (!waits.contains(video)) {
                videoList.add(video);
                videoInfoMap.put(video.getVodid(), video);
            }
        }
        hideLoading();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    public void initComponents() {
        // The adapter has to exist before updateList runs, otherwise the loaded list would be
        // ignored by its null check.
        setupRecyclerView();
        initDownloadManager();
        loadDownloadList();
        updateList(videoList);
    }

    public void updateList(List<VideoInfo> videos) {
        if (null != adapter) {
            adapter.setVideos(videos);
        }
    }

    /**
     * 弱引用 监听器
     */
    private static class WeakDownloadListener implements DownloadListener2 {
        /**
         * A weak reference, so the registration with the shared manager does not keep a finished
         * activity alive; each callback does nothing once the activity has been collected.
         */
        private WeakReference<NewDownloadActivity> activityRef;

        public WeakDownloadListener(NewDownloadActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onProgress(VideoInfo videoInfo, int progress) {
            NewDownloadActivity activity = activityRef.get();
            if (activity != null) {
                // Starts a timer on the first progress event for a video without one, so downloads
                // already running when the screen opens also show a speed.
                activity.ensureMonitoring(videoInfo, progress);
            }
        }

        @Override
        public void onStart(VideoInfo videoInfo) {
            NewDownloadActivity activity = activityRef.get();
            if (activity != null) {
                activity.onDownloadStarted(videoInfo);
            }
        }

        @Override
        public void onComplete(VideoInfo videoInfo) {

        }


        @Override
        public void onPause(VideoInfo videoInfo) {
            NewDownloadActivity activity = activityRef.get();
            if (activity != null) {
                activity.onDownloadPaused(videoInfo);
            }
        }

        @Override
        public void onError(VideoInfo videoInfo, Throwable throwable) {
            NewDownloadActivity activity = activityRef.get();
            if (activity != null) {
                // An error is handled the same way as a pause: timer stopped, speed zeroed, row
                // redrawn.
                activity.onDownloadPaused(videoInfo);
            }
        }

        @Override
        public void onWait(VideoInfo videoInfo) {
            NewDownloadActivity activity = activityRef.get();
            if (activity != null) {
                activity.onTaskUpdated(videoInfo);
            }
        }

        @Override
        public void onCancel(VideoInfo videoInfo) {
            NewDownloadActivity activity = activityRef.get();
            if (activity != null) {
                // A cancel goes through removeTask, which hands the whole list to the adapter,
                // while a remove below deletes just one adapter row.
                activity.removeTask(videoInfo);
            }
        }

        @Override
        public void onRemove(VideoInfo videoInfo) {
            NewDownloadActivity activity = activityRef.get();
            if (activity != null) {
                activity.removeFromAdapter(videoInfo);
            }
        }
    }

    public void ensureMonitoring(VideoInfo mVideo, int progress) {
        if (mVideo == null) {
            return;
        }
        if (disposables != null) {
            Disposable disposable = disposables.get(mVideo.getVodid());
            // Only a vodid with no entry at all gets a timer; an entry left behind by a pause,
            // even though disposed, blocks a new one here.
            if (disposable == null) {
                startSpeedMonitor(mVideo);
            }
        }
    }

    public void updateItem(VideoInfo mVideo) {
        if (mVideo == null) {
            return;
        }
        if (adapter != null) {
            // Finds the row by VideoInfo equality, stores the incoming instance in its place and
            // rebinds only that row through the payload; a video that is not shown is ignored.
            int id = adapter.getVideos().indexOf(mVideo);
            if (id != -1) {
                adapter.getVideos().set(id, mVideo);
                adapter.notifyItemChanged(id, "PAYLOAD_ITEM");//局部刷新
            }
        }
    }
}
