/*
 * Reads the free space, in KB, of the external card and of the data partition through StatFs, and
 * holds the thresholds DownloadSpaceUtils compares against. Each reading is block size times
 * available blocks divided by 1024. The long getters are used from JELLY_BEAN_MR2 on, and the int
 * ones before.
 */
package com.solnorel.procg.ui.aliyun.c;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    /**
     * 1024 * 100
     */
    public static long minFreeKb = 1024 * 100;
    /**
     * Threshold of 204800 KB, against 102400 KB for minFreeKb above. Both are non-final statics,
     * so a change affects every later check.
     */
    public static long warnFreeKb = 1024 * 200;

    /**
     * 判断当前是否是外部存储
     */
    public static boolean isExternalPath(String path) {
        // A plain substring test against the external storage root, so any path containing that
        // root counts as external.
        return path.contains(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * sdCard监测
     */
    public static long getSdcardAvailableKb() {
        // Stays -1 when no card is mounted, and callers treat that as no usable space.
        long availableSize = -1;
        if (isSdcardMounted()) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize, availableBlocks;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = sf.getBlockSizeLong();
                availableBlocks = sf.getAvailableBlocksLong();
            } else {
                blockSize = sf.getBlockSize();
                availableBlocks = sf.getAvailableBlocks();
            }
            // 4096-byte blocks and 250000 free blocks give 1000000 KB. The product is computed in
            // long, since both variables are long even when the int getters are used.
            availableSize = blockSize * availableBlocks / 1024;
        }
        return availableSize;
    }

    /**
     * 内部存储空间
     */
    public static long getDataAvailableKb() {
        File dataDir = Environment.getDataDirectory();
        StatFs sf = new StatFs(dataDir.getPath());
        long availableSize;
        long blockSize, availableBlocks;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = sf.getBlockSizeLong();
            availableBlocks = sf.getAvailableBlocksLong();
        } else {
            blockSize = sf.getBlockSize();
            availableBlocks = sf.getAvailableBlocks();
        }
        availableSize = blockSize * availableBlocks / 1024;
        return availableSize;
    }

    /**
     * sdCard是否存在
     */
    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
