/*
 * Binds AliyunPlayerActivity's top bar, cover, cover image, four text labels, download row, empty
 * tip and class list to its fields. Clicks on the cover, download row, back and more views are
 * forwarded to activity.onClick through DebouncingOnClickListener. It matches the free-player
 * binding except that it also fills mTvReplayCloseClassTime. Each lookup throws if its view is
 * missing or of another class. unbind clears all fields and listeners and works only once.
 */
package com.solnorel.procg.ui.aliyun;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;

public class AliyunPlayerActivity_ViewBinding implements Unbinder {
	private AliyunPlayerActivity target;

	private View backView;
	private View moreView;
	private View coverView;
	private View downloadView;

	public AliyunPlayerActivity_ViewBinding(final AliyunPlayerActivity activity, View source) {
		target = activity;

		View view;
		activity.mClTopBar = Utils.findRequiredViewAsType(source, R.id.aliyun_player_topbar, "field 'mClTopBar'", ConstraintLayout.class);
		// The cover is found once as a View, so the same object can be type-checked into mRlCover
		// and given a listener; coverView keeps it for unbind.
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
		activity.mTvReplayCloseClassTime = Utils.findRequiredViewAsType(source, 2131231400, "field 'mTvReplayCloseClassTime'", TextView.class);
		// The download row follows the same pattern: one lookup, a checked cast into mLlDownload,
		// and a listener, with downloadView kept for unbind.
		view = Utils.findRequiredView(source, R.id.aliyun_local_player_ll_download, "field 'mLlDownload' and method 'onClick'");
		activity.mLlDownload = Utils.castView(view, R.id.aliyun_local_player_ll_download, "field 'mLlDownload'", LinearLayout.class);
		downloadView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				activity.onClick(v);
			}
		});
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
		// More has no activity field, so moreView is its only reference and is what unbind uses to
		// remove the listener.
		view = Utils.findRequiredView(source, R.id.aliyun_local_player_iv_more, "method 'onClick'");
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
		AliyunPlayerActivity target = this.target;
		// A null target means unbind already ran, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mClTopBar = null;
		target.mRlCover = null;
		target.mSdvCover = null;
		target.mTvLessonName = null;
		target.mTvTeacherName = null;
		target.mTvClassTime = null;
		target.mTvReplayCloseClassTime = null;
		target.mLlDownload = null;
		target.mTvEmptyTip = null;
		target.mRvClass = null;

		// The listeners are removed before the references are dropped, so the views stop holding
		// the activity through them.
		coverView.setOnClickListener(null);
		coverView = null;
		downloadView.setOnClickListener(null);
		downloadView = null;
		backView.setOnClickListener(null);
		backView = null;
		moreView.setOnClickListener(null);
		moreView = null;
	}
}
