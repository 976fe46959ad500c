/*
 * Fills the five view fields of CoursesFreeFragment from its root view, and clears them on unbind.
 * Every lookup is required: a missing id or a view of another type makes the constructor throw
 * with the field's name. Once unbind has run, those fragment fields are null, which is why the
 * fragment's delayed timers null-check mRlLoading and mSrlCourse.
 */
package com.solnorel.procg.ui.course;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnorel.procg.R;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;
import com.solnorel.procg.views.mySwipeRefreshLayout.SwipeRefreshLayout;

public class CoursesFreeFragment_ViewBinding implements Unbinder {
    private CoursesFreeFragment target;

    public CoursesFreeFragment_ViewBinding(CoursesFreeFragment target,  View source) {
        this.target = target;
        target.mLlEmptyView = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'mLlEmptyView'", LinearLayout.class);
        target.mRvCourse = (RecyclerViewEmptySupport) Utils.findRequiredViewAsType(source, R.id.rv_course, "field 'mRvCourse'", RecyclerViewEmptySupport.class);
        target.mSrlCourse = (SwipeRefreshLayout) Utils.findRequiredViewAsType(source, R.id.srl_course, "field 'mSrlCourse'", SwipeRefreshLayout.class);
        target.mTvEmptyTip = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'mTvEmptyTip'", TextView.class);
        target.mRlLoading = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoading'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CoursesFreeFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.mLlEmptyView = null;
            target.mRvCourse = null;
            target.mSrlCourse = null;
            target.mTvEmptyTip = null;
            target.mRlLoading = null;
            return;
        }
        // A second unbind call lands here, because the first call set target to null.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
