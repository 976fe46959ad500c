/*
 * Connects a download row's child views to the fields of NewDownloadAdapter.ViewHolder and
 * releases them again. The constructor looks up each view in the row by id, casts it to the
 * field's type and stores it on the holder, and unbind sets every one of those fields back to
 * null. The holder's fields are only usable between these two calls.
 */
package com.solnorel.procg.ui.newDownload;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class NewDownloadAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. It is set to null once unbind has run, which is how a second unbind is
   * detected.
   */
  private NewDownloadAdapter.ViewHolder target;

  public NewDownloadAdapter$ViewHolder_ViewBinding(NewDownloadAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field if the row has no view with that
    // id, or the view has another type, so the row layout must contain all ten ids.
    target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
    target.sdvBanner = Utils.findRequiredViewAsType(source, R.id.sdv_banner, "field 'sdvBanner'", SimpleDraweeView.class);
    target.tvLessonName = Utils.findRequiredViewAsType(source, R.id.tv_lesson_name, "field 'tvLessonName'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.pbPercent = Utils.findRequiredViewAsType(source, R.id.pb_percent, "field 'pbPercent'", ProgressBar.class);
    target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cbSelect'", CheckBox.class);
    // vClick is kept as a plain View, so no cast is checked for it.
    target.vClick = Utils.findRequiredView(source, R.id.v_click, "field 'vClick'");
    target.ivStop = Utils.findRequiredViewAsType(source, R.id.iv_stop, "field 'ivStop'", ImageView.class);
    target.ivStart = Utils.findRequiredViewAsType(source, R.id.iv_start, "field 'ivStart'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewDownloadAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clRoot = null;
    target.sdvBanner = null;
    target.tvLessonName = null;
    target.tvSize = null;
    target.tvSpeed = null;
    target.pbPercent = null;
    target.cbSelect = null;
    target.vClick = null;
    target.ivStop = null;
    target.ivStart = null;
  }
}
