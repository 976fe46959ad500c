/*
 * Checked exception carrying a failure's cause, an int code for its kind and a message meant for
 * display.
 */
package com.solnorel.procg.network.exception;

/**
 * A failed request: code tells its kind (see ApiExceptionFactory), displayMessage what to show.
 */
public class ApiException extends Exception {

    private int code;
    private String displayMessage;

    /**
     * With this constructor, code stays 0 and displayMessage stays null until the setters run.
     */
    public ApiException(Throwable cause) {
        super(cause);
    }

    public ApiException(Throwable cause, int code, String displayMessage) {
        super(cause);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
