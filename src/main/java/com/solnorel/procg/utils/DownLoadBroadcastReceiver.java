/*
 * Reacts to DownloadManager broadcasts for the app's APK download. On completion it checks the
 * finished id against the one stored under "plato" in the "downloadplato" preferences. If they
 * match, it launches the package installer, choosing the file URI by Android version. On a
 * notification click it removes the clicked downloads, resets the stored id and shows a cancel
 * message. getDownloadedFile maps a successful download id to its local file.
 */
package com.solnorel.procg.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.aliyun.vodplayer.R;
import com.solnorel.procg.common.AppPaths;

import java.io.File;

public class DownLoadBroadcastReceiver extends BroadcastReceiver {

    /**
     * Returns null for id -1, when no successful download has that id, or when its local URI is
     * empty; a non-null cursor is always closed.
     */
    public static File getDownloadedFile(Context context, long downloadId) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        File targetFile = null;
        if (downloadId != -1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = manager.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        targetFile = new File(Uri.parse(uriString).getPath());
                    }
                }
                cur.close();
            }
        }
        return targetFile;
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            SharedPreferences sp = context.getSharedPreferences("downloadplato", Context.MODE_PRIVATE);
            // Completions of any other download are ignored; the stored value reads as 0 when
            // nothing has been saved.
            if (sp.getLong("plato", 0) == downId) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                Uri downloadFileUri = downloadManager.getUriForDownloadedFile(downId);
                // NEW_TASK is required because the installer is started from a receiver context
                // rather than an activity.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String authority = context.getApplicationContext().getPackageName() + ".provider";
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri apkUri = FileProvider.getUriForFile(context, authority, new File(AppPaths.APK_FILE_PATH));
                    install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    // Android M up to N passes the downloaded file's path and stops without
                    // launching if no successful record exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        File apkFile = getDownloadedFile(context, downId);
                        if (apkFile == null) {
                            return;
                        }
                        install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    } else {
                        // Before M the DownloadManager URI goes to the installer directly.
                        install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                    }
                }
                context.startActivity(install);
            }
        }
        else if(DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction()))
        {
            long ids[] = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            // Clicking the notification removes the downloads. Storing -1 synchronously means a
            // later completion for the old id no longer matches.
            downloadManager.remove(ids);
            SharedPreferences sp = context.getSharedPreferences("downloadplato", Context.MODE_PRIVATE);
            sp.edit().putLong("plato", -1).commit();
            ToastUtils.showMessageRes(R.string.cancel_download_apk);
        }
    }
}
