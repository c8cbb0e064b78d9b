/*
 * Redraws every channel's display by calling updateDisplay for indices 0 through channelCount
 * minus 1; with zero channels nothing updates.
 */
package app.ui.listener;

import com.renvonia.rc01.ui.activity.DataViewActivity;

public class DataRefreshRunnable implements Runnable {

    public final DataViewActivity activity;

    public DataRefreshRunnable(DataViewActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        for (int i = 0; i < activity.channelCount; i++) {
            activity.updateDisplay(i);
        }
    }
}
