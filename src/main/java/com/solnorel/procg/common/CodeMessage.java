package com.solnorel.procg.common;

/**
 * EventBus event handled by BaseActivity.onMessageEvent: 80 and 83 close screens, 81 notifies,
 * 82 reloads, 84 refreshes; 128 carries a WeChat auth code in message.
 */
public class CodeMessage {
    public int code;
    public String message;

    public CodeMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
