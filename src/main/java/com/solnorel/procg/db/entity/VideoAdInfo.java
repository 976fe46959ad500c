package com.solnorel.procg.db.entity;

/**
 * The ad shown in the player: photo is its picture, url where a tap leads.
 */
public class VideoAdInfo {

    private String photo;
    private String url;

    public String getPhoto() {
        return photo;
    }

    public String getUrl() {
        return url;
    }
}
