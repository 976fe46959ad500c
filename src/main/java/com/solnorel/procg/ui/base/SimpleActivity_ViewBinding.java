/*
 * Routes clicks on the bound source view itself to SimpleActivity.onClick through a
 * DebouncingOnClickListener. unbind removes that listener and drops both references, and a second
 * unbind throws IllegalStateException.
 */
package com.solnorel.procg.ui.base;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

public class SimpleActivity_ViewBinding implements Unbinder {
  private SimpleActivity target;
  private View source;

  public SimpleActivity_ViewBinding(final SimpleActivity target, View source) {
    this.target = target;
    this.source = source;
    source.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
    source.setOnClickListener(null);
    source = null;
  }
}
