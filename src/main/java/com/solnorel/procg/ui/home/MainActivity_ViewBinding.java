package com.solnorel.procg.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.c.c_2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solnorel.procg.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity activity;

  public MainActivity_ViewBinding(MainActivity activity, View source) {
    this.activity = activity;

    activity.mBnBottom = c_2.b(source, R.id.bn_bottom, "field 'mBnBottom'", BottomNavigationView.class);
  }

  @Override
  public void a() {
    // activity is nulled before the field is cleared. A second a() then fails with
    // IllegalStateException instead of passing silently.
    MainActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.mBnBottom = null;
  }
}
