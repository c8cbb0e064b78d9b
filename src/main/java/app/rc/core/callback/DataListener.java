/*
 * Called on the reader thread with the shared RcData after each frame.
 */
package app.rc.core.callback;

import app.rc.data.RcData;

/** Gets each data frame that the Bluetooth session reads. */
public interface DataListener {
    void onData(RcData data);
}
