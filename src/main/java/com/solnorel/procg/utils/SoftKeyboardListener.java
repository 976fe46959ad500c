/*
 * Detects the soft keyboard by comparing the screen height with the bottom of the window's visible
 * frame on each global layout of the activity's content view. A Builder collects the activity.
 * build copies it into a new listener, which registers itself on the content view's
 * ViewTreeObserver. Each layout pass then reports visibility and the hidden height to the
 * callback.
 */
package com.solnorel.procg.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class SoftKeyboardListener {
    private boolean keyboardShown = false; //用于保存键盘的可见状态
    /**
     * Last hidden height seen while the keyboard counted as shown; it is kept after the keyboard
     * hides.
     */
    private int keyboardHeight;
    private Activity activity;
    private KeyboardLayoutListener listener;

    public interface KeyboardLayoutListener {
        void onKeyboardVisibilityChanged(boolean isKeyboardVisible, int keyboardHeight);

    }

    public void setOnKeyboardLayoutListener(KeyboardLayoutListener listener) {
        this.listener = listener;
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        int screenHeight = 0;

        private int getScreenHeight() {
            // The screen height is read once and cached for later layout passes.
            if (screenHeight > 0) return screenHeight;
            screenHeight = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            return screenHeight;
        }

        public void onGlobalLayout() {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int mainInvisibleHeight = getScreenHeight() - rect.bottom;
            keyboardShown = false;
            // The keyboard counts as shown when more than a fifth of the screen is hidden: on a
            // 2000-pixel screen with a visible bottom of 1200, 800 exceeds 400. The callback still
            // receives the raw hidden height when it is below that threshold.
            if (Math.abs(mainInvisibleHeight) > getScreenHeight() / 5) {
                keyboardShown = true;
                keyboardHeight = mainInvisibleHeight;
            }

            if (listener != null)
                listener.onKeyboardVisibilityChanged(keyboardShown, mainInvisibleHeight);
        }
    };


    private SoftKeyboardListener(){}

    /**
     * setActivity must be called before build, since the activity is dereferenced here to reach
     * the content view.
     */
    private SoftKeyboardListener(SoftKeyboardListener helper) {
        this.activity = helper.activity;
        activity.findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }

    public static class Builder {
        private SoftKeyboardListener helper;

        public Builder() {
            helper = new SoftKeyboardListener();
        }

        public Builder setActivity(Activity activity) {
            helper.activity = activity;
            return this;
        }

        public SoftKeyboardListener build() {
            SoftKeyboardListener softKeyboardListener = new SoftKeyboardListener(helper);
            return softKeyboardListener;
        }
    }
}
