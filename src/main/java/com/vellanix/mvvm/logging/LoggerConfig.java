/*
 * Plants one Timber tree chosen by build type.
 */
package com.vellanix.mvvm.logging;

import timber.log.Timber;

public final class LoggerConfig {

    public static void initLogger(boolean isDebug) {
        if (isDebug) {
            Timber.plant(new Timber.DebugTree());
        } else {
            Timber.plant(new LogTree());
        }
        // This logs at DEBUG, so it appears only with DebugTree and LogTree filters it out.
        Timber.d("initLogger successfully, isDebug = %s", isDebug);
    }
}
