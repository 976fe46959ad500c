/*
 * A plain Dialog opened with the theme resource given to the constructor.
 */
package com.solnorel.procg.views;

import android.app.Dialog;
import android.content.Context;

public class AppDialog extends Dialog {
    public AppDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
