/*
 * The Application subclass that holds process-wide fields, which screens and the Bluetooth session
 * read and write. It only holds fields and has no logic of its own.
 */
package com.renvonia.rc01;

import android.app.Application;
import android.graphics.Color;

import app.rc.data.AppConfig;
import app.rc.data.ScreenSize;
import app.update.UpdateApp;

/**
 * The application object: state that every screen reads and sets. Channel 0 is the single
 * channel, channels 1 to 8 the eight of a multi-channel meter.
 */
public class AppData extends Application {
    /**
     * Nine channels, index 0 plus 1 to 8, matching the nine entries of channelColors.
     */
    public int channelCount = 9;
    /** One colour a channel, for chart lines and table cells. */
    public int[] channelColors = {
            Color.rgb(33, 150, 243), Color.rgb(229, 57, 53), Color.rgb(67, 160, 71),
            Color.rgb(251, 140, 0), Color.rgb(142, 36, 170), Color.rgb(0, 172, 193),
            Color.rgb(109, 76, 65), Color.rgb(216, 27, 96), Color.rgb(84, 110, 122)};
    public AppConfig config;
    public UpdateApp updateManager;
    public ScreenSize screenSize;
    /**
     * Volatile because the session writes them, streaming from its reader thread, while UI code
     * reads them.
     */
    public volatile boolean connected;
    public volatile boolean streaming;
    public boolean offlineMode;
    public boolean dataViewActive;
    /** The measure type: 0 resistance, 1 capacitance. */
    public int toolsId;
    /** The update-interval column of the channel command tables. */
    public int freqIndex;
    public int mode;
    public int runMode;
    public float threshold;
    public boolean percentMode;
    public boolean logScale;
    public boolean offsetSetting;
    public int updateInterval;
    public int sensorType;
    /**
     * They start empty rather than null, so reading them before they are set gives "".
     */
    public String unitLabel = "";
    public String typeUnit = "";
}
