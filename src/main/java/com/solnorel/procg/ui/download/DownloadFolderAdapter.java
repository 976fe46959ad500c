/*
 * Shows download folders, each a collection of media, as RecyclerView rows in the same row layout
 * as the single-download list, with the number of contained items, the collection's progress and
 * size, a pause or start icon and an optional selection checkbox. setItems replaces the list and
 * rebinds everything, and a "PAYLOAD_ITEM" change redoes the row's figures, count, checkbox and
 * icons without reloading the banner. enterSelectMode and exitSelectMode switch the checkbox on
 * and off, checkbox clicks keep choose flags and selectedItems in step, and clicks reach a
 * DownloadFolderItemListener by layout position.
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
import com.solnorel.procg.db.entity.AliyunDownloadMediaCollectionInfo;
import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;
import com.solnorel.procg.image.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DownloadFolderAdapter extends RecyclerView.Adapter<DownloadFolderAdapter.ViewHolder> {
    private List<AliyunDownloadMediaCollectionInfo> items = new ArrayList<>();
    /**
     * The live list returned by getSelectedItems; the checkbox listener adds and removes entries
     * and exitSelectMode empties it.
     */
    private List<AliyunDownloadMediaCollectionInfo> selectedItems = new ArrayList<>();
    private DownloadFolderItemListener itemListener;
    boolean selectMode = false;//是否开启选择模式

    /**
     * Clears the selection list and every item's choose flag, so rows not bound again keep no
     * tick.
     */
    public void exitSelectMode() {
        selectMode = false;
        for (AliyunDownloadMediaCollectionInfo item : items) {
            item.setChoose(false);
        }
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public List<AliyunDownloadMediaCollectionInfo> getSelectedItems() {
        return selectedItems;
    }

    public List<AliyunDownloadMediaCollectionInfo> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setOnItemBtnClickListener(DownloadFolderItemListener listener) {
        itemListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Captured by the click listeners, so each acts on the collection bound here, while the
        // callbacks get positions read at click time.
        final AliyunDownloadMediaCollectionInfo item = items.get(position);

        ImageLoader.loadImage(holder.sdvBanner, item.getCover());
        holder.tvLessonName.setText(item.getTitle());
        holder.pbPercent.setProgress(item.getProgress());
        {
            // The count shown is the number of entries in the collection's list.
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvNum.setText(item.getList().size() + "");
        }
        if (selectMode) {
            holder.cbSelect.setVisibility(View.VISIBLE);
            holder.cbSelect.setChecked(item.isChoose());
        } else {
            holder.cbSelect.setVisibility(View.GONE);
            // Binding outside selection mode also clears the choose flag, so the row comes back
            // unticked when the mode is entered later.
            item.setChoose(false);
        }
        holder.tvSpeed.setVisibility(View.GONE);
        // At 100 the full size is shown, and a folder still in Start status shows only the
        // handling tip, without a percentage.
        if (item.getProgress() == 100) {
            holder.tvSize.setText(item.getSizeStr());
            if (item.getStatus() == AliyunDownloadMediaInfo.Status.Start) {
                holder.tvSpeed.setVisibility(View.VISIBLE);
                holder.tvSpeed.setText(holder.tvSpeed.getResources().getString(R.string.solnorel_tip_handle));
            }
        } else {
            // The downloaded amount comes straight from getDownloadSize rather than from the
            // percentage; e.g. 1,572,864 bytes show as "1.50MB/" plus the full size string.
            holder.tvSize.setText(formatSize(item.getDownloadSize()) + "/" + item.getSizeStr());

            // In a full bind only Start shows the speed.
            if (item.getStatus() == AliyunDownloadMediaInfo.Status.Start) {
                holder.tvSpeed.setVisibility(View.VISIBLE);
                holder.tvSpeed.setText(item.getDownloadSpeedStr());
            }
        }
        holder.ivStop.setVisibility(View.GONE);
        holder.ivStart.setVisibility(View.GONE);
        if (item.getStatus() != AliyunDownloadMediaInfo.Status.Complete) {
            // Unlike the single-download adapter, only Start shows the pause icon; Wait and every
            // other non-Complete status show the start icon.
            if (item.getStatus() == AliyunDownloadMediaInfo.Status.Start) {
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
                // isChecked already reflects the toggle made by this click, so it decides whether
                // the collection is added to or removed from selectedItems.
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

    public void enterSelectMode() {
        // Rebinds every row so checkboxes appear with each collection's stored choose flag.
        selectMode = true;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the same item_download layout as the single-download adapter; its folder banner
        // views are not bound by this holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind; for "PAYLOAD_ITEM" the partial path also redoes
        // the count and checkbox but leaves banner, title and listeners as they are, and any other
        // payload is ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            for (Object payload : payloads) {
                if ("PAYLOAD_ITEM".equals(payload)) {
                    //局部刷新
                    AliyunDownloadMediaCollectionInfo item = items.get(position);
                    {
                        holder.pbPercent.setProgress(item.getProgress());
                        holder.tvNum.setVisibility(View.VISIBLE);
                        holder.tvNum.setText(item.getList().size() + "");
                        if (selectMode) {
                            holder.cbSelect.setVisibility(View.VISIBLE);
                            holder.cbSelect.setChecked(item.isChoose());
                        } else {
                            holder.cbSelect.setVisibility(View.GONE);
                            item.setChoose(false);
                        }
                        holder.tvSpeed.setVisibility(View.GONE);
                        if (item.getProgress() == 100) {
                            holder.tvSize.setText(item.getSizeStr());
                            if (item.getStatus() == AliyunDownloadMediaInfo.Status.Start) {
                                holder.tvSpeed.setVisibility(View.VISIBLE);
                                holder.tvSpeed.setText(holder.tvSpeed.getResources().getString(R.string.solnorel_tip_handle));
                            }
                        } else {
                            holder.tvSize.setText(formatSize(item.getDownloadSize()) + "/" + item.getSizeStr());
                            // Here Wait as well as Start shows the speed text, whereas a full bind
                            // shows it for Start only.
                            if (item.getStatus() == AliyunDownloadMediaInfo.Status.Start || item.getStatus() == AliyunDownloadMediaInfo.Status.Wait) {
                                holder.tvSpeed.setVisibility(View.VISIBLE);
                                holder.tvSpeed.setText(item.getDownloadSpeedStr());
                            }
                        }
                        holder.ivStop.setVisibility(View.GONE);
                        holder.ivStart.setVisibility(View.GONE);
                        if (item.getStatus() != AliyunDownloadMediaInfo.Status.Complete) {
                            if (item.getStatus() == AliyunDownloadMediaInfo.Status.Start) {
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
    }

    public void setItems(List<AliyunDownloadMediaCollectionInfo> infos) {
        // Copies the entries into the adapter's own list, so later changes to infos do not reach
        // it; selectedItems is not cleared.
        items.clear();
        items.addAll(infos);
        notifyDataSetChanged();
    }

    /**
     * Its package-private fields are set by the generated binding class, which holds no folder
     * banner fields.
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
        ImageView ivStop;
        ImageView ivStart;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Positions passed here are layout positions at click time.
     */
    public interface DownloadFolderItemListener {
        void onBannerClick(int position);

        void onSelectClick(int position);

        void onItemClick(int position);
    }

    // Formats a byte count as KB, or as MB once it exceeds 1024 KB
    public String formatSize(long bytes) {
        BigDecimal decimal = new BigDecimal(bytes);
        BigDecimal unit = new BigDecimal(1024);
        // Division by 1024 always terminates, so no rounding mode is needed before rounding to two
        // places; e.g. 1536 bytes give "1.50KB".
        BigDecimal size = decimal.divide(unit);
        size = size.setScale(2, BigDecimal.ROUND_HALF_UP);

        BigDecimal threshold = new BigDecimal(1024);
        // Values up to and including 1024.00 KB stay in KB, since compareTo returns 0 for equal
        // values; only larger values are divided again into MB.
        if (size.compareTo(threshold) < 1) {
            return size.toString() + "KB";
        }
        size = size.divide(unit);
        size = size.setScale(2, BigDecimal.ROUND_HALF_UP);
        return size + "MB";

    }
}
