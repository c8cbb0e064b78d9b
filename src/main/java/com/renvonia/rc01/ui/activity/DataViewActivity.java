/*
 * Shows a live resistance or capacitance measurement: it charts each channel, shows the current
 * values as text and logs samples to a temporary CSV file. Incoming frames reach chartListener,
 * which copies them into rawValues and snapshotValues and raises the volatile flags dataReady and
 * snapshotTaken. ProcessThread consumes dataReady to add linear, log and percent-change chart
 * entries, then posts message 68 so uiHandler calls updateDisplay on the main thread. SaveThread
 * consumes snapshotTaken and writes CSV rows into the stream that startMeasure opens and
 * stopMeasure closes. onCreate must size the per-channel arrays before it starts both threads and
 * registers the listener, and onDestroy sets exiting to end both loops.
 */
package com.renvonia.rc01.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.StringBuilderFactory;
import app.rc.core.callback.ActivityCallback;
import app.rc.core.callback.ActivityHost;
import app.rc.core.callback.DataListener;
import app.rc.data.AppConfig;
import app.rc.data.BluetoothSession;
import app.rc.data.PowerLevels;
import app.rc.data.RcData;
import app.rc.data.ResistanceUnits;
import app.rc.data.TempCsvData;
import app.linechart.LineChartView;
import app.linechart.SettingDialog;
import app.linechart.ShareDialog;
import app.ui.listener.ChartRefreshRunnable;
import app.ui.listener.DataRefreshRunnable;
import app.ui.listener.DataTabSelectListener;
import app.ui.listener.DataUpdateRunnable;
import app.ui.listener.DataViewNoopDialogListener;
import app.ui.listener.SaveNameDialogListener;
import app.util.FileUtils;
import app.rc.core.util.Logger;
import app.util.AppUtils;
import app.util.StringUtils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.tabs.TabLayout;
import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.AppData;
import com.renvonia.rc01.ui.view.BatteryView;
import com.renvonia.rc01.ui.view.ChDataView;
import com.renvonia.rc01.ui.view.SegmentView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Activity that acts as the host and callback for its LineChartView and SettingDialog, and as the
 * chart's value-selection listener; its public fields are read and written directly by the worker
 * threads and by the listener and runnable helpers it passes itself to.
 */
public class DataViewActivity extends AppCompatActivity implements ActivityHost, OnChartValueSelectedListener, ActivityCallback {

    /**
     * Storage permissions that onCreate requests together, with request code 1, when write access
     * has not been granted.
     */
    public static String[] permissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };

    public final String tag = DataViewActivity.class.getSimpleName();
    public ImageButton measureButton;
    public TextView valueText;
    public TabLayout tabLayout;
    public SettingDialog settingsDialog;
    public ShareDialog saveDialog;
    public AppData appData;

    public LineChartView chartController;
    public BatteryView batteryView;
    public TextView deviceInfoText;
    /**
     * Latest frame values for the chart and the text display, calibrated in place in capacitance
     * mode; the listener replaces them only while dataReady is false.
     */
    public float[] rawValues;
    /**
     * Per-channel range state: greater than 0 means the value is valid, -1 means below threshold
     * or out of range, and 0 is the state after reset.
     */
    public volatile int[] channelStates;
    /**
     * Per-channel baseline that ProcessThread captures during the first second of elapsed time;
     * percent changes are measured against it.
     */
    public float[] lastValues;
    /**
     * Baseline for the CSV path, captured by SaveThread from snapshotValues during the first
     * second in the same way as lastValues.
     */
    public float[] baseValues;
    /**
     * Uncalibrated copy of a frame for SaveThread, separate from rawValues so that saving and
     * charting consume frames independently.
     */
    public float[] snapshotValues;

    public ChDataView[] channelViews;
    public LinearLayout singleLayout;
    public TableLayout multiTable;

    /**
     * Measurement time in seconds on the chart's X axis; prevElapsed keeps it across a stop so a
     * restarted measurement continues the same time line.
     */
    public float elapsedTime = 0.0F;
    public float prevElapsed = 0.0F;
    /**
     * 1 selects capacitance arrays and calibration; any other value uses the resistance arrays. It
     * comes from the intent extra "type" and is -1 when that extra is absent.
     */
    public int measureType = 0;
    public int channelCount;
    public int lastChannelIndex;
    /**
     * Counts valid chart entries so that multi-channel axis and range updates run once per
     * channelCount entries rather than on every entry.
     */
    public int skipCounter = 0;
    /**
     * Number of shown channels, set by updateChannelLayout; startMeasure does nothing but stop
     * while it is 0.
     */
    public int activeCount = 0;
    public long startTime = 0L;
    public long lastProcessTime = 0L;
    public long lastSaveTime = 0L;
    public boolean measuring = false;
    public volatile boolean dataReady = false;
    public volatile boolean snapshotTaken = false;
    /**
     * Set in onDestroy; both worker loops return on their next pass once they see it.
     */
    public boolean exiting = false;
    public String deviceAddress = "";
    public String deviceName = "";
    /**
     * Ensures the device address is written into the config and saved at most once per activity
     * instance.
     */
    public boolean resultSaved = false;
    public long autoStartTime = 0L;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * closes the activity.
     */
    public long lastBackTime;
    /**
     * Copied from each frame's sampleCount by the listener and read by the handler's message 61
     * branch to set the battery view.
     */
    public int currentPower;
    /**
     * After a disconnect the listener sets waitingSamples; on reconnection it counts frames in
     * waitCount and discards them until the 50th, so 49 frames are dropped before measuring
     * restarts.
     */
    public boolean waitingSamples = false;
    public int waitCount = 0;
    public ProcessThread processThread;
    public SaveThread saveThread;
    public ScheduledExecutorService scheduler;
    public Handler uiHandler;
    public DataListener chartListener;
    public TempCsvData csvLogger;

    public DataViewActivity() {
        // The arrays are sized in onCreate, once AppData is available.
        this.processThread = new DataViewActivity.ProcessThread();
        this.saveThread = new DataViewActivity.SaveThread();
        // Two threads run the two fixed-rate tasks scheduled in onCreate; onDestroy shuts the pool
        // down.
        this.scheduler = Executors.newScheduledThreadPool(2);
        // Built with no explicit Looper, so the handler binds to the constructing thread's looper;
        // the activity is created on the main thread, so messages from the worker threads run
        // there and may touch views.
        this.uiHandler = new Handler(new Handler.Callback() {
            @Override
            @SuppressLint({"SetTextI18n"})
            public boolean handleMessage(Message message) {
                switch(message.what) {
                    case 61:
                        // Message 61 updates the battery indicator from currentPower; batteryView
                        // is bound in onCreateOptionsMenu.
                        int power = DataViewActivity.this.currentPower;

                        // Snap the reported power to the next battery level step
                        for(int index = 0; index < 10; ++index) {
                            // Takes the first of the first ten levels that is at or above the
                            // power value; if none qualifies, the raw value is passed on
                            // unchanged.
                            int level = PowerLevels.levels[index];
                            if(power <= level) {
                                power = level;
                                break;
                            }
                        }

                        DataViewActivity.this.batteryView.setPower(power);
                        break;
                    // Sent by ProcessThread once per processed channel, with the chart channel in
                    // arg1; it is ignored once measuring has stopped.
                    case 68:
                        DataViewActivity activity = DataViewActivity.this;
                        int channel = message.arg1;
                        if(activity.measuring) {
                            activity.updateDisplay(channel);
                        }
                        break;
                    // Ends the current run, saves it under an "Auto-" name without the share
                    // dialog, clears everything and starts a new run. reset clears measuring
                    // first, so startMeasure does not take its stop path.
                    case 69:
                        DataViewActivity.this.measuring = false;
                        DataViewActivity.this.chartController.setFixXmin(0.0F);
                        String name = "Auto-" + StringUtils.timeStamp();
                        DataViewActivity.saveData(DataViewActivity.this, name, false);
                        DataViewActivity.this.reset();
                        DataViewActivity.this.startMeasure();
                        DataViewActivity.this.autoStartTime = 0L;
                }

                // Returning false lets the Handler fall through to its own default handleMessage
                // as well.
                return false;
            }
        });
        this.chartListener = new DataListener() {
            public void onData(RcData data) {
                // While the link is down, every frame stops measuring again and arms the reconnect
                // wait.
                if(!DataViewActivity.this.appData.connected) {
                    DataViewActivity.this.stopMeasure();
                    DataViewActivity.this.waitingSamples = true;
                } else {
                    if(DataViewActivity.this.waitingSamples) {
                        ++DataViewActivity.this.waitCount;
                        if(DataViewActivity.this.waitCount < 50) {
                            return;
                        }

                        DataViewActivity.this.startMeasure();
                        DataViewActivity.this.waitingSamples = false;
                        DataViewActivity.this.waitCount = 0;
                    }

                    DataViewActivity.this.currentPower = data.sampleCount;
                    // Frames are used only while measuring and while the static RcData.ready flag
                    // is false.
                    if(DataViewActivity.this.measuring && !RcData.ready) {
                        // A new snapshot is taken only after SaveThread has cleared snapshotTaken;
                        // frames arriving before that are not logged.
                        if(!DataViewActivity.this.snapshotTaken) {
                            DataViewActivity.this.snapshotValues = (DataViewActivity.this.measureType == 1 ? data.capacitance : data.resistance).clone();
                            DataViewActivity.this.snapshotTaken = true;
                        }

                        // Hand-off to ProcessThread: the arrays are replaced only after the
                        // previous frame has been consumed, and dataReady is written last. The
                        // volatile write makes the new arrays visible to the thread that reads
                        // dataReady as true.
                        if(!DataViewActivity.this.dataReady) {
                            DataViewActivity.this.rawValues = (DataViewActivity.this.measureType == 1 ? data.capacitance : data.resistance).clone();
                            DataViewActivity.this.channelStates = (DataViewActivity.this.measureType == 1 ? data.capacitanceRange : data.resistanceRange).clone();
                            if(DataViewActivity.this.measureType == 1) {
                                // Capacitance frames are calibrated here, in place on rawValues,
                                // and this also sets channelStates; the snapshot copy is
                                // calibrated later by SaveThread.
                                for(int channel = 0; channel < DataViewActivity.this.channelCount; ++channel) {
                                    DataViewActivity.calibrate(DataViewActivity.this, DataViewActivity.this.rawValues, channel, false);
                                }
                            }

                            DataViewActivity.this.dataReady = true;
                        }
                    }
                }
            }
        };
    }

    /**
     * Maps a setting index to the minimum gap in milliseconds between processed frames and between
     * CSV writes: 0 gives 0, 1 gives 25, 2 gives 50. Any other index leaves the current interval
     * as it is.
     */
    public void setUpdateInterval(int index) {
        switch(index) {
            case 0:
                this.appData.updateInterval = 0;
                break;
            case 1:
                this.appData.updateInterval = 25;
                break;
            case 2:
                this.appData.updateInterval = 50;
        }

    }

    /**
     * Values at or below appData.threshold are left unchanged and marked -1. Other values go
     * through the config polynomial: a result of 0.01 or less becomes 0, anything larger is capped
     * at 22, and values reaching 22 are marked -1. For example, 25 becomes 22 with state -1, 5.3
     * stays 5.3 with state 1, and 0.005 becomes 0 with state 1. A snapshot call rewrites the value
     * but leaves channelStates, the display state, untouched.
     */
    public static void calibrate(DataViewActivity chartActivity, float[] values, int channelIndex, boolean isSnapshot) {
        if(values[channelIndex] <= chartActivity.appData.threshold) {
            if(!isSnapshot) {
                chartActivity.channelStates[channelIndex] = -1;
            }
        } else {
            // Fourth-order calibration polynomial
            float correctedVal = (float)(
                    chartActivity.appData.config.capParam[0] * Math.pow(values[channelIndex], 4.0D) +
                            chartActivity.appData.config.capParam[1] * Math.pow(values[channelIndex], 3.0D) +
                            chartActivity.appData.config.capParam[2] * Math.pow(values[channelIndex], 2.0D) +
                            chartActivity.appData.config.capParam[3] * values[channelIndex] +
                            chartActivity.appData.config.capParam[4]);
            if(correctedVal > 0.01F) {
                correctedVal = Math.min(correctedVal, 22.0F);
            } else {
                correctedVal = 0.0F;
            }

            if(!isSnapshot) {
                chartActivity.channelStates[channelIndex] = correctedVal >= 0.0F && correctedVal < 22.0F ? 1 : -1;
            }

            values[channelIndex] = correctedVal;
        }

    }

    /**
     * A null or empty name saves nothing. Otherwise it writes the chart image and copies the
     * temporary CSV to name.csv in the app folder on external storage, then shows either a toast
     * or, when share is set, a share dialog. An unmounted storage or any exception shows the
     * failure toast.
     */
    public static void saveData(DataViewActivity activity, String name, boolean share) {
        if(!TextUtils.isEmpty(name)) {
            try {
                Toast toast;
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String path = Environment.getExternalStorageDirectory().getPath();
                    String dir = path + "/ExampleCo/RC01/";
                    FileUtils.createDir(dir);
                    // The chart image call takes the folder relative to external storage, while
                    // the CSV copy takes the absolute path.
                    activity.chartController.saveChartImage(name, "/ExampleCo/RC01/");
                    activity.csvLogger.copyTempTo(dir + name + ".csv");
                    if(share) {
                        (activity.saveDialog = new ShareDialog(activity, dir, name, FileUtils.listFiles(dir))).show();
                        return;
                    }
                    toast = Toast.makeText(activity.getApplicationContext(), "Save data success", Toast.LENGTH_LONG);
                } else {
                    toast = Toast.makeText(
                            activity.getApplicationContext(),
                            activity.getResources().getString(R.string.adataview_save_fail),
                            Toast.LENGTH_LONG
                    );
                }
                toast.show();
            } catch (Exception e) {
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.adataview_save_fail), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs only while stopped. It recomputes the chart range, then fixes the Y axis of the current
     * chart mode to the recorded maximum and minimum: history row 0 when channel 0 is enabled,
     * otherwise row 1. A maximum of 0 or less becomes 10, so a chart with history max 0 and min 0
     * shows 0 to 10.
     */
    public final void updateChartDisplay() {
        if(!this.measuring) {
            this.chartController.refreshChart();
            this.chartController.resetZoom(this.chartController.currentMode);
            this.chartController.computeRange();
            float yMax;
            float yMin;

            // Writes row 0 of maxHistory for all three chart modes to standard output; this does
            // not affect the display.
            for(int i = 0; i < 3; ++i) {
                System.out.print(this.chartController.maxHistory[0][i]);
                System.out.print(",");
            }

            if(this.chartController.appData.config.channelEnable[0] == 1) {
                yMax = this.chartController.maxHistory[0][this.chartController.currentMode];
                yMin = this.chartController.minHistory[0][this.chartController.currentMode];
            } else {
                yMax = this.chartController.maxHistory[1][this.chartController.currentMode];
                yMin = this.chartController.minHistory[1][this.chartController.currentMode];
            }

            if(yMax <= 0.0F) {
                yMax = 10.0F;
            }

            // currentMode indexes the charts list: 0 is the linear series, 1 the log10 series and
            // 2 the percent-change series, matching the addEntry calls in ProcessThread.
            this.chartController.charts.get(this.chartController.currentMode).getAxisLeft().setAxisMaximum(yMax);
            this.chartController.charts.get(this.chartController.currentMode).getAxisLeft().setAxisMinimum(yMin);

            AxisBase xAxis = this.chartController.charts.get(this.chartController.currentMode).getXAxis();
            xAxis.setAxisMinimum(0.0F);
            this.chartController.charts.get(this.chartController.currentMode).postInvalidate();
        }

    }

    /**
     * Also works as the toggle for the measure button: if a run is already active, or no channel
     * is shown, control falls through to stopMeasure. When disconnected it shows a toast and then
     * stops as well. Only the connected path leaves measuring set.
     */
    public final void startMeasure() {
        System.out.println("Measure start");
        if(!this.measuring && this.activeCount > 0) {
            this.measuring = true;
            this.dataReady = false;
            // Resumes from the time saved by stopMeasure, so new chart points continue after the
            // old ones instead of restarting at 0.
            this.elapsedTime = this.prevElapsed;
            if(this.appData.connected) {
                this.startTime = System.currentTimeMillis();
                this.measureButton.setImageResource(R.mipmap.ic_stop);
                TempCsvData logger = this.csvLogger;
                try {
                    FileUtils.createDir(TempCsvData.dataDir);
                    // Opened in append mode, so a stopped and restarted run keeps writing to the
                    // same temporary file until csvLogger.reset is called.
                    logger.outputStream = new FileOutputStream(TempCsvData.tempFilePath, true);
                    return;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
            }

            Toast.makeText(
                    this.getApplicationContext(),
                    this.getResources().getString(R.string.amain_disconnected),
                    Toast.LENGTH_LONG
            ).show();
        }

        this.stopMeasure();
    }

    /**
     * Keeps the elapsed time for a later resume and flushes and closes the CSV stream; the stream
     * reference itself is left set. The button shows the start icon only while connected.
     */
    public void stopMeasure() {
        this.measuring = false;
        this.prevElapsed = this.elapsedTime;
        TempCsvData logger = this.csvLogger;
        try {
            if(logger.outputStream != null) {
                logger.outputStream.flush();
                logger.outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(this.appData.connected) {
            this.measureButton.setImageResource(R.mipmap.ic_start);
        } else {
            this.measureButton.setImageResource(R.mipmap.ic_stop);
        }

    }

    @SuppressLint("DefaultLocale")
    public final void reset() {
        this.measuring = false;
        this.elapsedTime = 0.0F;
        this.prevElapsed = 0.0F;
        this.startTime = 0L;
        this.lastProcessTime = 0L;
        this.lastSaveTime = 0L;
        this.autoStartTime = 0L;
        this.measureButton.setImageResource(R.mipmap.ic_start);
        if(this.csvLogger != null) {
            this.csvLogger.reset();
        }

        for(int chart = 0; chart < 3; ++chart) {
            this.chartController.clearCharts();
        }

        for(int channel = 0; channel < this.channelCount; this.updateDisplay(channel++)) {
            this.lastValues[channel] = 0.0F;
            this.rawValues[channel] = 0.0F;
            this.channelStates[channel] = 0;
        }

    }

    /**
     * Formats one channel for the screen. A chart channel above 0 maps to array index channel
     * minus 1, so chart channels 0 and 1 both read index 0. digits sets the mantissa length for
     * small numbers and is the precision passed to the AppUtils formatters: 7 for resistance in
     * mode 0, 5 in other modes, and 4 for capacitance.
     */
    public final void updateDisplay(int channel) {
        StringBuilder builder = new StringBuilder();
        String typeMeasure = this.chartController.getmTypeMeasure();
        String valueStr = this.chartController.getmValueStr();
        String unit = this.chartController.getmTypeUnit();
        if(channel > 0) {
            channel--;
        }

        double value = this.rawValues[channel];
        double base = this.lastValues[channel];
        int digits;
        if(this.measureType == 0) {
            if(this.appData.mode == 0) {
                digits = 7;
            } else {
                digits = 5;
            }
        } else if(this.measureType == 1) {
            digits = 4;
        } else {
            digits = 0;
        }

        // For resistance the value is divided by 1000, but in linear or log mode with measureMode
        // 0 it is multiplied back and given the first unit range that contains it, divided by 1000
        // to the power of that range's index. For example, 4700 matching range 1 shows as 4.7 with
        // label 1. If no range matches, the value keeps chart.typeUnit.
        if(this.measureType == 0) {
            base /= 1000.0D;
            LineChartView chart = this.chartController;
            float scaled = (float)(value / 1000.0D);
            unit = chart.typeUnit;
            int current = chart.currentMode;
            // Pick the unit prefix whose range contains the value
            if((current == 0 || current == 1) && chart.measureMode == 0) {
                scaled *= 1000.0F;
                for(int range = 0; range < 3; range++) {
                    float[][] ranges = ResistanceUnits.rangeBounds;
                    if(scaled >= ranges[range][0] && scaled < ranges[range][1]) {
                        scaled = (float)(scaled / Math.pow(1000.0D, range));
                        unit = ResistanceUnits.unitLabels[range];
                        break;
                    }
                }
            }
            value = scaled;
        }

        String text;
        // Valid values below 0.01 use scientific text. For 0.00523 with digits 4, %E gives
        // 5.230000E-03, which becomes 5.230000E-3; the mantissa is cut at index 1 plus 4 to 5.230,
        // printed as 5.2300, and joined with E-3. Values at or below 1e-4 show as 0.
        if(this.channelStates[channel] > 0) {
            if(value < 0.01F) {
                float small = (float)value;
                if(small <= 1.0E-4F) {
                    text = "0";
                } else {
                    String scientific = String.format(Locale.US, "%E", small).replace("E-0", "E-");
                    text = StringBuilderFactory.create(String.format("%.4f",
                            Double.parseDouble(scientific.substring(0, scientific.indexOf(".") + digits))))
                            .append(scientific.substring(scientific.indexOf("E"))).toString();
                }
            } else {
                StringBuilder valueBuilder = new StringBuilder();
                if(this.measureType == 0) {
                    valueBuilder.append(AppUtils.formatFloat((float)value, digits));
                } else if(this.measureType == 1) {
                    valueBuilder.append(AppUtils.formatDouble(value, digits));
                }

                text = valueBuilder.toString();
            }
        } else {
            // Invalid channels show "+ ∞" for resistance and "NONE" otherwise, or "OL" for a
            // capacitance of 22 or more, with no unit.
            text = this.measureType == 0 ? "+ \u221e" : "NONE";
            if(this.measureType == 1 && value >= 22.0F) {
                text = "OL";
            }

            unit = "";
        }

        AppData data = this.appData;
        // In single-channel mode (channelEnable[0] is 1) only index 0 is shown, in the main text
        // line; percent mode shows the change from the baseline with 3 decimals.
        if(data.config.channelEnable[0] == 1 && channel == 0) {
            if(data.percentMode) {
                double change = StringUtils.percentChange((float)value, base);
                builder.append("\u0394");
                if(this.measureType == 0) {
                    builder.append("R/R0: ");
                } else {
                    builder.append("C/C0: ");
                }

                builder.append(AppUtils.formatDouble(change, 3));
                builder.append(" ").append("%");
            } else {
                builder.append(typeMeasure).append(" ").append(valueStr).append(" ");
                builder.append(text).append(" ").append(unit);
            }

            this.valueText.setText(builder);
        } else {
            data = this.appData;
            int[] mask = data.config.channelEnable;
            // In multi-channel mode the enable mask is offset by one from the array index, so
            // index k is shown in its channel view only when channelEnable[k+1] is 1.
            if(mask[0] == 0 && mask[channel + 1] == 1) {
                if(data.percentMode) {
                    builder.append(AppUtils.formatDouble(StringUtils.percentChange((float)value, base), 3));
                    builder.append(" ").append("%");
                } else {
                    builder.append(text).append(" ").append(unit);
                }

                if(this.channelViews[channel] != null) {
                    this.channelViews[channel].setmData(builder);
                }
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.dataview_menu, menu);
        MenuItem batteryItem = menu.findItem(R.id.item0);
        SegmentView segV = menu.findItem(R.id.item1).getActionView().findViewById(R.id.segmentV);
        this.batteryView = batteryItem.getActionView().findViewById(R.id.horizontalBattery);
        TextView batteryPct = batteryItem.getActionView().findViewById(R.id.batteryPct);
        final DataViewActivity ctx = this;
        segV.setOnSegmentViewClickListener(new SegmentView.OnSegmentViewClickListener() {
            public void onSegmentViewClick(View view, int type) {
                switch(type) {
                    case 0:
                        type = (ctx.appData.logScale) ? 1 : 0;
                        ctx.appData.percentMode = false;
                        ctx.tabLayout.setVisibility(View.VISIBLE);
                        ctx.chartController.setMeasureMode(ctx.measureType, ctx.appData.percentMode);
                        break;
                    case 1:
                        type = 2;
                        ctx.appData.percentMode = true;
                        ctx.tabLayout.setVisibility(View.GONE);
                        ctx.chartController.setMeasureMode(ctx.measureType, ctx.appData.percentMode);
                        break;
                    default:
                        type = 0;
                }

                ctx.chartController.setmCurrentMode(type);
                // Refreshes the chart, then the text via DataRefreshRunnable on the UI thread,
                // then the channel layout; updateChartDisplay has no effect while measuring.
                ctx.updateChartDisplay();
                ctx.runOnUiThread(new DataRefreshRunnable(ctx));
                ctx.updateChannelLayout();
            }
        });
        // Segment labels are set only for resistance and capacitance; any other type keeps the
        // labels from the layout.
        int type = this.measureType;
        if(type == 0) {
            segV.setSegmentText(this.getResources().getString(R.string.NAL_mi_item0R), 0);
            segV.setSegmentText(this.getResources().getString(R.string.NAL_mi_item1R), 1);
        } else if (type == 1) {
            segV.setSegmentText(this.getResources().getString(R.string.NAL_mi_item0C), 0);
            segV.setSegmentText(this.getResources().getString(R.string.NAL_mi_item1C), 1);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        setContentView(R.layout.activity_data_view);


        // The application object is the shared AppData instance that holds the connection flags,
        // config and display modes.
        this.appData = (AppData) this.getApplicationContext();
        this.channelCount = this.appData.channelCount;
        this.lastChannelIndex = this.channelCount - 1;
        this.channelViews    = new ChDataView[this.channelCount];
        this.lastValues      = new float[this.channelCount];
        this.rawValues       = new float[this.channelCount];
        this.baseValues      = new float[this.channelCount];
        this.snapshotValues  = new float[this.channelCount];
        this.channelStates   = new int[this.channelCount];
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Requests storage permissions without waiting for the answer; onCreate carries on either
        // way.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, the process VM policy is replaced with one that has no detections
            // enabled.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        Intent intent = this.getIntent();
        this.appData.percentMode = false;
        this.measureType = intent.getIntExtra("type", -1);
        this.measureButton           = this.findViewById(R.id.BtnMeasure);
        this.valueText               = this.findViewById(R.id.in1);
        this.deviceInfoText          = this.findViewById(R.id.deviceInfo);
        this.tabLayout               = this.findViewById(R.id.tb_monetary);
        TabLayout.Tab linearTab = this.tabLayout.newTab();
        linearTab.setText("Linear/Y-scale");
        // The selected flag is true only while the tab list is empty, so the linear tab starts
        // selected and the log tab does not.
        this.tabLayout.addTab(linearTab, this.tabLayout.getTabCount() == 0);
        TabLayout.Tab logTab = this.tabLayout.newTab();
        logTab.setText("Log/Y-scale");
        this.tabLayout.addTab(logTab, this.tabLayout.getTabCount() == 0);
        this.singleLayout = this.findViewById(R.id.chDataSingleLL);
        this.multiTable   = this.findViewById(R.id.chDataMultiTL);
        this.chartController = new LineChartView(this, this);
        this.chartController.setMeasureMode(this.measureType, this.appData.percentMode);
        this.chartController.setmCurrentMode(0);
        AppData ad = this.appData;
        // "kΩ" is used for resistance and "pF" for every other type, including the -1 default.
        ad.unitLabel = this.measureType == 0 ? "k\u03A9" : "pF";
        this.settingsDialog = new SettingDialog(this, this);
        // getStringExtra returns null when an extra is absent, and String.format then prints
        // "null" in the device line.
        this.deviceAddress  = intent.getStringExtra("deviceAddr");
        this.deviceName     = intent.getStringExtra("deviceName");
        this.deviceInfoText.setText(
                String.format(
                        "%s%s : %s",
                        this.getResources().getString(R.string.adataview_device),
                        this.deviceName, this.deviceAddress
                )
        );
        this.csvLogger = new TempCsvData(this);
        DataTabSelectListener tabListener = new DataTabSelectListener(this);
        // addOnTabSelectedListener itself guards against registering the same listener twice.
        this.tabLayout.addOnTabSelectedListener(tabListener);
        // Both tasks start at once and repeat every 1000 ms and every 120 ms on the scheduler's
        // two threads until onDestroy shuts the pool down.
        this.scheduler.scheduleAtFixedRate(
                new DataUpdateRunnable(this),
                0L, 1000L, TimeUnit.MILLISECONDS
        );
        this.scheduler.scheduleAtFixedRate(
                new ChartRefreshRunnable(this),
                0L, 120L, TimeUnit.MILLISECONDS
        );
        (new Thread(this.processThread)).start();
        (new Thread(this.saveThread)).start();
        // Assigns the table's cells to channelViews row by row, with index running across rows;
        // the table must not hold more cells than channelCount. View i gets color i+1, the color
        // of chart channel i+1.
        int index = 0;
        for(int row = 0; row < this.multiTable.getChildCount(); ++row) {
            TableRow tableRow = (TableRow)this.multiTable.getChildAt(row);
            int cellCount = tableRow.getChildCount();
            String placeholder = this.measureType == 0 ? "+ \u221e" : "NONE";

            for(int cell = 0; cell < cellCount; ++index) {
                this.channelViews[index] = (ChDataView)tableRow.getChildAt(cell);
                this.channelViews[index].setmData(String.format("%s", placeholder));
                ChDataView view = this.channelViews[index];
                int[] colors = this.appData.channelColors;
                view.setmColor(colors[index + 1]);
                ++cell;
            }
        }

        // activeCount is still 0 at this point (updateChannelLayout first runs in onStart), so
        // this sets only the placeholder in the main value text.
        for(int channel = 0; channel < this.channelCount; ++channel) {
            this.updateChannelText(channel);
            this.lastValues[channel] = 0.0F;
        }

        // Registers only if no listener is set; onDestroy clears the field so frames stop reaching
        // this instance.
        if(BluetoothSession.dataListener == null) {
            BluetoothSession.dataListener = this.chartListener;
        }

        this.appData.dataViewActive = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            default:
                return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.updateChannelLayout();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 60 && this.saveDialog != null) {
            FileUtils.deleteFile(this.saveDialog.zipName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("Chart View Exit!");
        BluetoothSession.dataListener = null;
        this.appData.dataViewActive = false;
        this.stopMeasure();
        this.scheduler.shutdown();
        this.appData.logScale = false;
        this.appData.percentMode = false;
        this.dataReady = false;
        this.exiting = true;
        this.waitingSamples = false;
        this.csvLogger.reset();
        this.finish();
    }

    /**
     * A first back press shows a toast and returns false; a second press within 2000 ms stops the
     * run and finishes. For example, presses 1500 ms apart exit, while presses 2500 ms apart show
     * the toast again and restart the window. lastBackTime starts at 0, so the first press only
     * shows the toast.
     */
    public boolean handleBack() {
        Context context = this.getApplicationContext();
        long now = System.currentTimeMillis();
        if(now - lastBackTime > 2000L) {
            lastBackTime = System.currentTimeMillis();
            Toast.makeText(
                    context,
                    StringUtils.getString(context, R.string.exit_text),
                    Toast.LENGTH_LONG
            ).show();
            return false;
        } else {
            stopMeasure();
            this.finish();
            return true;
        }
    }

    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {
    }

    public void onBackButtonClicked(View view) {
        this.handleBack();
    }

    /**
     * Sets the start icon directly and then clears all channels and charts through reset.
     */
    public void onClearButtonClicked(View view) {
        this.measuring = false;
        this.measureButton.setImageResource(R.mipmap.ic_start);
        this.reset();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by the two-press logic and is marked consumed whether or not the
        // activity closes; other keys return false.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            this.handleBack();
            return true;
        }
        return false;
    }

    public void onMeasureButtonClicked(View view) {
        this.startMeasure();
    }

    /**
     * Stops the run before asking for a name, so the temporary CSV stream is flushed and closed
     * while the name dialog is shown.
     */
    public void onSaveButtonClicked(View view) {
        this.stopMeasure();
        this.measuring = false;
        View inputView = LayoutInflater.from(this).inflate(R.layout.item_input_sname, null);
        AlertDialog dialog = (new AlertDialog.Builder(this))
                .setView(inputView)
                .setPositiveButton(
                        this.getResources().getString(R.string.NAL_adataview_ok),
                        new SaveNameDialogListener(this, inputView)
                )
                .setNegativeButton(
                        this.getResources().getString(R.string.NAL_adataview_cancel_btn),
                        new DataViewNoopDialogListener(this)
                )
                .show();
        // The two buttons share one set of layout params so they get the same weight.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Only the positive button's params are read and given weight 10, and the same object is
        // then applied to both buttons.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)positiveButton.getLayoutParams();
        layoutParams.weight = 10.0F;
        int color = this.getResources().getColor(R.color.colorPrimary);
        positiveButton.setLayoutParams(layoutParams);
        negativeButton.setLayoutParams(layoutParams);
        positiveButton.setTextColor(color);
        negativeButton.setTextColor(color);
    }

    public void onSettingButtonClicked(View view) {
        // Opens the settings dialog only when it is not already showing.
        if(!this.settingsDialog.dialog.isShowing()) {
            SettingDialog settings = this.settingsDialog;
            Dialog dialog = settings.dialog;
            if(dialog != null && !dialog.isShowing()) {
                settings.dialog.show();
            }
        }

    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }

    /**
     * Clears the current run, stores the mode and reconfigures the chart. Mode 0 uses the saved
     * update frequency index, mode 1 processes frames with no minimum gap, and other modes keep
     * the current interval. The result is true for every mode.
     */
    public boolean setMode(int mode) {
        this.reset();
        appData.mode = mode;
        chartController.setMeasureMode(measureType, appData.percentMode);
        switch (mode) {
            case 0:
                setUpdateInterval(appData.config.updateFreq);
                break;
            case 1:
                setUpdateInterval(0);
                break;
        }
        return true;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean onPrepareOptionsPanel(View view, Menu menu) {
        if(menu != null && "MenuBuilder"
                .equals(menu.getClass().getSimpleName())) {
            try {
                Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                method.setAccessible(true);
                method.invoke(menu, true);
            } catch (Exception e) {
                Log.e(DataViewActivity.class.getSimpleName(), "onMenuOpened...unable to set icons for overflow menu", e);
            }
        }

        return super.onPrepareOptionsPanel(view, menu);
    }

    @SuppressLint({"DefaultLocale"})
    public void updateChannelLayout() {
        this.activeCount = 0;

        for(int channel = 0; channel < this.appData.channelCount; ++channel) {
            int[] mask = this.appData.config.channelEnable;
            boolean enabled = true;
            if(mask[0] == 1) {
                this.activeCount = 1;
                this.chartController.setChannelVisible(channel, false);
                this.chartController.setChannelVisible(0, true);
                enabled = false;
            } else if(mask[channel] != 0) {
                ++this.activeCount;
                this.chartController.setChannelVisible(channel, true);
            } else {
                this.chartController.setChannelVisible(channel, false);
                enabled = false;
            }

            if(channel > 0) {
                ChDataView[] views = this.channelViews;
                int viewIndex = channel - 1;
                if(views[viewIndex] != null) {
                    views[viewIndex].setmEnabled(enabled);
                }
            }
        }

        // In multi-channel mode the table of channel views replaces the single value line.
        if(this.appData.config.channelEnable[0] == 0) {
            // Frequency buttons are disabled in multi-channel mode.
            this.singleLayout.setVisibility(View.GONE);
            this.multiTable.setVisibility(View.VISIBLE);
            SettingDialog settings = this.settingsDialog;
            if(settings != null) {
                RadioButton[] buttons = settings.freqButtons;
                for(int i = 0; i < buttons.length; ++i) {
                    buttons[i].setEnabled(false);
                }
            }
        } else {
            this.singleLayout.setVisibility(View.VISIBLE);
            this.multiTable.setVisibility(View.GONE);
            SettingDialog settings = this.settingsDialog;
            if(settings != null) {
                RadioButton[] buttons = settings.freqButtons;
                for(int i = 0; i < buttons.length; ++i) {
                    buttons[i].setEnabled(true);
                }
            }
        }

        this.chartController.refreshChart();
    }

    @SuppressLint({"DefaultLocale"})
    public void updateChannelText(int channel) {
        String placeholder;
        if(this.measureType == 0) {
            placeholder = "+ \u221e";
        } else if(this.measureType == 1) {
            placeholder = "NONE";
        } else {
            placeholder = "";
        }

        if(this.activeCount > 0 && channel < this.channelCount && this.channelViews[channel] != null) {
            this.channelViews[channel].setmData(String.format("%s", placeholder));
        }

        LineChartView chart = this.chartController;
        if(chart != null) {
            this.valueText.setText(String.format("%s %s %s", chart.getmTypeMeasure(), this.chartController.getmValueStr(), placeholder));
        }

    }

    /**
     * Consumes frames handed over through dataReady and adds them to the linear, log and
     * percent-change charts. It idles 5 ms while disconnected or not streaming, so that it resumes
     * after a reconnect, and returns once exiting is set.
     */
    public class ProcessThread implements Runnable {
        @Override
        public void run() {
            while(true) {
                DataViewActivity activity = DataViewActivity.this;
                if(activity.exiting) {
                    Log.w(activity.tag, "DataProcessThread Exit!");
                    return;
                }

                if(!activity.appData.connected || !activity.appData.streaming) {
                    try {
                        Thread.sleep(5L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // Handles one frame per raised flag and clears the flag at the end in every case,
                // which lets the listener store the next frame. A frame less than or equal to
                // updateInterval ms after the last processed one is dropped. With an interval of
                // 50, a frame 30 ms later is skipped, and because the test is strict, an interval
                // of 0 still needs a 1 ms gap.
                if(activity.dataReady) {
                    long now = System.currentTimeMillis();
                    if(activity.measuring) {
                        if(now - activity.lastProcessTime > activity.appData.updateInterval) {
                            activity.lastProcessTime = now;

                            for(int channel = 0; channel < activity.channelCount; ++channel) {
                                // While elapsed time is under one second, each processed frame
                                // refreshes the percent-change baseline.
                                if(activity.elapsedTime < 1.0F) {
                                    activity.lastValues[channel] = activity.rawValues[channel];
                                    if(!activity.resultSaved) {
                                        AppConfig config = activity.appData.config;
                                        config.device = activity.deviceAddress;
                                        config.saveSettings();
                                        activity.resultSaved = true;
                                    }
                                }

                                float base;
                                double value;
                                // In multi-channel mode chart channel k above 0 reads array index
                                // k-1; in single-channel mode only channel 0 is charted, because
                                // the loop breaks after it.
                                if(activity.appData.config.channelEnable[0] == 0 && channel > 0) {
                                    value = activity.rawValues[channel - 1];
                                    base = activity.lastValues[channel - 1];
                                } else {
                                    value = activity.rawValues[channel];
                                    base = activity.lastValues[channel];
                                }

                                // The change is computed from the unscaled values, before
                                // resistance is divided by 1000.
                                double change = StringUtils.percentChange(value, base);
                                if(activity.measureType == 0) {
                                    value /= 1000.0D;
                                }

                                // Skip values outside the valid range of the sensor type
                                if((activity.appData.sensorType != 0 || !(value < 0.0D))
                                        && (activity.appData.sensorType != 1 || !(value < 0.0F))
                                        && (activity.appData.sensorType != 1 || !(value > 22.0F))) {
                                    activity.chartController.addEntry(0, channel, activity.elapsedTime, value);
                                    // Non-positive values are plotted at -9 on the log chart; for
                                    // example, 0.01 becomes -2.
                                    float logValue = value <= 0.0D ? -9.0F : (float)Math.log10(value);
                                    activity.chartController.addEntry(1, channel, activity.elapsedTime, logValue);
                                    activity.chartController.addEntry(2, channel, activity.elapsedTime, change);

                                    // Only entries with a valid state advance skipCounter. In
                                    // multi-channel mode the axis and range update runs when the
                                    // counter equals channelCount, so with 4 channels it runs on
                                    // the 5th valid entry and then on every 4th. In single-channel
                                    // mode it runs every time.
                                    if(activity.channelStates[channel] >= 1 && activity.measuring) {
                                        if(activity.skipCounter == activity.channelCount || activity.appData.config.channelEnable[0] == 1) {
                                            activity.skipCounter = 0;
                                            // viewDuration is the visible window in seconds; a
                                            // non-numeric value throws NumberFormatException,
                                            // which ends this thread.
                                            int span = Integer.parseInt(activity.appData.config.viewDuration);
                                            if(activity.elapsedTime > span) {
                                                activity.chartController.moveXAxis(true);
                                                activity.chartController.updateXAxisSpan(span);
                                            }

                                            if(activity.elapsedTime > 0.1F) {
                                                activity.chartController.computeRange();
                                            }
                                        }

                                        ++activity.skipCounter;
                                    }
                                }

                                // Sent for every channel processed, including values rejected by
                                // the range filter, so the text still shows the out-of-range
                                // state.
                                Message message = new Message();
                                message.what = 68;
                                message.arg1 = channel;
                                activity.uiHandler.sendMessage(message);
                                if(activity.appData.config.channelEnable[0] == 1) {
                                    break;
                                }
                            }

                            // After reset, startTime is 0, so this pass only sets the clock and
                            // time does not advance. Otherwise the seconds since the last pass are
                            // added; for example, 40 ms adds 0.04 s to elapsedTime and to the
                            // chart's move step.
                            if(activity.startTime == 0L) {
                                activity.elapsedTime = activity.prevElapsed;
                                activity.startTime = System.currentTimeMillis();
                            } else {
                                float step = (System.currentTimeMillis() - activity.startTime) * 0.001F;
                                activity.elapsedTime += step;
                                activity.chartController.setmMoveStep(step);
                            }

                            // In multi-range mode any valid channel counts, otherwise only channel 0
                            boolean anyValid = false;
                            // Mode 0 extends the X axis only when channel 0 is valid; other modes
                            // extend it when any channel is valid, scanning down from the last
                            // index.
                            if(activity.appData.mode != 0) {
                                for(int channel = activity.lastChannelIndex; channel >= 0; --channel) {
                                    if(activity.channelStates[channel] >= 1) {
                                        anyValid = true;
                                        break;
                                    }
                                }
                            } else if(activity.lastChannelIndex >= 0 && activity.channelStates[0] >= 1) {
                                anyValid = true;
                            }

                            // Moves the axis end to the current time, but never below 1.0, so at
                            // 0.3 s the axis still spans to 1.0.
                            if(anyValid) {
                                LineChartView chart = activity.chartController;
                                float position = activity.elapsedTime;
                                AxisBase xAxis = chart.charts.get(chart.currentMode).getXAxis();
                                chart.xMax = position;
                                xAxis.setAxisMaximum(Math.max(position, 1.0F));
                            }

                            activity.startTime = System.currentTimeMillis();
                        }
                    } else {
                        // While stopped, lastProcessTime tracks incoming frames, so after a start
                        // the first frame is processed only once more than updateInterval ms have
                        // passed since the last one.
                        activity.lastProcessTime = now;
                    }

                    DataViewActivity.this.dataReady = false;
                }

                // The loop sleeps 1 ms per pass only while stopped; while measuring it polls
                // continuously.
                if(!DataViewActivity.this.measuring) {
                    try {
                        Thread.sleep(1L);
                    } catch (InterruptedException ex) {
                        Log.e(DataViewActivity.this.tag, ex.toString());
                    }
                }
            }
        }
    }

    /**
     * CSV writer thread: it consumes one snapshot per snapshotTaken flag, at most once per
     * updateInterval, and writes header and rows into the temporary file stream. Unlike
     * ProcessThread, its interval test uses greater-or-equal, so with an interval of 50 a frame
     * exactly 50 ms later is logged but not charted.
     */
    public class SaveThread implements Runnable {
        @Override
        public void run() {
            while (true) {
                DataViewActivity activity = DataViewActivity.this;
                if (activity.exiting) {
                    Log.w(activity.tag, "DataSaveThread Exit!");
                    return;
                }
                if (!activity.appData.connected || !activity.appData.streaming) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    continue;
                }
                if (activity.snapshotTaken) {
                    long now = System.currentTimeMillis();
                    if (now - activity.lastSaveTime >= activity.appData.updateInterval) {
                        for (int channel = 0; channel < activity.appData.channelCount; channel++) {
                            if (activity.measureType == 1) {
                                // Calibrates the snapshot copy in place, without touching
                                // channelStates; each snapshot is calibrated at most once, because
                                // the flag is cleared after this pass.
                                DataViewActivity.calibrate(activity, activity.snapshotValues, channel, true);
                            }
                            // The baseline for logged percent changes depends on elapsedTime,
                            // which ProcessThread advances.
                            if (activity.elapsedTime < 1.0f) {
                                activity.baseValues[channel] = activity.snapshotValues[channel];
                            }
                            float base;
                            double value;
                            if (activity.appData.config.channelEnable[0] == 0 && channel > 0) {
                                value = activity.snapshotValues[channel - 1];
                                base = activity.baseValues[channel - 1];
                            } else {
                                value = activity.snapshotValues[channel];
                                base = activity.baseValues[channel];
                            }
                            double change = StringUtils.percentChange(value, base);
                            if (activity.measureType == 0) {
                                value /= 1000.0d;
                            }
                            TempCsvData csvLogger = activity.csvLogger;
                            float elapsed = activity.elapsedTime;
                            // Adds the time since ProcessThread last reset startTime to
                            // elapsedTime; for example, 12.5 s elapsed and 30 ms since that reset
                            // give 12.53 s.
                            double time = (System.currentTimeMillis() - activity.startTime) * 0.001F + elapsed;
                            // In single-channel mode each snapshot yields one line for channel 0.
                            // In multi-channel mode channels 1 through lastChannel are appended to
                            // one line, which is ended after lastChannel.
                            if (csvLogger.appData.config.channelEnable[0] == 1 && channel == 0) {
                                csvLogger.rowCount++;
                                csvLogger.appendRow(channel, time, value, change);
                                csvLogger.lineBuffer.append("\n");
                            } else if (csvLogger.appData.config.channelEnable[0] == 0 && channel > 0 && channel <= csvLogger.lastChannel) {
                                csvLogger.appendRow(channel, time, value, change);
                                if (channel == csvLogger.lastChannel) {
                                    csvLogger.lineBuffer.append("\n");
                                }
                            }
                            TempCsvData writer = activity.csvLogger;
                            int type = activity.measureType;
                            try {
                                // Text is written only when a stream is set and the temporary file
                                // exists; otherwise it stays in lineBuffer and goes out with a
                                // later write.
                                if (writer.outputStream != null && FileUtils.fileExists(TempCsvData.tempFilePath)) {
                                    // The started flag ensures the header is written only once per
                                    // file; later passes write only the buffered rows.
                                    if (!writer.started) {
                                        // UTF-8 byte order mark, then the header and the first rows
                                        writer.outputStream.write(new byte[]{-17, -69, -65});
                                        writer.outputStream.write(writer.buildHeader(type).append(writer.lineBuffer).toString().getBytes());
                                        writer.started = true;
                                    } else {
                                        writer.outputStream.write(writer.lineBuffer.toString().getBytes());
                                    }
                                    writer.rowCount = 0;
                                    StringBuilder buffer = writer.lineBuffer;
                                    buffer.delete(0, buffer.length());
                                }
                            } catch (IOException e) {
                                // A failed write is only logged, and the buffer is then not
                                // cleared, so the loop keeps running.
                                Logger.log("exampleco01RC", e.toString());
                            }
                            if (activity.appData.config.channelEnable[0] == 1) {
                                break;
                            }
                        }
                        // Updated only when the interval has passed, so lastSaveTime marks the
                        // last write and not the last snapshot.
                        activity.lastSaveTime = now;
                    }
                    // Cleared even when the interval was not reached, which drops that snapshot
                    // and lets the listener take a fresh one.
                    activity.snapshotTaken = false;
                }
                // Like ProcessThread, this thread sleeps only while stopped and polls continuously
                // during a run.
                if (!activity.measuring) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException ex) {
                        Log.e(activity.tag, ex.toString());
                    }
                }
            }
        }
    }
}
