/*
 * Connects ChangeProfileSecondActivity to its layout. The constructor assigns the title, the four
 * row containers and the four edit fields, then wires debounced clicks on back and save to
 * target.onClick. unbind clears the fields and both listeners, and it throws if the binding was
 * already cleared.
 */
package com.solnorel.procg.ui.account;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;

public class ChangeProfileSecondActivity_ViewBinding implements Unbinder {
  private ChangeProfileSecondActivity target;

  private View viewBack;

  /**
   * Holds the tv_save view so unbind can detach its listener.
   */
  private View view2131230844;

  public ChangeProfileSecondActivity_ViewBinding(final ChangeProfileSecondActivity target,
      View source) {
    this.target = target;

    View view;
    // Every view here is required, so the layout must contain all four rows even though only the
    // one selected by type is shown.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mLlIntroduction = Utils.findRequiredViewAsType(source, R.id.ll_introduction, "field 'mLlIntroduction'", LinearLayout.class);
    target.mEtIntroduction = Utils.findRequiredViewAsType(source, R.id.et_introduction, "field 'mEtIntroduction'", EditText.class);
    target.mLlNickname = Utils.findRequiredViewAsType(source, R.id.ll_nickname, "field 'mLlNickname'", LinearLayout.class);
    target.mEtNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'mEtNickname'", EditText.class);
    target.mLlQqNumbaer = Utils.findRequiredViewAsType(source, R.id.ll_qq_numbaer, "field 'mLlQqNumbaer'", LinearLayout.class);
    target.mEtQqNumber = Utils.findRequiredViewAsType(source, R.id.et_qq_number, "field 'mEtQqNumber'", EditText.class);
    target.mLlPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'mLlPhone'", LinearLayout.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    view2131230844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeProfileSecondActivity target = this.target;
    // The first unbind sets target to null, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mLlIntroduction = null;
    target.mEtIntroduction = null;
    target.mLlNickname = null;
    target.mEtNickname = null;
    target.mLlQqNumbaer = null;
    target.mEtQqNumber = null;
    target.mLlPhone = null;
    target.mEtPhone = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    view2131230844.setOnClickListener(null);
    view2131230844 = null;
  }
}
