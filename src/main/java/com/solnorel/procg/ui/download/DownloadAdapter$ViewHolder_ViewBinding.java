/*
 * Wires each view field of a single-download row holder to the view with the matching id in the
 * inflated row, and clears those fields again on unbind. The constructor does every lookup at
 * once, so a missing view or one of the wrong type fails when the holder is created rather than at
 * first use. unbind drops its holder reference before nulling the fields, so a second call reaches
 * the null check and throws.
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
 * ButterKnife.bind locates this class from the holder's binary class name plus the _ViewBinding
 * suffix, which is why the name contains the dollar sign.
 */
public final class DownloadAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DownloadAdapter.ViewHolder target;

  @UiThread
  public DownloadAdapter$ViewHolder_ViewBinding(DownloadAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted text only labels the field in the exception message thrown when a lookup fails.
    target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
    target.sdvBanner = Utils.findRequiredViewAsType(source, R.id.sdv_banner, "field 'sdvBanner'", SimpleDraweeView.class);
    target.tvLessonName = Utils.findRequiredViewAsType(source, R.id.tv_lesson_name, "field 'tvLessonName'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.pbPercent = Utils.findRequiredViewAsType(source, R.id.pb_percent, "field 'pbPercent'", ProgressBar.class);
    target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cbSelect'", CheckBox.class);
    // vClick is declared as a plain View, so this lookup needs no type check or cast.
    target.vClick = Utils.findRequiredView(source, R.id.v_click, "field 'vClick'");
    target.sdvBannerForFolder1 = Utils.findRequiredViewAsType(source, R.id.sdv_banner_for_folder1, "field 'sdvBannerForFolder1'", SimpleDraweeView.class);
    target.sdvBannerForFolder2 = Utils.findRequiredViewAsType(source, R.id.sdv_banner_for_folder2, "field 'sdvBannerForFolder2'", SimpleDraweeView.class);
    target.ivStop = Utils.findRequiredViewAsType(source, R.id.iv_stop, "field 'ivStop'", ImageView.class);
    target.ivStart = Utils.findRequiredViewAsType(source, R.id.iv_start, "field 'ivStart'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadAdapter.ViewHolder target = this.target;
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
    target.sdvBannerForFolder1 = null;
    target.sdvBannerForFolder2 = null;
    target.ivStop = null;
    target.ivStart = null;
  }
}
