/*
 * Connects AccountSecurityActivity to its layout. It looks up the phone and WeChat labels and four
 * clickable rows in the given root view, and routes every click to the activity's onClick through
 * a debouncing listener. unbind reverses this once, clearing the activity's view fields and the
 * click listeners.
 */
package com.solnorel.procg.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;

public class AccountSecurityActivity_ViewBinding implements Unbinder {
  private AccountSecurityActivity target;

  private View viewBack;


  private View viewBindPhone;

  private View viewResetPwd;

  private View viewBindWx;

  public AccountSecurityActivity_ViewBinding(final AccountSecurityActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or of another type, so the layout must
    // contain both labels.
    target.mTvPhone = Utils.findRequiredViewAsType(source, 2131231392, "field 'mTvPhone'", TextView.class);
    target.mTvWx = Utils.findRequiredViewAsType(source, 2131231427, "field 'mTvWx'", TextView.class);
    // The back, phone, reset-password and WeChat rows share one onClick, which branches on the
    // view id.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131231073, "method 'onClick'");
    viewBindPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131231078, "method 'onClick'");
    viewResetPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131231090, "method 'onClick'");
    viewBindWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AccountSecurityActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPhone = null;
    target.mTvWx = null;

    // Each listener captures the activity, so removing the listeners drops the views' references
    // to it.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewBindPhone.setOnClickListener(null);
    viewBindPhone = null;
    viewResetPwd.setOnClickListener(null);
    viewResetPwd = null;
    viewBindWx.setOnClickListener(null);
    viewBindWx = null;
  }
}
