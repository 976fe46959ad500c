/*
 * Serializable holder for a replay course: a UclassInfo, the int flags can_download and
 * can_online, and a VideoInfo list, with plain accessors and no checks.
 */
package com.solnorel.procg.db.entity;

import java.io.Serializable;
import java.util.List;

public class ReplayCourseInfo implements Serializable {

    private static final long serialVersionUID = 1011505523622400303L;
    /**
     * can_download :    => 是否可下载
     * can_online :      => 是否可在线观看
     * uclass :          => 课程信息
     * videoList :       => 章节信息
     */

    private UclassInfo uclass;
    /**
     * Defaults to 0 when never set.
     */
    private int can_download;
    private int can_online;
    private List<VideoInfo> videoList;

    public int getCan_download() {
        return can_download;
    }

    public int getCan_online() {
        return can_online;
    }



    public UclassInfo getUclass() {
        return uclass;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this object; it
     * is null if never set.
     */
    public List<VideoInfo> getVideoList() {
        return videoList;
    }

    public void setCan_download(int can_download) {
        this.can_download = can_download;
    }

    public void setCan_online(int can_online) {
        this.can_online = can_online;
    }

    public void setUclass(UclassInfo uclass) {
        this.uclass = uclass;
    }

    public void setVideoList(List<VideoInfo> videoList) {
        this.videoList = videoList;
    }
}
