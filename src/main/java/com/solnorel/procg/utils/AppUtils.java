/*
 * Static helpers shared across the app. They cover leaving the session, app-wide EventBus signals
 * (CodeMessage codes 80, 81, 83 and 84), time-based click and back-press throttles, screen
 * metrics, package version lookups, file and download work, and launching system screens such as
 * the camera, gallery, browser and app settings. The two throttles keep their last accepted time
 * in static fields, so that state is shared by every caller in the process.
 */
package com.solnorel.procg.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solnorel.procg.R;
import com.solnorel.procg.common.AppPaths;
import com.solnorel.procg.common.CodeMessage;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.net.SessionHolder;
import com.solnorel.procg.repository.UserInfoRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Shared helpers. ClickUtils hands its same-named helpers to the ones here.
 */
public class AppUtils {
    /**
     * Time of the last click that isRepeatedClick let through. It starts at 0, so the first click
     * always passes.
     */
    private static long lastClickTime;
    /**
     * Time of the last Back press that showed the hint. It is reset to 0 after an exit, so the
     * next Back starts over.
     */
    private static long lastBackPressTime;

    /**
     * Logs the stored user out (if any) and opens the login screen; code 83 closes the other
     * screens.
     */
    public static void checkLogin() {
        // The stored record is deleted only for a user with an id. The session is reset either way
        // before the login screen opens.
        UserInfo user = SessionHolder.getUser();
        if (user != null && user.getUserid() != null) {
            UserInfoRepository.getInstance().deleteByUserId(user.getUserid());
        }
        SessionHolder.resetSession();
        ARouter.getInstance().build("/account/login").navigation();
        EventBus.getDefault().post(new CodeMessage(83, null));
    }

    /**
     * Subscribers registered on EventBus receive CodeMessage 84; with none registered, nothing
     * happens.
     */
    public static void postRefreshEvent() {
        EventBus.getDefault().post(new CodeMessage(84, null));
    }

    public static void postNotifyEvent() {
        EventBus.getDefault().post(new CodeMessage(81, null));
    }

    /**
     * The first Back shows a hint; a second one within 2 s posts code 80, which closes every
     * screen.
     */
    public static void handleBackPress() {
        // Example: a Back at 10 000 ms stores the time and shows the toast. A Back at 11 500 ms is
        // 1 500 ms later, under 2 000, so code 80 is posted. A Back at 12 100 ms instead would
        // show the toast again and become the new start.
        long now = getCurrentTimeMillis();
        if (now - lastBackPressTime < 2000) {
            // Zeroing means a third quick press shows the hint again instead of posting 80 a
            // second time.
            lastBackPressTime = 0;
            EventBus.getDefault().post(new CodeMessage(80, null));
        } else {
            lastBackPressTime = now;
            ToastUtils.showMessageRes(R.string.toast_exit_confirm);
        }
    }

    /**
     * True for a click within 500 ms of the last one that was let through.
     */
    public static boolean isRepeatedClick() {
        // Only a passing click moves lastClickTime, so the window is measured from the last
        // accepted click, not the last tap. Taps at +0, +400 and +800 ms give pass, blocked, pass.
        // ClickUtils's two aliases share this state.
        long now = getCurrentTimeMillis();
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. At
        // density 2.625, 3 dp is 7.875 + 0.5 = 8.375, which gives 8; truncation would give 7.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when the dimension is absent, and the method then returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isTablet(Context context) {
        // Masks the size class out of screenLayout; both large and xlarge count as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Looks up this app's own package with no extra flags. A NameNotFoundException becomes null,
     * which the version getters turn into 0 and an empty name.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the call work from a non-Activity context. When no app handles
     * the address, a toast is shown instead of throwing.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showMessageRes(R.string.toast_jump_failed);
        }
    }

    /**
     * Downloads the APK to AppPaths.APK_FILE_PATH through the system DownloadManager and keeps the
     * download id in "downloadplato"/"plato" for DownLoadBroadcastReceiver.
     */
    public static void downloadApk(Context context, String url) {
        // Any earlier file at the fixed destination is removed first. The request shows a
        // notification while running and after completion.
        File apk = new File(AppPaths.APK_FILE_PATH);
        deletePath(apk.getPath());
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(context.getString(R.string.app_name));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(apk));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(request);
        // apply writes in the background. A later download overwrites this single stored id.
        context.getSharedPreferences("downloadplato", Context.MODE_PRIVATE).edit().putLong("plato", id).apply();
    }

    public static File createPhotoFile(Context context) {
        // Uses the internal cache when there is no external cache directory. The millisecond time
        // in the name keeps successive photos apart.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        dir.mkdirs();
        return new File(dir, "photo_" + getCurrentTimeMillis() + ".jpg");
    }

    public static void deletePath(String path) {
        if (path != null) {
            // A missing file or a failed delete is ignored, and a non-empty directory is not
            // removed.
            new File(path).delete();
        }
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Size in bytes of a file, or of all files under a directory.
     */
    public static long getFileSize(File file) {
        // Recurses into directories and sums their children. listFiles returns null for an
        // unreadable directory, which counts as 0 bytes. Example: a 3-byte file plus a
        // subdirectory holding a 5-byte file gives 8.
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

    public static void saveStreamToFile(InputStream inputStream, String path) throws IOException {
        // Copies in 8 KB chunks until read returns -1. The output is closed in finally; the input
        // is left for the caller to close.
        OutputStream out = new FileOutputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
    }

    public static void takePhoto(Activity activity, String path, int requestCode) {
        // The file reaches the camera app through the FileProvider authority packageName +
        // ".provider", which must match the app's declared provider. The grant flags let the
        // camera write to that file.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showKeyboard(EditText editText) {
        // Focus comes first because the input method shows only for the focused view.
        // SHOW_IMPLICIT marks the request as not forced by the user.
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        // A null view is ignored. The window token ties the hide request to that view's window.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void clearFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void openAppSettings(Activity activity) {
        // Opens the system details page for this app, addressed by a package: URI.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
