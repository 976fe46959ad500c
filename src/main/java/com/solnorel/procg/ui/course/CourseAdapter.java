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
 * Shows CourseInfo rows: the card, its live entry and its replay entry report taps through one
 * OnItemBtnClickListener.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> {

    private final List<CourseInfo> courses = new ArrayList<>();
    private OnItemBtnClickListener listener;

    public interface OnItemBtnClickListener {
        void onItemClick(int pos);
        void onLiveClick(int pos);
        void onPlaybackClick(int pos);
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView sdvBanner;
        final TextView tvLessonName;
        final TextView tvTeacherName;
        final TextView tvClassTime;
        final View tvLive;
        final View tvPlayback;

        ViewHolder(View view) {
            super(view);
            sdvBanner = view.findViewById(R.id.sdv_banner);
            tvLessonName = view.findViewById(R.id.tv_lesson_name);
            tvTeacherName = view.findViewById(R.id.tv_teacher_name);
            tvClassTime = view.findViewById(R.id.tv_class_time);
            tvLive = view.findViewById(R.id.tv_live);
            tvPlayback = view.findViewById(R.id.tv_playback);
        }
    }

    public List<CourseInfo> getCourses() {
        return courses;
    }

    public void setCourses(List<CourseInfo> newCourses) {
        courses.clear();
        courses.addAll(newCourses);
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
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_info, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CourseInfo course = courses.get(position);
        if (course.getLessoninfo() != null) {
            ImageLoader.loadImage(holder.sdvBanner, course.getLessoninfo().getPhoto());
        }
        CourseInfo.ClassInfo classInfo = course.getClassInfo();
        if (classInfo != null) {
            holder.tvLessonName.setText(classInfo.getName());
            holder.tvTeacherName.setText(holder.itemView.getResources().getString(R.string.s_teacher_name) + classInfo.getTeachername());
            holder.tvClassTime.setText(holder.itemView.getResources().getString(R.string.s_class_time) + classInfo.getKetime());
        }
        // Positions are read at tap time, so they stay right after rows move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(holder.getLayoutPosition());
                }
            }
        });
        holder.tvLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLiveClick(holder.getLayoutPosition());
                }
            }
        });
        holder.tvPlayback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPlaybackClick(holder.getLayoutPosition());
                }
            }
        });
    }
}
