/*
 * Connects ProfileFragment to its inflated layout. The constructor looks up the avatar, name and
 * new-version marker into the fragment's fields. It also wires seven menu rows to the fragment's
 * onClick through debouncing listeners. The clickable views are kept in fields only so unbind can
 * detach their listeners and release them. unbind clears the fragment's view fields and every
 * listener reference, and a second call throws.
 */
package com.solnorel.procg.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  private View logoutView;

  private View customerServiceView;

  private View aboutUsView;

  private View howToBuyClassView;

  private View updateView;

  private View accountSecurityView;

  private View changeProfileView;

  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field or method, when the id is missing from the
    // layout or the view has the wrong type, so the layout and these fields must stay in step.
    target.mSdvHead = Utils.findRequiredViewAsType(source, R.id.sdv_head, "field 'mSdvHead'", SimpleDraweeView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mIvNewTip = Utils.findRequiredViewAsType(source, R.id.iv_new_tip, "field 'mIvNewTip'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_change_profile, "method 'onClick'");
    changeProfileView = view;
    // Every row goes to the same fragment method, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_account_security, "method 'onClick'");
    accountSecurityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about_us, "method 'onClick'");
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_customer_service, "method 'onClick'");
    customerServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_how_to_buy_class, "method 'onClick'");
    howToBuyClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_update, "method 'onClick'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // target doubles as the bound flag; clearing it first makes a repeated unbind fail at once
    // instead of touching already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSdvHead = null;
    target.mTvName = null;
    target.mIvNewTip = null;

    // The listeners reference the fragment, so they are detached before the view references are
    // dropped.
    changeProfileView.setOnClickListener(null);
    changeProfileView = null;
    accountSecurityView.setOnClickListener(null);
    accountSecurityView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    customerServiceView.setOnClickListener(null);
    customerServiceView = null;
    howToBuyClassView.setOnClickListener(null);
    howToBuyClassView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
