// Stand-in for the Pili player's PLOnAudioFrameListener (not served); the stand-in decodes no frames, so it never calls it.
package com.pili.pldroid.player;

public interface PLOnAudioFrameListener {
    void onAudioFrameAvailable(byte[] data, int size, int samplerate, int channels, int datawidth, long ts);
}
