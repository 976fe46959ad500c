/*
 * Assigns LoginActivity's view fields from views found by id in the source view, and routes clicks
 * from eight views to target.onClick through ButterKnife's DebouncingOnClickListener. The
 * constructor must run before the activity reads any of those fields. unbind reverses it by
 * nulling the fields and detaching the listeners, and a second unbind throws
 * IllegalStateException.
 */
package com.solnorel.procg.ui.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnorel.procg.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here is how a repeated unbind is detected.
   */
  private LoginActivity target;

  /**
   * Each clickable view is kept so that unbind can remove its listener.
   */
  private View viewCountryCode;

  private View viewSendCode;

  private View viewSlideCodeTab;

  private View viewSlidePwdTab;

  private View viewLoginByPwd;

  private View viewLoginByCode;

  private View viewWx;

  private View viewSlidePwdWx;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails, naming the quoted field, if the id is missing from source, so every
    // bound view must exist in the layout.
    target.mSlRoot = Utils.findRequiredViewAsType(source, R.id.sl_root, "field 'mSlRoot'", ScrollView.class);
    target.mVBottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'mVBottom'");
    target.mClLoginByPwd = Utils.findRequiredViewAsType(source, R.id.cl_login_by_pwd, "field 'mClLoginByPwd'", ConstraintLayout.class);
    target.mEtAccountByPwd = Utils.findRequiredViewAsType(source, R.id.et_account_by_pwd, "field 'mEtAccountByPwd'", EditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", EditText.class);
    target.mClLoginByCode = Utils.findRequiredViewAsType(source, R.id.cl_login_by_code, "field 'mClLoginByCode'", ConstraintLayout.class);
    // A view that is both a field and a click target is looked up once, cast to the field type,
    // and then given the listener.
    view = Utils.findRequiredView(source, R.id.tv_country_code, "field 'mTvCountryCode' and method 'onClick'");
    target.mTvCountryCode = Utils.castView(view, R.id.tv_country_code, "field 'mTvCountryCode'", TextView.class);
    viewCountryCode = view;
    // The debouncing listener ignores a click that follows another too quickly, before onClick
    // applies its own repeated-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtAccountByCode = Utils.findRequiredViewAsType(source, R.id.et_account_by_code, "field 'mEtAccountByCode'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'mBtnSendCode' and method 'onClick'");
    target.mBtnSendCode = Utils.castView(view, R.id.btn_send_code, "field 'mBtnSendCode'", Button.class);
    viewSendCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views bound only for clicks have no matching field in the activity.
    view = Utils.findRequiredView(source, R.id.btn_slide_code_tab, "method 'onClick'");
    viewSlideCodeTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_slide_pwd_tab, "method 'onClick'");
    viewSlidePwdTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_by_pwd, "method 'onClick'");
    viewLoginByPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_by_code, "method 'onClick'");
    viewLoginByCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wx, "method 'onClick'");
    viewWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_slide_pwd_wx, "method 'onClick'");
    viewSlidePwdWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Throws on a second call, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mSlRoot = null;
    target.mVBottom = null;
    target.mClLoginByPwd = null;
    target.mEtAccountByPwd = null;
    target.mEtPwd = null;
    target.mClLoginByCode = null;
    target.mTvCountryCode = null;
    target.mEtAccountByCode = null;
    target.mEtCode = null;
    target.mBtnSendCode = null;

    // Removing the listeners drops their references to the activity.
    viewCountryCode.setOnClickListener(null);
    viewCountryCode = null;
    viewSendCode.setOnClickListener(null);
    viewSendCode = null;
    viewSlideCodeTab.setOnClickListener(null);
    viewSlideCodeTab = null;
    viewSlidePwdTab.setOnClickListener(null);
    viewSlidePwdTab = null;
    viewLoginByPwd.setOnClickListener(null);
    viewLoginByPwd = null;
    viewLoginByCode.setOnClickListener(null);
    viewLoginByCode = null;
    viewWx.setOnClickListener(null);
    viewWx = null;
    viewSlidePwdWx.setOnClickListener(null);
    viewSlidePwdWx = null;
  }
}
