/*
 * Checks free space on the volume that holds the download folder, whose path DownloadManager2
 * reports. That volume is the external card if the path lies under it, otherwise the data
 * partition. Both checks return false when the space reading is zero or less.
 */
package com.solnorel.procg.ui.aliyun.c;

import android.content.Context;

import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;

public class DownloadSpaceUtils {

    /**
     * 当前可用空间是否已低于警告值
     */
    public static boolean hasEnoughSpace(Context context) {
        String path = getStoragePath(context);
        long usableSpace = StorageUtils.isExternalPath(path) ? StorageUtils.getSdcardAvailableKb() : StorageUtils.getDataAvailableKb();
        return usableSpace > 0 && usableSpace < StorageUtils.warnFreeKb;
    }


    /**
     * description : 这里是检测当前存储空间是否还能下载当前视频
     */

    public static boolean canDownload(Context context, AliyunDownloadMediaInfo media) {
        String path = getStoragePath(context);
        long usableSpace = StorageUtils.isExternalPath(path) ? StorageUtils.getSdcardAvailableKb() : StorageUtils.getDataAvailableKb();
        //判断是否大于0
        if (usableSpace <= 0) {
            return false;
        }
        //计算下载剩余的大小(KB)
        long remainSize = (100 - media.getProgress()) * media.getSize() / (1024 * 100);
        //当前剩余空间已经减去下载剩余的
        long freeSpace = usableSpace - remainSize;

        // With progress 40 and size 10485760, 60 * 10485760 / 102400 = 6144 KB is still to be
        // fetched. The download is allowed only if the space left after that stays above
        // minFreeKb.
        return freeSpace > StorageUtils.minFreeKb;
    }


    /**
     * 获取视频下载的路径
     */
    public static String getStoragePath(Context context) {
        return DownloadManager2.getInstance(context).getStoragePath();
    }
}
