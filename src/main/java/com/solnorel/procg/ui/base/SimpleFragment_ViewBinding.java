/*
 * Binds nothing. The View constructor forwards to the Context one using source.getContext(), which
 * stores nothing, and unbind has no effect, so it can be called any number of times.
 */
package com.solnorel.procg.ui.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

public class SimpleFragment_ViewBinding implements Unbinder {
  /**
   * @deprecated Use {@link #SimpleFragment_ViewBinding(SimpleFragment, Context)} instead.
   */
  @Deprecated
  public SimpleFragment_ViewBinding(SimpleFragment target, View source) {
    this(target, source.getContext());
  }

  public SimpleFragment_ViewBinding(SimpleFragment target, Context context) {
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
