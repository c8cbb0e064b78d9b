/*
 * Opens an RFCOMM socket to the activity's chosen remote device and reports the result to the
 * activity's handler. It sends message 0x3e after a successful connect and 0x3f when an
 * IOException occurs.
 */
package app.ui.listener;

import android.os.Message;

import com.renvonia.rc01.ui.activity.BTClientActivity;

import java.io.IOException;
import java.util.UUID;

public class BtConnectRunnable implements Runnable {

    public final BTClientActivity activity;

    public BtConnectRunnable(BTClientActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        try {
            // With no device selected the runnable returns without sending any message.
            if (null == activity.remoteDevice) {
                return;
            }
            // This is the standard Serial Port Profile UUID.
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            activity.socket = activity.remoteDevice.createRfcommSocketToServiceRecord(uuid);
            // connect() blocks until the link is made or fails, so this runnable must run on a
            // background thread.
            activity.socket.connect();

            Message msg = new Message();
            msg.what = 0x3e;
            activity.mhandler.sendMessage(msg);
        } catch (IOException e) {
            Message msg = new Message();
            msg.what = 0x3f;
            activity.mhandler.sendMessage(msg);
        }
    }
}
