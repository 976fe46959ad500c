/*
 * A Timber tree, planted for non-debug builds, that passes only INFO and higher on to LogHelper
 * and hands a throwable along only for ERROR and WARN messages.
 */
package com.vellanix.mvvm.logging;

import android.util.Log;

import timber.log.Timber;

import static com.vellanix.mvvm.checks.Preconditions.checkNotNull;

public class LogTree extends Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // This is a second guard besides isLoggable: VERBOSE (2) and DEBUG (3) sit below INFO (4)
        // and stop here.
        if (priority == Log.VERBOSE || priority == Log.DEBUG) {
            return;
        }
        LogHelper.printLog(priority, tag, message);
        // Throwables that come with INFO or ASSERT priority are not forwarded.
        if (t != null) {
            if (priority == Log.ERROR) {
                LogHelper.logError(t);
            } else if (priority == Log.WARN) {
                LogHelper.logWarn(t);
            }
        }
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= Log.INFO;
    }

    private static final class LogHelper {
        public static void printLog(int priority, String tag, String message) {
            checkNotNull(message, "message");
        }

        private static void logError(Throwable t) {
            checkNotNull(t, "t");
        }

        private static void logWarn(Throwable t) {
            checkNotNull(t, "t");
        }
    }
}
