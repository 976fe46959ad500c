/*
 * Models one video entry together with its local download: string fields for the video, a list of
 * DownloadInfo parts, a DownloadState, and in-memory flags and speed values. Read bytes, total
 * size, progress and the KB/MB text are all derived from the parts. getSize writes its sum back
 * into fsize, so the size getters also change state. Two entries are the same when their vodid
 * matches. Nested greenDAO converters store the part list and the UclassInfo as Gson JSON, and the
 * state as its enum text.
 */
package com.solnorel.procg.db.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnorel.procg.network.download.DownloadState;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

public class VideoInfo implements Serializable {

    /**
     * addtime:          => 更新时间
     * duration:            => 视频时间
     * status_qiniu :        => 视频状态
     * fsize:               => 文件大小
     * fsize_MB:             => 文件大小(MB)
     * qiniu_key_m3u8_count :  => 碎片化数据
     * qiniu_key_m3u8:        => 在线观看分片名称
     * http_qiniu_key_m3u8 : => 在线观看地址
     */
    private static final long serialVersionUID = 6408370191336917161L;

    /**
     * Boxed Long, so it can be null, for example when built through the no-argument constructor.
     */
    private Long id;
    private String vodid;
    private String fname;
    private String addtime;
    private String status_qiniu;
    private String uclassid;
    private String oktime;
    private String qiniu_key_m3u8_count;
    private String qiniu_key_m3u8;
    private String qiniu_key;
    private String qiniu_up;
    private String isopen;
    private String duration;
    private long mp4_fsize;
    private long fsize;
    private String fsize_MB;
    private String http_qiniu_key_m3u8;
    private int downloadIndex = 0;
    private UclassInfo uclass;
    /**
     * Starts as an empty list, but the constructor, setFileList and the list converter can all
     * replace it with null, so the size methods check for null first.
     */
    private ArrayList<DownloadInfo> fileList = new ArrayList<>();

    /**
     * These three flags and the two speed fields below are not constructor parameters, so they
     * always start as false or 0 on a newly constructed object.
     */
    private boolean isDownloading = false;
    private boolean isDownloaded = false;
    private boolean isChoose = false;

    private DownloadState state;

    /**
     * Held only for callers; no method here computes them, and getDownloadSpeedStr formats
     * whatever value was last set.
     */
    private long mLastDownloadSpace = 0;
    private long mDownloadSpeed = 0;


    /**
     * Copies each argument as given, including a null fileList or state, without checks.
     */
    public VideoInfo(Long id, String vodid, String fname, String addtime,
                     String status_qiniu, String uclassid, String oktime,
                     String qiniu_key_m3u8_count, String qiniu_key_m3u8, String qiniu_key,
                     String qiniu_up, String isopen, String duration, long mp4_fsize,
                     long fsize, String fsize_MB, String http_qiniu_key_m3u8,
                     int downloadIndex, UclassInfo uclass,
                     ArrayList<DownloadInfo> fileList, DownloadState state) {
        this.id = id;
        this.vodid = vodid;
        this.fname = fname;
        this.addtime = addtime;
        this.status_qiniu = status_qiniu;
        this.uclassid = uclassid;
        this.oktime = oktime;
        this.qiniu_key_m3u8_count = qiniu_key_m3u8_count;
        this.qiniu_key_m3u8 = qiniu_key_m3u8;
        this.qiniu_key = qiniu_key;
        this.qiniu_up = qiniu_up;
        this.isopen = isopen;
        this.duration = duration;
        this.mp4_fsize = mp4_fsize;
        this.fsize = fsize;
        this.fsize_MB = fsize_MB;
        this.http_qiniu_key_m3u8 = http_qiniu_key_m3u8;
        this.downloadIndex = downloadIndex;
        this.uclass = uclass;
        this.fileList = fileList;
        this.state = state;
    }

    public VideoInfo() {
    }

    /**
     * Equality depends on vodid alone. Two entries with the same vodid are equal whatever their
     * parts or state, two null vodids are equal, and only exact VideoInfo classes compare, never
     * subclasses.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || VideoInfo.class != obj.getClass()){
            return false;
        }
        VideoInfo other = (VideoInfo) obj;
        return vodid == null ? other.vodid == null : vodid.equals(other.vodid);
    }

    /**
     * Matches equals by hashing only vodid, with 0 for null, so sets and maps dedupe entries by
     * vodid.
     */
    @Override
    public int hashCode() {
        return vodid == null ? 0 : vodid.hashCode();
    }

    public String getAddtime() {
        return addtime;
    }

    public int getDownloadIndex() {
        return downloadIndex;
    }

    /**
     * Sums readLength over every part: parts at 100 and 250 read bytes give 350, and a null or
     * empty list gives 0.
     */
    public long getDownloadSize() {
        long size = 0;
        if (fileList != null) {
            for (DownloadInfo fileInfo : fileList) {
                size += fileInfo.getReadLength();
            }
        }
        return size;
    }
    public String getDownloadSizeStr() {

        BigDecimal total = new BigDecimal(getDownloadSize());
        // Dividing by 1024 without a MathContext cannot throw here, because any long divided by a
        // power of two has a terminating decimal.
        BigDecimal divide = total.divide(new BigDecimal(1024));
        divide = divide.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal threshold = new BigDecimal(1024);
        // compareTo below 1 means at most 1024. So 1048576 bytes gives 1024.00 and stays
        // "1024.00KB", while 1536 bytes gives "1.50KB".
        if (divide.compareTo(threshold) < 1) {
            return divide.toString() + "KB";
        } else {
            // Divides the already rounded KB value: 2097152 bytes is 2048.00KB and becomes
            // "2.00MB".
            divide = divide.divide(new BigDecimal(1024));
            divide = divide.setScale(2, BigDecimal.ROUND_HALF_UP);
            return divide + "MB";
        }

    }

    public long getDownloadSpeed() {
        return mDownloadSpeed;
    }

    public String getDownloadSpeedStr() {
        // Same KB/MB thresholds and rounding as getDownloadSizeStr, applied to the last value
        // passed to setDownloadSpeed; for example, 2048 gives "2.00KB/s".
        BigDecimal total = new BigDecimal(getDownloadSpeed());
        BigDecimal divide = total.divide(new BigDecimal(1024));
        divide = divide.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal threshold = new BigDecimal(1024);
        if (divide.compareTo(threshold) < 1) {
            return divide.toString() + "KB/s";
        } else {
            divide = divide.divide(new BigDecimal(1024));
            divide = divide.setScale(2, BigDecimal.ROUND_HALF_UP);
            return divide + "MB/s";
        }


    }

    public String getDuration() {
        return duration;
    }

    public ArrayList<DownloadInfo> getFileList() {

        return fileList;
    }

    public String getFname() {
        return fname;
    }

    public long getFsize() {
        return fsize;
    }

    public String getFsize_MB() {
        return fsize_MB;
    }

    public String getHttp_qiniu_key_m3u8() {
        return http_qiniu_key_m3u8;
    }

    public Long getId() {
        return id;
    }

    public String getIsopen() {
        return isopen;
    }

    public long getLastDownloadSpace() {
        return mLastDownloadSpace;
    }

    public long getMp4_fsize() {
        return mp4_fsize;
    }

    public String getOktime() {
        return oktime;
    }

    /**
     * Calls getSize first, which may rewrite fsize, then uses integer division that truncates, so
     * 333 of 1000 bytes gives 33. A total of 0 returns 0 instead of dividing by zero.
     */
    public int getProgress() {
        long totalSize = getSize();
        long readSize = getDownloadSize();
        if (totalSize == 0) {
            return 0;
        } else {
            return (int) (readSize * 100 / totalSize);
        }
    }

    public String getQiniu_key() {
        return qiniu_key;
    }

    public String getQiniu_key_m3u8() {
        return qiniu_key_m3u8;
    }

    public String getQiniu_key_m3u8_count() {
        return qiniu_key_m3u8_count;
    }

    public String getQiniu_up() {
        return qiniu_up;
    }

    /**
     * Trusts the stored fsize when the first part has a non-zero countLength no larger than fsize;
     * only that first part is checked, otherwise countLength is summed over all parts. For
     * example, fsize 5000 with a first part of 2000 returns 5000 at once, while fsize 0 with parts
     * of 2000 and 3000 returns 5000.
     */
    public long getSize() {
        if (fileList != null && fileList.size() > 0) {
            if (fileList.get(0).getCountLength() != 0 && fsize >= fileList.get(0).getCountLength()) {
                return fsize;
            }
        }
        long total = 0;
        if (fileList != null) {
            for (DownloadInfo fileInfo : fileList) {
                total += fileInfo.getCountLength();
            }
        }
        // Writes the sum back into fsize, so this getter and its callers getProgress and
        // getSizeStr change object state, and an empty or null list resets fsize to 0. With the
        // sum stored, the next call can take the early return while the first part's countLength
        // is non-zero.
        setFsize(total);
        return total;
    }

    public String getSizeStr() {
        // Formats the total from getSize with the same KB/MB rule as getDownloadSizeStr.
        BigDecimal total = new BigDecimal(getSize());
        BigDecimal divide = total.divide(new BigDecimal(1024));
        divide = divide.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal threshold = new BigDecimal(1024);
        if (divide.compareTo(threshold) < 1) {
            return divide.toString() + "KB";
        } else {
            divide = divide.divide(new BigDecimal(1024));
            divide = divide.setScale(2, BigDecimal.ROUND_HALF_UP);
            return divide + "MB";
        }
    }

    public DownloadState getState() {
        return state;
    }

    public String getStatus_qiniu() {
        return status_qiniu;
    }

    public UclassInfo getUclass() {
        return uclass;
    }

    public String getUclassid() {
        return uclassid;
    }

    public String getVodid() {
        return vodid;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public boolean isDownloading() {
        return isDownloading;
    }


    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setDownloadIndex(int downloadIndex) {
        this.downloadIndex = downloadIndex;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.mDownloadSpeed = downloadSpeed;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFileList(ArrayList<DownloadInfo> fileList) {
        this.fileList = fileList;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setFsize(long fsize) {
        this.fsize = fsize;
    }

    public void setFsize_MB(String fsize_MB) {
        this.fsize_MB = fsize_MB;
    }

    public void setHttp_qiniu_key_m3u8(String http_qiniu_key_m3u8) {
        this.http_qiniu_key_m3u8 = http_qiniu_key_m3u8;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsopen(String isopen) {
        this.isopen = isopen;
    }

    public void setLastDownloadSpace(long lastDownloadSpace) {
        this.mLastDownloadSpace = lastDownloadSpace;
    }

    public void setMp4_fsize(long mp4_fsize) {
        this.mp4_fsize = mp4_fsize;
    }

    public void setOktime(String oktime) {
        this.oktime = oktime;
    }

    public void setQiniu_key(String qiniu_key) {
        this.qiniu_key = qiniu_key;
    }

    public void setQiniu_key_m3u8(String qiniu_key_m3u8) {
        this.qiniu_key_m3u8 = qiniu_key_m3u8;
    }

    public void setQiniu_key_m3u8_count(String qiniu_key_m3u8_count) {
        this.qiniu_key_m3u8_count = qiniu_key_m3u8_count;
    }

    public void setQiniu_up(String qiniu_up) {
        this.qiniu_up = qiniu_up;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public void setStatus_qiniu(String status_qiniu) {
        this.status_qiniu = status_qiniu;
    }

    public void setUclass(UclassInfo uclass) {
        this.uclass = uclass;
    }

    public void setUclassid(String uclassid) {
        this.uclassid = uclassid;
    }

    public void setVodid(String vodid) {
        this.vodid = vodid;
    }

    /**
     * Stores the part list as one Gson JSON array string; the TypeToken carries the
     * ArrayList<DownloadInfo> element type that erasure would otherwise lose. Null maps to null
     * both ways, and the transient service and listener of each part are not written.
     */
    public static class DownloadInfoListConverter implements PropertyConverter<ArrayList<DownloadInfo>, String> {

        @Override
        public ArrayList<DownloadInfo> convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            Gson gson = new Gson();
            return gson.fromJson(databaseValue, new TypeToken<ArrayList<DownloadInfo>>() {
            }.getType());
        }

        @Override
        public String convertToDatabaseValue(ArrayList<DownloadInfo> entityProperty) {
            if (entityProperty == null) {
                return null;
            }
            Gson gson = new Gson();
            return gson.toJson(entityProperty, new TypeToken<ArrayList<DownloadInfo>>() {
            }.getType());
        }
    }

    /**
     * Stores the UclassInfo as a Gson JSON object keyed by its field names; null maps to null both
     * ways.
     */
    public static class UclassInfoConverter implements PropertyConverter<UclassInfo, String> {

        @Override
        public UclassInfo convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            Gson gson = new Gson();
            return gson.fromJson(databaseValue, UclassInfo.class);
        }

        @Override
        public String convertToDatabaseValue(UclassInfo entityProperty) {
            if (entityProperty == null) {
                return null;
            }
            Gson gson = new Gson();
            return gson.toJson(entityProperty);
        }
    }

    /**
     * Follows the same rule as DownloadInfo.StateConverter: null or unknown text reads as Error,
     * so a null state written out comes back as Error.
     */
    public static class StateConverter implements PropertyConverter<DownloadState, String> {

        @Override
        public DownloadState convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return DownloadState.Error;
            }
            for (DownloadState state : DownloadState.values()) {
                if (state.toString().equals(databaseValue)) {
                    return state;
                }
            }
            return DownloadState.Error;
        }

        @Override
        public String convertToDatabaseValue(DownloadState entityProperty) {
            return entityProperty == null ? null : entityProperty.toString();
        }
    }


}
