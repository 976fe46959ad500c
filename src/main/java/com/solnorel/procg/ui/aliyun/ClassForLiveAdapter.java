/*
 * Lists live classes in a RecyclerView, one row per ClassForLiveInfo, choosing the row's icon,
 * title color and status text from the item's state. This adapter sets no click handling on its
 * rows. Unlike the other adapters, selectedPosition is not set from outside but recorded while
 * binding a row whose state is 1, so getSelectedPosition reflects the last such row bound so far.
 */
package com.solnorel.procg.ui.aliyun;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.ClassForLiveInfo;

import java.util.ArrayList;
import java.util.List;

public class ClassForLiveAdapter extends RecyclerView.Adapter<ClassForLiveAdapter.ViewHolder> {
    int selectedPosition = -1;
    private List<ClassForLiveInfo> list = new ArrayList<>();

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ClassForLiveInfo info = list.get(position);
        holder.tvTitle.setText(info.getName());
        // The default icon and colors are set before the switch so a reused holder drops any live
        // highlight; only state 1 overrides them.
        holder.ivStatus.setImageResource(R.drawable.ic_lesson_status);
        holder.tvTitle.setTextColor(holder.tvStatus.getResources().getColor(R.color.text_title));
        holder.tvStatus.setTextColor(holder.tvStatus.getResources().getColor(R.color.text_secondary));
        switch (info.getState())
        {
            case 0:
                holder.tvStatus.setText(R.string.solnorel_not_start);
                break;
            case 1:
                holder.ivStatus.setImageResource(R.drawable.ic_lesson_status_playing);
                holder.tvTitle.setTextColor(holder.tvStatus.getResources().getColor(R.color.text_selected));
                holder.tvStatus.setTextColor(holder.tvStatus.getResources().getColor(R.color.text_selected));
                holder.tvStatus.setText(R.string.solnorel_onlive);
                // Only rows that are actually bound update this value, so a live row that has not
                // yet scrolled into view is not reflected.
                selectedPosition = position;
                break;
            case 2:
                holder.tvStatus.setText(R.string.solnorel_end);
                break;
        }
        // This runs after the switch so that, when can_study is 0, this text replaces the state
        // text while the state's icon and colors stay.
        if(info.getCan_study() == 0)
        {
            holder.tvStatus.setText(R.string.solnorel_not_pay);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public List<ClassForLiveInfo> getData()
    {
        return list;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_class_for_live, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the contents with a copy of list_in's elements and redraws every row. list_in must
     * not be null.
     */
    public void setData(List<ClassForLiveInfo> list_in) {
        list.clear();
        list.addAll(list_in);
        notifyDataSetChanged();
    }


    public final class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivStatus;
        TextView tvTitle;
        TextView tvStatus;
        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
