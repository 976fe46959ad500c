/*
 * Binds a DownloadDialogListForFreeAdapter.ViewHolder to its row. Four child views are found by id
 * and assigned to the holder's fields, and unbind nulls them and marks the binding cleared.
 */
package com.solnorel.procg.ui.aliyun;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;

public final class DownloadDialogListForFreeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DownloadDialogListForFreeAdapter.ViewHolder target;

  public DownloadDialogListForFreeAdapter$ViewHolder_ViewBinding(
      DownloadDialogListForFreeAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is absent or the view
    // is of a different type.
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    target.tvDownloadStatus = Utils.findRequiredViewAsType(source, R.id.tv_download_status, "field 'tvDownloadStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    DownloadDialogListForFreeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that any later unbind throws instead of running
    // twice.
    this.target = null;

    target.rlRoot = null;
    target.tvTitle = null;
    target.tvSize = null;
    target.tvDownloadStatus = null;
  }
}
