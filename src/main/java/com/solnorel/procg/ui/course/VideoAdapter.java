/*
 * Shows replay videos with their title, size and download state, and reports taps through
 * ButtonClickListener: a row tap asks to play, and a tap on the download icon asks to download.
 * The adapter owns its list; setVideos copies elements into it and redraws. Other code changes the
 * download flags on the VideoInfo objects from getVideos and then calls notifyDataSetChanged, so
 * each row is rebound from those flags.
 */
package com.solnorel.procg.ui.course;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.aliyun.vodplayer.R;
import com.solnorel.procg.db.entity.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    private ButtonClickListener itemButtonListener;
    private List<VideoInfo> videos = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        View view = mInflater.inflate(R.layout.item_video, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * 绑定ViewHolder中的View数据
     * @param holder
     * @param position 数据对应位置信息
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        VideoInfo videoInfo = videos.get(position);
        holder.tvTitle.setText(videoInfo.getFname());
        // The size value is joined to "MB" with no space, so a value that prints as 12 shows as
        // 12MB.
        holder.tvSize.setText(videoInfo.getFsize_MB() + "MB");

        // Visibility is reset first because holders are recycled; without this a row could keep
        // the status text of a video bound to it earlier.
        holder.ivDownload.setVisibility(View.VISIBLE);
        holder.tvDownloadStatus.setVisibility(View.GONE);
        // Downloaded wins over downloading when both flags are set. The download icon stays
        // visible and clickable only when neither flag is set.
        if (videoInfo.isDownloaded()) {
            holder.ivDownload.setVisibility(View.GONE);
            holder.tvDownloadStatus.setVisibility(View.VISIBLE);
            holder.tvDownloadStatus.setText(R.string.video_downloaded);
        } else if (videoInfo.isDownloading()) {
            holder.ivDownload.setVisibility(View.GONE);
            holder.tvDownloadStatus.setVisibility(View.VISIBLE);
            holder.tvDownloadStatus.setText(R.string.video_downloading);
        }

        // Both listeners read getLayoutPosition at tap time rather than the bound position, and do
        // nothing while no listener is set.
        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemButtonListener) {
                    itemButtonListener.onPlayClick(holder.getLayoutPosition());
                }
            }
        });

        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemButtonListener) {
                    itemButtonListener.onDownloadClick(holder.getLayoutPosition());
                }
            }
        });
    }

    /**
     * 获取总数
     * @return int 条目数
     */
    @Override
    public int getItemCount() {
        return videos != null ? videos.size() : 0;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlRoot;
        TextView tvTitle;
        ImageView ivDownload;
        TextView tvDownloadStatus;
        TextView tvSize;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Implemented by the replay activity; positions index into getVideos.
     */
    public interface ButtonClickListener {
        void onPlayClick(int position);
        void onDownloadClick(int position);
    }

    public void setOnItemBtnClickListener(ButtonClickListener mItemBtnListener) {
        itemButtonListener = mItemBtnListener;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<VideoInfo> getVideos() {
        return videos;
    }

    /**
     * Refills the same list object, so earlier references from getVideos see the new content.
     */
    public void setVideos(List<VideoInfo> videos) {
        this.videos.clear();
        this.videos.addAll(videos);

        this.notifyDataSetChanged();
    }
}
