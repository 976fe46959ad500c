/*
 * Binds the replay page's views. It looks up the empty-tip text and the list by id and assigns
 * them to the activity's fields, and it routes clicks on the back and download buttons to the
 * activity's onClick through debouncing listeners. unbind reverses this by clearing the activity's
 * fields and both listeners; a second unbind throws IllegalStateException.
 */
package com.solnorel.procg.ui.course;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aliyun.vodplayer.R;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;

public class CourseReplayActivity_ViewBinding implements Unbinder {
  private CourseReplayActivity target;

  private View viewBack;

  private View viewDownload;

  public CourseReplayActivity_ViewBinding(final CourseReplayActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id or the view has another type.
    target.mTvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_emptyTip, "field 'mTvEmptyTip'", TextView.class);
    target.mRvClass = Utils.findRequiredViewAsType(source, R.id.rv_class, "field 'mRvClass'", RecyclerViewEmptySupport.class);
    // The button views are kept only so unbind can remove their click listeners.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_download, "method 'onClick'");
    viewDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CourseReplayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvEmptyTip = null;
    target.mRvClass = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDownload.setOnClickListener(null);
    viewDownload = null;
  }
}
