/*
 * Shows the user's video downloads in two tabs, one for items still downloading and one for
 * finished items, with each list grouped into collections by the item's parent id. loadDownloads
 * takes the download manager's queues, splits them into two map/list pairs and publishes the lists
 * to the view model. After that, DownloadEventListener forwards the manager's callbacks into the
 * handler methods, which update the same maps and lists and republish. A polling subscription per
 * collection estimates download speed from folder growth. An expired play-auth error fetches a new
 * auth and restarts that download. onDestroy detaches the listener, disposes every subscription
 * and nulls the shared state.
 */
package com.solnorel.procg.ui.download;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.source.VidAuth;
import com.aliyun.private_service.PrivateService;
import com.google.android.material.tabs.TabLayout;
import com.solnorel.procg.AppApplication;
import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.AliyunDownloadMediaCollectionInfo;
import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.net.api.CourseApi;
import com.solnorel.procg.network.ApiObserver;
import com.solnorel.procg.network.RequestTransformer;
import com.solnorel.procg.network.exception.ApiException;
import com.solnorel.procg.ui.aliyun.c.DownloadCallback;
import com.solnorel.procg.ui.aliyun.c.DownloadManager2;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.ui.base.BaseFragment;
import com.solnorel.procg.utils.AppUtils;
import com.solnorel.procg.views.MyViewPager;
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
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

@Route(path = "/download/download")
public class DownloadActivity extends BaseActivity {

    TabLayout mTab;

    MyViewPager mPager;

    /**
     * Tab labels in display order: index 0 is the downloading tab and index 1 the downloaded tab,
     * matching the order of fragments.
     */
    ArrayList<String> tabTitles;
    /**
     * Page fragments: index 0 is a DownloadingFragment and index 1 a DownloadedFragment. onClick
     * casts by index, so this order must not change.
     */
    ArrayList<BaseFragment> fragments;

    private DownloadPagerAdapter pagerAdapter;
    DownloadViewModel viewModel;

    private DownloadManager2 downloadManager;
    DownloadEventListener downloadListener;

    /**
     * Pending play-auth requests keyed by vid, so a new request for the same vid cancels the
     * previous one.
     */
    private HashMap<String, Disposable> authDisposables = new HashMap<>();
    /**
     * Speed-polling subscriptions keyed by parent id, one per collection. Disposed entries stay in
     * the map until onDestroy.
     */
    HashMap<String, Disposable> speedDisposables = new HashMap<>();

    @Inject
    CourseApi apiService;

    /**
     * Finished collections for the downloaded tab; holds the same objects as
     * finishedCollectionMap. The map gives lookup by parent id and the list is what gets
     * published.
     */
    ArrayList<AliyunDownloadMediaCollectionInfo> finishedCollections;
    HashMap<String, AliyunDownloadMediaCollectionInfo> finishedCollectionMap = new HashMap<>();

    /**
     * Downloading collections for the first tab; must stay in step with downloadingCollectionMap,
     * so every add or remove touches both.
     */
    ArrayList<AliyunDownloadMediaCollectionInfo> downloadingCollections;
    HashMap<String, AliyunDownloadMediaCollectionInfo> downloadingCollectionMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.getInstance().getComponentProvider().inject(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The listener is detached first, so the manager stops dispatching to this activity before
        // the state below is torn down.
        if (downloadManager != null) {
            downloadManager.removeDownloadCallback(downloadListener);
        }

        if (authDisposables != null) {
            for (Map.Entry<String, Disposable> entry : authDisposables.entrySet()) {
                Disposable disposable = entry.getValue();
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            authDisposables.clear();
            authDisposables = null;
        }

        if (speedDisposables != null) {
            for (Map.Entry<String, Disposable> entry : speedDisposables.entrySet()) {
                Disposable disposable = entry.getValue();
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            speedDisposables.clear();
            speedDisposables = null;
        }

        // Once these maps are null, handlers that check speedDisposables for null skip their poll
        // work.
        if (finishedCollectionMap != null) {
            finishedCollectionMap.clear();
            finishedCollectionMap = null;
        }
        if (downloadingCollectionMap != null) {
            downloadingCollectionMap.clear();
            downloadingCollectionMap = null;
        }

        downloadingCollections = null;
        finishedCollections = null;
        super.onDestroy();
    }

    @Override
    public void initView() {
        // The view model receives every collection list and single-collection update from this
        // activity.
        viewModel = getViewModel(DownloadViewModel.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.download_activity;
    }

    @Override
    public void initData() {
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new DownloadingFragment());
        fragments.add(new DownloadedFragment());

        pagerAdapter = new DownloadPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
        mPager.setFocusable(false);
        // A limit equal to the fragment count (2) keeps both pages alive, so the edit toggle in
        // onClick reaches an attached fragment.
        mPager.setOffscreenPageLimit(fragments.size());
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = mTab.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void initDownloadManager() {
        // The manager comes from getInstance with the application context, not the activity, so
        // this screen must only add and remove its own callback.
        downloadManager = DownloadManager2.getInstance(AppApplication.getAppContext());
        // 初始化私有化服务
        PrivateService.initService(AppApplication.getAppContext(), downloadManager.getEncryptFilePath());
        // Caps the manager at 3, as set through setMaxNum.
        downloadManager.setMaxNum(3);
        // The listener holds this activity only weakly, so the manager's reference to it does not
        // keep a finished activity alive.
        downloadListener = new DownloadEventListener(this);
        downloadManager.addDownloadCallback(downloadListener);
    }

    /**
     * Order matters: the manager must exist before loadDownloads reads its queues, and the tabs
     * must exist before the pager listener calls getTabAt.
     */
    public void initViews() {
        initDownloadManager();
        initTabs();
        initViewPager();
        loadDownloads();
    }

    /**
     * Builds both collection lists from the manager's current queues and publishes them. It fills
     * the map fields without clearing them first.
     */
    public void loadDownloads() {
        showLoadingDialog();

        downloadingCollections = new ArrayList<>();
        finishedCollections = new ArrayList<>();

        ConcurrentLinkedQueue<AliyunDownloadMediaInfo> all = downloadManager.getAllDownloads();
        ConcurrentLinkedQueue<AliyunDownloadMediaInfo> finished = downloadManager.getCompletedDownloads();

        // Downloading items are all items minus the completed ones. removeAll matches by equals on
        // AliyunDownloadMediaInfo.
        ConcurrentLinkedQueue<AliyunDownloadMediaInfo> downloading = new ConcurrentLinkedQueue<>();
        downloading.addAll(all);
        downloading.removeAll(finished);

        for (AliyunDownloadMediaInfo item : downloading) {
            AliyunDownloadMediaCollectionInfo info;
            // An existing collection gets the item appended, plus a save path if it still has
            // none. A new collection takes id, cover and title from the item's parent fields.
            if (downloadingCollectionMap.get(item.getMParentId()) != null) {
                info = downloadingCollectionMap.get(item.getMParentId());
                info.getList().add(item);
                if (info.getSavePath() == null && item.getSavePath() != null) {
                    File file = new File(item.getSavePath());
                    // The collection folder is the grandparent of the item file. For example, a
                    // save path "/a/b/c/v.mp4" gives parent "/a/b/c" and stores "/a/b".
                    info.setSavePath(new File(file.getParent()).getParent());
                }
                downloadingCollectionMap.put(item.getMParentId(), info);
            } else {
                info = new AliyunDownloadMediaCollectionInfo();
                info.setId(item.getMParentId());
                info.setCover(item.getMParentCover());
                info.setTitle(item.getMParentTitle());

                if (item.getSavePath() != null) {
                    File file = new File(item.getSavePath());
                    info.setSavePath(new File(file.getParent()).getParent());
                }
                info.getList().add(item);
                downloadingCollectionMap.put(item.getMParentId(), info);
            }
        }

        // Same grouping as above, applied to completed items, into the finished map.
        for (AliyunDownloadMediaInfo item : finished) {
            AliyunDownloadMediaCollectionInfo info;
            if (finishedCollectionMap.get(item.getMParentId()) != null) {
                info = finishedCollectionMap.get(item.getMParentId());
                info.getList().add(item);
                if (info.getSavePath() == null && item.getSavePath() != null) {
                    File file = new File(item.getSavePath());
                    info.setSavePath(new File(file.getParent()).getParent());
                }
                finishedCollectionMap.put(item.getMParentId(), info);
            } else {
                info = new AliyunDownloadMediaCollectionInfo();
                info.setId(item.getMParentId());
                info.setCover(item.getMParentCover());
                info.setTitle(item.getMParentTitle());

                if (item.getSavePath() != null) {
                    File file = new File(item.getSavePath());
                    info.setSavePath(new File(file.getParent()).getParent());
                }
                info.getList().add(item);
                finishedCollectionMap.put(item.getMParentId(), info);
            }
        }

        // The maps are HashMaps, so the published list order follows hash order, not the queue
        // order.
        for (AliyunDownloadMediaCollectionInfo info : downloadingCollectionMap.values()) {
            downloadingCollections.add(info);
        }

        for (AliyunDownloadMediaCollectionInfo info : finishedCollectionMap.values()) {
            finishedCollections.add(info);
        }

        viewModel.setCollections(downloadingCollections);
        viewModel.setCachedCollections(finishedCollections);

        hideLoadingDialog();
    }

    private void initTabs() {
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.download_video_downloading));
        tabTitles.add(getString(R.string.download_video_downloaded));

        mTab.setTabMode(TabLayout.MODE_FIXED);
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // A holder is rebuilt from the tab's custom view on each callback, reaching the
            // TextView that initTabs inflated.
            TabViewHolder tabViewHolder;

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabViewHolder = new TabViewHolder(tab.getCustomView());
                // Toggling the selected state on the title lets its styling show which tab is
                // active.
                tabViewHolder.tabTextView.setSelected(false);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabViewHolder = new TabViewHolder(tab.getCustomView());
                tabViewHolder.tabTextView.setSelected(true);
                // Moves the pager to match a tapped tab; the pager listener above covers the
                // opposite direction.
                mPager.setCurrentItem(tab.getPosition());
            }
        });

        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = mTab.newTab();
            // Each tab gets a custom view from tab_item. TabViewHolder depends on its R.id.title
            // TextView.
            View view = View.inflate(this, R.layout.tab_item, null);

            TextView tv = view.findViewById(R.id.title);
            tv.setText(tabTitles.get(i));

            tab.setCustomView(view);
            mTab.addTab(tab);
        }
    }

    public void onClick(View v) {
        // Rapid repeated clicks are dropped before any action runs.
        if (AppUtils.isRepeatedClick()) return;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edit:
                // Edit mode is toggled only on the fragment of the current page, found by index in
                // fragments.
                if (mPager.getCurrentItem() == 0) {
                    DownloadingFragment fragment = (DownloadingFragment) fragments.get(0);
                    fragment.toggleEditMode();
                } else if (mPager.getCurrentItem() == 1) {
                    DownloadedFragment fragment = (DownloadedFragment) fragments.get(1);
                    fragment.toggleEditMode();
                }
                break;
            default:
                Timber.e("unknown id: %s", v.getId());
                break;
        }
    }

    /**
     * Records download progress on the listed copy of the item and republishes its collection.
     */
    public void onDownloadProgress(AliyunDownloadMediaInfo info, int progress) {
        if (info == null) {
            return;
        }

        // start a speed monitor if it doesn't exist
        if (speedDisposables != null && speedDisposables.get(info.getMParentId()) == null) {
            startSpeedMonitor(info);
        }

        AliyunDownloadMediaCollectionInfo collectionInfo = downloadingCollectionMap.get(info.getMParentId());
        // Items not listed as downloading, such as one already moved to finished, are ignored.
        if (collectionInfo == null || !collectionInfo.getList().contains(info)) {
            return;
        }
        // The incoming object need not be the listed instance, so the equal item in the list is
        // the one updated.
        AliyunDownloadMediaInfo targetInfo = collectionInfo.getList().get(collectionInfo.getList().indexOf(info));
        if (targetInfo != null) {
            targetInfo.setProgress(progress);
        }

        viewModel.setSelectedCollection(collectionInfo);
    }

    /**
     * Same lookup as onDownloadProgress, but records file-handling progress and never starts a
     * poll.
     */
    public void onFileHandleProgress(AliyunDownloadMediaInfo info, int progress) {
        if (info == null) {
            return;
        }

        AliyunDownloadMediaCollectionInfo collectionInfo = downloadingCollectionMap.get(info.getMParentId());
        if (collectionInfo == null || !collectionInfo.getList().contains(info)) {
            return;
        }
        AliyunDownloadMediaInfo targetInfo = collectionInfo.getList().get(collectionInfo.getList().indexOf(info));
        if (targetInfo != null) {
            targetInfo.setmFileHandleProgress(progress);
        }

        viewModel.setSelectedCollection(collectionInfo);
    }

    public void onDownloadStopped(AliyunDownloadMediaInfo info) {
        if (info == null) {
            return;
        }

        AliyunDownloadMediaCollectionInfo collectionInfo = downloadingCollectionMap.get(info.getMParentId());
        if (collectionInfo == null) {
            return;
        }

        // Speed is zeroed and the poll cancelled only when the collection reports Stop status;
        // otherwise its poll keeps running.
        if (collectionInfo.getStatus() == AliyunDownloadMediaInfo.Status.Stop) {
            // no download, set the download speed to 0
            collectionInfo.setDownloadSpeed(0L);

            if (speedDisposables != null) {
                Disposable disposable = speedDisposables.get(info.getMParentId());
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }

        viewModel.setSelectedCollection(collectionInfo);
    }

    /**
     * Reached from onStart. For a listed collection it fills the path if still unknown and always
     * restarts the poll.
     */
    public void onSavePathUpdated(AliyunDownloadMediaInfo info) {
        if (info == null) {
            return;
        }

        AliyunDownloadMediaCollectionInfo downloadingCollection = downloadingCollectionMap.get(info.getMParentId());
        if (downloadingCollection == null) {
            return;
        }
        if (downloadingCollection.getSavePath() == null && info.getSavePath() != null) {
            File file = new File(info.getSavePath());
            downloadingCollection.setSavePath(new File(file.getParent()).getParent());
        }

        viewModel.setSelectedCollection(downloadingCollection);

        // (re)start the speed monitor of that collection
        startSpeedMonitor(info);
    }

    /**
     * Reached from onRemoved. The downloading side is checked first. An emptied collection is
     * dropped and the whole list republished, otherwise only that collection is refreshed.
     */
    public void onDownloadRemoved(AliyunDownloadMediaInfo info) {
        if (info == null) {
            return;
        }

        AliyunDownloadMediaCollectionInfo downloadingCollection = downloadingCollectionMap.get(info.getMParentId());
        AliyunDownloadMediaCollectionInfo finishedCollection = finishedCollectionMap.get(info.getMParentId());
        // The item is matched by equals. Only one side is changed, and the downloading side wins
        // if both hold it.
        if (downloadingCollection != null && downloadingCollection.getList().contains(info)) {
            downloadingCollection.getList().remove(info);
            if (downloadingCollection.getList().size() == 0) {
                // stop the speed monitor of that collection
                if (speedDisposables != null) {
                    Disposable disposable = speedDisposables.get(info.getMParentId());
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }

                // Map and list are both updated so they keep holding the same collections.
                downloadingCollectionMap.remove(downloadingCollection.getId());
                downloadingCollections.remove(downloadingCollection);
                viewModel.setCollections(downloadingCollections);
            } else {
                viewModel.setSelectedCollection(downloadingCollection);
            }
        } else if (finishedCollection != null && finishedCollection.getList().contains(info)) {
            finishedCollection.getList().remove(info);
            if (finishedCollection.getList().size() == 0) {
                finishedCollectionMap.remove(finishedCollection.getId());
                finishedCollections.remove(finishedCollection);
                viewModel.setCachedCollections(finishedCollections);
            } else {
                // The finished side refreshes through setCurrentCollection, while downloading
                // refreshes use setSelectedCollection.
                viewModel.setCurrentCollection(finishedCollection);
            }
        }
    }

    /**
     * Moves a completed item from its downloading collection into the finished collection with the
     * same parent id, creating that collection if needed.
     */
    public void moveToFinished(AliyunDownloadMediaInfo info) {
        if (info == null) {
            return;
        }

        AliyunDownloadMediaCollectionInfo downloadingCollection = downloadingCollectionMap.get(info.getMParentId());
        AliyunDownloadMediaCollectionInfo finishedCollection = finishedCollectionMap.get(info.getMParentId());
        if (finishedCollection == null) {
            finishedCollection = new AliyunDownloadMediaCollectionInfo();
            finishedCollection.setId(info.getMParentId());
            finishedCollection.setCover(info.getMParentCover());
            finishedCollection.setTitle(info.getMParentTitle());
            if (info.getSavePath() != null) {
                File file = new File(info.getSavePath());
                finishedCollection.setSavePath(new File(file.getParent()).getParent());
            }
            finishedCollection.getList().add(info);
            finishedCollectionMap.put(info.getMParentId(), finishedCollection);
            finishedCollections.add(finishedCollection);
        } else {
            finishedCollection.getList().add(info);
        }

        // An emptied downloading collection has its poll cancelled and is dropped from both the
        // list and the map.
        if (downloadingCollection != null) {
            downloadingCollection.getList().remove(info);
            if (downloadingCollection.getList().size() == 0) {
                // stop the speed monitor of that collection
                if (speedDisposables != null) {
                    Disposable disposable = speedDisposables.get(info.getMParentId());
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }

                downloadingCollections.remove(downloadingCollection);
                downloadingCollectionMap.remove(downloadingCollection.getId());
            }
        }

        // Both lists are republished whether or not any collection was created or removed.
        viewModel.setCollections(downloadingCollections);
        viewModel.setCachedCollections(finishedCollections);
    }

    /**
     * Polls the item's collection folder every 2 seconds to estimate download speed, replacing any
     * earlier poll for that parent id.
     */
    public void startSpeedMonitor(AliyunDownloadMediaInfo info) {
        if (speedDisposables != null) {
            // At most one poll runs per collection, because the old one is disposed before the new
            // subscription is stored.
            Disposable disposable = speedDisposables.get(info.getMParentId());
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        // the polling is bound to this activity's lifecycle
        LifecycleBinder.bindUntilDestroy(Observable.interval(2000L, TimeUnit.MILLISECONDS)
                .take(Long.MAX_VALUE)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long itemCount) throws Exception {
                        return itemCount;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), this)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The disposable is stored at subscribe time so later stop, remove or
                        // restart calls can cancel this poll.
                        speedDisposables.put(info.getMParentId(), disposable);
                    }

                    @Override
                    public void onNext(Long count) {
                        // The collection is looked up on each tick, so after it is removed from
                        // the map the tick does nothing.
                        AliyunDownloadMediaCollectionInfo collectionInfo = downloadingCollectionMap.get(info.getMParentId());

                        if (collectionInfo != null) {
                            String savePath = info.getSavePath();
                            if (collectionInfo.getSavePath() == null && !TextUtils.isEmpty(savePath)) {
                                File file1 = new File(savePath);
                                if (file1.getParent() != null) {
                                    collectionInfo.setSavePath(new File(file1.getParent()).getParent());
                                }
                            }

                            // Without a folder path there is nothing to measure, so the tick is
                            // skipped.
                            if (collectionInfo.getSavePath() == null) {
                                return;
                            }
                            // 计算2秒差值，除以2S，得到平均速度
                            long size = AppUtils.getFileSize(new File(collectionInfo.getSavePath()));
                            // On the first measured tick the baseline is 0, so it is set to the
                            // current size. The first speed is then 0 instead of the whole folder
                            // size.
                            if (collectionInfo.getLastDownloadSpace() == 0) {
                                collectionInfo.setLastDownloadSpace(size);
                            }
                            // Example: sizes of 10,000,000 then 12,000,000 two seconds apart give
                            // (12,000,000 - 10,000,000) / 2 = 1,000,000 size units per second.
                            collectionInfo.setDownloadSpeed((size - collectionInfo.getLastDownloadSpace()) / 2);
                            collectionInfo.setLastDownloadSpace(size);
                            viewModel.setSelectedCollection(collectionInfo);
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
     * Fetches a fresh play auth for the item's vid, then restarts its download with that auth.
     */
    private void requestPlayAuth(final AliyunDownloadMediaInfo info) {
        // An earlier request still pending for the same vid is disposed first.
        Disposable disposable = authDisposables.get(info.getVid());
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        RequestTransformer.getInstance().applyRequestPolicy(apiService.getPlayAuth(info.getVid()))
                .subscribe(new ApiObserver<JsonResult<String>>() {
                    @Override
                    public void onSubscribed(DisposableObserver d) {
                        authDisposables.put(info.getVid(), d);
                    }

                    @Override
                    public void onSuccess(JsonResult<String> result) {
                        // The VidAuth combines the returned token with the item's vid, title and
                        // quality. The region is fixed to "cn-shanghai".
                        if (downloadManager != null) {
                            VidAuth vidAuth = new VidAuth();
                            vidAuth.setPlayAuth(result.data);
                            vidAuth.setVid(info.getVid());
                            vidAuth.setRegion("cn-shanghai");
                            vidAuth.setTitle(info.getTitle());
                            vidAuth.setQuality(info.getQuality(), false);
                            info.setVidAuth(vidAuth);

                            downloadManager.startDownload(info, 0);
                        }
                    }

                    // On an API error nothing is changed, so the item stays in its stopped state.
                    @Override
                    public void onApiError(ApiException e) {
                    }
                });
    }

    /**
     * Wraps the title TextView inside a tab's custom view.
     */
    class TabViewHolder {
        TextView tabTextView;
        public TabViewHolder(View view) {
            tabTextView = view.findViewById(R.id.title);
        }
    }

    /**
     * Routes download manager callbacks to the activity through a weak reference. Each callback
     * returns without effect if the activity has been collected.
     */
    private static class DownloadEventListener implements DownloadCallback {

        private WeakReference<DownloadActivity> activityRef;
        public DownloadEventListener(DownloadActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onWait(AliyunDownloadMediaInfo downloadMediaInfo) {
            DownloadActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
        }

        @Override
        public void onProgressUpdate(AliyunDownloadMediaInfo downloadMediaInfo, int percent) {
            DownloadActivity activity = activityRef.get();
            if (activity != null) {
                activity.onDownloadProgress(downloadMediaInfo, percent);
            }
        }

        @Override
        public void onStop(AliyunDownloadMediaInfo downloadMediaInfo) {
            DownloadActivity activity = activityRef.get();
            if (activity != null) {
                activity.onDownloadStopped(downloadMediaInfo);
            }
        }

        @Override
        public void onRemoved(AliyunDownloadMediaInfo downloadMediaInfo) {
            DownloadActivity activity = activityRef.get();
            if (activity != null) {
                activity.onDownloadRemoved(downloadMediaInfo);
            }
        }

        @Override
        public void onError(AliyunDownloadMediaInfo downloadMediaInfo, ErrorCode errorCode, String msg,
                            String requestId) {
            DownloadActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Only the expired-auth error requests a new auth and restarts the download; every
            // other error just goes through stop handling.
            if (errorCode.getValue() == ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME.getValue()) {
                activity.onDownloadStopped(downloadMediaInfo);
                activity.requestPlayAuth(downloadMediaInfo);
            } else {
                activity.onDownloadStopped(downloadMediaInfo);
            }
        }

        @Override
        public void onCompleted(AliyunDownloadMediaInfo downloadMediaInfo) {
            DownloadActivity activity = activityRef.get();
            if (activity != null) {
                // A completed item moves from the downloading tab to the downloaded tab.
                activity.moveToFinished(downloadMediaInfo);
            }
        }

        @Override
        public void onStart(AliyunDownloadMediaInfo downloadMediaInfo) {
            DownloadActivity activity = activityRef.get();
            if (activity != null) {
                // A start event is treated as the point where the save path becomes known and
                // polling begins.
                activity.onSavePathUpdated(downloadMediaInfo);
            }
        }

        @Override
        public void onFileProgress(AliyunDownloadMediaInfo downloadMediaInfo, int progress) {
            DownloadActivity activity = activityRef.get();
            if (activity != null) {
                activity.onFileHandleProgress(downloadMediaInfo, progress);
            }
        }
    }

    /**
     * Serves the pages straight from the activity's fragments list.
     */
    public class DownloadPagerAdapter extends FragmentPagerAdapter {

        private DownloadPagerAdapter(FragmentManager fm) {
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
            // POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged,
            // so pages are removed and re-added.
            return POSITION_NONE;
        }
    }
}
