/*
 * Binds AliyunLocalPlayerActivity's top bar, cover, cover image, three text labels, empty tip and
 * class list to its fields. Only the back view gets a click listener, which forwards to
 * activity.onClick through DebouncingOnClickListener. Every lookup throws if its view is missing
 * or of another class. unbind clears every field and the listener, and throws if called again.
 */
package com.solnorel.procg.ui.aliyun;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;

public class AliyunLocalPlayerActivity_ViewBinding implements Unbinder {
	private AliyunLocalPlayerActivity target;

	private View backView;

	public AliyunLocalPlayerActivity_ViewBinding(final AliyunLocalPlayerActivity activity, View source) {
		target = activity;

		View view;
		activity.mClTopBar = Utils.findRequiredViewAsType(source, R.id.aliyun_player_topbar, "field 'mClTopBar'", ConstraintLayout.class);
		// Unlike the other player bindings, the cover here is a plain field with no click
		// listener, so it needs only a single typed lookup.
		activity.mRlCover = Utils.findRequiredViewAsType(source, R.id.aliyun_player_rl_cover, "field 'mRlCover'", RelativeLayout.class);
		activity.mSdvCover = Utils.findRequiredViewAsType(source, R.id.aliyun_player_rl_sdv_cover, "field 'mSdvCover'", SimpleDraweeView.class);
		activity.mTvLessonName = Utils.findRequiredViewAsType(source, 2131231378, "field 'mTvLessonName'", TextView.class);
		activity.mTvTeacherName = Utils.findRequiredViewAsType(source, 2131231412, "field 'mTvTeacherName'", TextView.class);
		activity.mTvClassTime = Utils.findRequiredViewAsType(source, 2131231348, "field 'mTvClassTime'", TextView.class);
		activity.mTvEmptyTip = Utils.findRequiredViewAsType(source, 2131231371, "field 'mTvEmptyTip'", TextView.class);
		activity.mRvClass = Utils.findRequiredViewAsType(source, 2131231204, "field 'mRvClass'", RecyclerViewEmptySupport.class);
		view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
		backView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				activity.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		AliyunLocalPlayerActivity target = this.target;
		// A null target means unbind already ran, and the exception stops a second clear.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mClTopBar = null;
		target.mRlCover = null;
		target.mSdvCover = null;
		target.mTvLessonName = null;
		target.mTvTeacherName = null;
		target.mTvClassTime = null;
		target.mTvEmptyTip = null;
		target.mRvClass = null;

		// Removing the listener ends its capture of the activity.
		backView.setOnClickListener(null);
		backView = null;
	}
}
