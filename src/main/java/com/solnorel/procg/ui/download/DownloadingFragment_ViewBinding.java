/*
 * Binds DownloadingFragment's view fields to views found by id under the given root. It also
 * routes clicks on four views to the fragment's onClick through debouncing listeners. unbind nulls
 * those fields and detaches all four listeners, and it may run only once per binding.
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

public class DownloadingFragment_ViewBinding implements Unbinder {
    private DownloadingFragment target;

    /**
     * All four clickable views are kept so unbind can detach their listeners.
     */
    private View viewStartAll;
    private View viewStopAll;
    private View viewSelectAll;
    private View viewDelete;

    public DownloadingFragment_ViewBinding(final DownloadingFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with the quoted field name in its message if the id is missing or the
        // view has another type, so the layout must contain all of them.
        target.mLlEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'mLlEmptyView'", LinearLayout.class);
        target.mRvDownloading = Utils.findRequiredViewAsType(source, R.id.rv_downloading, "field 'mRvDownloading'", RecyclerViewEmptySupport.class);
        target.mTvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'mTvEmptyTip'", TextView.class);
        target.mLlControl2 = Utils.findRequiredViewAsType(source, R.id.ll_control2, "field 'mLlControl2'", LinearLayout.class);
        target.mCbSelectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'mCbSelectAll'", CheckBox.class);
        target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
        target.mRlLoading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoading'", RelativeLayout.class);
        // Every bound click hands the clicked view to target.onClick, which switches on that
        // view's id.
        view = Utils.findRequiredView(source, 2131231084, "method 'onClick'");
        viewStartAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131231085, "method 'onClick'");
        viewStopAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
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
        // The target is cleared first, so a second unbind sees null and throws
        // IllegalStateException.
        DownloadingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlEmptyView = null;
        target.mRvDownloading = null;
        target.mTvEmptyTip = null;
        target.mLlControl2 = null;
        target.mCbSelectAll = null;
        target.mTvDelete = null;
        target.mRlLoading = null;

        // Removing the listeners drops the references to the fragment that the anonymous listener
        // classes capture.
        viewStartAll.setOnClickListener(null);
        viewStartAll = null;
        viewStopAll.setOnClickListener(null);
        viewStopAll = null;
        viewSelectAll.setOnClickListener(null);
        viewSelectAll = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
    }
}
