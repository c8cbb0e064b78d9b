/*
 * Periodic task that posts message 0x3d to the activity's UI handler whenever the battery view
 * exists, so the update runs on the handler's thread. It also resets the auto-start counter to 0
 * while measuring.
 */
package app.ui.listener;

import android.os.Message;

import com.renvonia.rc01.ui.activity.DataViewActivity;

public class DataUpdateRunnable implements Runnable {

    public final DataViewActivity activity;

    public DataUpdateRunnable(DataViewActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        if (activity.batteryView != null) {
            Message msg = new Message();
            msg.what = 0x3d;
            activity.uiHandler.sendMessage(msg);
        }

        if (activity.measuring) {
            activity.autoStartTime++;

            activity.autoStartTime = 0;
        }
    }
}
