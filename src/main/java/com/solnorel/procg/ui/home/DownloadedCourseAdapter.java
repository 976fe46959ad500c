/*
 * Feeds a RecyclerView with one row per downloaded course, showing its banner image, lesson name
 * and a video count. The adapter keeps its own list, and replaceCourses copies the caller's items
 * into it and redraws every row. Rows report taps back by position through OnItemBtnClickListener:
 * banner taps reach onButtonClick and vClick taps reach onItemClick. A partial bind with the
 * PAYLOAD_ITEM payload rewrites only the count text. This lets a caller change one course's video
 * list and refresh that row without reloading its image.
 */
package com.solnorel.procg.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.R;
import com.solnorel.procg.image.ImageLoader;
import com.solnorel.procg.db.entity.ReplayCourseInfo;
import com.solnorel.procg.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadedCourseAdapter
extends RecyclerView.Adapter<DownloadedCourseAdapter.ViewHolder> {
    private OnItemBtnClickListener itemBtnListener;
    /**
     * getCourseList hands out this same list, so a caller that edits it must notify the adapter
     * itself.
     */
    private List<ReplayCourseInfo> courseList = new ArrayList<>();

    public List<ReplayCourseInfo> getCourseList() {
        return this.courseList;
    }

    /**
     * The list is created with the adapter and never reassigned, so in practice the size is always
     * returned.
     */
    public int getItemCount() {
        List<ReplayCourseInfo> list = this.courseList;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public void setOnItemBtnClickListener(OnItemBtnClickListener onItemBtnClickListener) {
        this.itemBtnListener = onItemBtnClickListener;
    }

    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // getUclass and getVideoList must both be non-null for every course, or binding throws.
        ReplayCourseInfo replayCourseInfo = this.courseList.get(position);
        ImageLoader.loadImage(viewHolder.sdvBanner, replayCourseInfo.getUclass().getHttp_lessonphoto());
        viewHolder.tvLessonName.setText(replayCourseInfo.getUclass().getLessonname());
        viewHolder.tvNum.setVisibility(View.VISIBLE);
        TextView textView = viewHolder.tvNum;
        // The count is built by replacing each % in the string resource with the list size; for
        // example, a course holding 4 videos shows 4 in place of %.
        textView.setText(textView.getContext().getString(2131689784).replace("%", replayCourseInfo.getVideoList().size() + ""));
        // Listeners are created again on each bind and read getLayoutPosition at tap time, so a
        // row that has moved since binding reports its current place.
        viewHolder.sdvBanner.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Quick repeated taps are dropped when ClickUtils reports a fast double click, so
                // one gesture does not navigate twice.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (DownloadedCourseAdapter.this.itemBtnListener != null) {
                    DownloadedCourseAdapter.this.itemBtnListener.onButtonClick(viewHolder.getLayoutPosition());
                }
            }
        });
        viewHolder.vClick.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (DownloadedCourseAdapter.this.itemBtnListener != null) {
                    DownloadedCourseAdapter.this.itemBtnListener.onItemClick(viewHolder.getLayoutPosition());
                }
            }
        });
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_downloaded_course, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * An empty payload list means a full rebind. Otherwise only PAYLOAD_ITEM payloads are acted
     * on, and other payload objects leave the row as it is.
     */
    public void onBindViewHolder(ViewHolder viewHolder, int position, List<Object> list) {
        if (list.isEmpty()) {
            this.onBindViewHolder(viewHolder, position);
        } else {
            // Partial update: only the video count is refreshed
            ReplayCourseInfo replayCourseInfo;
            for (Object object : list) {
                if (!"PAYLOAD_ITEM".equals(object)) continue;
                replayCourseInfo = this.courseList.get(position);
                TextView textView = viewHolder.tvNum;
                textView.setText(textView.getContext().getString(2131689784).replace("%", replayCourseInfo.getVideoList().size() + ""));
            }
        }
    }

    /**
     * The list is cleared before copying, so passing the adapter's own getCourseList result would
     * leave it empty; list must be non-null.
     */
    public void replaceCourses(List<ReplayCourseInfo> list) {
        this.courseList.clear();
        this.courseList.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Both callbacks receive the tapped row's layout position, which indexes getCourseList.
     */
    public static interface OnItemBtnClickListener {
        public void onButtonClick(int position);

        public void onItemClick(int position);
    }

    public final class ViewHolder
    extends RecyclerView.ViewHolder {
        ConstraintLayout clRoot;
        SimpleDraweeView sdvBanner;
        TextView tvLessonName;
        TextView tvNum;
        View vClick;

        /**
         * ButterKnife.bind fills the five fields through
         * DownloadedCourseAdapter$ViewHolder_ViewBinding.
         */
        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
