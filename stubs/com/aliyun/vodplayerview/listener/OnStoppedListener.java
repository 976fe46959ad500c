// Stand-in for the Aliyun player-view module's OnStoppedListener (not served).
package com.aliyun.vodplayerview.listener;

public interface OnStoppedListener {
    void onStop();
}
