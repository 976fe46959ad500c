/*
 * Binds AliyunLivePlayerActivity's top bar, cover, cover image, five text labels, empty tip and
 * class list to its fields. Clicks on the cover, back and more views go to activity.onClick
 * through DebouncingOnClickListener. There is no download row, and the more button uses
 * aliyun_liveplayer_iv_more. Every lookup throws if its view is missing or of the wrong type.
 * unbind clears the fields and listeners and can run only once.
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

public class AliyunLivePlayerActivity_ViewBinding implements Unbinder {
	private AliyunLivePlayerActivity target;

	private View backView;
	private View moreView;
	private View coverView;

	public AliyunLivePlayerActivity_ViewBinding(final AliyunLivePlayerActivity activity, View source) {
		target = activity;

		View view;
		activity.mClTopBar = Utils.findRequiredViewAsType(source, R.id.aliyun_player_topbar, "field 'mClTopBar'", ConstraintLayout.class);
		// One lookup serves both the mRlCover field and its click listener; castView checks the
		// type before the field is set.
		view = Utils.findRequiredView(source, R.id.aliyun_player_rl_cover, "field 'mRlCover' and method 'onClick'");
		activity.mRlCover = Utils.castView(view, R.id.aliyun_player_rl_cover, "field 'mRlCover'", RelativeLayout.class);
		coverView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				activity.onClick(v);
			}
		});
		activity.mSdvCover = Utils.findRequiredViewAsType(source, R.id.aliyun_player_rl_sdv_cover, "field 'mSdvCover'", SimpleDraweeView.class);
		activity.mTvLessonName = Utils.findRequiredViewAsType(source, 2131231378, "field 'mTvLessonName'", TextView.class);
		activity.mTvTeacherName = Utils.findRequiredViewAsType(source, 2131231412, "field 'mTvTeacherName'", TextView.class);
		activity.mTvClassTime = Utils.findRequiredViewAsType(source, 2131231348, "field 'mTvClassTime'", TextView.class);
		// Besides the labels shared with the other player bindings, this binding fills
		// mTvReplayCloseClassTime and mTvClassIndex, and unbind clears them too.
		activity.mTvReplayCloseClassTime = Utils.findRequiredViewAsType(source, 2131231400, "field 'mTvReplayCloseClassTime'", TextView.class);
		activity.mTvClassIndex = Utils.findRequiredViewAsType(source, R.id.aliyun_liveplayer_tv_class_index, "field 'mTvClassIndex'", TextView.class);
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
		// The more button is looked up by aliyun_liveplayer_iv_more, so the layout must define
		// that id. coverView, backView and moreView are kept only for unbind.
		view = Utils.findRequiredView(source, R.id.aliyun_liveplayer_iv_more, "method 'onClick'");
		moreView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				activity.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		AliyunLivePlayerActivity target = this.target;
		// The null check makes a second unbind throw IllegalStateException instead of touching
		// views that are already cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mClTopBar = null;
		target.mRlCover = null;
		target.mSdvCover = null;
		target.mTvLessonName = null;
		target.mTvTeacherName = null;
		target.mTvClassTime = null;
		target.mTvReplayCloseClassTime = null;
		target.mTvClassIndex = null;
		target.mTvEmptyTip = null;
		target.mRvClass = null;

		// Each clickable view's listener is removed so the view stops holding the activity through
		// the anonymous listener.
		coverView.setOnClickListener(null);
		coverView = null;
		backView.setOnClickListener(null);
		backView = null;
		moreView.setOnClickListener(null);
		moreView = null;
	}
}
