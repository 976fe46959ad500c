/*
 * Wires BindPhoneActivity to its layout. It assigns the scroll view, bottom spacer, country label,
 * both input fields and the send button to the activity's fields. Clicks on the country label, the
 * send button and two more views go to the activity's onClick through debouncing listeners. unbind
 * clears those fields and listeners and can run only once.
 */
package com.solnorel.procg.ui.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  private View viewCountryCode;

  private View viewSendCode;

  private View viewBack;

  private View viewSubmit;

  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.mSlRoot = Utils.findRequiredViewAsType(source, 2131231251, "field 'mSlRoot'", ScrollView.class);
    target.mVBottom = Utils.findRequiredView(source, 2131231435, "field 'mVBottom'");
    // The country label is both a field and a click target, so one lookup serves both: castView
    // checks its type, and the listener goes on the same view.
    view = Utils.findRequiredView(source, 2131231354, "field 'mTvCountryCode' and method 'onClick'");
    target.mTvCountryCode = Utils.castView(view, 2131231354, "field 'mTvCountryCode'", TextView.class);
    viewCountryCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // sendVerificationCode and submitBind read these two fields; if either is missing from the
    // layout, binding throws.
    target.mEtAccount = Utils.findRequiredViewAsType(source, 2131230935, "field 'mEtAccount'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, 2131230938, "field 'mEtCode'", EditText.class);
    view = Utils.findRequiredView(source, 2131230848, "field 'mBtnSendCode' and method 'onClick'");
    target.mBtnSendCode = Utils.castView(view, 2131230848, "field 'mBtnSendCode'", Button.class);
    viewSendCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These two views are bound only for clicks, and onClick tells them apart by view id.
    view = Utils.findRequiredView(source, 2131231083, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131230841, "method 'onClick'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSlRoot = null;
    target.mVBottom = null;
    target.mTvCountryCode = null;
    target.mEtAccount = null;
    target.mEtCode = null;
    target.mBtnSendCode = null;

    // Each listener captures the activity through target, so removing the listeners releases it
    // from the views.
    viewCountryCode.setOnClickListener(null);
    viewCountryCode = null;
    viewSendCode.setOnClickListener(null);
    viewSendCode = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
