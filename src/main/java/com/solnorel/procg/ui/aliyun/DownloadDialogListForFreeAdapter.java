/*
 * Lists free classes in a download dialog, one row per ClassForFreeInfo, showing its name, a size
 * for the currently chosen quality and a download label. The sizeSelectInfo field picks which of
 * the item's size values is shown; it starts as "FD" and is changed through setSelectedSize. Taps
 * report the row's current position to the listener, and setData replaces the items and redraws.
 */
package com.solnorel.procg.ui.aliyun;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.ClassForFreeInfo;
import com.solnorel.procg.db.entity.SizeSelectInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadDialogListForFreeAdapter extends RecyclerView.Adapter<DownloadDialogListForFreeAdapter.ViewHolder> {
    /**
     * The default quality is FD, so before any setSelectedSize call the rows show getSize_FD().
     */
    private SizeSelectInfo sizeSelectInfo = new SizeSelectInfo("FD","流畅");
    private List<ClassForFreeInfo> list = new ArrayList<>();

    public List<ClassForFreeInfo> getData()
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
        ClassForFreeInfo info = list.get(position);
        holder.tvTitle.setText(info.getName());

        // A null selection falls to the default branch and clears the size. getSize() itself must
        // not return null, since switching on a null String throws NullPointerException.
        switch (sizeSelectInfo != null ? sizeSelectInfo.getSize() : "")
        {
            case "OD":
                // For example, with size OD and getSize_OD() giving 350, the row reads 350MB.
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
            // Any other code shows an empty size rather than a stale one left in a reused holder.
            default:
                holder.tvSize.setText("");
                break;
        }

        // The label is hidden first because holders are reused, and downloaded takes precedence
        // over downloading.
        holder.tvDownloadStatus.setVisibility(View.GONE);
        if(info.isDownloaded()){
            holder.tvDownloadStatus.setVisibility(View.VISIBLE);
            holder.tvDownloadStatus.setText(R.string.solnorel_downloaded);
        }else if(info.isDownloading()){
            holder.tvDownloadStatus.setVisibility(View.VISIBLE);
            holder.tvDownloadStatus.setText(R.string.solnorel_downloading);
        }

        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onItemBtnClick(holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_download_dialog, parent, false);
        return new ViewHolder(view);
    }

    public void setData(List<ClassForFreeInfo> list_in) {
        list.clear();
        list.addAll(list_in);
        notifyDataSetChanged();
    }

    /**
     * Stores the choice without redrawing, so rows already bound keep the old size until they are
     * bound again.
     */
    public void setSelectedSize(SizeSelectInfo sizeSelectInfo) {
        this.sizeSelectInfo = sizeSelectInfo;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlRoot;
        TextView tvTitle;
        TextView tvSize;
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
