/*
 * Fills the view fields of a download folder row holder from the inflated row and clears them
 * again on unbind. Each lookup in the constructor fails at once if its id is absent or has the
 * wrong type, and unbind nulls the holder reference before the fields, so a repeated call throws.
 */
package com.solnorel.procg.ui.download;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Unlike the single-download row binding, this one binds no folder banner views, matching the
 * fields its holder declares.
 */
public final class DownloadFolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DownloadFolderAdapter.ViewHolder target;

  @UiThread
  public DownloadFolderAdapter$ViewHolder_ViewBinding(DownloadFolderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every id must resolve to a view under source, otherwise creating the holder throws.
    target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
    target.sdvBanner = Utils.findRequiredViewAsType(source, R.id.sdv_banner, "field 'sdvBanner'", SimpleDraweeView.class);
    target.tvLessonName = Utils.findRequiredViewAsType(source, R.id.tv_lesson_name, "field 'tvLessonName'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.pbPercent = Utils.findRequiredViewAsType(source, R.id.pb_percent, "field 'pbPercent'", ProgressBar.class);
    target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cbSelect'", CheckBox.class);
    // Looked up without a type argument because the field is declared as a plain View.
    target.vClick = Utils.findRequiredView(source, R.id.v_click, "field 'vClick'");
    target.ivStop = Utils.findRequiredViewAsType(source, R.id.iv_stop, "field 'ivStop'", ImageView.class);
    target.ivStart = Utils.findRequiredViewAsType(source, R.id.iv_start, "field 'ivStart'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadFolderAdapter.ViewHolder target = this.target;
    // This check is what limits each binding to a single unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clRoot = null;
    target.sdvBanner = null;
    target.tvLessonName = null;
    target.tvNum = null;
    target.tvSize = null;
    target.tvSpeed = null;
    target.pbPercent = null;
    target.cbSelect = null;
    target.vClick = null;
    target.ivStop = null;
    target.ivStart = null;
  }
}
