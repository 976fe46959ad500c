// Stand-in for the Aliyun player SDK's LiveShift (not served): keeps the live url and title it is given.
package com.aliyun.player.source;

public class LiveShift {
    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
