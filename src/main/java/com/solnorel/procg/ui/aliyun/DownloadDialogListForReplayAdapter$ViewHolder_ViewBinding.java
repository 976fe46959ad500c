/*
 * Wires the four views of a download list row into a DownloadDialogListForReplayAdapter.ViewHolder
 * and releases them again. The constructor looks up each id in the row's root view.
 * findRequiredViewAsType fails with an error naming the quoted field if a view is absent or has
 * another type, and unbind nulls all four references.
 */
package com.solnorel.procg.ui.aliyun;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;

public final class DownloadDialogListForReplayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DownloadDialogListForReplayAdapter.ViewHolder target;

  public DownloadDialogListForReplayAdapter$ViewHolder_ViewBinding(
      DownloadDialogListForReplayAdapter.ViewHolder target, View source) {
    this.target = target;

    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    target.tvDownloadStatus = Utils.findRequiredViewAsType(source, R.id.tv_download_status, "field 'tvDownloadStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadDialogListForReplayAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding must be released
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRoot = null;
    target.tvTitle = null;
    target.tvSize = null;
    target.tvDownloadStatus = null;
  }
}
