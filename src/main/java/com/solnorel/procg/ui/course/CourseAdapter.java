/*
 * Binds a list of CourseInfo to item_course cards in a RecyclerView. setCourses copies the given
 * list and redraws every card. onBindViewHolder fills the banner and the three texts from the
 * course's lesson and class info. Three click handlers pass the holder's current position to one
 * OnItemBtnClickListener, which may be set before or after binding because each handler reads the
 * field only when tapped.
 */
package com.solnorel.procg.ui.course;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.CourseInfo;
import com.solnorel.procg.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows CourseInfo cards. A tap on the card, on "live" or on "replay" is reported by position.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 before any setCourses call; setCourses replaces it with a
     * copy.
     */
    private List<CourseInfo> courses = new ArrayList<>();
    /**
     * Optional. Every handler checks it for null at tap time, so taps made before it is set are
     * dropped.
     */
    private OnItemBtnClickListener listener;

    public interface OnItemBtnClickListener {
        void onItemClick(int pos);
        void onLiveClick(int pos);
        void onPlaybackClick(int pos);
    }

    /**
     * Holds the views of one card, looked up once at creation, so binding does no findViewById.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvBanner;
        TextView tvLessonName;
        TextView tvTeacherName;
        TextView tvClassTime;
        View llLive;
        View llPlayback;

        ViewHolder(View view) {
            super(view);
            sdvBanner = view.findViewById(R.id.sdv_banner);
            tvLessonName = view.findViewById(R.id.tv_lesson_name);
            tvTeacherName = view.findViewById(R.id.tv_teacher_name);
            tvClassTime = view.findViewById(R.id.tv_class_time);
            llLive = view.findViewById(R.id.ll_live);
            llPlayback = view.findViewById(R.id.ll_playback);
        }
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it are not announced to the
     * RecyclerView.
     */
    public List<CourseInfo> getCourses() {
        return courses;
    }

    /**
     * Copying keeps later edits to the caller's list from reaching the adapter. Every card is
     * redrawn because no per-item diff is computed. A null argument throws in the ArrayList
     * constructor.
     */
    public void setCourses(List<CourseInfo> courses) {
        this.courses = new ArrayList<>(courses);
        notifyDataSetChanged();
    }

    public void setOnItemBtnClickListener(OnItemBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CourseInfo course = courses.get(position);
        // A course without lessoninfo passes null as the image address, so ImageLoader decides
        // what to show.
        ImageLoader.loadImage(holder.sdvBanner, course.getLessoninfo() == null ? null : course.getLessoninfo().getPhoto());
        CourseInfo.ClassInfo classInfo = course.getClassInfo();
        if (classInfo != null) {
            holder.tvLessonName.setText(classInfo.getApp_showtitle());
            holder.tvTeacherName.setText(classInfo.getTeachername());
            holder.tvClassTime.setText(classInfo.getKetime());
        }
        // Listeners are rebuilt on each bind. getAdapterPosition is read at tap time, so the
        // position stays right after items move; it can be RecyclerView.NO_POSITION (-1) while the
        // item is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.llLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLiveClick(holder.getAdapterPosition());
                }
            }
        });
        holder.llPlayback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPlaybackClick(holder.getAdapterPosition());
                }
            }
        });
    }
}
