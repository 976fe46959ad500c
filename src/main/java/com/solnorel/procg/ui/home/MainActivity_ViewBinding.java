package com.solnorel.procg.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solnorel.procg.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity activity;

  public MainActivity_ViewBinding(MainActivity activity, View source) {
    this.activity = activity;

    activity.mBnBottom = Utils.findRequiredViewAsType(source, R.id.bn_bottom, "field 'mBnBottom'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    // activity is nulled before the field is cleared. A second unbind() then fails with
    // IllegalStateException instead of passing silently.
    MainActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.mBnBottom = null;
  }
}
