/*
 * Lists replay classes in a download dialog, one row per ClassForReplayInfo, with its title, its
 * size in MB for the chosen quality, and whether it is downloaded or downloading. setData replaces
 * the rows and redraws them, and setSelectedSize picks which size field rows show. A tap on a row
 * reports its current position to the OnItemBtnClickListener, if one is set.
 */
package com.solnorel.procg.ui.aliyun;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.ClassForReplayInfo;
import com.solnorel.procg.db.entity.SizeSelectInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadDialogListForReplayAdapter extends RecyclerView.Adapter<DownloadDialogListForReplayAdapter.ViewHolder> {
    /**
     * Owned list that setData refills in place; getDataList hands out this same list, so outside
     * edits change the rows without any redraw.
     */
    private List<ClassForReplayInfo> dataList = new ArrayList<>();
    /**
     * Default quality code FD, so rows show getSize_FD() until setSelectedSize is called.
     */
    private SizeSelectInfo selectedSize = new SizeSelectInfo("FD", "\u6d41\u7545");

    public List<ClassForReplayInfo> getDataList(){
        return dataList;
    }
    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    private OnItemBtnClickListener itemClickListener;

    public void setOnItemBtnClickListener(OnItemBtnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_download_item_for_replay,parent,false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        ClassForReplayInfo info = dataList.get(position);
        holder.tvTitle.setText(info.getTitle());
        // The quality code selects one size field: code HD with getSize_HD() of 120 shows "120MB".
        // A null selection or an unknown code blanks the text.
        if (selectedSize != null) {
            switch (selectedSize.getSize()) {
                case "OD":
                    holder.tvSize.setText(info.getSizelist().getSize_OD()+"MB");
                    break;
                case "HD":
                    holder.tvSize.setText(info.getSizelist().getSize_HD()+"MB");
                    break;
                case "SD":
                    holder.tvSize.setText(info.getSizelist().getSize_SD()+"MB");
                    break;
                case "LD":
                    holder.tvSize.setText(info.getSizelist().getSize_LD()+"MB");
                    break;
                case "FD":
                    holder.tvSize.setText(info.getSizelist().getSize_FD()+"MB");
                    break;
                default:
                    holder.tvSize.setText("");
                    break;
            }
        } else {
            holder.tvSize.setText("");
        }
        // Holders are recycled, so the status is hidden first and shown only when needed.
        // Downloaded is checked before downloading, so an item flagged as both shows downloaded.
        holder.tvDownloadStatus.setVisibility(View.GONE);
        if(info.isDownloaded()){
            holder.tvDownloadStatus.setVisibility(View.VISIBLE);
            holder.tvDownloadStatus.setText(R.string.downloaded);
        }else if(info.isDownloading()){
            holder.tvDownloadStatus.setVisibility(View.VISIBLE);
            holder.tvDownloadStatus.setText(R.string.downloading);
        }

        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getLayoutPosition is read at click time rather than the bound position, so
                    // the reported index still matches the row after items move.
                    itemClickListener.onItemClick(holder.getLayoutPosition());
                }
            }
        });
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_root)
        RelativeLayout rlRoot;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_size)
        TextView tvSize;

        @BindView(R.id.tv_download_status)
        TextView tvDownloadStatus;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }


    /**
     * Copies the given list into the owned one and redraws every row.
     */
    public void setData(List<ClassForReplayInfo> list){
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Only stores the code. Rows already on screen keep their old size text until they are bound
     * again, for instance after setData.
     */
    public void setSelectedSize(SizeSelectInfo selectedSize) {
        this.selectedSize = selectedSize;
    }

    public interface OnItemBtnClickListener {
        public void onItemClick(int position);
    }
}
