// Stand-in for the Pili player's PLOnVideoFrameListener (not served); the stand-in decodes no frames, so it never calls it.
package com.pili.pldroid.player;

public interface PLOnVideoFrameListener {
    void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long ts);
}
