/*
 * Binds the activity's view fields and click handlers to views found under a given root view, and
 * undoes that in unbind. The constructor looks up seven required views by id and stores them in
 * the activity's fields. It then gives the back, edit, select-all and delete views a debouncing
 * listener that passes every click to the activity's onClick, where the view id picks the action.
 * The four clickable views are kept so that unbind can remove their listeners before it clears
 * both the fields and its own references.
 */
package com.solnorel.procg.ui.download;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnorel.procg.R;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;

public class DownloadSecondActivity_ViewBinding implements Unbinder {
  private DownloadSecondActivity target;

  private View backView;

  private View editView;

  private View selectAllView;

  private View deleteView;

  public DownloadSecondActivity_ViewBinding(final DownloadSecondActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field in its message, when the id is missing or the view has
    // a different type, so the activity never gets a partial binding.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mLlEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'mLlEmptyView'", LinearLayout.class);
    target.mRvDownload = Utils.findRequiredViewAsType(source, R.id.rv_download, "field 'mRvDownload'", RecyclerViewEmptySupport.class);
    target.mTvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'mTvEmptyTip'", TextView.class);
    target.mLlControl2 = Utils.findRequiredViewAsType(source, R.id.ll_control2, "field 'mLlControl2'", LinearLayout.class);
    target.mCbSelectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'mCbSelectAll'", CheckBox.class);
    target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    // The back button's id comes from the player library's resources instead of this app's, and
    // onClick compares against that same id.
    view = Utils.findRequiredView(source, com.aliyun.vodplayer.R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onClick'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_all, "method 'onClick'");
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_delete, "method 'onClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DownloadSecondActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mLlEmptyView = null;
    target.mRvDownload = null;
    target.mTvEmptyTip = null;
    target.mLlControl2 = null;
    target.mCbSelectAll = null;
    target.mTvDelete = null;

    // Removing the listeners drops the references from these views to the activity that the
    // anonymous listeners hold.
    backView.setOnClickListener(null);
    backView = null;
    editView.setOnClickListener(null);
    editView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
