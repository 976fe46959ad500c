// Stand-in for the Aliyun player SDK's VidAuth (not served): keeps the values it is given.
package com.aliyun.player.source;

/** When a play auth counts as valid: see AliyunVodPlayerView. */
public class VidAuth {
    private String playAuth;
    private String vid;
    private String region;
    private String title;
    private String quality;

    public String getPlayAuth() {
        return playAuth;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality, boolean forceQuality) {
        this.quality = quality;
    }
}
