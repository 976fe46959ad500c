// Stand-in for the Pili player's PLOnInfoListener (not served): the info codes the app switches on.
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    int MEDIA_INFO_VIDEO_RENDERING_START = 1;
    int MEDIA_INFO_CONNECTED = 2;
    int MEDIA_INFO_BUFFERING_START = 3;
    int MEDIA_INFO_BUFFERING_END = 4;
    int MEDIA_INFO_AUDIO_RENDERING_START = 5;

    void onInfo(int what, int extra);
}
