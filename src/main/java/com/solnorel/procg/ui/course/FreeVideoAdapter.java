/*
 * Lists videos by title only and reports row taps through ItemClickListener. The adapter keeps its
 * own list: setVideos replaces its contents with the given elements and redraws every row, and
 * getVideos returns that live list. Each holder's views are bound by ButterKnife from the item
 * layout.
 */
package com.solnorel.procg.ui.course;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.aliyun.vodplayer.R;
import com.solnorel.procg.db.entity.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class FreeVideoAdapter extends RecyclerView.Adapter<FreeVideoAdapter.ViewHolder> {
    private ItemClickListener itemClickListener;
    private List<VideoInfo> videos = new ArrayList<>();

    @Override
    public FreeVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        View view = mInflater.inflate(R.layout.item_free_video, viewGroup, false);
        return new FreeVideoAdapter.ViewHolder(view);
    }

    /**
     * 绑定ViewHolder中的View数据
     * @param holder
     * @param position 数据对应位置信息
     */
    @Override
    public void onBindViewHolder(final FreeVideoAdapter.ViewHolder holder, int position) {
        VideoInfo videoInfo = videos.get(position);
        holder.tvTitle.setText(videoInfo.getFname());

        // The listener is set again on each bind and reads the holder's layout position at tap
        // time, so the reported position stays current after the list changes. With no listener
        // set, a tap does nothing.
        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(holder.getLayoutPosition());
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

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemBtnClickListener(ItemClickListener mItemBtnListener) {
        itemClickListener = mItemBtnListener;
    }

    /**
     * Returns the adapter's own list, not a copy; callers that change it must notify the adapter
     * themselves.
     */
    public List<VideoInfo> getVideos() {
        return videos;
    }

    /**
     * Clears and refills the same list object, so references obtained from getVideos stay valid.
     */
    public void setVideos(List<VideoInfo> videos) {
        this.videos.clear();
        this.videos.addAll(videos);

        this.notifyDataSetChanged();
    }
}
