/*
 * Text view that renders strings through EmojiProcessor at the current text size, and can be
 * switched to consume only those touches that hit a link.
 */
package com.solnorel.procg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.solnorel.procg.utils.EmojiProcessor;

public class EmojiTextView extends AppCompatTextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiText(String text) {
        try {

            // Any exception from parsing is printed and the displayed text stays unchanged.
            super.setText(EmojiProcessor.getInstance(this.getContext()).parse(text, getTextSize()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEmojiText(int rid) {
        try {
            // The string resource is resolved first; an unknown id throws and is caught below,
            // leaving the text as it was.
            String tx = this.getContext().getString(rid);
            super.setText(EmojiProcessor.getInstance(this.getContext()).parse(tx, getTextSize()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean dontConsumeNonUrlClicks = false;
    boolean linkHit;

    /**
     * Always reports no focusable content, whatever the text holds.
     */
    @Override
    public boolean hasFocusable() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // linkHit is cleared before the base class handles the event and only setLinkHit can raise
        // it. With dontConsumeNonUrlClicks on, the touch is consumed only if setLinkHit(true) is
        // called while super.onTouchEvent runs.
        linkHit = false;
        boolean res = super.onTouchEvent(event);

        if (dontConsumeNonUrlClicks)
            return linkHit;
        return res;
    }

    public void setDontConsumeNonUrlClicks(boolean dontConsumeNonUrlClicks) {
        this.dontConsumeNonUrlClicks = dontConsumeNonUrlClicks;
    }

    public void setLinkHit(boolean linkHit) {
        this.linkHit = linkHit;
    }
}
