/*
 * Looks up a free-video row's root layout and title text by id and stores them in its holder.
 * unbind sets both fields to null and throws IllegalStateException if it is called twice.
 */
package com.solnorel.procg.ui.course;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;

public final class FreeVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FreeVideoAdapter.ViewHolder target;

  public FreeVideoAdapter$ViewHolder_ViewBinding(FreeVideoAdapter.ViewHolder target, View source) {
    this.target = target;

    // A lookup throws when the item layout lacks the id or the view has another type.
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    FreeVideoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRoot = null;
    target.tvTitle = null;
  }
}
