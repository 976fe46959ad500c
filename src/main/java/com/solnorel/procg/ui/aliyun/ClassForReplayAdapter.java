/*
 * Shows replay lessons in a RecyclerView, one row per ClassForReplayInfo with its title, duration
 * and a download label, and inflates the same row layout as the free-class list. The row at
 * selectedPosition gets the playing icon and the selected colors. setData swaps in new items and
 * redraws, while setSelectedPosition only stores an index. A tap on a row passes the holder's
 * current layout position to the registered OnItemBtnClickListener.
 */
package com.solnorel.procg.ui.aliyun;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.ClassForReplayInfo;

import java.util.ArrayList;
import java.util.List;

public class ClassForReplayAdapter extends RecyclerView.Adapter<ClassForReplayAdapter.ViewHolder> {
    /**
     * Index of the highlighted row. A value of -1 highlights none, and an index past the end also
     * matches no row.
     */
    int selectedPosition = -1;
    private List<ClassForReplayInfo> list = new ArrayList<>();

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits made through it need a notify call
     * before the rows change.
     */
    public List<ClassForReplayInfo> getList()
    {
        return list;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    private OnItemBtnClickListener listener;
    public void setOnItemBtnClickListener(OnItemBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ClassForReplayInfo info = list.get(position);
        holder.tvTitle.setText(info.getTitle());
        holder.tvDuration.setText(info.getDuration());

        // The label is reset to hidden on each bind because holders are recycled. A downloaded
        // item shows the downloaded text even if it is also marked downloading.
        holder.tvDownloadStatus.setVisibility(View.GONE);
        if(info.isDownloaded()){
            holder.tvDownloadStatus.setVisibility(View.VISIBLE);
            holder.tvDownloadStatus.setText(R.string.solnorel_downloaded);
        }else if(info.isDownloading()){
            holder.tvDownloadStatus.setVisibility(View.VISIBLE);
            holder.tvDownloadStatus.setText(R.string.solnorel_downloading);
        }

        holder.ivStatus.setImageResource(R.drawable.ic_lesson_status);
        holder.tvTitle.setTextColor(holder.tvTitle.getResources().getColor(R.color.text_title));
        holder.tvDuration.setTextColor(holder.tvDuration.getResources().getColor(R.color.text_secondary));
        holder.tvDownloadStatus.setTextColor(holder.tvDuration.getResources().getColor(R.color.text_secondary));
        // For example, with selectedPosition 2 only the third row switches to the playing icon and
        // selected colors, and every other row keeps the defaults set just above.
        if(position == selectedPosition)
        {
            holder.ivStatus.setImageResource(R.drawable.ic_lesson_status_playing);
            holder.tvTitle.setTextColor(holder.tvTitle.getResources().getColor(R.color.text_selected));
            holder.tvDuration.setTextColor(holder.tvDuration.getResources().getColor(R.color.text_selected));
            holder.tvDownloadStatus.setTextColor(holder.tvDuration.getResources().getColor(R.color.text_selected));
        }
        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    // The position is read at tap time, so the index stays right if rows shifted
                    // after binding. Nothing happens while no listener is set.
                    listener.onItemBtnClick(holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_class, parent, false);
        return new ViewHolder(view);
    }

    public void setData(List<ClassForReplayInfo> list_in) {
        list.clear();
        list.addAll(list_in);
        notifyDataSetChanged();
    }

    /**
     * Rows already on screen keep their old look until they are rebound, so callers follow this
     * with a notify call.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlRoot;
        ImageView ivStatus;
        TextView tvTitle;
        TextView tvDuration;
        TextView tvDownloadStatus;
        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 定义接口
     */
    public interface OnItemBtnClickListener {
        void onItemBtnClick(int position);
    }
}
