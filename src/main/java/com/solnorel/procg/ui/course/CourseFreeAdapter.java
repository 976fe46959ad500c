/*
 * Recycler adapter that shows free courses, one row per CourseFreeInfo, with a banner image, a
 * name and a period line. The owner fills it through updateItems, which replaces the whole list
 * and redraws every row. Clicks go to a single OnItemBtnClickListener, which is told which of
 * three areas was tapped and at which position. The listener is read when the click happens, so it
 * can be set or replaced after rows are bound, and while it is null taps do nothing.
 */
package com.solnorel.procg.ui.course;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.R;
import com.solnorel.procg.image.ImageLoader;
import com.solnorel.procg.db.entity.CourseFreeInfo;

import java.util.ArrayList;
import java.util.List;

public class CourseFreeAdapter extends RecyclerView.Adapter<CourseFreeAdapter.ViewHolder> {

    /**
     * Not null in the shown code: it starts empty and is only cleared and refilled, so
     * getItemCount's zero branch is not reached here.
     */
    private List<CourseFreeInfo> items = new ArrayList<>();

    public final class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout clRoot;
        SimpleDraweeView sdvBanner;
        TextView tvLessonName;
        TextView tvPeriod;
        LinearLayout llAllCourses;
        LinearLayout llDownload;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns the live backing list, not a copy. Callers can map a clicked position to its item,
     * but any change they make skips notifyDataSetChanged.
     */
    public List<CourseFreeInfo> getItems() {
        return items;
    }

    private OnItemBtnClickListener listener;

    public interface OnItemBtnClickListener {
        void onItemClick(int pos);
        void onAllCoursesClick(int pos);
        void onDownloadClick(int pos);
    }

    public void setOnItemBtnClickListener( OnItemBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder( final ViewHolder holder, final int position) {
        final CourseFreeInfo course = items.get(position);
        ImageLoader.loadImage(holder.sdvBanner, course.getPhoto());
        holder.tvLessonName.setText(course.getName());
        // String.replace swaps every '%' in the template for the course's keshi value. For
        // example, a template of '% h' with keshi 12 would read '12 h'.
        holder.tvPeriod.setText(holder.tvPeriod.getResources().getString(R.string.course_free_period).replace("%", course.getKeshi() + ""));

        holder.clRoot.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                  if (listener != null) {
                                      // getLayoutPosition is read at click time instead of the
                                      // position captured at bind time, so a recycled or shifted
                                      // holder reports where it is now.
                                      listener.onItemClick(holder.getLayoutPosition());
                                  }
                              }
                          }
        );

        holder.llAllCourses.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View view) {
                                      if (listener != null) {
                                          listener.onAllCoursesClick(holder.getLayoutPosition());
                                      }
                                  }
                              }
        );

        holder.llDownload.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             if (listener != null) {
                                                 listener.onDownloadClick(holder.getLayoutPosition());
                                             }
                                         }
                                     }
        );
    }

    @Override
    public CourseFreeAdapter.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_free_info, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Clears before adding, so passing the list that getItems returns leaves the adapter empty. A
     * null argument makes addAll throw after the old items are already gone.
     */
    public void updateItems( List<CourseFreeInfo> newItems) {
        items.clear();
        items.addAll(newItems);

        notifyDataSetChanged();
    }
}
