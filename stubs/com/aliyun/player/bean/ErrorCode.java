// Stand-in for the Aliyun player SDK's ErrorCode (not served): the codes the stand-in player reports.
package com.aliyun.player.bean;

public enum ErrorCode {
    /** The play auth or live URL carries an exp that has passed (or cannot be read). */
    ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME(1),
    /** Empty play auth or URL, missing local file, or nothing playing to change. */
    ERROR_INVALID_SOURCE(2);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
