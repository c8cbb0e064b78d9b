/*
 * Thin wrappers over Log.i and Log.e; String.valueOf turns a null message into "null".
 */
package app.rc.core.util;

import android.util.Log;

public class Logger {
    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
