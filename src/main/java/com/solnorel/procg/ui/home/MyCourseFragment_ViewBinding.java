/*
 * Wires MyCourseFragment to its layout: three required views are looked up by id and stored in the
 * fragment's fields. Taps on iv_download go through a debouncing listener to the fragment's
 * onClick. unbind clears all of these, and a second unbind throws IllegalStateException because
 * the fragment reference is already null.
 */
package com.solnorel.procg.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.solnorel.procg.R;
import com.solnorel.procg.views.MyViewPager;

public class MyCourseFragment_ViewBinding implements Unbinder {
  private MyCourseFragment fragment;

  private View clickTarget;

  public MyCourseFragment_ViewBinding(MyCourseFragment fragment, View source) {
    this.fragment = fragment;

    fragment.mTvDownloadCountTip = Utils.findRequiredViewAsType(source, R.id.tv_download_count_tip, "field 'mTvDownloadCountTip'", TextView.class);
    fragment.mTab = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTab'", TabLayout.class);
    fragment.mPager = Utils.findRequiredViewAsType(source, R.id.viewPagerCourse, "field 'mPager'", MyViewPager.class);
    clickTarget = Utils.findRequiredView(source, R.id.iv_download, "method 'onClick'");
    clickTarget.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        fragment.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MyCourseFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.mTvDownloadCountTip = null;
    fragment.mTab = null;
    fragment.mPager = null;

    // The listener is removed before the view reference is dropped, so the view no longer holds
    // the anonymous listener that captured the fragment.
    clickTarget.setOnClickListener(null);
    clickTarget = null;
  }
}
