/*
 * Looks up four views of CourseFreeDetailActivity in the source view by id, assigns them to the
 * activity's fields, and sends back-icon clicks to the activity's onClick; unbind clears those
 * fields and the listener again. A missing or wrongly typed view makes the constructor throw.
 * unbind works once and throws IllegalStateException on a second call.
 */
package com.solnorel.procg.ui.course;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;

/**
 * Provides unbinding from an instance of {@link CourseFreeDetailActivity}.
 */
public class CourseFreeDetailActivity_ViewBinding implements Unbinder {
    private CourseFreeDetailActivity target;
    /**
     * Kept only so unbind can remove the listener installed on it.
     */
    private View backView;

    public CourseFreeDetailActivity_ViewBinding(final CourseFreeDetailActivity target, View source) {
        this.target = target;

        target.mTvLessonName = Utils.findRequiredViewAsType(source, R.id.tv_lesson_name, "field 'mTvLessonName'", TextView.class);
        target.mTvPeriod = Utils.findRequiredViewAsType(source, R.id.tv_period, "field 'mTvPeriod'", TextView.class);
        target.mTvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'mTvEmptyTip'", TextView.class);
        target.mRvClass = Utils.findRequiredViewAsType(source, R.id.rv_class, "field 'mRvClass'", RecyclerViewEmptySupport.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        backView = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks that follow another too closely;
        // onClick then applies its own ClickUtils check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CourseFreeDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes a repeated unbind reach the exception above.
        this.target = null;

        target.mTvLessonName = null;
        target.mTvPeriod = null;
        target.mTvEmptyTip = null;
        target.mRvClass = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
