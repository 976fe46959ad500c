/*
 * Connects HomepageFragment's annotated view fields to views in its inflated layout and sends
 * download-icon clicks to onClick through a debouncing listener. The constructor looks up each
 * required view by id, and a missing view or wrong type fails with the field name in the message.
 * unbind nulls every field and detaches the click listener. It works only once; a second call
 * throws.
 */
package com.solnorel.procg.ui.home;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnorel.procg.R;
import com.solnorel.procg.views.mySwipeRefreshLayout.SwipeRefreshLayout;

public class HomepageFragment_ViewBinding implements Unbinder {
  private HomepageFragment target;

  private View ivDownloadView;

  public HomepageFragment_ViewBinding(final HomepageFragment target, View source) {
    this.target = target;

    View view;
    target.mTvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'mTvTopTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_download, "field 'mIvDownload' and method 'onClick'");
    target.mIvDownload = Utils.castView(view, R.id.iv_download, "field 'mIvDownload'", ImageView.class);
    // Kept separately so unbind can still detach the listener after the target's field has been
    // cleared.
    ivDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvDownloadCountTip = Utils.findRequiredViewAsType(source, R.id.tv_download_count_tip, "field 'mTvDownloadCountTip'", TextView.class);
    target.mSrlWebview = Utils.findRequiredViewAsType(source, R.id.srl_webview, "field 'mSrlWebview'", SwipeRefreshLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    HomepageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call reaches the exception above.
    this.target = null;

    target.mTvTopTitle = null;
    target.mIvDownload = null;
    target.mTvDownloadCountTip = null;
    target.mSrlWebview = null;
    target.mWebView = null;
    target.mProgressBar = null;

    ivDownloadView.setOnClickListener(null);
    ivDownloadView = null;
  }
}
