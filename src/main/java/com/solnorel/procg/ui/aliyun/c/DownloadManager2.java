package com.solnorel.procg.ui.aliyun.c;

import android.content.Context;

import com.solnorel.procg.common.AppPaths;
import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;
import com.solnorel.procg.repository.AliyunDownloadMediaInfoRepository;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Aliyun video downloads: their records (kept through AliyunDownloadMediaInfoRepository) and
 * the listeners of the screens. One instance until release.
 */
public class DownloadManager2 {
    private static DownloadManager2 instance;

    private final ConcurrentLinkedQueue<AliyunDownloadMediaInfo> downloads = new ConcurrentLinkedQueue<>();
    private final List<DownloadCallback> listeners = new CopyOnWriteArrayList<>();
    private int maxNum = 1;

    private DownloadManager2() {
        downloads.addAll(AliyunDownloadMediaInfoRepository.getInstance().getAll());
    }

    public static synchronized DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    public String getEncryptFilePath() {
        return AppPaths.ENCRYPTED_FILE_PATH;
    }

    /**
     * How many downloads may run at once.
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void addDownloadCallback(DownloadCallback listener) {
        listeners.add(listener);
    }

    public void removeDownloadCallback(DownloadCallback listener) {
        listeners.remove(listener);
    }

    public ConcurrentLinkedQueue<AliyunDownloadMediaInfo> getAllDownloads() {
        return downloads;
    }

    public ConcurrentLinkedQueue<AliyunDownloadMediaInfo> getCompletedDownloads() {
        ConcurrentLinkedQueue<AliyunDownloadMediaInfo> completed = new ConcurrentLinkedQueue<>();
        for (AliyunDownloadMediaInfo info : downloads) {
            if (info.getStatus() == AliyunDownloadMediaInfo.Status.Complete) {
                completed.add(info);
            }
        }
        return completed;
    }

    /**
     * Downloads that are waiting or running are stopped, stored as stopped and reported through
     * onStop; the others are left as they are.
     */
    public void stopDownloads(Collection<AliyunDownloadMediaInfo> infos) {
        for (AliyunDownloadMediaInfo info : infos) {
            AliyunDownloadMediaInfo.Status status = info.getStatus();
            if (status == AliyunDownloadMediaInfo.Status.Prepare || status == AliyunDownloadMediaInfo.Status.Wait
                    || status == AliyunDownloadMediaInfo.Status.Start) {
                info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
                AliyunDownloadMediaInfoRepository.getInstance().update(info);
                for (DownloadCallback listener : listeners) {
                    listener.onStop(info);
                }
            }
        }
    }

    /**
     * Drops the listeners and this instance; the next getInstance reads the records again.
     */
    public void release() {
        listeners.clear();
        synchronized (DownloadManager2.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
