/*
 * Connects ResetPwdActivity's scroll root, spacer and three password fields to its fields, and
 * routes the back and save buttons to its onClick. Each button goes through a
 * DebouncingOnClickListener, which suppresses rapid repeat clicks. Every view must exist with the
 * expected type, because the Utils.findRequired lookups throw otherwise. unbind undoes the work
 * and may be called only once.
 */
package com.solnorel.procg.ui.account;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;

public class ResetPwdActivity_ViewBinding implements Unbinder {
	private ResetPwdActivity target;

	/**
	 * These buttons have no field on the activity; the references are kept only so unbind can
	 * detach their listeners.
	 */
	private View backView;
	private View saveView;

	public ResetPwdActivity_ViewBinding(final ResetPwdActivity target, View source) {
		this.target = target;

		View view;
		target.mSlRoot = Utils.findRequiredViewAsType(source, R.id.base_root, "field 'mSlRoot'", ScrollView.class);
		target.mVBottom = Utils.findRequiredView(source, R.id.base_view_bottom, "field 'mVBottom'");
		target.mEtOldpwd = Utils.findRequiredViewAsType(source, R.id.account_resetpwd_oldpwd, "field 'mEtOldpwd'", EditText.class);
		target.mEtNewpwd = Utils.findRequiredViewAsType(source, R.id.account_resetpwd_newpwd, "field 'mEtNewpwd'", EditText.class);
		target.mEtVNewpwd = Utils.findRequiredViewAsType(source, R.id.account_resetpwd_v_newpwd, "field 'mEtVNewpwd'", EditText.class);
		view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
		backView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.account_resetpwd_top_save, "method 'onClick'");
		saveView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		ResetPwdActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mSlRoot = null;
		target.mVBottom = null;
		target.mEtOldpwd = null;
		target.mEtNewpwd = null;
		target.mEtVNewpwd = null;

		// Removing the listeners drops the anonymous listeners' references to the activity.
		backView.setOnClickListener(null);
		backView = null;
		saveView.setOnClickListener(null);
		saveView = null;
	}
}
