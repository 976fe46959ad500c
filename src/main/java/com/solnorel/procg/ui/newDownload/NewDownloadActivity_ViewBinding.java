/*
 * Looks up the activity's views in the inflated layout, assigns them to its fields, and sends
 * clicks on six views to its onClick through debouncing listeners. unbind reverses this, clearing
 * the fields and click listeners. It can be called only once, because the target is nulled and a
 * second call throws.
 */
package com.solnorel.procg.ui.newDownload;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnorel.procg.R;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;

public class NewDownloadActivity_ViewBinding implements Unbinder {
  private NewDownloadActivity target;

  private View backView;

  private View editView;

  private View startAllView;

  private View stopAllView;

  private View selectAllView;

  private View deleteView;

  /**
   * Each required lookup fails at once if the layout lacks the view or it has the wrong type, so a
   * missing view shows up here rather than as a later null field.
   */
  public NewDownloadActivity_ViewBinding(final NewDownloadActivity target, View source) {
    this.target = target;

    View view;
    target.mLlEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'mLlEmptyView'", LinearLayout.class);
    target.mRvDownload = Utils.findRequiredViewAsType(source, R.id.rv_batch_download, "field 'mRvDownload'", RecyclerViewEmptySupport.class);
    target.mTvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'mTvEmptyTip'", TextView.class);
    target.mLlControl2 = Utils.findRequiredViewAsType(source, R.id.ll_control2, "field 'mLlControl2'", LinearLayout.class);
    target.mCbSelectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'mCbSelectAll'", CheckBox.class);
    target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_batch_delete, "field 'mTvDelete'", TextView.class);
    view = Utils.findRequiredView(source, com.aliyun.vodplayer.R.id.iv_back, "method 'onClick'");
    backView = view;
    // The debouncing listener drops a click that follows another too closely; the click is then
    // passed to onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This view and the one for select-all are looked up by numeric resource id; onClick still
    // tells them apart by comparing against the named R.id constants.
    view = Utils.findRequiredView(source, 2131231406, "method 'onClick'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_start_all, "method 'onClick'");
    startAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_stop_all, "method 'onClick'");
    stopAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131231089, "method 'onClick'");
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_delete, "method 'onClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls the target before clearing anything, so a repeated unbind fails with the exception
   * instead of touching released views.
   */
  @Override
  public void unbind() {
    NewDownloadActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mLlEmptyView = null;
    target.mRvDownload = null;
    target.mTvEmptyTip = null;
    target.mLlControl2 = null;
    target.mCbSelectAll = null;
    target.mTvDelete = null;

    // Removing the listeners drops the views' references to the activity through the anonymous
    // listener classes.
    backView.setOnClickListener(null);
    backView = null;
    editView.setOnClickListener(null);
    editView = null;
    startAllView.setOnClickListener(null);
    startAllView = null;
    stopAllView.setOnClickListener(null);
    stopAllView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
