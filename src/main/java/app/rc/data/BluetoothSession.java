/*
 * Holds the single meter connection: a Holder instance created on first access, streams set from
 * outside, and one reader thread that runs run() until it is stopped or the stream ends.
 * handleLine takes each line read. It fills AppConfig from a configuration reply, handles a serial
 * write acknowledgement, or parses a JSON frame into the shared RcData and hands that to
 * dataListener. Screen callbacks are posted to mainHandler so they run on the main thread, but the
 * listener is called on the reader thread. prepare needs reader, appData and callback to be set
 * first.
 */
package app.rc.data;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.rc.core.callback.DataListener;
import app.rc.main.DebugConfig;
import app.rc.main.callback.ConnectionCallback;

import com.google.gson.Gson;
import com.renvonia.rc01.AppData;
import com.renvonia.rc01.bean.JsonDataBean;
import com.renvonia.rc01.ui.activity.BTClientActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The link to the meter, one per process. A reader thread takes the meter's lines: the
 * configuration (#RA), the serial write answer (#WA,OK) and JSON data frames.
 */
public class BluetoothSession implements Runnable {
    public static class Holder {
        public static final BluetoothSession INSTANCE = new BluetoothSession();
    }

    /**
     * Volatile because the UI sets it while the reader thread reads it; handleLine copies it to a
     * local before the null check.
     */
    public static volatile DataListener dataListener;
    public ConnectionCallback callback;
    public AppData appData;
    public RcData rcData;
    public InputStream inputStream;
    public BufferedReader reader;
    public OutputStream outputStream;
    public Thread readerThread;
    /** Set when the mode command goes out; the first data frame after it opens the data view. */
    public volatile boolean modeStarted;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Gson gson = new Gson();

    /** Marks the link connected and starts the reader, unless it runs. */
    public synchronized void prepare() {
        appData.connected = true;
        // A live reader is kept, so calling prepare twice does not start a second thread.
        if (readerThread == null || !readerThread.isAlive()) {
            readerThread = new Thread(this);
            readerThread.start();
        }
    }

    public synchronized void stop() {
        // Clearing readerThread is how run learns to stop. It checks identity before each read, so
        // a readLine that is already blocking returns only when a line arrives or the stream
        // closes.
        readerThread = null;
        appData.connected = false;
        appData.streaming = false;
    }

    /**
     * Writes are dropped while outputStream is null, and an IOException is logged rather than
     * thrown.
     */
    public void sendFrame(byte[] frame) {
        try {
            if (outputStream != null) {
                outputStream.write(frame);
                outputStream.flush();
            }
        } catch (IOException e) {
            Log.e("RC01", e.toString());
        }
    }

    @Override
    public void run() {
        BufferedReader in = reader;
        try {
            String line;
            // After stop and then prepare, an older thread still inside readLine exits on its next
            // pass, because readerThread then names the new thread.
            while (readerThread == Thread.currentThread() && (line = in.readLine()) != null) {
                if (DebugConfig.debugMode) {
                    appData.sendBroadcast(new Intent("rev_data").putExtra("DEBUG", line));
                }
                handleLine(line.trim());
            }
        } catch (IOException e) {
            Log.w("RC01", "reader ended: " + e);
        }
    }

    public void handleLine(String line) {
        final BTClientActivity activity = (BTClientActivity) callback;
        if (line.startsWith("#RA,")) {
            // Field 1 is the serial and field 2 the hardware version, and from field 3 on there is
            // one value per capParam slot; the limit -1 keeps empty fields in their places.
            String[] parts = line.split(",", -1);
            AppConfig config = appData.config;
            config.snCode = parts[1];
            config.hardwareVersion = parts[2];
            // Copies at most capParam.length values and stops early when the line is shorter; for
            // example, six parts fill slots 0 to 2 only.
            for (int i = 0; i < config.capParam.length && i + 3 < parts.length; i++) {
                config.capParam[i] = Float.parseFloat(parts[i + 3]);
            }
            config.saveSettings();
            String serial = config.snCode;
            // Compares characters 7 and 8 of the serial with "01"; serials shorter than 9
            // characters skip this check.
            if (serial.length() >= 9 && "01".equals(serial.substring(7, 9))) {
                mainHandler.post(callback::resetChannelStates);
            }
            // Only a 13-character serial starts the mode; any other length sends message 65 to the
            // activity's handler instead.
            if (serial.length() != 13) {
                activity.mhandler.sendEmptyMessage(65);
            } else {
                // Set before startMode is posted, so the next data frame opens the data view even
                // if it arrives before startMode runs.
                modeStarted = true;
                mainHandler.post(callback::startMode);
            }
        } else if (line.startsWith("#WA,OK")) {
            // On the write acknowledgement the serial becomes the activity's deviceAddress, it is
            // saved at once, and message 66 goes to the activity's handler.
            appData.config.snCode = activity.deviceAddress;
            appData.config.saveSettings();
            activity.mhandler.sendEmptyMessage(66);
        } else if (line.startsWith("{")) {
            JsonDataBean.DeviceData data = gson.fromJson(line, JsonDataBean.class).data;
            // The static ready flag is true only while this frame's values are being copied into
            // rcData.
            RcData.ready = true;
            // The r and c sections are each optional; a missing section leaves the previous values
            // in rcData.
            if (data.r != null) {
                fill(data.r.val, rcData.resistance);
                List<Integer> gear = data.r.gear;
                for (int i = 0; gear != null && i < gear.size() && i < rcData.resistanceRange.length; i++) {
                    rcData.resistanceRange[i] = gear.get(i);
                }
            }
            if (data.c != null) {
                fill(data.c.val, rcData.capacitance);
            }
            // sampleCount is bat times 100, rounded; for example, 0.856 gives 85.6 and then 86.
            rcData.sampleCount = Math.round(data.bat * 100);
            RcData.ready = false;
            appData.streaming = true;
            // Only the first frame after a configuration reply opens the data view, and the flag
            // is cleared before the post.
            if (modeStarted) {
                modeStarted = false;
                mainHandler.post(callback::openDataView);
            }
            DataListener listener = dataListener;
            if (listener != null) {
                listener.onData(rcData);
            }
        }
    }

    /**
     * Copies index by index up to the shorter length. Null values leave target unchanged, and
     * extra values are ignored.
     */
    public static void fill(List<Float> values, float[] target) {
        for (int i = 0; values != null && i < values.size() && i < target.length; i++) {
            target[i] = values.get(i);
        }
    }
}
