/*
 * Binds DownloadedFragment's view fields to views found by id under the given root and routes
 * clicks on two of them to the fragment's onClick through debouncing listeners. unbind undoes all
 * of this: it nulls the fragment's fields and detaches both listeners. It may run only once per
 * binding.
 */
package com.solnorel.procg.ui.download;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnorel.procg.R;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;

public class DownloadedFragment_ViewBinding implements Unbinder {
    private DownloadedFragment target;

    /**
     * Both clickable views are kept so unbind can detach their listeners.
     */
    private View viewSelectAll;
    private View viewDelete;

    public DownloadedFragment_ViewBinding(final DownloadedFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with the quoted field name in its message if the view is missing or of
        // another type, so the layout must carry every one of these ids.
        target.mLlEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'mLlEmptyView'", LinearLayout.class);
        target.mRvDownloaded = Utils.findRequiredViewAsType(source, R.id.rv_downloaded, "field 'mRvDownloaded'", RecyclerViewEmptySupport.class);
        target.mTvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'mTvEmptyTip'", TextView.class);
        target.mLlControl2 = Utils.findRequiredViewAsType(source, R.id.ll_control2, "field 'mLlControl2'", LinearLayout.class);
        target.mCbSelectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'mCbSelectAll'", CheckBox.class);
        target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
        target.mRlLoading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoading'", RelativeLayout.class);
        // Clicks pass the view itself to target.onClick, which tells the buttons apart by that
        // view's id.
        view = Utils.findRequiredView(source, 2131231081, "method 'onClick'");
        viewSelectAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131231057, "method 'onClick'");
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is cleared first, so a second unbind finds null and throws
        // IllegalStateException.
        DownloadedFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlEmptyView = null;
        target.mRvDownloaded = null;
        target.mTvEmptyTip = null;
        target.mLlControl2 = null;
        target.mCbSelectAll = null;
        target.mTvDelete = null;
        target.mRlLoading = null;

        // The listeners are removed because the anonymous listener classes capture the fragment.
        viewSelectAll.setOnClickListener(null);
        viewSelectAll = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
    }
}
