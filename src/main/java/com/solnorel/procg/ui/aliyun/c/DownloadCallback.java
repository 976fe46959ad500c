package com.solnorel.procg.ui.aliyun.c;

import com.aliyun.player.bean.ErrorCode;
import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;

/**
 * Download state callbacks. Every call carries the media item it concerns; the two progress calls
 * also carry a percent.
 */
public interface DownloadCallback {
    void onPaused(AliyunDownloadMediaInfo info);

    void onProgress2(AliyunDownloadMediaInfo info, int percent);

    void onError2(AliyunDownloadMediaInfo info, ErrorCode code, String msg, String requestId);

    void onStart2(AliyunDownloadMediaInfo info);

    void onCompleted(AliyunDownloadMediaInfo info);

    void onStop2(AliyunDownloadMediaInfo info);

    void onProgressUpdate(AliyunDownloadMediaInfo info, int percent);


    void onWait(AliyunDownloadMediaInfo info);

    void onRemoved(AliyunDownloadMediaInfo info);
}
