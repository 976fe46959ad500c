// Stand-in for the Aliyun player-view module's AliyunShowMoreValue (not served): keeps speed and volume.
package com.aliyun.vodplayerview.view.more;

public class AliyunShowMoreValue {
    private float speed;
    private int volume;

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
