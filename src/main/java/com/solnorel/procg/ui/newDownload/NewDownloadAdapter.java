/*
 * Shows the videos of one download list as rows with a cover, name, size, speed, progress bar,
 * start/stop icons and a selection checkbox. The adapter keeps its own copy of the list, filled by
 * setVideos, and a separate selectedVideos list that the row click handlers change together with
 * each video's choose flag. enterSelectMode and clearSelection switch selectMode and rebind all
 * rows. Outside select mode, taps go to ItemBtnClickListener as play or item-click events; inside
 * it, they toggle selection and report onSelectionChanged. A "PAYLOAD_ITEM" payload refreshes a
 * row's state without rebinding its image or listeners.
 */
package com.solnorel.procg.ui.newDownload;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.VideoInfo;
import com.solnorel.procg.network.download.DownloadState;
import com.solnorel.procg.image.ImageLoader;
import com.solnorel.procg.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class NewDownloadAdapter extends RecyclerView.Adapter<NewDownloadAdapter.ViewHolder> {
    /**
     * Owned copy: setVideos replaces its contents rather than keeping the caller's list. getVideos
     * hands out this same list, so a caller that removes from it must also notify the adapter.
     */
    private List<VideoInfo> videos = new ArrayList<>();
    /**
     * Videos currently ticked, in tick order. clearSelection empties it, and callers edit it in
     * place through getSelectedVideos.
     */
    private List<VideoInfo> selectedVideos = new ArrayList<>();
    /**
     * Read on every bind. When true, the checkbox is shown and taps select; when false, the
     * checkbox is hidden and the choose flag is reset.
     */
    boolean selectMode = false;

    private ItemBtnClickListener itemBtnClickListener;

    /**
     * Clears every video's choose flag too, so videos not bound again keep no tick.
     */
    public void clearSelection() {
        selectMode = false;
        for (VideoInfo video : videos) {
            video.setChoose(false);
        }
        selectedVideos.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so the caller sees and can change the adapter's selection
     * state.
     */
    public List<VideoInfo> getSelectedVideos() {
        return selectedVideos;
    }

    public List<VideoInfo> getVideos() {
        return videos;
    }

    /**
     * Positions passed to these callbacks are the holder's layout position at click time, not the
     * position it was bound with.
     */
    public interface ItemBtnClickListener {
        void onItemClick(int position);

        void onSelectionChanged(int position);

        void onPlay(int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // download item layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_download, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        VideoInfo video = videos.get(position);
        ImageLoader.loadImage(holder.sdvBanner, video.getUclass().getHttp_lessonphoto());
        holder.tvLessonName.setText(video.getFname());
        holder.pbPercent.setProgress(video.getProgress());
        if (selectMode) {
            holder.cbSelect.setVisibility(View.VISIBLE);
            holder.cbSelect.setChecked(video.isChoose());
        } else {
            holder.cbSelect.setVisibility(View.GONE);
            // Outside select mode the flag is also cleared on bind, so a stale tick cannot
            // reappear when select mode is entered again.
            video.setChoose(false);
        }
        holder.tvSpeed.setVisibility(View.GONE);
        // A progress of 100 shows only the total size. Anything lower shows downloaded/total, and
        // the speed line appears only while the task is in Start or Wait.
        if (video.getProgress() == 100) {
            holder.tvSize.setText(video.getSizeStr());
        } else {
            holder.tvSize.setText(video.getDownloadSizeStr() + "/" + video.getSizeStr());
            if (video.getState() == DownloadState.Start || video.getState() == DownloadState.Wait) {
                holder.tvSpeed.setVisibility(View.VISIBLE);
                holder.tvSpeed.setText(video.getDownloadSpeedStr());
            }
        }
        // Both icons are hidden first because holders are reused. Start or Wait shows the stop
        // icon, any other state except Complete shows the start icon, and Complete shows neither.
        holder.ivStop.setVisibility(View.GONE);
        holder.ivStart.setVisibility(View.GONE);
        if (video.getState() != DownloadState.Complete) {
            if (video.getState() == DownloadState.Start || video.getState() == DownloadState.Wait) {
                holder.ivStop.setVisibility(View.VISIBLE);
            } else {
                holder.ivStart.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are set again on each full bind so they capture this row's current video and
        // holder. Otherwise a reused holder would act on the video it showed before.
        holder.sdvBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick()) return;
                // In select mode, tapping the cover flips the checkbox by hand, as the vClick
                // handler does; otherwise it asks the listener to play.
                if (selectMode) {
                    if (holder.cbSelect.isChecked()) {
                        holder.cbSelect.setChecked(false);
                        video.setChoose(false);
                        selectedVideos.remove(video);
                    } else {
                        holder.cbSelect.setChecked(true);
                        video.setChoose(true);
                        selectedVideos.add(video);
                    }
                    if (itemBtnClickListener != null)
                        itemBtnClickListener.onSelectionChanged(holder.getLayoutPosition());
                } else {
                    if (itemBtnClickListener != null)
                        itemBtnClickListener.onPlay(holder.getLayoutPosition());
                }
            }
        });
        holder.cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled itself when onClick runs, so a rejected fast
                // click restores it from the choose flag to keep the view and the model in step.
                if (ClickUtils.isFastClick()) {
                    holder.cbSelect.setChecked(video.isChoose());
                    return;
                }
                // Here the checkbox's new checked state decides the outcome, unlike the banner and
                // vClick handlers, which flip the checkbox themselves.
                if (holder.cbSelect.isChecked()) {
                    video.setChoose(true);
                    selectedVideos.add(video);
                } else {
                    video.setChoose(false);
                    selectedVideos.remove(video);
                }
                if (itemBtnClickListener != null)
                    itemBtnClickListener.onSelectionChanged(holder.getLayoutPosition());
            }
        });
        holder.vClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick()) return;
                if (selectMode) {
                    if (holder.cbSelect.isChecked()) {
                        holder.cbSelect.setChecked(false);
                        video.setChoose(false);
                        selectedVideos.remove(video);
                    } else {
                        holder.cbSelect.setChecked(true);
                        video.setChoose(true);
                        selectedVideos.add(video);
                    }
                    if (itemBtnClickListener != null)
                        itemBtnClickListener.onSelectionChanged(holder.getLayoutPosition());
                } else if (itemBtnClickListener != null)
                    itemBtnClickListener.onItemClick(holder.getLayoutPosition());
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind. Non-empty lists are handled payload by
        // payload, and any value other than PAYLOAD_ITEM is ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            for (Object payload : payloads) {
                // Repeats the state part of the full bind (progress, checkbox, size, speed, icons)
                // but leaves the image, name and click listeners as they were.
                if ("PAYLOAD_ITEM".equals(payload)) {
                    VideoInfo video = videos.get(position);
                    holder.pbPercent.setProgress(video.getProgress());
                    if (selectMode) {
                        holder.cbSelect.setVisibility(View.VISIBLE);
                        holder.cbSelect.setChecked(video.isChoose());
                    } else {
                        holder.cbSelect.setVisibility(View.GONE);
                        video.setChoose(false);
                    }
                    holder.tvSpeed.setVisibility(View.GONE);
                    if (video.getProgress() == 100) {
                        holder.tvSize.setText(video.getSizeStr());
                    } else {
                        holder.tvSize.setText(video.getDownloadSizeStr() + "/" + video.getSizeStr());
                        if (video.getState() == DownloadState.Start || video.getState() == DownloadState.Wait) {
                            holder.tvSpeed.setVisibility(View.VISIBLE);
                            holder.tvSpeed.setText(video.getDownloadSpeedStr());
                        }
                    }
                    holder.ivStop.setVisibility(View.GONE);
                    holder.ivStart.setVisibility(View.GONE);
                    if (video.getState() != DownloadState.Complete) {
                        if (video.getState() == DownloadState.Start || video.getState() == DownloadState.Wait) {
                            holder.ivStop.setVisibility(View.VISIBLE);
                        } else {
                            holder.ivStart.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return videos != null ? videos.size() : 0;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout clRoot;
        SimpleDraweeView sdvBanner;
        TextView tvLessonName;
        TextView tvSize;
        TextView tvSpeed;
        ProgressBar pbPercent;
        CheckBox cbSelect;
        View vClick;
        ImageView ivStop;
        ImageView ivStart;

        ViewHolder(View view) {
            super(view);
            // ButterKnife.bind finds the matching view binding for this holder and fills the
            // fields above from the inflated row.
            ButterKnife.bind(this, view);
        }
    }

    public void setOnItemBtnClickListener(ItemBtnClickListener listener) {
        itemBtnClickListener = listener;
    }

    /**
     * Copies the given list's elements, so later changes to the caller's list do not show up here,
     * then redraws every row.
     */
    public void setVideos(List<VideoInfo> videos) {
        this.videos.clear();
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * Only sets the flag and rebinds; existing choose flags and selectedVideos are left as they
     * are.
     */
    public void enterSelectMode() {
        selectMode = true;
        notifyDataSetChanged();
    }
}
