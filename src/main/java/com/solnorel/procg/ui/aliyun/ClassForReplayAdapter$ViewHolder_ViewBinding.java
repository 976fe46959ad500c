/*
 * Binds a ClassForReplayAdapter.ViewHolder to its row. The constructor looks up five child views
 * by id and stores them in the holder's package-private fields, and unbind nulls them so the
 * holder stops referencing the row's views.
 */
package com.solnorel.procg.ui.aliyun;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;

public final class ClassForReplayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ClassForReplayAdapter.ViewHolder target;

  public ClassForReplayAdapter$ViewHolder_ViewBinding(ClassForReplayAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if a required id is missing or its view has another type, and the quoted name is used
    // in the error text.
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvDownloadStatus = Utils.findRequiredViewAsType(source, R.id.tv_download_status, "field 'tvDownloadStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    ClassForReplayAdapter.ViewHolder target = this.target;
    // A second unbind throws here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRoot = null;
    target.ivStatus = null;
    target.tvTitle = null;
    target.tvDuration = null;
    target.tvDownloadStatus = null;
  }
}
