/*
 * Binds the activity's seven view fields by finding each id in the source view and casting it to
 * the field's type, then sets them all to null again on unbind. The binding holds the activity
 * until unbind, which can run only once.
 */
package com.solnorel.procg.ui.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pili.pldroid.player.widget.PLVideoView;

public class PlayerActivity_ViewBinding implements Unbinder {
  private PlayerActivity target;

  public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing view or a view of the wrong type makes
    // findRequiredViewAsType throw, and the quoted field name appears in the message.
    target.mClRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'mClRoot'", ConstraintLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", PLVideoView.class);
    target.mRlLoading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoading'", RelativeLayout.class);
    target.mRlAd = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'mRlAd'", RelativeLayout.class);
    target.mSdvAd = Utils.findRequiredViewAsType(source, R.id.sdv_ad, "field 'mSdvAd'", SimpleDraweeView.class);
    target.mIvCloseAd = Utils.findRequiredViewAsType(source, R.id.iv_close_ad, "field 'mIvCloseAd'", ImageView.class);
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
  }

  @Override
  public void unbind() {
    PlayerActivity target = this.target;
    // A second unbind throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClRoot = null;
    target.mVideoView = null;
    target.mRlLoading = null;
    target.mRlAd = null;
    target.mSdvAd = null;
    target.mIvCloseAd = null;
    target.mIvCover = null;
  }
}
