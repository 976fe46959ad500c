// Stand-in for the Aliyun player-view module's AlivcShowMoreDialog (not served): a plain Dialog for the more panel.
package com.aliyun.vodplayerview.view.choice;

import android.app.Dialog;
import android.content.Context;

public class AlivcShowMoreDialog extends Dialog {
    public AlivcShowMoreDialog(Context context) {
        super(context);
    }
}
