/*
 * Shows the downloads of one parent id, either finished ones or ones still running depending on
 * the completed flag, and lets the user pause, resume, play and delete them. onCreate injects
 * dependencies, then builds the list from the shared download manager and indexes each kept entry
 * by vid in downloadInfoMap. Manager callbacks reach the screen through a weakly held listener and
 * redraw single rows in place. Each running item also gets a two-second timer that estimates its
 * speed from disk usage. When a play authorization has expired, a new one is fetched and the
 * download restarts. onDestroy unregisters the listener and disposes the timers and requests that
 * are still live.
 */
package com.solnorel.procg.ui.download;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.source.VidAuth;
import com.aliyun.private_service.PrivateService;
import com.solnorel.procg.AppApplication;
import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.net.api.CourseApi;
import com.solnorel.procg.network.ApiObserver;
import com.solnorel.procg.network.RequestTransformer;
import com.solnorel.procg.network.exception.ApiException;
import com.solnorel.procg.ui.aliyun.c.DownloadCallback;
import com.solnorel.procg.ui.aliyun.c.DownloadManager2;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.utils.AppUtils;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;
import com.vellanix.mvvm.lifecycle.LifecycleBinder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

@Route(path = "/download/download_second")
public class DownloadSecondActivity extends BaseActivity {

    /**
     * Route extra that picks which downloads are listed; loadDownloadList and removeDownload
     * compare it with each item's getMParentId().
     */
    @Autowired(name = "parentid")
    String parentId;
    @Autowired(name = "title")
    String title;
    /**
     * True makes this screen list finished downloads; startDownload, stopDownload, updateProgress
     * and updateFileHandleProgress then return at once, so no speed timer is ever started.
     */
    @Autowired(name = "iscomplete")
    boolean completed = false;
    /**
     * Backing list handed to the adapter through setListData; loadDownloadList fills it, and
     * removeDownload and removeFromAdapter edit it.
     */
    ArrayList<AliyunDownloadMediaInfo> downloadList;
    DownloadAdapter adapter;

    @Inject
    CourseApi vodApiService;
    /**
     * Shared instance from DownloadManager2.getInstance, set once in initDownloadManager.
     */
    private DownloadManager2 downloadManager;
    /**
     * Kept so that onDestroy removes the same callback object that initDownloadManager registered.
     */
    WeakDownloadListener downloadListener;

    /**
     * Pending play-auth requests keyed by vid, so a new request for a vid cancels the earlier one.
     */
    private HashMap<String, Disposable>  authDisposables = new HashMap<>();
    /**
     * Speed timers keyed by vid. Disposing a timer does not remove its entry, and updateProgress
     * starts a timer only when the vid has no entry.
     */
    HashMap<String, Disposable>  progressDisposables = new HashMap<>();
    /**
     * Items of this screen keyed by vid; callbacks read and update the stored item from here, so a
     * vid that is not in the map gets no stored progress, speed or file progress.
     */
    HashMap<String, AliyunDownloadMediaInfo>  downloadInfoMap = new HashMap<>();
    TextView mTvTitle;
    LinearLayout mLlEmptyView;
    RecyclerViewEmptySupport mRvDownload;
    TextView mTvEmptyTip;
    LinearLayout mLlControl2;
    CheckBox mCbSelectAll;
    TextView mTvDelete;

    /**
     * Cancels any earlier request for the same vid, then asks the course API for a fresh play
     * auth. On success it builds a VidAuth with the region cn-shanghai and the item's vid, title
     * and quality, attaches it to the item and starts the download again.
     */
    private void refreshPlayAuth(final AliyunDownloadMediaInfo info) {
        Disposable disposable = authDisposables.get(info.getVid());
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        RequestTransformer.getInstance().applyRequestPolicy(
                vodApiService.getPlayAuth(info.getVid()))
                .subscribe(new ApiObserver<JsonResult<String>>() {
                    @Override
                    public void onSubscribed(DisposableObserver disposable) {
                        // Stored here so that a later refresh for the same vid, or onDestroy, can
                        // dispose this request.
                        authDisposables.put(info.getVid(), disposable);
                    }

                    @Override
                    public void onSuccess(JsonResult<String> response) {
                        // downloadManager is null only until initDownloadManager has run; in that
                        // case the fresh auth is dropped.
                        if (downloadManager != null) {
                            VidAuth vidAuth = new VidAuth();
                            vidAuth.setPlayAuth(response.data);
                            vidAuth.setVid(info.getVid());
                            vidAuth.setRegion("cn-shanghai");
                            vidAuth.setTitle(info.getTitle());
                            vidAuth.setQuality(info.getQuality(), false);

                            info.setVidAuth(vidAuth);
                            //更新准备
                            downloadManager.startDownload(info, 0);
                        }
                    }

                    // An API error does nothing. The item stays in the stopped state set by
                    // onError.
                    @Override
                    public void onApiError(ApiException e) {
                    }
                });
    }

    /**
     * Holds the activity only through a weak reference, so registering this listener with the
     * shared manager adds no strong reference to the screen; once the activity has been collected,
     * each callback does nothing.
     */
    private static class WeakDownloadListener implements DownloadCallback {

        private WeakReference<DownloadSecondActivity> activityRef;

        public WeakDownloadListener(DownloadSecondActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onWait(AliyunDownloadMediaInfo info) {
        }

        @Override
        public void onProgressUpdate(AliyunDownloadMediaInfo info, int progress) {
            DownloadSecondActivity activity = activityRef.get();
            if (activity != null) {
                activity.updateProgress(info, progress);
            }
        }

        @Override
        public void onStop(AliyunDownloadMediaInfo info) {
            DownloadSecondActivity activity = activityRef.get();
            if (activity != null) {
                activity.stopDownload(info);
            }
        }

        @Override
        public void onStart(AliyunDownloadMediaInfo info) {
            DownloadSecondActivity activity = activityRef.get();
            if (activity != null) {
                activity.startDownload(info);
            }
        }

        @Override
        public void onRemoved(AliyunDownloadMediaInfo info) {
            DownloadSecondActivity activity = activityRef.get();
            if (activity != null) {
                activity.removeFromAdapter(info);
            }
        }

        /**
         * Both branches first stop the item, which disposes its speed timer and sets its speed to
         * 0 when completed is false. Only an expired-auth error then asks for a new play auth so
         * that the download can go on.
         */
        @Override
        public void onError(AliyunDownloadMediaInfo info, ErrorCode errorCode, String errorMsg, String requestId) {
            DownloadSecondActivity activity = activityRef.get();
            if (activity != null) {
                if (errorCode.getValue() == ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME.getValue()) {
                    activity.stopDownload(info);
                    activity.refreshPlayAuth(info);
                } else {
                    activity.stopDownload(info);
                }
            }
        }

        /**
         * A finished item is dropped from the running list, or appended when this screen lists
         * finished downloads.
         */
        @Override
        public void onCompleted(AliyunDownloadMediaInfo info) {
            DownloadSecondActivity activity = activityRef.get();
            if (activity != null) {
                activity.removeDownload(info);
            }
        }

        @Override
        public void onFileProgress(AliyunDownloadMediaInfo info, int progress) {
            DownloadSecondActivity activity = activityRef.get();
            if (activity != null) {
                activity.updateFileHandleProgress(info, progress);
            }
        }
    }

    /**
     * Builds the vertical list, its empty view and the adapter, and wires the row actions. It runs
     * before initDownloadManager, so the adapter already exists when the first callbacks arrive.
     */
    private void initRecyclerView() {
        mRvDownload.setNeedRetain(true);
        mRvDownload.setHasFixedSize(true);
        mRvDownload.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        //RecycleView为空时，显示的view
        mRvDownload.setEmptyView(findViewById(R.id.ll_empty_view));
        adapter = new DownloadAdapter();
        mRvDownload.setAdapter(adapter);

        adapter.setOnItemBtnClickListener(new DownloadAdapter.DownloadItemListener() {

            @Override
            public void onBannerClick(int position) {
                AliyunDownloadMediaInfo info = adapter.getItems().get(position);
                // Finished items ignore the click. An item in Start, Wait or File state is paused;
                // any other unfinished item is started again at its stored quality index.
                if (info.getStatus() != AliyunDownloadMediaInfo.Status.Complete) {
                    if (info.getStatus() == AliyunDownloadMediaInfo.Status.Start || info.getStatus() == AliyunDownloadMediaInfo.Status.Wait
                            || info.getStatus() == AliyunDownloadMediaInfo.Status.File) {
                        downloadManager.pauseDownload(info);
                    } else {
                        downloadManager.startDownload(info, info.getQualityIndex());
                    }
                }
            }

            @Override
            public void onSelectClick(int position) {
                // Keeps the select-all box in step with the selection: 5 rows with 5 selected
                // checks it, and 4 selected out of 5 clears it.
                if (adapter.getItemCount() == adapter.getSelectedItems().size()) {
                    mCbSelectAll.setChecked(true);
                } else {
                    mCbSelectAll.setChecked(false);
                }
                // The delete label's string holds a % that is replaced by the selection count, so
                // 3 selected rows put 3 in its place.
                mTvDelete.setText(getString(R.string.download_item_delete).replace("%", "" + adapter.getSelectedItems().size()));
            }

            @Override
            public void onItemClick(int position) {
                AliyunDownloadMediaInfo info = adapter.getItems().get(position);
                // Only finished items open the local player. Their track info and auth are cleared
                // before the item is passed as a Serializable extra under "downloadinfo".
                if (info.getStatus() == AliyunDownloadMediaInfo.Status.Complete) {
                    info.setTrackInfo(null);
                    info.setVidAuth(null);
                    // 路由
                    ARouter.getInstance().build("/aliyun/local_player").withSerializable("downloadinfo", info).navigation();
                }
            }
        });
    }

    /**
     * With completed set, an item of this parent is appended to the list. Otherwise its speed
     * monitor is disposed and it is dropped from the list. Either way it leaves downloadInfoMap.
     */
    public void removeDownload(AliyunDownloadMediaInfo info) {
        if (info == null) {
            return;
        }
        downloadInfoMap.remove(info.getVid());
        if (completed) {
            // Items of other parents also finish through the shared manager, so this check keeps
            // them off this list.
            if (info.getMParentId().equals(parentId)) {
                downloadList.add(info);
                setListData(downloadList);
            }
        } else {
            if (progressDisposables != null) {
                Disposable disposable = progressDisposables.get(info.getVid());
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }

            // The timer was disposed first, so it does not keep refreshing a row that has been
            // dropped; the shorter list then goes back to the adapter through setListData.
            downloadList.remove(info);
            setListData(downloadList);
        }
    }

    /**
     * Removes the row with notifyItemRemoved instead of resetting the whole list. If the item is
     * not in the adapter, only the lists, the map and the monitor are affected.
     */
    public void removeFromAdapter(AliyunDownloadMediaInfo info) {
        if (info == null) {
            return;
        }
        downloadInfoMap.remove(info.getVid());
        downloadList.remove(info);

        // A screen of finished downloads runs no timers, so only the running list has a timer to
        // dispose.
        if (!completed) {
            if (progressDisposables != null) {
                Disposable disposable = progressDisposables.get(info.getVid());
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
        if (adapter != null) {
            // The row is found in the adapter's own item list by indexOf; a missing item leaves
            // the adapter untouched.
            int i = adapter.getItems().indexOf(info);
            if (i != -1) {
                adapter.getItems().remove(i);
                adapter.notifyItemRemoved(i);
            }
        }
    }

    /**
     * Does nothing on the finished list. Otherwise it redraws the row and starts a new speed
     * timer, which replaces any timer already kept for this vid.
     */
    public void startDownload(AliyunDownloadMediaInfo info) {
        if (info == null) {
            return;
        }
        if (completed) return;
        refreshItem(info);
        startSpeedMonitor(info);
    }

    /**
     * Disposes the speed timer and sets the stored item's speed to 0 before the redraw, so the row
     * no longer shows the last measured rate.
     */
    public void stopDownload(AliyunDownloadMediaInfo info) {
        if (info == null) {
            return;
        }

        if (completed) return;
        if (progressDisposables != null) {

            Disposable disposable = progressDisposables.get(info.getVid());
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        AliyunDownloadMediaInfo item = downloadInfoMap.get(info.getVid());
        if (item != null) {
            item.setDownloadSpeed(0);
        }
        refreshItem(info);
    }

    /**
     * Handles the four views bound to it, choosing the action by view id; a click that
     * AppUtils.isRepeatedClick reports as repeated is dropped before any case runs.
     */
    public void onClick(View v) {
        if (AppUtils.isRepeatedClick()) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case com.aliyun.vodplayer.R.id.iv_back: {
                finish();
            }
            break;
            case R.id.tv_edit: {
                // The edit button toggles select mode. Hiding the control bar also clears
                // select-all and leaves select mode; entering select mode is refused when the list
                // is empty.
                if (mLlControl2.getVisibility() == View.VISIBLE) {
                    mCbSelectAll.setChecked(false);
                    mLlControl2.setVisibility(View.GONE);
                    adapter.exitSelectMode();
                } else {
                    if (adapter.getItemCount() == 0) {
                        return;
                    }
                    mLlControl2.setVisibility(View.VISIBLE);
                    adapter.enterSelectMode();
                    mTvDelete.setText(getString(R.string.download_item_delete).replace("%", "" + adapter.getSelectedItems().size()));
                }
            }
            break;
            case R.id.ll_select_all: {
                //确定全选
                if (!mCbSelectAll.isChecked()) {
                    mCbSelectAll.setChecked(true);
                    for (AliyunDownloadMediaInfo downloadMediaInfo :
                            adapter.getItems()) {
                        if (!downloadMediaInfo.isChoose()) {
                            downloadMediaInfo.setChoose(true);
                            adapter.getSelectedItems().add(downloadMediaInfo);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    mTvDelete.setText(getString(R.string.download_item_delete).replace("%", "" + adapter.getSelectedItems().size()));

                } else {
                    mCbSelectAll.setChecked(false);
                    for (AliyunDownloadMediaInfo downloadMediaInfo :
                            adapter.getItems()) {
                        if (downloadMediaInfo.isChoose()) {
                            downloadMediaInfo.setChoose(false);
                            adapter.getSelectedItems().remove(downloadMediaInfo);
                        }

                    }
                    adapter.notifyDataSetChanged();
                    mTvDelete.setText(getString(R.string.download_item_delete).replace("%", "" + adapter.getSelectedItems().size()));
                }

            }
            break;

            case R.id.ll_delete: {

                // The manager receives a copy of the selection, so clearing the selection right
                // after this does not empty what it was given.
                ConcurrentLinkedQueue<AliyunDownloadMediaInfo> deleteList = new ConcurrentLinkedQueue<>();
                deleteList.addAll(adapter.getSelectedItems());
                downloadManager.deleteDownloads(deleteList);
                //删除item 更新ui 退出编辑模式
                adapter.getSelectedItems().clear();
                mCbSelectAll.setChecked(false);
                mLlControl2.setVisibility(View.GONE);
                adapter.exitSelectMode();
            }
            break;
            default:
                // Any other id is only logged.
                Timber.e("unknown id: %s", id);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_second;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onEventReload() {

    }

    /**
     * Injection fills vodApiService before initViews registers the listener, whose expired-auth
     * path calls refreshPlayAuth.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.getInstance().getComponentProvider().inject(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener, then disposes each auth request and speed timer that is still
        // live, clears the three maps and sets them to null.
        if (downloadManager != null) {
            downloadManager.removeDownloadCallback(downloadListener);
        }
        if (authDisposables != null) {
            Set<Map.Entry<String, Disposable>> entries = authDisposables.entrySet();
            for (Map.Entry<String, Disposable> entry : entries
            ) {
                Disposable disposable = entry.getValue();
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            authDisposables.clear();
            authDisposables = null;
        }


        if (progressDisposables != null) {
            Set<Map.Entry<String, Disposable>> entries = progressDisposables.entrySet();
            for (Map.Entry<String, Disposable> entry : entries
            ) {
                Disposable disposable = entry.getValue();
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            progressDisposables.clear();
            progressDisposables = null;
        }
        if (downloadInfoMap != null) {
            downloadInfoMap.clear();
            downloadInfoMap = null;
        }


        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Order matters: loadDownloadList reads from the manager that initDownloadManager sets, and
     * setListData does nothing unless initRecyclerView has already created the adapter.
     */
    public void initViews() {
        mTvTitle.setText(title);
        initRecyclerView();
        initDownloadManager();
        loadDownloadList();
        setListData(downloadList);
    }

    /**
     * Each screen registers its own weak listener on the shared manager, and onDestroy removes it
     * again.
     */
    public void initDownloadManager() {

        downloadManager = DownloadManager2.getInstance(AppApplication.getAppContext());                              // 初始化downloadManager
        PrivateService.initService(AppApplication.getAppContext(), downloadManager.getEncryptFilePath());    // 初始化Service
        downloadManager.setMaxNum(3);                                                         // 设置同时缓存的最大个数
        downloadListener = new WeakDownloadListener(this);
        downloadManager.addDownloadCallback(downloadListener);
    }

    /**
     * Keeps only entries whose parent id equals parentId. With completed true it takes the finished
     * ones, otherwise the others. Kept entries are also indexed by vid.
     */
    public void loadDownloadList() {
        showLoadingDialog();
        downloadList = new ArrayList<>();
        ConcurrentLinkedQueue<AliyunDownloadMediaInfo> downloadMediaInfoList = downloadManager.getAllDownloads();
        ConcurrentLinkedQueue<AliyunDownloadMediaInfo> completedQueue = downloadManager.getCompletedDownloads();
        for (AliyunDownloadMediaInfo p : downloadMediaInfoList) {
            if (p.getMParentId().equals(parentId)) {
                if (completed) {
                    // An entry of this parent that is in getCompletedDownloads goes only to the
                    // finished screen, and any other entry of this parent goes only to the running
                    // screen, so no entry shows on both.
                    if (completedQueue.contains(p)) {
                        downloadList.add(p);
                        downloadInfoMap.put(p.getVid(), p);
                    }

                } else {
                    if (!completedQueue.contains(p)) {
                        downloadList.add(p);
                        downloadInfoMap.put(p.getVid(), p);
                    }
                }
            }
        }
        hideLoadingDialog();
    }

    /**
     * Replaces any earlier timer for this vid with one that ticks every 2000 ms on the main
     * thread, bound to this activity through LifecycleBinder.bindUntilDestroy. Each tick works on
     * the item stored in downloadInfoMap, not on the info that was passed in.
     */
    public void startSpeedMonitor(AliyunDownloadMediaInfo info) {


        if (progressDisposables != null) {
            Disposable disposable = progressDisposables.get(info.getVid());
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        LifecycleBinder.bindUntilDestroy(Observable.interval(2000L, TimeUnit.MILLISECONDS)
                .take(Long.MAX_VALUE)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return aLong;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), this)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The handle is stored when the timer is subscribed, before its first
                        // tick, so stopDownload or removeDownload can cancel it at any time.
                        progressDisposables.put(info.getVid(), d);
                    }

                    @Override
                    public void onNext(Long aLong) {

                        AliyunDownloadMediaInfo item = downloadInfoMap.get(info.getVid());
                        if (item != null) {
                            String dir = item.getSavePath();
                            if (!TextUtils.isEmpty(dir)) {
                                File file = new File(dir);
                                // 按保存目录大小的增量估算下载速度（每 2 秒统计一次）
                                long pathSize = AppUtils.getPathSize(file.getParent());
                                // With no baseline yet, the first tick takes the current size as
                                // the baseline, so the first speed is 0 instead of the whole size:
                                // 8,000,000 with a baseline of 0 gives a baseline of 8,000,000 and
                                // a speed of 0.
                                if (item.getLastDownloadSpace() == 0) {
                                    item.setLastDownloadSpace(pathSize);
                                }
                                // The whole parent directory of the save path is measured, not one
                                // file.
                                // The growth over the 2 s tick is halved to give a per-second
                                // rate. For example, 6,000,000 growing to 10,000,000 gives
                                // 4,000,000 / 2 = 2,000,000. A shrinking directory gives a
                                // negative value.
                                item.setDownloadSpeed((pathSize - item.getLastDownloadSpace()) / 2);
                                item.setLastDownloadSpace(pathSize);
                                refreshItem(item);
                            }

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
     * Hands the whole list to the adapter; does nothing until initRecyclerView has created it.
     */
    public void setListData(List<AliyunDownloadMediaInfo> beans) {
        if (adapter != null) {
            adapter.setItems(beans);
        }
    }

    /**
     * Stores the file-stage progress on the saved item but redraws the row only once the download
     * progress has reached 100: a progress of 60 skips the redraw and 100 redraws. A vid that is
     * not in the map is redrawn without storing anything.
     */
    public void updateFileHandleProgress(AliyunDownloadMediaInfo info, int progress) {
        if (info == null) {
            return;
        }


        if (completed) return;
        AliyunDownloadMediaInfo item = downloadInfoMap.get(info.getVid());
        if (item != null) {
            item.setmFileHandleProgress(progress);
            if (item.getProgress() < 100) {
                return;
            }
        }
        refreshItem(info);
    }

    /**
     * Puts info into its own row, found by indexOf, and notifies with the PAYLOAD_ITEM payload, so
     * RecyclerView passes that payload to the adapter for a partial rebind. Items that are not
     * shown are ignored.
     */
    public void refreshItem(AliyunDownloadMediaInfo info) {
        if (info == null) {
            return;
        }
        if (adapter != null) {
            int i = adapter.getItems().indexOf(info);
            if (i != -1) {
                adapter.getItems().set(i, info);
                adapter.notifyItemChanged(i, "PAYLOAD_ITEM");
            }
        }
    }

    /**
     * A progress event for a vid with no timer entry starts a timer; a disposed timer keeps its
     * entry, so it is not restarted here.
     */
    public void updateProgress(AliyunDownloadMediaInfo info, int progress) {
        if (info == null) {
            return;
        }
        //已缓存
        if (completed) return;
        //新添加下载
        if (progressDisposables != null) {
            Disposable disposable = progressDisposables.get(info.getVid());
            if (disposable == null) {
                startSpeedMonitor(info);
            }
        }


        AliyunDownloadMediaInfo item = downloadInfoMap.get(info.getVid());
        if (item != null) {
            // The percentage goes on the saved item, which updateFileHandleProgress checks against
            // 100.
            item.setProgress(progress);
        }


        refreshItem(info);
    }

}
