package com.solnorel.procg.ui.aliyun.c;

import com.aliyun.player.bean.ErrorCode;
import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;

/**
 * Download state callbacks, called by DownloadManager2 on the main thread. Every call carries the
 * media item it concerns; the two progress calls also carry a percent: onProgressUpdate the
 * download's, onFileProgress the file handling's once all bytes are in.
 */
public interface DownloadCallback {
    void onFileProgress(AliyunDownloadMediaInfo info, int percent);

    void onError(AliyunDownloadMediaInfo info, ErrorCode code, String msg, String requestId);

    void onStart(AliyunDownloadMediaInfo info);

    void onCompleted(AliyunDownloadMediaInfo info);

    void onStop(AliyunDownloadMediaInfo info);

    void onProgressUpdate(AliyunDownloadMediaInfo info, int percent);


    void onWait(AliyunDownloadMediaInfo info);

    void onRemoved(AliyunDownloadMediaInfo info);
}
