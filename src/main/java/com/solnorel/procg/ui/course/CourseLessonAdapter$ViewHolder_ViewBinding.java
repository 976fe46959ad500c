/*
 * Fills the tvStatus and tvTitle fields of a CourseLessonAdapter.ViewHolder from its row view by
 * id, and clears them again in unbind, which throws IllegalStateException on a second call.
 */
package com.solnorel.procg.ui.course;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;

/**
 * Provides unbinding from an instance of {@link CourseLessonAdapter.ViewHolder}.
 */
public final class CourseLessonAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CourseLessonAdapter.ViewHolder target;

    /**
     * @param source The View to which the fields will be bound.
     */
    public CourseLessonAdapter$ViewHolder_ViewBinding(CourseLessonAdapter.ViewHolder target, View source) {
        this.target = target;

        // These required lookups throw if the row layout lacks the id or holds a view that is not
        // a TextView.
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        CourseLessonAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first marks the binding as cleared for the check above.
        this.target = null;

        target.tvStatus = null;
        target.tvTitle = null;
    }
}
