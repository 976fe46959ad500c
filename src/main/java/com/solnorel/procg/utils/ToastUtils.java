/*
 * Every entry point ends in showMessage(String). It is the one place that drops null or empty text
 * and moves the work to the main thread. The other names are aliases that take either a string or
 * a string resource.
 */
package com.solnorel.procg.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.solnorel.procg.AppApplication;

/**
 * Short toasts from any thread: the toast is shown on the main thread.
 */
public class ToastUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showMessage(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Off the main thread, the call re-posts itself through mainHandler, and the re-run takes
        // this branch. Using the application context keeps the toast independent of any screen.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showMessage(message);
                }
            });
        }
    }

    public static void showMessageRes(int resId) {
        showMessage(AppApplication.getAppContext().getString(resId));
    }

    public static void showMessage(int resId) {
        showMessageRes(resId);
    }

    public static void show(String message) {
        showMessage(message);
    }

    public static void show(int resId) {
        showMessageRes(resId);
    }

    public static void showRes(int resId) {
        showMessageRes(resId);
    }

    public static void showText(String message) {
        showMessage(message);
    }
}
