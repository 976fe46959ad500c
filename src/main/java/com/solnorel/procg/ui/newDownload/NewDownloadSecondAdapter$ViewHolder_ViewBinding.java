/*
 * Binds the views of one download-list row to the fields of NewDownloadSecondAdapter.ViewHolder,
 * and clears them again. The constructor looks up each view by id in the row and assigns it,
 * failing if one is missing or has the wrong type. unbind nulls every field and may be called only
 * once per binding.
 */
package com.solnorel.procg.ui.newDownload;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.R;

public final class NewDownloadSecondAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Held so unbind can reach the holder. It is set to null on unbind, which is how a second call
     * is detected.
     */
    private NewDownloadSecondAdapter.ViewHolder target;

    public NewDownloadSecondAdapter$ViewHolder_ViewBinding(NewDownloadSecondAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        viewHolder.clRoot = Utils.findRequiredViewAsType(view, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
        viewHolder.sdvBanner = Utils.findRequiredViewAsType(view, R.id.sdv_banner, "field 'sdvBanner'", SimpleDraweeView.class);
        viewHolder.tvLessonName = Utils.findRequiredViewAsType(view, R.id.tv_lesson_name, "field 'tvLessonName'", TextView.class);
        viewHolder.tvSize = Utils.findRequiredViewAsType(view, R.id.tv_size, "field 'tvSize'", TextView.class);
        viewHolder.cbSelect = Utils.findRequiredViewAsType(view, R.id.cb_select, "field 'cbSelect'", CheckBox.class);
        viewHolder.vClick = Utils.findRequiredView(view, R.id.v_click, "field 'vClick'");
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        NewDownloadSecondAdapter.ViewHolder viewHolder = this.target;
        if (viewHolder != null) {
            this.target = null;
            viewHolder.clRoot = null;
            viewHolder.sdvBanner = null;
            viewHolder.tvLessonName = null;
            viewHolder.tvSize = null;
            viewHolder.cbSelect = null;
            viewHolder.vClick = null;
            return;
        }
        // Reached on a second unbind, after target was already cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
