/*
 * Combines a group of per-video download records into one album-level view. Total size, bytes
 * done, overall percentage and a combined status are recomputed from the held list on every call
 * rather than stored. Speed, last completed size, save path, title, cover and the selection flag
 * are plain values that callers set. The size and speed strings share one formatting rule: bytes
 * are divided by 1024 and rounded to two places, shown as KB up to and including 1024.00 KB,
 * otherwise divided again and shown as MB.
 */
package com.solnorel.procg.db.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AliyunDownloadMediaCollectionInfo implements Serializable {
    private static final long serialVersionUID = 8254567613862183159L;
    private String id;
    private String title;
    private String cover;
    private boolean isChoose = false; // 是否选中
    private List<AliyunDownloadMediaInfo> list = new ArrayList<>();
    private long mLastDownloadSpace = 0; // 上次下载已完成的大小
    private long mDownloadSpeed = 0; // 下载速度
    private String mSavePath = null; // 下载的本地的路径名称
    private AliyunDownloadMediaInfo.Status mStatus; // 专辑的下载状态
    public String getCover() {
        return cover;
    }
    /**
     * Sums each item's size scaled by its integer percentage, truncating per item; a 999-byte item
     * at 50% adds 499.
     */
    public long getDownloadSize() {
        long downSize = 0;
        for (AliyunDownloadMediaInfo info : list) {
            int progress = info.getProgress();
            long downSizeCur = info.getSize() * progress / 100;
            downSize += downSizeCur;
        }
        return downSize;
    }
    public long getDownloadSpeed() {
        return mDownloadSpeed;
    }
    /**
     * Example: a speed of 1536 yields 1.50KB/s, while 2097152 yields 2048.00 KB, which exceeds
     * 1024, so the result is 2.00MB/s. Both divisions are exact because the divisor is a power of
     * two.
     */
    public String getDownloadSpeedStr() {
        String speed = "";
        BigDecimal decimal = new BigDecimal(mDownloadSpeed);
        BigDecimal unit = new BigDecimal(1024);
        BigDecimal kilobytes = decimal.divide(unit);
        BigDecimal value = kilobytes.setScale(2, BigDecimal.ROUND_HALF_UP);
        if(value.compareTo(unit)<1){
            speed = value.toString() + "KB/s";
        }else {
            BigDecimal megabytes = value.divide(unit);
            megabytes = megabytes.setScale(2, BigDecimal.ROUND_HALF_UP);
            speed = megabytes.toString() +"MB/s";
        }
        return  speed;
    }
    public String getId() {
        return id;
    }
    public long getLastDownloadSpace() {
        return mLastDownloadSpace;
    }
    /**
     * Returns the held list itself, so additions or removals made through it change every
     * aggregate computed here.
     */
    public List<AliyunDownloadMediaInfo> getList() {
        return list;
    }
    /**
     * Weights each item's progress by its size and truncates the result: items of 1000 bytes at
     * 50% and 3000 bytes at 100% give 3500 of 4000, so 87. An empty list, or one whose sizes are
     * all zero, returns 0 instead of dividing by zero.
     */
    public int getProgress() {
        long totalSize = 0;
        long downSize = 0;
        for (AliyunDownloadMediaInfo info : list) {
            totalSize += info.getSize();
            int progress = info.getProgress();
            long downSizeCur = info.getSize() * progress / 100;
            downSize += downSizeCur;
        }
        if (totalSize == 0) {
            return 0;
        }
        return (int) (downSize * 100 / totalSize);
    }

    public String getSavePath() {
        return mSavePath;
    }

    public long getSize() {
        long size = 0;
        for (AliyunDownloadMediaInfo info : list) {
            size += info.getSize();
        }
        return size;
    }
    public String getSizeStr() {
        String resultSize = "";
        long totalSize = 0;
        for (AliyunDownloadMediaInfo info : list) {
            totalSize += info.getSize();
        }
        BigDecimal decimal = new BigDecimal(totalSize);
        BigDecimal unit = new BigDecimal(1024);
        BigDecimal kilobytes = decimal.divide(unit);
        BigDecimal value = kilobytes.setScale(2, BigDecimal.ROUND_HALF_UP);
        if(value.compareTo(unit)<1){
            resultSize = value.toString() + "KB";
        }else {
            BigDecimal megabytes = value.divide(unit);
            megabytes = megabytes.setScale(2, BigDecimal.ROUND_HALF_UP);
            resultSize = megabytes.toString() +"MB";
        }
        return  resultSize;
    }

    /**
     * Completed items are ignored. Start, Wait and File count as active, and any other status,
     * including null, counts as stopped. One active item makes the whole group Start; otherwise
     * one stopped item makes it Stop. An empty list, or one where every item is Complete, reports
     * Complete.
     */
    public AliyunDownloadMediaInfo.Status getStatus() {
        AliyunDownloadMediaInfo.Status status = AliyunDownloadMediaInfo.Status.Stop;
        // 如果单个视频中有一个是下载中
        // 始终认为整体的状态是下载中
        int mNumOfStart = 0;
        int mNumOfStop = 0;
        for (AliyunDownloadMediaInfo info : list) {
            if (info.getStatus() == AliyunDownloadMediaInfo.Status.Complete) {
                continue;
            }

            if (info.getStatus() == AliyunDownloadMediaInfo.Status.Start
                    || info.getStatus() == AliyunDownloadMediaInfo.Status.Wait
                    || info.getStatus() == AliyunDownloadMediaInfo.Status.File) {
                mNumOfStart++;
            } else {
                mNumOfStop++;
            }
        }

        if (mNumOfStart > 0) {
            status = AliyunDownloadMediaInfo.Status.Start;
        } else if(mNumOfStop > 0){
            status = AliyunDownloadMediaInfo.Status.Stop;
        }
        else {
            status = AliyunDownloadMediaInfo.Status.Complete;
        }

        return status;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.mDownloadSpeed = downloadSpeed;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastDownloadSpace(long lastDownloadSpace) {
        this.mLastDownloadSpace = lastDownloadSpace;
    }

    /**
     * Replaces the list reference. The list must not be null, because every aggregate method
     * iterates it.
     */
    public void setList(List<AliyunDownloadMediaInfo> list) {
        this.list = list;
    }

    public void setSavePath(String mSavePath) {
        this.mSavePath = mSavePath;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
