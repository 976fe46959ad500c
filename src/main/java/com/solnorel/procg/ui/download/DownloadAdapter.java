/*
 * Shows individual downloaded or downloading media as RecyclerView rows, each with a banner,
 * title, progress bar, size text, a speed or handling text, a pause or start icon and an optional
 * selection checkbox. setItems replaces the backing list and rebinds everything, while a change
 * sent with the "PAYLOAD_ITEM" payload redoes only the download figures and icons. enterSelectMode
 * and exitSelectMode switch the checkbox on and off, checkbox clicks keep each item's choose flag
 * and selectedItems in step, and clicks reach a DownloadItemListener by layout position.
 */
package com.solnorel.procg.ui.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;
import com.solnorel.procg.image.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {
    private List<AliyunDownloadMediaInfo> items = new ArrayList<>();
    /**
     * This is the list getSelectedItems returns, not a copy; the checkbox listener adds to it and
     * removes from it, and exitSelectMode empties it.
     */
    private List<AliyunDownloadMediaInfo> selectedItems = new ArrayList<>();
    private DownloadItemListener itemListener;
    boolean selectMode = false;//是否开启选择模式

    /**
     * Clears the selection list and every item's choose flag, so rows not bound again keep no
     * tick.
     */
    public void exitSelectMode() {
        selectMode = false;
        for (AliyunDownloadMediaInfo item : items) {
            item.setChoose(false);
        }
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public List<AliyunDownloadMediaInfo> getSelectedItems() {
        return selectedItems;
    }

    public List<AliyunDownloadMediaInfo> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setOnItemBtnClickListener(DownloadItemListener listener) {
        itemListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // item is captured by the click listeners set below, which are replaced on every full
        // bind, so each listener acts on the item bound here while the position it reports is read
        // at click time.
        final AliyunDownloadMediaInfo item = items.get(position);

        ImageLoader.loadImage(holder.sdvBanner, item.getMParentCover());
        // Both extra folder banners in the shared item_download layout are hidden for every row in
        // this adapter.
        holder.sdvBannerForFolder1.setVisibility(View.GONE);
        holder.sdvBannerForFolder2.setVisibility(View.GONE);
        holder.tvLessonName.setText(item.getTitle());
        holder.pbPercent.setProgress(item.getProgress());
        if (selectMode) {
            holder.cbSelect.setVisibility(View.VISIBLE);
            holder.cbSelect.setChecked(item.isChoose());
        } else {
            holder.cbSelect.setVisibility(View.GONE);
            // The flag is also cleared here during binding, not only in exitSelectMode.
            item.setChoose(false);
        }
        // Speed text is hidden first and shown again only for matching states, so a recycled row
        // never keeps a previous item's speed.
        holder.tvSpeed.setVisibility(View.GONE);
        // At progress 100 only the full size string is shown; in File status the speed slot shows
        // the handling tip followed by the handling percentage.
        if (item.getProgress() == 100) {
            holder.tvSize.setText(item.getSizeStr());
            if (item.getStatus() == AliyunDownloadMediaInfo.Status.File) {
                holder.tvSpeed.setVisibility(View.VISIBLE);
                holder.tvSpeed.setText(holder.tvSpeed.getResources().getString(R.string.solnorel_tip_handle) + ":" + item.getmFileHandleProgress() + "%");
            }
        } else {
            long size = item.getSize();
            // Downloaded bytes are estimated as size × progress / 100, multiplying first to keep
            // precision; e.g. size 5,242,880 and progress 40 give 2,097,152 bytes, which
            // formatSize turns into "2.00MB", so the text reads "2.00MB/" plus the full size
            // string.
            holder.tvSize.setText(formatSize(size * item.getProgress() / 100) + "/" + item.getSizeStr());
            if (item.getStatus() == AliyunDownloadMediaInfo.Status.Start || item.getStatus() == AliyunDownloadMediaInfo.Status.Wait || item.getStatus() == AliyunDownloadMediaInfo.Status.File) {
                holder.tvSpeed.setVisibility(View.VISIBLE);
                holder.tvSpeed.setText(item.getDownloadSpeedStr());
            }
        }
        // Both icons are reset before one is picked: Complete shows neither, Start, Wait or File
        // show the pause icon, and any other status shows the start icon.
        holder.ivStop.setVisibility(View.GONE);
        holder.ivStart.setVisibility(View.GONE);
        if (item.getStatus() != AliyunDownloadMediaInfo.Status.Complete) {
            if (item.getStatus() == AliyunDownloadMediaInfo.Status.Start || item.getStatus() == AliyunDownloadMediaInfo.Status.Wait || item.getStatus() == AliyunDownloadMediaInfo.Status.File) {
                //显示暂停按钮
                holder.ivStop.setVisibility(View.VISIBLE);
            } else {
                //显示开始按钮
                holder.ivStart.setVisibility(View.VISIBLE);
            }
        }

        holder.sdvBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) itemListener.onBannerClick(holder.getLayoutPosition());
            }
        });
        holder.cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled when onClick runs, so isChecked gives the new
                // state; checking adds the item to selectedItems and unchecking removes it.
                if (holder.cbSelect.isChecked()) {
                    item.setChoose(true);
                    selectedItems.add(item);
                } else {
                    item.setChoose(false);
                    selectedItems.remove(item);
                }
                if (itemListener != null) itemListener.onSelectClick(holder.getLayoutPosition());
            }
        });
        holder.vClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) itemListener.onItemClick(holder.getLayoutPosition());
            }
        });
    }

    /**
     * Only sets the flag and rebinds every row so the checkboxes appear with each item's stored
     * choose flag; selectedItems is left unchanged.
     */
    public void enterSelectMode() {
        selectMode = true;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list asks for a full bind. For "PAYLOAD_ITEM" only progress, size,
        // speed and the pause or start icon are redone, leaving banner, title, checkbox and
        // listeners untouched; any other payload changes nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            for (Object payload : payloads) {
                if ("PAYLOAD_ITEM".equals(payload)) {
                    //局部刷新
                    AliyunDownloadMediaInfo item = items.get(position);
                    holder.pbPercent.setProgress(item.getProgress());
                    holder.tvSpeed.setVisibility(View.GONE);
                    if (item.getProgress() == 100) {
                        holder.tvSize.setText(item.getSizeStr());
                        if (item.getStatus() == AliyunDownloadMediaInfo.Status.File) {
                            holder.tvSpeed.setVisibility(View.VISIBLE);
                            holder.tvSpeed.setText(holder.tvSpeed.getResources().getString(R.string.solnorel_tip_handle) + ":" + item.getmFileHandleProgress() + "%");
                        }
                    } else {
                        long size = item.getSize();
                        holder.tvSize.setText(formatSize(size * item.getProgress() / 100) + "/" + item.getSizeStr());
                        if (item.getStatus() == AliyunDownloadMediaInfo.Status.Start || item.getStatus() == AliyunDownloadMediaInfo.Status.Wait || item.getStatus() == AliyunDownloadMediaInfo.Status.File) {
                            holder.tvSpeed.setVisibility(View.VISIBLE);
                            holder.tvSpeed.setText(item.getDownloadSpeedStr());
                        }
                    }
                    holder.ivStop.setVisibility(View.GONE);
                    holder.ivStart.setVisibility(View.GONE);
                    if (item.getStatus() != AliyunDownloadMediaInfo.Status.Complete) {
                        if (item.getStatus() == AliyunDownloadMediaInfo.Status.Start || item.getStatus() == AliyunDownloadMediaInfo.Status.Wait || item.getStatus() == AliyunDownloadMediaInfo.Status.File) {
                            //显示暂停按钮
                            holder.ivStop.setVisibility(View.VISIBLE);
                        } else {
                            //显示开始按钮
                            holder.ivStart.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    public void setItems(List<AliyunDownloadMediaInfo> infos) {
        // Copies the entries into the adapter's own list, so later changes to infos do not reach
        // the adapter; selectedItems is not cleared here.
        items.clear();
        items.addAll(infos);
        notifyDataSetChanged();
    }

    /**
     * Its package-private fields are filled by the generated binding class that ButterKnife.bind
     * finds for this holder.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout clRoot;
        SimpleDraweeView sdvBanner;
        TextView tvLessonName;
        TextView tvNum;
        TextView tvSize;
        TextView tvSpeed;
        ProgressBar pbPercent;
        CheckBox cbSelect;
        View vClick;
        SimpleDraweeView sdvBannerForFolder1;
        SimpleDraweeView sdvBannerForFolder2;
        ImageView ivStop;
        ImageView ivStart;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Each callback receives the holder's layout position at the moment of the click, which may
     * differ from the position the row was bound at.
     */
    public interface DownloadItemListener {
        void onBannerClick(int position);

        void onSelectClick(int position);

        void onItemClick(int position);
    }

    // Formats a byte count as KB, or as MB once it exceeds 1024 KB
    public String formatSize(long bytes) {
        BigDecimal decimal = new BigDecimal(bytes);
        BigDecimal unit = new BigDecimal(1024);
        // Dividing by 1024 always yields a terminating decimal, so divide without a rounding mode
        // cannot throw; the result is then rounded to two places.
        BigDecimal size = decimal.divide(unit);
        size = size.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal threshold = new BigDecimal(1024);
        // compareTo < 1 keeps the KB form up to and including 1024.00; e.g. 1,048,576 bytes give
        // "1024.00KB", while 1,572,864 bytes give 1536.00 and then "1.50MB".
        if (size.compareTo(threshold) < 1) {
            return size.toString() + "KB";
        }

        size = size.divide(unit);
        size = size.setScale(2, BigDecimal.ROUND_HALF_UP);

        return size + "MB";
    }
}
