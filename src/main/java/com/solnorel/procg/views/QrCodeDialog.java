/*
 * A plain Dialog created with the given theme resource.
 */
package com.solnorel.procg.views;

import android.app.Dialog;
import android.content.Context;

public class QrCodeDialog extends Dialog {

    public QrCodeDialog(Context context, int theme) {
        super(context, theme);
    }
}
