/*
 * Connects CourseLiveActivity to its layout. It looks up the cover, header texts and lesson list
 * by id into the activity's fields. It attaches listeners to the cover, back, replay, detail and
 * QR views that forward every click to the activity's single onClick, which tells them apart by
 * id. Those five views are also kept here so unbind can detach their listeners. Lookups throw if a
 * view is missing or has the wrong type, and unbind may run only once.
 */
package com.solnorel.procg.ui.course;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;

/**
 * Provides unbinding from an instance of {@link CourseLiveActivity}.
 */
public class CourseLiveActivity_ViewBinding implements Unbinder {
    private CourseLiveActivity target;

    /**
     * Kept for unbind; of these five, only the cover is also exposed to the activity, as mRlCover.
     */
    private View coverView;
    private View backView;
    private View replayView;
    private View detailView;
    private View qrView;

    public CourseLiveActivity_ViewBinding(final CourseLiveActivity target, View source) {
        this.target = target;

        View view;
        // The cover is both a field and a click target, so it is looked up once, cast to
        // RelativeLayout for the field, and given the listener on the same view.
        view = Utils.findRequiredView(source, R.id.rl_cover, "field 'mRlCover' and method 'onClick'");
        target.mRlCover = Utils.castView(view, R.id.rl_cover, "field 'mRlCover'", RelativeLayout.class);
        coverView = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks that follow another too closely,
        // in addition to the ClickUtils check inside onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mSdvCover = Utils.findRequiredViewAsType(source, R.id.sdv_cover, "field 'mSdvCover'", SimpleDraweeView.class);
        target.mTvLessonName = Utils.findRequiredViewAsType(source, R.id.tv_lesson_name, "field 'mTvLessonName'", TextView.class);
        target.mTvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'mTvTeacherName'", TextView.class);
        target.mTvPeriod = Utils.findRequiredViewAsType(source, R.id.tv_period, "field 'mTvPeriod'", TextView.class);
        target.mTvClassTime = Utils.findRequiredViewAsType(source, R.id.tv_class_time, "field 'mTvClassTime'", TextView.class);
        target.mTvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'mTvEmptyTip'", TextView.class);
        target.mRvClass = Utils.findRequiredViewAsType(source, R.id.rv_class, "field 'mRvClass'", RecyclerViewEmptySupport.class);
        // From here on, views are wired for clicks only and are not stored in any activity field.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_replay, "method 'onClick'");
        replayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_detail, "method 'onClick'");
        detailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_qr_code, "method 'onClick'");
        qrView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CourseLiveActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before anything else makes a second unbind fail at the check above.
        this.target = null;

        target.mRlCover = null;
        target.mSdvCover = null;
        target.mTvLessonName = null;
        target.mTvTeacherName = null;
        target.mTvPeriod = null;
        target.mTvClassTime = null;
        target.mTvEmptyTip = null;
        target.mRvClass = null;

        // Removing the listeners drops their hold on the activity, since each anonymous listener
        // keeps the captured target.
        coverView.setOnClickListener(null);
        coverView = null;
        backView.setOnClickListener(null);
        backView = null;
        replayView.setOnClickListener(null);
        replayView = null;
        detailView.setOnClickListener(null);
        detailView = null;
        qrView.setOnClickListener(null);
        qrView = null;
    }
}
