/*
 * Wraps the androidx permission calls for arrays of permission names. hasAllPermissions needs
 * every permission granted, while shouldShowPermissionTip needs only one to call for an
 * explanation. hasPermissions and shouldShowRationale are plain aliases of those two.
 */
package com.solnorel.procg.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {
    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty array gives true, since no permission is missing. The loop stops at the first
     * denied permission.
     */
    public static boolean hasAllPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissions(Activity activity, String[] permissions) {
        return hasAllPermissions(activity, permissions);
    }

    /**
     * An empty array asks for nothing.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (permissions.length > 0) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * True when the system advises explaining any of the permissions before asking again.
     */
    public static boolean shouldShowPermissionTip(Activity activity, String[] permissions) {
        // An empty array gives false. The loop stops at the first permission that calls for an
        // explanation.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        return shouldShowPermissionTip(activity, permissions);
    }
}
