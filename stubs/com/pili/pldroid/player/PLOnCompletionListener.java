// Stand-in for the Pili player's PLOnCompletionListener (not served).
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
