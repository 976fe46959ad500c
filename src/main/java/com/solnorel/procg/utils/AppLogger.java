/*
 * Logging entry points with empty bodies, so calls have no effect.
 */
package com.solnorel.procg.utils;

public class AppLogger {

    public static void logMessage(String message) {
    }

    public static void logTagged(String tag, String message) {
    }


    public static void logError(String errorMessage) {
    }
}
