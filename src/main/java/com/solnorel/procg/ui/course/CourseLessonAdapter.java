/*
 * Shows course lessons in a RecyclerView, with one item_course_lesson row per entry giving its
 * status text and title. setLessons replaces the whole list and redraws it, and each ViewHolder
 * gets its two text views through ButterKnife when it is constructed.
 */
package com.solnorel.procg.ui.course;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.CourseLessonInfo;

import java.util.ArrayList;
import java.util.List;

public class CourseLessonAdapter extends RecyclerView.Adapter<CourseLessonAdapter.ViewHolder> {

    /**
     * Owned by the adapter: setLessons copies entries in and does not keep the caller's list, so
     * later changes to that list do not reach the rows.
     */
    private List<CourseLessonInfo> lessons = new ArrayList<>();

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        CourseLessonInfo lessonInfo = lessons.get(position);
        viewHolder.tvStatus.setText(lessonInfo.getStatetxt());
        viewHolder.tvTitle.setText(lessonInfo.getTitle());
    }

    @Override
    public int getItemCount() {
        return lessons != null ? lessons.size() : 0;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_course_lesson, viewGroup, false);
        return new ViewHolder(v);
    }

    public void setLessons(List<CourseLessonInfo> lessons) {

        this.lessons.clear();
        // A null argument throws NullPointerException here, after the old rows have already been
        // cleared.
        this.lessons.addAll(lessons);
        notifyDataSetChanged();

    }


    public final class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvStatus;
        TextView tvTitle;

        ViewHolder(View view) {
            super(view);
            // Runs CourseLessonAdapter$ViewHolder_ViewBinding, which assigns tvStatus and tvTitle
            // from this row view.
            ButterKnife.bind(this, view);
        }
    }
}
