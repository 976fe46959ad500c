/*
 * Binds the five view fields of DownloadedCourseAdapter.ViewHolder to views found by resource id
 * inside one item view, and sets them back to null on unbind. The constructor has to run before
 * any holder field is read, and unbind works only once.
 */
package com.solnorel.procg.ui.home;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.R;

public final class DownloadedCourseAdapter$ViewHolder_ViewBinding
implements Unbinder {
    private DownloadedCourseAdapter.ViewHolder target;

    /**
     * Each lookup throws if the id is absent or the view has another type, and the quoted field
     * name goes into that error message. vClick is fetched as a plain View, so it has no type
     * check.
     */
    public DownloadedCourseAdapter$ViewHolder_ViewBinding(DownloadedCourseAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        viewHolder.clRoot = Utils.findRequiredViewAsType(view, 2131230880, "field 'clRoot'", ConstraintLayout.class);
        viewHolder.sdvBanner = Utils.findRequiredViewAsType(view, 2131231234, "field 'sdvBanner'", SimpleDraweeView.class);
        viewHolder.tvLessonName = Utils.findRequiredViewAsType(view, R.id.tv_lesson_name, "field 'tvLessonName'", TextView.class);
        viewHolder.tvNum = Utils.findRequiredViewAsType(view, R.id.tv_num, "field 'tvNum'", TextView.class);
        viewHolder.vClick = Utils.findRequiredView(view, 2131231473, "field 'vClick'");
    }

    @Override
    public void unbind() {
        // Setting target to null before the fields makes a second unbind call throw instead of
        // silently clearing an already cleared holder.
        DownloadedCourseAdapter.ViewHolder viewHolder = this.target;
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        viewHolder.clRoot = null;
        viewHolder.sdvBanner = null;
        viewHolder.tvLessonName = null;
        viewHolder.tvNum = null;
        viewHolder.vClick = null;
    }
}
