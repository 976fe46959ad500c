/*
 * Shows a list of downloaded videos in a RecyclerView, each row with a banner image, a name, a
 * size and a checkbox, and tracks which rows the user picks. Selection lives in two places that
 * the click handlers keep in step: each VideoInfo's choose flag and selectedList. In select mode,
 * clicks on the banner, the row overlay or the checkbox toggle the item and report
 * onSelectChanged. Outside select mode, banner and row clicks report onBannerClick or onItemClick
 * instead. enterSelectMode and clearSelection switch the mode and rebind every row, while the
 * payload bind refreshes only the checkbox.
 */
package com.solnorel.procg.ui.newDownload;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.R;
import com.solnorel.procg.image.ImageLoader;
import com.solnorel.procg.db.entity.VideoInfo;
import com.solnorel.procg.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class NewDownloadSecondAdapter extends RecyclerView.Adapter<NewDownloadSecondAdapter.ViewHolder> {
    private ItemClickListener itemBtnListener;
    /**
     * Read at bind time and in each click handler, so changing it needs a rebind before checkboxes
     * appear or vanish.
     */
    boolean selectMode = false;
    /**
     * Items the user has ticked, in tick order. add does not check for an existing entry, and
     * remove drops the first equal one.
     */
    private List<VideoInfo> selectedList = new ArrayList<>();
    /**
     * Never replaced, only cleared and refilled, so getVideos always hands out the same list
     * object.
     */
    private List<VideoInfo> videoList = new ArrayList<>();

    public final class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbSelect;
        ConstraintLayout clRoot;
        SimpleDraweeView sdvBanner;
        TextView tvLessonName;
        TextView tvSize;
        View vClick;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Leaves select mode, clears every item's choose flag and rebinds.
     */
    public void clearSelection() {
        this.selectMode = false;
        for (VideoInfo videoInfo : this.videoList) {
            videoInfo.setChoose(false);
        }
        this.selectedList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so later ticks and clearSelection show through
     * to the caller.
     */
    public List<VideoInfo> getSelectedVideos() {
        return this.selectedList;
    }

    public List<VideoInfo> getVideos() {
        return this.videoList;
    }

    @Override
    public int getItemCount() {
        List<VideoInfo> list = this.videoList;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public void setOnItemBtnClickListener(ItemClickListener itemClickListener) {
        this.itemBtnListener = itemClickListener;
    }

    @Override 
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // A fresh VideoInfo and fresh listeners are captured on every bind, so a recycled holder
        // acts on its current item.
        final VideoInfo videoInfo = this.videoList.get(position);
        ImageLoader.loadImage(viewHolder.sdvBanner, videoInfo.getUclass().getHttp_lessonphoto());
        viewHolder.tvLessonName.setText(videoInfo.getFname());
        viewHolder.tvSize.setText(videoInfo.getSizeStr());
        if (this.selectMode) {
            viewHolder.cbSelect.setVisibility(View.VISIBLE);
            viewHolder.cbSelect.setChecked(videoInfo.isChoose());
        } else {
            // Outside select mode the model flag is reset too, so a stale tick does not carry into
            // the next select session.
            viewHolder.cbSelect.setVisibility(View.GONE);
            videoInfo.setChoose(false);
        }
        viewHolder.sdvBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rapid second click is dropped without touching the selection.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (NewDownloadSecondAdapter.this.selectMode) {
                    // The checkbox state, not the model flag, decides the toggle; both are then
                    // set together here.
                    if (viewHolder.cbSelect.isChecked()) {
                        viewHolder.cbSelect.setChecked(false);
                        videoInfo.setChoose(false);
                        NewDownloadSecondAdapter.this.selectedList.remove(videoInfo);
                    } else {
                        viewHolder.cbSelect.setChecked(true);
                        videoInfo.setChoose(true);
                        NewDownloadSecondAdapter.this.selectedList.add(videoInfo);
                    }
                    if (NewDownloadSecondAdapter.this.itemBtnListener != null) {
                        // The position is read from the holder at click time rather than the
                        // bind-time position, which can be stale after list changes.
                        NewDownloadSecondAdapter.this.itemBtnListener.onSelectChanged(viewHolder.getLayoutPosition());
                        return;
                    }
                    return;
                }
                ItemClickListener itemClickListener = NewDownloadSecondAdapter.this.itemBtnListener;
                if (itemClickListener != null) {
                    itemClickListener.onBannerClick(viewHolder.getLayoutPosition());
                }
            }
        });
        // The checkbox is visible only in select mode, so this handler does not check selectMode.
        viewHolder.cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick()) {
                    // The CheckBox has already flipped itself before onClick runs, so a dropped
                    // fast click restores it from the model flag.
                    viewHolder.cbSelect.setChecked(videoInfo.isChoose());
                    return;
                }
                // isChecked is already the new state after the box's own toggle, so checked means
                // the user has just ticked it.
                if (viewHolder.cbSelect.isChecked()) {
                    videoInfo.setChoose(true);
                    NewDownloadSecondAdapter.this.selectedList.add(videoInfo);
                } else {
                    videoInfo.setChoose(false);
                    NewDownloadSecondAdapter.this.selectedList.remove(videoInfo);
                }
                if (NewDownloadSecondAdapter.this.itemBtnListener != null) {
                    NewDownloadSecondAdapter.this.itemBtnListener.onSelectChanged(viewHolder.getLayoutPosition());
                }
            }
        });
        viewHolder.vClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (NewDownloadSecondAdapter.this.selectMode) {
                    if (viewHolder.cbSelect.isChecked()) {
                        viewHolder.cbSelect.setChecked(false);
                        videoInfo.setChoose(false);
                        NewDownloadSecondAdapter.this.selectedList.remove(videoInfo);
                    } else {
                        viewHolder.cbSelect.setChecked(true);
                        videoInfo.setChoose(true);
                        NewDownloadSecondAdapter.this.selectedList.add(videoInfo);
                    }
                    if (NewDownloadSecondAdapter.this.itemBtnListener != null) {
                        NewDownloadSecondAdapter.this.itemBtnListener.onSelectChanged(viewHolder.getLayoutPosition());
                        return;
                    }
                    return;
                }
                // Outside select mode the row overlay reports onItemClick, while the banner
                // reports onBannerClick.
                ItemClickListener itemClickListener = NewDownloadSecondAdapter.this.itemBtnListener;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(viewHolder.getLayoutPosition());
                }
            }
        });
    }

    public void enterSelectMode() {
        // notifyDataSetChanged rebinds every row, so each one shows its checkbox with the item's
        // current flag.
        this.selectMode = true;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_down_second, parent, false));
    }

    /**
     * Copies the given entries into the existing list; passing null makes addAll throw.
     */
    public void setVideos(List<VideoInfo> list) {
        this.videoList.clear();
        this.videoList.addAll(list);
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onBannerClick(int position);

        void onItemClick(int position);

        void onSelectChanged(int position);
    }

    @Override 
    public void onBindViewHolder(ViewHolder viewHolder, int position, List<Object> payloads) {
        // An empty payload list means a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
            return;
        }
        for (Object payload : payloads) {
            // Only this payload is handled: it redraws the checkbox and leaves the image, name and
            // size alone. Any other payload is ignored.
            if ("PAYLOAD_ITEM".equals(payload)) {
                VideoInfo videoInfo = this.videoList.get(position);
                if (this.selectMode) {
                    viewHolder.cbSelect.setVisibility(View.VISIBLE);
                    viewHolder.cbSelect.setChecked(videoInfo.isChoose());
                } else {
                    viewHolder.cbSelect.setVisibility(View.GONE);
                    videoInfo.setChoose(false);
                }
            }
        }
    }
}
