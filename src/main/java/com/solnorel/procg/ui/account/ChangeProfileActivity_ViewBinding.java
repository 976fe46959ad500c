/*
 * Connects ChangeProfileActivity to its layout. The constructor looks up the six display views and
 * assigns them to the activity's fields, then attaches a DebouncingOnClickListener to each of six
 * clickable views, and every one forwards to target.onClick, which switches on the view id. unbind
 * reverses this by clearing the fields and the listeners, and it throws if called a second time.
 */
package com.solnorel.procg.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChangeProfileActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null marks the binding as already cleared.
   */
  private ChangeProfileActivity target;

  /**
   * The clickable views are kept only so unbind can detach their listeners.
   */
  private View viewBack;

  private View view2131231064;

  private View view2131231067;

  private View view2131231071;

  private View view2131231075;

  private View view2131231073;

  public ChangeProfileActivity_ViewBinding(final ChangeProfileActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: findRequiredViewAsType fails with the quoted description if the id
    // is absent from the layout or has the wrong type.
    target.mSdvHead = Utils.findRequiredViewAsType(source, R.id.sdv_head, "field 'mSdvHead'", SimpleDraweeView.class);
    target.mTvUid = Utils.findRequiredViewAsType(source, R.id.tv_uid, "field 'mTvUid'", TextView.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mTvQqNumber = Utils.findRequiredViewAsType(source, R.id.tv_qq_number, "field 'mTvQqNumber'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mTvExpendTip = Utils.findRequiredViewAsType(source, R.id.tv_expend_tip, "field 'mTvExpendTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Looked up by a literal id rather than an R.id constant; its clicks still go to
    // target.onClick, which acts only on ids listed in its switch.
    view = Utils.findRequiredView(source, 2131231064, "method 'onClick'");
    view2131231064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_introduction, "method 'onClick'");
    view2131231067 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_nickname, "method 'onClick'");
    view2131231071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_qq_numbaer, "method 'onClick'");
    view2131231075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_phone, "method 'onClick'");
    view2131231073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeProfileActivity target = this.target;
    // A second call throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSdvHead = null;
    target.mTvUid = null;
    target.mTvNickname = null;
    target.mTvQqNumber = null;
    target.mTvPhone = null;
    target.mTvExpendTip = null;

    // Removing the listeners stops the views from holding the anonymous classes that reference the
    // activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    view2131231064.setOnClickListener(null);
    view2131231064 = null;
    view2131231067.setOnClickListener(null);
    view2131231067 = null;
    view2131231071.setOnClickListener(null);
    view2131231071 = null;
    view2131231075.setOnClickListener(null);
    view2131231075 = null;
    view2131231073.setOnClickListener(null);
    view2131231073 = null;
  }
}
