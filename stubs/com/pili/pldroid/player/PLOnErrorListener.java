// Stand-in for the Pili player's PLOnErrorListener (not served): the error codes the app switches on.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    int ERROR_CODE_OPEN_FAILED = -1;
    int ERROR_CODE_SEEK_FAILED = -2;
    int ERROR_CODE_IO_ERROR = -3;
    int ERROR_CODE_CACHE_FAILED = -4;

    boolean onError(int errorCode);
}
