/*
 * Connects the activity's tab strip, pager and two clickable views from the layout, sending both
 * clicks to DownloadActivity.onClick. unbind reverses this and may run only once.
 */
package com.solnorel.procg.ui.download;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.solnorel.procg.R;
import com.solnorel.procg.views.MyViewPager;

public class DownloadActivity_ViewBinding implements Unbinder {
  private DownloadActivity target;

  private View R_id_iv_back;

  private View R_id_tv_edit;

  public DownloadActivity_ViewBinding(DownloadActivity target, View source) {
    this.target = target;

    // Required lookups throw if the id is missing from the layout or the view is of the wrong
    // type.
    target.mTab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTab'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mPager'", MyViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    R_id_iv_back = view;
    // DebouncingOnClickListener suppresses a second click arriving in the same frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onClick'");
    R_id_tv_edit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    DownloadActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTab = null;
    target.mPager = null;

    // Listeners are cleared so the views no longer reference the activity.
    R_id_iv_back.setOnClickListener(null);
    R_id_iv_back = null;
    R_id_tv_edit.setOnClickListener(null);
    R_id_tv_edit = null;
  }
}
