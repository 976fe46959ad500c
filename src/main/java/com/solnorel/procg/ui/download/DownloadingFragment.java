/*
 * Drives a download list in which DownloadViewModel's collections feed a RecyclerView through
 * DownloadFolderAdapter, and row and toolbar actions become DownloadManager2 start, stop and
 * delete calls. Each start or stop gathers only the media entries whose status is not Complete,
 * either from one collection or from every row. A whole new list replaces the adapter's items,
 * while a single changed collection is swapped in place and redrawn with a payload. Selection
 * lives in the adapter's selected-items list, which the select-all checkbox, the delete label
 * count and the delete action share. The control bar's visibility marks select mode.
 */
package com.solnorel.procg.ui.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.private_service.PrivateService;
import com.solnorel.procg.AppApplication;
import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.AliyunDownloadMediaCollectionInfo;
import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;
import com.solnorel.procg.ui.aliyun.c.DownloadManager2;
import com.solnorel.procg.ui.base.BaseFragment;
import com.solnorel.procg.utils.AppUtils;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import timber.log.Timber;

/**
 * 自定义Fragment，显示正在缓存列表,继承BaseFragment
 */
public class DownloadingFragment extends BaseFragment {


    /**
     * Views assigned by DownloadingFragment_ViewBinding; they are null before binding and again
     * after unbind.
     */
    RelativeLayout mRlLoading;
    LinearLayout mLlEmptyView;
    RecyclerViewEmptySupport mRvDownloading;
    TextView mTvEmptyTip;
    LinearLayout mLlControl2;
    CheckBox mCbSelectAll;
    TextView mTvDelete;

    /**
     * Null until initRecyclerView runs; setData and the observers check it before use.
     */
    DownloadFolderAdapter adapter;

    /**
     * 全局下载列表维护类
     */
    private DownloadManager2 downloadManager;


    /**
     * Obtained with getActivityViewModel in initViewModel; both observers hang off it with this
     * fragment as lifecycle owner.
     */
    DownloadViewModel viewModel;


    /**
     * Turns on the base class's lifecycle handling at construction; onCreate and
     * setUserVisibleHint set the flag again.
     */
    public DownloadingFragment() {
        setLifecycleEnabled(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_downloading;
    }

    @Override
    public String getPageName() {
        return "DownloadingFragment";
    }

    @Override
    public void initView(LayoutInflater layoutInflater) {
        initRecyclerView();
        initDownloadManager();

    }

    private void initRecyclerView() {
        mRvDownloading.setNeedRetain(true);
        mRvDownloading.setHasFixedSize(true);
        mRvDownloading.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The empty view is looked up by the same ll_empty_view id that the binding also stores in
        // mLlEmptyView.
        mRvDownloading.setEmptyView(getRootView().findViewById(R.id.ll_empty_view));
        //创建适配器对象
        adapter = new DownloadFolderAdapter();
        mRvDownloading.setAdapter(adapter);
        adapter.setOnItemBtnClickListener(new DownloadFolderAdapter.DownloadFolderItemListener() {
            @Override
            public void onBannerClick(int position) {
                // Collects this collection's entries that aren't Complete, then branches on the
                // collection's own status. Start stops those entries, any other non-Complete
                // status starts them, and a Complete collection is left alone. For example, a
                // collection in Start holding one finished and two unfinished videos sends a queue
                // of 2 to stopDownloads.
                AliyunDownloadMediaCollectionInfo aliyunDownloadMediaCollectionInfo = adapter.getItems().get(position);
                ConcurrentLinkedQueue<AliyunDownloadMediaInfo> queueCome = new ConcurrentLinkedQueue<>();
                for (AliyunDownloadMediaInfo itemInfo : aliyunDownloadMediaCollectionInfo.getList()) {
                    if (itemInfo.getStatus() !=  AliyunDownloadMediaInfo.Status.Complete) {
                        queueCome.add(itemInfo);
                        continue;
                    }
                }
                if (aliyunDownloadMediaCollectionInfo.getStatus() !=  AliyunDownloadMediaInfo.Status.Complete) {
                    //正在下载则暂停，否则开始下载
                    if (aliyunDownloadMediaCollectionInfo.getStatus() ==  AliyunDownloadMediaInfo.Status.Start) {
                        downloadManager.stopDownloads(queueCome);
                    } else {
                        downloadManager.startDownloads(queueCome);
                    }
                }
            }

            @Override
            public void onSelectClick(int position) {
                // Select-all is ticked only when the selection covers every row, so 3 of 3 ticks
                // it and 2 of 3 unticks it. The % in solnorel_delete2 is replaced by the selected
                // count.
                if (adapter.getItemCount() == adapter.getSelectedItems().size()) {
                    mCbSelectAll.setChecked(true);
                } else {
                    mCbSelectAll.setChecked(false);
                }
                mTvDelete.setText(getString(R.string.solnorel_delete2).replace("%", adapter.getSelectedItems().size() + ""));
            }

            @Override
            public void onItemClick(int position) {
                // Opens the download_second route for this collection with its id as parentid, its
                // title, and iscomplete false.
                ARouter.getInstance().build("/download/download_second").withString("parentid", adapter.getItems().get(position).getId()).withString("title", adapter.getItems().get(position).getTitle()).withBoolean("iscomplete", false).navigation();
            }


        });
    }

    public void initDownloadManager() {
        //单例模式获取对象
        downloadManager = DownloadManager2.getInstance(AppApplication.getAppContext());
        // The manager is fetched first because PrivateService is initialised with its encrypted
        // file path.
        PrivateService.initService(AppApplication.getAppContext(), downloadManager.getEncryptFilePath());
    }


    @Override
    public void onRefreshEvent() {

    }

    @Override
    public void initViewModel() {
        viewModel = getActivityViewModel(DownloadViewModel.class);
        // Each non-null list replaces all adapter rows; a null value leaves the current rows in
        // place.
        viewModel.getCollections().observe(this, new Observer<ArrayList<AliyunDownloadMediaCollectionInfo>>() {
            @Override
            public void onChanged(ArrayList<AliyunDownloadMediaCollectionInfo> mediaList) {
                if (mediaList != null) {
                    setData(mediaList);
                }
            }
        });
        viewModel.getSelectedCollection().observe(this, new Observer<AliyunDownloadMediaCollectionInfo>() {

            @Override
            public void onChanged(AliyunDownloadMediaCollectionInfo collection) {
                int pos;
                // indexOf relies on the collection's equals; a collection not in the current list
                // is ignored. A match at index 1 replaces that slot and notifies only row 1 with
                // the PAYLOAD_ITEM payload, so the adapter can rebind it partially.
                if (adapter != null && (pos = adapter.getItems().indexOf(collection)) != -1) {
                    adapter.getItems().set(pos, collection);
                    adapter.notifyItemChanged(pos, "PAYLOAD_ITEM");
                }
            }
        });
    }

    public void setData(List<AliyunDownloadMediaCollectionInfo> data) {
        // Data that arrives before the adapter exists is discarded, not buffered.
        if (adapter != null) {
            adapter.setItems(data);
        }
    }


    @Override
    public void dispatchPauseAndStop() {
        super.dispatchPauseAndStop();
    }

    @Override
    public void dispatchStartAndResume() {
        super.dispatchStartAndResume();
    }

    /**
     * Entering select mode is refused on an empty list. Leaving it unticks select-all, hides the
     * bar and exits select mode in the adapter.
     */
    public void toggleEditMode() {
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
            // Filled right after entering select mode, the label shows whatever count the
            // adapter's selection holds at that moment.
            mTvDelete.setText(getString(R.string.solnorel_delete2).replace("%", adapter.getSelectedItems().size() + ""));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLifecycleEnabled(true);
        // The flag is set before super.onCreate so it is already in place while the base class
        // creates the fragment.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean userVisibleHint) {
        super.setUserVisibleHint(userVisibleHint);
        setLifecycleEnabled(true);
        //可见性变化时分发生命周期回调
        if (getLifecycle().getCurrentState() != Lifecycle.State.INITIALIZED) {
            if (userVisibleHint) {
                dispatchStartAndResume();
            } else {
                dispatchPauseAndStop();
            }
        }
    }

    public void onClick(View view) {
        // Clicks that AppUtils counts as repeats are dropped, in addition to the binding's
        // debouncing listeners.
        if (AppUtils.isRepeatedClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_stop_all:
                // Gathers every non-Complete entry across all rows into one queue and stops them
                // in a single call; two rows with 2 and 1 unfinished entries give a queue of 3. An
                // empty list still passes an empty queue to the manager.
                ConcurrentLinkedQueue<AliyunDownloadMediaInfo> queueCome = new ConcurrentLinkedQueue<>();
                for (AliyunDownloadMediaCollectionInfo collection : adapter.getItems()) {
                    for (AliyunDownloadMediaInfo itemInfo : collection.getList()) {
                        if (itemInfo.getStatus() !=  AliyunDownloadMediaInfo.Status.Complete) {
                            queueCome.add(itemInfo);
                            continue;
                        }
                    }
                }
                downloadManager.stopDownloads(queueCome);
                break;
            case R.id.ll_start_all:
                // Same gathering as stop-all, but the queue goes to startDownloads.
                ConcurrentLinkedQueue<AliyunDownloadMediaInfo> queueCome2 = new ConcurrentLinkedQueue<>();
                for (AliyunDownloadMediaCollectionInfo collection : adapter.getItems()) {
                    for (AliyunDownloadMediaInfo itemInfo : collection.getList()) {
                        if (itemInfo.getStatus() !=  AliyunDownloadMediaInfo.Status.Complete) {
                            queueCome2.add(itemInfo);
                            continue;
                        }
                    }
                }
                downloadManager.startDownloads(queueCome2);
                break;
            case R.id.ll_select_all:
                // The checkbox's current state decides the direction. Only rows whose choose flag
                // flips are added to or removed from the selected list, so with 4 rows of which 1
                // is chosen, ticking adds 3 and the label reads 4.
                if (mCbSelectAll.isChecked()) {
                    mCbSelectAll.setChecked(false);
                    for (AliyunDownloadMediaCollectionInfo item : adapter.getItems()) {
                        if (item.isChoose()) {
                            item.setChoose(false);
                            adapter.getSelectedItems().remove(item);
                        }
                    }
                    // Rebinds every row so each one shows its new choose flag.
                    adapter.notifyDataSetChanged();
                    mTvDelete.setText(getString(R.string.solnorel_delete2).replace("%", adapter.getSelectedItems().size() + ""));
                } else {
                    mCbSelectAll.setChecked(true);
                    for (AliyunDownloadMediaCollectionInfo item : adapter.getItems()) {
                        if (!item.isChoose()) {
                            item.setChoose(true);
                            adapter.getSelectedItems().add(item);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    mTvDelete.setText(getString(R.string.solnorel_delete2).replace("%", adapter.getSelectedItems().size() + ""));
                }
                break;
            case R.id.ll_delete:
                // Flattens each selected collection's entries into one delete queue, whatever
                // their status, so collections of 2 and 5 entries give 7. The adapter's rows are
                // not removed here.
                ConcurrentLinkedQueue<AliyunDownloadMediaInfo> collectionQueue = new ConcurrentLinkedQueue<>();
                for (AliyunDownloadMediaCollectionInfo collection :
                        adapter.getSelectedItems()) {
                    collectionQueue.addAll(collection.getList());
                }
                downloadManager.deleteDownloads(collectionQueue);
                // Afterwards the selection is cleared and select mode closed, as in
                // toggleEditMode's leaving branch.
                adapter.getSelectedItems().clear();
                mCbSelectAll.setChecked(false);
                mLlControl2.setVisibility(View.GONE);
                adapter.exitSelectMode();
                break;
            default:
                // Unrecognised ids are only logged.
                Timber.e("unknown id: %s", view.getId());
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
