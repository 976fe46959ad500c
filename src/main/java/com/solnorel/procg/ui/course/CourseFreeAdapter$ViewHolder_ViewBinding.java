/*
 * Fills the view fields of a CourseFreeAdapter.ViewHolder from its inflated item view, and clears
 * them again on unbind. ButterKnife.bind finds this class by the holder's binary name plus the
 * _ViewBinding suffix. The constructor therefore runs once for each holder that is created. unbind
 * may be called only once, and after it the holder's six view fields are null.
 */
package com.solnorel.procg.ui.course;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.R;

public final class CourseFreeAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CourseFreeAdapter.ViewHolder target;

    public CourseFreeAdapter$ViewHolder_ViewBinding( CourseFreeAdapter.ViewHolder target,  View source) {
        this.target = target;
        // Each lookup throws, naming the field, when the id is missing from the row layout or the
        // view has another type. The item layout must therefore contain all six ids.
        target.clRoot = (ConstraintLayout) Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
        target.sdvBanner = (SimpleDraweeView) Utils.findRequiredViewAsType(source, R.id.sdv_banner, "field 'sdvBanner'", SimpleDraweeView.class);
        target.tvLessonName = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_lesson_name, "field 'tvLessonName'", TextView.class);
        target.tvPeriod = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_period, "field 'tvPeriod'", TextView.class);
        target.llAllCourses = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.ll_all_courses, "field 'llAllCourses'", LinearLayout.class);
        target.llDownload = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.ll_download, "field 'llDownload'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CourseFreeAdapter.ViewHolder target = this.target;
        if (target != null) {
            this.target = null;
            target.clRoot = null;
            target.sdvBanner = null;
            target.tvLessonName = null;
            target.tvPeriod = null;
            target.llAllCourses = null;
            target.llDownload = null;
            return;
        }
        // A second unbind call lands here, because the first call set target to null.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
