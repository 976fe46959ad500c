/*
 * Holds the download record for one video and its album: identity, quality, size, progress, save
 * path and a Status that tracks the download lifecycle. The record is persisted through greenDAO,
 * whose StatusConverter stores the status as its enum name and reads unknown or missing names back
 * as Error. Many fields have two accessor pairs, an M-prefixed one and a plain one, that read and
 * write the same field, so either pair may be used. Equality and hashing depend only on the video
 * id, so records for the same video with different quality or progress are treated as equal.
 */
package com.solnorel.procg.db.entity;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.VidAuth;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;

import org.greenrobot.greendao.converter.PropertyConverter;

public class AliyunDownloadMediaInfo implements Serializable {
    private static final String TAG = AliyunDownloadMediaInfo.class.getSimpleName();

    /**
     * 创建一个下载列表的状态
     */
    public enum Status {
        /**
         * 刚创建状态，默认状态
         */
        Idle,
        /**
         * 准备下载状态
         */
        Prepare,
        /**
         * 等待下载
         */
        Wait,
        /**
         * 正在下载
         */
        Start,
        /**
         * 下载已经停止
         */
        Stop,
        /**
         * 下载完成
         */
        Complete,
        /**
         * 错误状态
         */
        Error,
        /**
         * 文件已删除
         */
        Delete,

        /**
         * File is treated as an active state alongside Start and Wait by the album status, and
         * alongside Start by the repository's downloading query.
         */
        File;

        /**
         * Returns the constant's name, the same text StatusConverter writes to the database.
         */
        public String getValue() {
            return this.toString();
        }
    }

    private Long id;      // 主键
    private String mVid; // 视频id
    private String mQuality; // 清晰度（流畅，标清，高清）
    private String mTitle;// 视频标题
    private String mCoverUrl; // 视频视频封面
    private long mDuration; // 视频时长
    private String mParentId; // 专辑id
    private String mParentTitle; // 专辑title
    private String mParentCover; // 专辑封面
    /**
     * Stays null on an object built with the no-argument constructor until a status is set.
     */
    private Status mStatus; // 该视频下载状态

    /**
     * Raw byte count used by the size string here and by the album's totals and progress
     * weighting.
     */
    private long mSize; // 该视频大小，byte
    private String mFormat; // 该视频文件格式

    // 是否是加密的视频
    private int isEncripted = 0;
    // 当前画质对应的trackinfo列表中的位置
    private int mQualityIndex;

    /**
     * The M-prefixed accessors here and below share their fields with the plain-named ones, so a
     * value set through one pair is read back through the other.
     */
    public long getMSize() {
        return mSize;
    }

    public long getMDuration() {
        return mDuration;
    }

    public String getMFormat() {
        return mFormat;
    }

    public int getMQualityIndex() {
        return mQualityIndex;
    }

    public String getMCoverUrl() {
        return mCoverUrl;
    }

    public String getMTitle() {
        return mTitle;
    }

    public void setMSize(long mSize) {
        this.mSize = mSize;
    }

    public void setMDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public void setMFormat(String mFormat) {
        this.mFormat = mFormat;
    }

    public void setMQualityIndex(int mQualityIndex) {
        this.mQualityIndex = mQualityIndex;
    }

    public void setMCoverUrl(String mCoverUrl) {
        this.mCoverUrl = mCoverUrl;
    }

    public void setMTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getMQuality() {
        return mQuality;
    }

    public void setMQuality(String mQuality) {
        this.mQuality = mQuality;
    }

    /**
     * The error fields, track info, speed values, VidAuth, selection flag and download indexes are
     * not parameters of the full constructor. A record built through that constructor therefore
     * starts with them null, false or zero.
     */
    private String errorMsg;
    private ErrorCode errorCode;
    private TrackInfo mTrackInfo;
    /**
     * Read by the album collection as a percentage when weighting bytes done; setProgress does not
     * clamp it.
     */
    private int mProgress = 0;  // 理论上最大100
    private String mSavePath = null;  // 下载的本地的路径名称
    private boolean isChoose = false; // 是否选中
    private long mLastDownloadSpace = 0; // 上次下载已完成的大小
    private long mDownloadSpeed = 0; // 下载速度
    private VidAuth mVidAuth;

    private int mDownloadIndex = 0; // 当前下载的分片位置
    private int mFileHandleProgress = 0; // 文件合并下载进度

    public String getFormat() {
        return mFormat;
    }

    public void setFormat(String format) {
        this.mFormat = format;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    /**
     * Example: 5242880 bytes is 5120.00 KB, which is above 1024, so the result is 5.00MB. Exactly
     * 1048576 bytes stays 1024.00KB because the comparison admits equality.
     */
    public String getSizeStr() {
        String resultSize = "";
        BigDecimal decimal = new BigDecimal(mSize);
        BigDecimal unit = new BigDecimal(1024);
        BigDecimal kilobytes = decimal.divide(unit);
        BigDecimal value = kilobytes.setScale(2, BigDecimal.ROUND_HALF_UP);
        if (value.compareTo(unit) < 1) {
            resultSize = value.toString() + "KB";
        } else {
            BigDecimal megabytes = value.divide(unit);
            megabytes = megabytes.setScale(2, BigDecimal.ROUND_HALF_UP);
            resultSize = megabytes.toString() + "MB";
        }
        return resultSize;
    }

    public int getmFileHandleProgress() {
        return mFileHandleProgress;
    }

    public void setmFileHandleProgress(int mFileHandleProgress) {
        this.mFileHandleProgress = mFileHandleProgress;
    }

    public int getDownloadIndex() {
        return mDownloadIndex;
    }

    public void setDownloadIndex(int mDownloadIndex) {
        this.mDownloadIndex = mDownloadIndex;
    }
    public long getDownloadSpeed() {
        return mDownloadSpeed;
    }

    /**
     * Formats the speed with the same KB and MB rule as getSizeStr, adding a per-second suffix.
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
        return speed;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.mDownloadSpeed = downloadSpeed;
    }

    public long getLastDownloadSpace() {
        return mLastDownloadSpace;
    }

    public void setLastDownloadSpace(long lastDownloadSpace) {
        this.mLastDownloadSpace = lastDownloadSpace;
    }

    /**
     * Both accessor pairs below read and write the same int, and every value is stored as given
     * without range checks.
     */
    public int getIsEncripted() {
        return isEncripted;
    }

    public void setIsEncripted(int encripted) {
        this.isEncripted = encripted;
    }

    public int isEncripted() {
        return isEncripted;
    }

    public void setEncripted(int encripted) {
        this.isEncripted = encripted;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public VidAuth getVidAuth() {
        return mVidAuth;
    }

    public void setVidAuth(VidAuth vidAuth) {
        this.mVidAuth = vidAuth;
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Leaves every field at its default: status, id and vid are null, and progress and sizes are
     * zero.
     */
    public AliyunDownloadMediaInfo() {
    }

    public TrackInfo getTrackInfo() {
        return mTrackInfo;
    }

    public void setTrackInfo(TrackInfo trackInfo) {
        this.mTrackInfo = trackInfo;
    }

    public int getQualityIndex() {
        return mQualityIndex;
    }

    public void setQualityIndex(int qualityIndex) {
        this.mQualityIndex = qualityIndex;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
    }

    public String getVid() {
        return mVid;
    }

    public void setVid(String vid) {
        this.mVid = vid;
    }

    public String getQuality() {
        return mQuality;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public void setSavePath(String savePath) {
        this.mSavePath = savePath;
    }

    public void setQuality(String quality) {
        this.mQuality = quality;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setCoverUrl(String coverUrl) {
        this.mCoverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        this.mStatus = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Hashes a two-slot array whose second slot stays null, so the result depends on mVid alone
     * and agrees with equals; two records with the same vid always share a hash.
     */
    @Override
    public int hashCode() {
        // 第二个位置保持为空
        Object[] values = new Object[2];
        values[0] = mVid;
        return Arrays.hashCode(values);
    }

    /**
     * Requires exactly the same class, so subclass instances never compare equal, then compares
     * only the vids. This record's vid must be set before comparing, because it is dereferenced
     * directly.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || AliyunDownloadMediaInfo.class != obj.getClass()) {
            return false;
        }

        AliyunDownloadMediaInfo that = (AliyunDownloadMediaInfo)obj;
        return this.mVid.equals(that.mVid);
    }

    /**
     * Sets sixteen fields in one call, including the database id, album id, title, cover and
     * status. It performs no validation, so a null status or vid is kept exactly as passed.
     */
    public AliyunDownloadMediaInfo(Long id, String vid, String quality, int progress, String savePath, String title, String coverUrl, long duration, String parentId, String parentTitle, String parentCover, Status status, long size, String format, int isEncripted, int qualityIndex) {
        this.id = id;
        this.mVid = vid;
        this.mQuality = quality;
        this.mProgress = progress;
        this.mSavePath = savePath;
        this.mTitle = title;
        this.mCoverUrl = coverUrl;
        this.mDuration = duration;
        this.mParentId = parentId;
        this.mParentTitle = parentTitle;
        this.mParentCover = parentCover;
        this.mStatus = status;
        this.mSize = size;
        this.mFormat = format;
        this.isEncripted = isEncripted;
        this.mQualityIndex = qualityIndex;
    }

    /**
     * The repository's update copies this value from the stored row with the same vid before
     * writing.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMVid() {
        return mVid;
    }

    public void setMVid(String vid) {
        this.mVid = vid;
    }

    public int getMProgress() {
        return mProgress;
    }

    public void setMProgress(int progress) {
        this.mProgress = progress;
    }

    public String getMSavePath() {
        return mSavePath;
    }

    public void setMSavePath(String savePath) {
        this.mSavePath = savePath;
    }

    public String getMParentId() {
        return mParentId;
    }

    public void setMParentId(String parentId) {
        this.mParentId = parentId;
    }

    public String getMParentTitle() {
        return mParentTitle;
    }

    public void setMParentTitle(String parentTitle) {
        this.mParentTitle = parentTitle;
    }

    public String getMParentCover() {
        return mParentCover;
    }

    public void setMParentCover(String parentCover) {
        this.mParentCover = parentCover;
    }

    public Status getMStatus() {
        return mStatus;
    }

    public void setMStatus(Status status) {
        this.mStatus = status;
    }

    /**
     * Maps a Status to and from its stored string by exact, case-sensitive name match: "Start"
     * reads back as Start, while null or any unknown text reads back as Error.
     */
    public static class StatusConverter implements PropertyConverter<Status, String> {

        @Override
        public Status convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return Status.Error;
            }

            for (Status status : Status.values()) {
                if (status.toString().equals(databaseValue)) {
                    return status;
                }
            }
            return Status.Error;
        }

        /**
         * A null status is stored as null, which convertToEntityProperty then reads back as Error
         * rather than null.
         */
        @Override
        public String convertToDatabaseValue(Status enumValue) {
            return enumValue == null ? null : enumValue.toString();
        }
    }

    /**
     * A fixed value keeps the serialized form's version stable.
     */
    private static final long serialVersionUID = 8420656680203812948L;
}
