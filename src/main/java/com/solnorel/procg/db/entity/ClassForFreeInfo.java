/*
 * A serializable bean describing one free lesson: its id, name, a video id, local save path, a
 * time string and a nested set of per-quality sizes. Two flags record whether the lesson is being
 * downloaded or is already downloaded. The bean only stores and returns values, and nothing here
 * parses the time or the sizes. The two flags are independent, so both can be true or both false
 * at once.
 */
package com.solnorel.procg.db.entity;

import java.io.Serializable;

public class ClassForFreeInfo implements Serializable {
    private static final long serialVersionUID = 8254567613862183159L;
    private String id;
    private String name;
    private String aliyun_vodid;
    private String savepath;
    private String time;
    /**
     * Null until setSizelist is called, so callers must check it before reading sizes.
     */
    private SizelistBean sizelist;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean isDownloading = false;
    private boolean isDownloaded = false;

    public String getAliyun_vodid() {
        return aliyun_vodid;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSavepath() {
        return savepath;
    }

    public SizelistBean getSizelist() {
        return sizelist;
    }

    public String getTime() {
        return time;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setAliyun_vodid(String aliyun_vodid) {
        this.aliyun_vodid = aliyun_vodid;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSavepath(String savepath) {
        this.savepath = savepath;
    }

    public void setSizelist(SizelistBean sizelist) {
        this.sizelist = sizelist;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Holds one size string per quality key, named by the suffixes FD, HD, LD, OD and SD, and
     * keeps the values as text rather than numbers. It is Serializable so the enclosing bean can
     * be serialized together with it.
     */
    public static class SizelistBean implements Serializable {
        private String size_FD;
        private String size_HD;
        private String size_LD;
        private String size_OD;
        private String size_SD;

        public String getSize_FD() {
            return size_FD;
        }

        public String getSize_HD() {
            return size_HD;
        }

        public String getSize_LD() {
            return size_LD;
        }

        public String getSize_OD() {
            return size_OD;
        }

        public String getSize_SD() {
            return size_SD;
        }

        public void setSize_FD(String size_FD) {
            this.size_FD = size_FD;
        }

        public void setSize_HD(String size_HD) {
            this.size_HD = size_HD;
        }

        public void setSize_LD(String size_LD) {
            this.size_LD = size_LD;
        }

        public void setSize_OD(String size_OD) {
            this.size_OD = size_OD;
        }

        public void setSize_SD(String size_SD) {
            this.size_SD = size_SD;
        }
    }
}
