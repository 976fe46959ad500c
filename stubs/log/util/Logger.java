// Stand-in for log.util.Logger (library not served): writes debug lines to android.util.Log under the last tag given.
package log.util;

import android.util.Log;

public class Logger {
    private static String tag = "Logger";

    public static void tag(String tag) {
        Logger.tag = tag;
    }

    public static void log(String msg) {
        Log.d(tag, msg);
    }
}
