package com.solnorel.procg.download;

import com.solnorel.procg.db.entity.VideoInfo;

/**
 * Events of one video's download, delivered on the main thread.
 */
public interface DownloadListener2 {

    void onWait(VideoInfo videoInfo);

    void onStart(VideoInfo videoInfo);

    void onProgress(VideoInfo videoInfo, int progress);

    void onPause(VideoInfo videoInfo);

    void onComplete(VideoInfo videoInfo);

    void onError(VideoInfo videoInfo, Throwable e);

    void onCancel(VideoInfo videoInfo);

    void onRemove(VideoInfo videoInfo);
}
