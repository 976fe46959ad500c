/*
 * Keeps the older helper names working by forwarding all but one method unchanged to AppUtils. As
 * a result, isFastClick and isFastDoubleClick share AppUtils's single click timestamp, so a click
 * passed through either name blocks both for 500 ms. hideSystemUi is the only helper implemented
 * here.
 */
package com.solnorel.procg.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Helpers of the older screens; the shared ones are handed to AppUtils.
 */
public class ClickUtils {
    public static void hideSystemUi(Activity activity) {
        // Hides the status and navigation bars; in sticky immersive mode a swipe shows them
        // briefly before they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static boolean isFastClick() {
        return AppUtils.isRepeatedClick();
    }

    public static boolean isFastDoubleClick() {
        return AppUtils.isRepeatedClick();
    }

    public static long getCurrentTimeMillis() {
        return AppUtils.getCurrentTimeMillis();
    }

    public static long now() {
        return AppUtils.getCurrentTimeMillis();
    }

    public static int dip2px(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return AppUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return AppUtils.getScreenHeight(context);
    }

    public static void openAppSettings(Activity activity) {
        AppUtils.openAppSettings(activity);
    }
}
