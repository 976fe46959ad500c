/*
 * Binds NewDownloadSecondActivity's view fields and click handling to its layout. The constructor
 * looks up seven required views into the activity's fields and attaches a click listener to four
 * more views, each forwarding to the activity's onClick, which switches on the clicked view's id.
 * References to those four views are kept so unbind can detach their listeners after nulling the
 * fields; a second unbind throws IllegalStateException.
 */
package com.solnorel.procg.ui.newDownload;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;

public class NewDownloadSecondActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, marking the bindings as released.
   */
  private NewDownloadSecondActivity target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View viewBack;

  private View viewEdit;

  private View viewSelectAll;

  private View viewDelete;

  public NewDownloadSecondActivity_ViewBinding(final NewDownloadSecondActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mLlEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'mLlEmptyView'", LinearLayout.class);
    target.mRvDownload = Utils.findRequiredViewAsType(source, R.id.rv_download, "field 'mRvDownload'", RecyclerViewEmptySupport.class);
    target.mTvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'mTvEmptyTip'", TextView.class);
    target.mLlControl2 = Utils.findRequiredViewAsType(source, R.id.ll_control2, "field 'mLlControl2'", LinearLayout.class);
    target.mCbSelectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'mCbSelectAll'", CheckBox.class);
    target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    this.viewBack = view;
    // DebouncingOnClickListener drops clicks that follow each other too quickly, before doClick
    // runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onClick'");
    this.viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This view is looked up by a numeric id rather than a named constant. It still forwards to
    // onClick, which acts on whatever id the view reports.
    view = Utils.findRequiredView(source, 2131231089, "method 'onClick'");
    this.viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_delete, "method 'onClick'");
    this.viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NewDownloadSecondActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mLlEmptyView = null;
    target.mRvDownload = null;
    target.mTvEmptyTip = null;
    target.mLlControl2 = null;
    target.mCbSelectAll = null;
    target.mTvDelete = null;

    // Listeners are detached so the views stop holding the anonymous listeners, which reference
    // the activity.
    this.viewBack.setOnClickListener(null);
    this.viewBack = null;
    this.viewEdit.setOnClickListener(null);
    this.viewEdit = null;
    this.viewSelectAll.setOnClickListener(null);
    this.viewSelectAll = null;
    this.viewDelete.setOnClickListener(null);
    this.viewDelete = null;
  }
}
