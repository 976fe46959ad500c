package com.solnorel.procg.common;

import android.content.Context;

import java.io.File;

/**
 * Files of the app, under its external files directory (internal files when there is none).
 */
public class AppPaths {
    public static String DOWNLOAD_DIR;
    public static String ENCRYPTED_FILE_PATH;
    public static String APK_FILE_PATH;

    public static void init(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        DOWNLOAD_DIR = base + "/download";
        ENCRYPTED_FILE_PATH = base + "/encrypt/encryptedApp.dat";
        APK_FILE_PATH = base + "/procg.apk";
    }
}
