package com.solnorel.procg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.solnorel.procg.R;
import com.solnorel.procg.common.CodeMessage;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * Helpers of the screens; those AppUtils also has are handed to AppUtils.
 */
public class AppUtils2 {
    private static long lastBackPressTime;

    public static void checkLogin() {
        AppUtils.checkLogin();
    }

    public static void postEvent81() {
        EventBus.getDefault().post(new CodeMessage(81, null));
    }

    /**
     * The first Back shows a hint; a second one within 2 s posts code 80, which closes every
     * screen.
     */
    public static void handleBackPress() {
        long now = getCurrentTimeMillis();
        if (now - lastBackPressTime < 2000) {
            lastBackPressTime = 0;
            EventBus.getDefault().post(new CodeMessage(80, null));
        } else {
            lastBackPressTime = now;
            ToastUtils.showMessageRes(R.string.toast_exit_confirm);
        }
    }

    public static void clearFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openAppSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /**
     * Size in bytes of a file, or of all files under a directory.
     */
    public static long getFileSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static long getPathSize(String path) {
        return getFileSize(new File(path));
    }

    public static boolean isRepeatedClick() {
        return AppUtils.isRepeatedClick();
    }

    public static boolean isFastClick() {
        return AppUtils.isRepeatedClick();
    }

    public static long getCurrentTimeMillis() {
        return AppUtils.getCurrentTimeMillis();
    }

    public static int dpToPx(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return AppUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return AppUtils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return AppUtils.getStatusBarHeight(context);
    }

    public static int getVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }

    public static void openUrl(Context context, String url) {
        AppUtils.openUrl(context, url);
    }

    public static void downloadApk(Context context, String url) {
        AppUtils.downloadApk(context, url);
    }
}
