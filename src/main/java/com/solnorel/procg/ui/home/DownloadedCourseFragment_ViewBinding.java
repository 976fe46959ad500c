/*
 * Fills DownloadedCourseFragment's empty-view, list, empty-tip and loading-view fields from its
 * content view by resource id, and sets them back to null on unbind. Each typed lookup throws when
 * the id is absent or the view is of another type. After unbind, the fragment's null checks on
 * mRlLoading keep the delayed hide and showLoading from touching a cleared view. A second unbind
 * throws.
 */
package com.solnorel.procg.ui.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;

public class DownloadedCourseFragment_ViewBinding
implements Unbinder {
    private DownloadedCourseFragment target;

    /**
     * The quoted field names are used only in the error message when a lookup fails.
     */
    public DownloadedCourseFragment_ViewBinding(DownloadedCourseFragment downloadedCourseFragment, View view) {
        this.target = downloadedCourseFragment;
        downloadedCourseFragment.mLlEmptyView = Utils.findRequiredViewAsType(view, 2131231070, "field 'mLlEmptyView'", LinearLayout.class);
        downloadedCourseFragment.mRvDownload = Utils.findRequiredViewAsType(view, 2131231217, "field 'mRvDownload'", RecyclerViewEmptySupport.class);
        downloadedCourseFragment.mTvEmptyTip = Utils.findRequiredViewAsType(view, 2131231390, "field 'mTvEmptyTip'", TextView.class);
        downloadedCourseFragment.mRlLoading = Utils.findRequiredViewAsType(view, 2131231207, "field 'mRlLoading'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Clearing target first is what makes a repeated unbind hit the IllegalStateException
        // above.
        DownloadedCourseFragment downloadedCourseFragment = this.target;
        if (downloadedCourseFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        downloadedCourseFragment.mLlEmptyView = null;
        downloadedCourseFragment.mRvDownload = null;
        downloadedCourseFragment.mTvEmptyTip = null;
        downloadedCourseFragment.mRlLoading = null;
    }
}
