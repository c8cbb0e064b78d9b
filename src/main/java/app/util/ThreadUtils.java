/*
 * Starts a new thread for each callback and returns at once, without waiting for it.
 */
package app.util;

import android.content.Context;

public class ThreadUtils {
    /** Work to run off the UI thread. */
    public interface Callback {
        void run();
    }

    public static void execute(Context context, Callback callback) {
        new Thread(callback::run).start();
    }
}
