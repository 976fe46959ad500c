/*
 * Shows the view model's cached download collections in a RecyclerView and lets the user
 * multi-select whole collections and delete their media through DownloadManager2. Two LiveData
 * observers feed the adapter: a new list replaces all rows, and a single updated collection is
 * swapped into its matching row and redrawn with a payload. The adapter's selected-items list is
 * the shared state behind the select-all checkbox, the count in the delete label and the delete
 * action. The control bar's visibility tells whether select mode is on. Tapping a row opens the
 * second-level download screen for that collection.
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

public class DownloadedFragment extends BaseFragment {

    /**
     * Views assigned by DownloadedFragment_ViewBinding from the inflated layout; they are null
     * until binding and are set to null again by unbind.
     */
    RelativeLayout mRlLoading;
    LinearLayout mLlEmptyView;
    RecyclerViewEmptySupport mRvDownloaded;
    TextView mTvEmptyTip;
    LinearLayout mLlControl2;
    CheckBox mCbSelectAll;
    TextView mTvDelete;

    /**
     * Created in initRecyclerView; the observers and setData test it for null and drop data that
     * arrives while it is still missing.
     */
    DownloadFolderAdapter adapter;
    /**
     * Fetched from DownloadManager2.getInstance in initDownloadManager; the delete action hands
     * its queue of media entries to it.
     */
    private DownloadManager2 downloadManager;

    /**
     * Obtained with getActivityViewModel in initViewModel; both observers are registered on it
     * with this fragment as lifecycle owner.
     */
    DownloadViewModel viewModel;

    /**
     * Enables the base class's lifecycle handling from construction on; onCreate and
     * setUserVisibleHint set the same flag again.
     */
    public DownloadedFragment() {
        setLifecycleEnabled(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_downloaded;
    }

    @Override
    public String getPageName() {
        return "DownloadedFragment";
    }

    @Override
    public void initView(LayoutInflater layoutInflater) {
        initRecyclerView();
        initDownloadManager();
    }

    private void initRecyclerView() {
        mRvDownloaded.setNeedRetain(true);
        mRvDownloaded.setHasFixedSize(true);
        mRvDownloaded.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The empty view is found by the same ll_empty_view id that the binding also stores in
        // mLlEmptyView.
        mRvDownloaded.setEmptyView(getRootView().findViewById(R.id.ll_empty_view));
        //创建适配器对象
        adapter = new DownloadFolderAdapter();
        mRvDownloaded.setAdapter(adapter);
        adapter.setOnItemBtnClickListener(new DownloadFolderAdapter.DownloadFolderItemListener() {
            @Override
            public void onBannerClick(int position) {
                AliyunDownloadMediaCollectionInfo item = adapter.getItems().get(position);
                if (item.getStatus() == AliyunDownloadMediaInfo.Status.Complete) {

                } else {

                }
            }

            @Override
            public void onSelectClick(int position) {
                // Select-all is ticked only when every row is selected: with 4 rows, 4 selected
                // ticks it and 3 unticks it. The delete label is the solnorel_delete2 string with
                // each % replaced by the selection count.
                if (adapter.getItemCount() == adapter.getSelectedItems().size()) {
                    mCbSelectAll.setChecked(true);
                } else {
                    mCbSelectAll.setChecked(false);
                }
                mTvDelete.setText(getString(R.string.solnorel_delete2).replace("%", adapter.getSelectedItems().size() + ""));
            }

            @Override
            public void onItemClick(int position) {
                // Opens the download_second route for this collection, passing its id as parentid
                // and its title, with iscomplete set to true; DownloadingFragment's matching call
                // passes false.
                ARouter.getInstance().build("/download/download_second").withString("parentid", adapter.getItems().get(position).getId()).withString("title", adapter.getItems().get(position).getTitle()).withBoolean("iscomplete", true).navigation();
            }


        });

    }

    public void initDownloadManager() {
        downloadManager = DownloadManager2.getInstance(AppApplication.getAppContext());
        // The manager must be fetched first because PrivateService is initialised with its
        // encrypted file path.
        PrivateService.initService(AppApplication.getAppContext(), downloadManager.getEncryptFilePath());
    }


    @Override
    public void onRefreshEvent() {

    }

    @Override
    public void initViewModel() {
        viewModel = getActivityViewModel(DownloadViewModel.class);
        // Each non-null list replaces the adapter's items wholesale; a null value is ignored and
        // the previous rows stay.
        viewModel.getCachedCollections().observe(this, new Observer<ArrayList<AliyunDownloadMediaCollectionInfo>>() {
            @Override
            public void onChanged(ArrayList<AliyunDownloadMediaCollectionInfo> mediaList) {
                if (mediaList != null) {
                    setData(mediaList);
                }
            }
        });
        viewModel.getCurrentCollection().observe(this, new Observer<AliyunDownloadMediaCollectionInfo>() {

            @Override
            public void onChanged(AliyunDownloadMediaCollectionInfo collection) {
                int pos;
                // indexOf matches by the collection's equals, so an update for a collection not in
                // the current list is dropped. On a match, say at index 2, that slot is replaced
                // and only row 2 is notified with the PAYLOAD_ITEM payload, letting the adapter
                // rebind it partially.
                if (adapter != null && (pos = adapter.getItems().indexOf(collection)) != -1) {
                    adapter.getItems().set(pos, collection);
                    adapter.notifyItemChanged(pos, "PAYLOAD_ITEM");
                }
            }
        });
    }

    /**
     * 设置所有info的数据
     */
    public void setData(List<AliyunDownloadMediaCollectionInfo> data) {
        // With no adapter yet, the data is discarded rather than kept for later.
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
            // The label is filled right after entering select mode, so it shows whatever selection
            // count the adapter holds at that moment.
            mTvDelete.setText(getString(R.string.solnorel_delete2).replace("%", adapter.getSelectedItems().size() + ""));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base class's creation
        // code runs.
        setLifecycleEnabled(true);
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
        // A click that AppUtils counts as a repeat is dropped here, on top of the debouncing
        // listener set by the binding.
        if (AppUtils.isRepeatedClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_select_all:
                // The checkbox's current state picks the direction. Only rows whose choose flag
                // actually flips are added to or removed from the selected list, so the flag and
                // the list change together: with 5 rows of which 2 are chosen, ticking adds 3 and
                // the label then reads 5.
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
                    return;
                }
                mCbSelectAll.setChecked(true);
                for (AliyunDownloadMediaCollectionInfo item : adapter.getItems()) {
                    if (!item.isChoose()) {
                        item.setChoose(true);
                        adapter.getSelectedItems().add(item);
                    }
                }
                adapter.notifyDataSetChanged();
                mTvDelete.setText(getString(R.string.solnorel_delete2).replace("%", adapter.getSelectedItems().size() + ""));
                return;
            case R.id.ll_delete:
                // Flattens the media entries of every selected collection into one queue, so
                // collections of 3 and 4 entries give 7, and asks the manager to delete them in
                // one call. No rows are removed from the adapter here.
                ConcurrentLinkedQueue<AliyunDownloadMediaInfo> collectionQueue = new ConcurrentLinkedQueue<>();
                for (AliyunDownloadMediaCollectionInfo collection :
                        adapter.getSelectedItems()) {
                    collectionQueue.addAll(collection.getList());
                }
                downloadManager.deleteDownloads(collectionQueue);
                // Then the selection is cleared and select mode is closed, as in toggleEditMode's
                // leaving branch.
                adapter.getSelectedItems().clear();
                mCbSelectAll.setChecked(false);
                mLlControl2.setVisibility(View.GONE);
                adapter.exitSelectMode();
                return;
            default:
                // Any other id is only logged.
                Timber.e("unknown id: %s", view.getId());
        }

    }


}
