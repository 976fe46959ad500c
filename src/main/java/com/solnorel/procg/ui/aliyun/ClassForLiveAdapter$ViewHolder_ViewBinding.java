/*
 * Wires a ClassForLiveAdapter.ViewHolder to its row. The constructor finds three child views by id
 * and stores them in the holder's fields, and unbind sets them back to null. A second unbind
 * throws, because the first one clears target.
 */
package com.solnorel.procg.ui.aliyun;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;

public final class ClassForLiveAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ClassForLiveAdapter.ViewHolder target;

  public ClassForLiveAdapter$ViewHolder_ViewBinding(ClassForLiveAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // This throws if the id is missing or the view is not the expected type.
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    ClassForLiveAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivStatus = null;
    target.tvTitle = null;
    target.tvStatus = null;
  }
}
