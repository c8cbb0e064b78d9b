/*
 * Robolectric tests drive DataViewActivity against a MeterStandIn that is joined to the shared
 * BluetoothSession singleton through two pipe pairs: the session writes commands into the meter's
 * input, and the meter's output feeds the session's reader. setUp resets static state and rebuilds
 * the config. Each test must call open before it touches act, meter or session. Readings arrive on
 * a reader thread while UI work is posted to the paused main looper, so tests poll with waitFor,
 * which idles the looper between sleeps. tearDown tears down the activity, then the session, then
 * both pipes, so that every reader thread sees end of stream.
 */
package com.renvonia.rc01;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import app.linechart.SettingDialog;
import app.rc.data.AppConfig;
import app.rc.data.BluetoothSession;
import app.rc.data.ProtocolFrames;
import app.rc.data.RcData;
import app.rc.main.DebugConfig;
import app.rc.util.PrefsStore;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.ui.activity.BTClientActivity;
import com.renvonia.rc01.ui.activity.DataViewActivity;
import com.renvonia.rc01.ui.view.SegmentView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.MeterStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The data view; the meter's stand-in feeds the real BluetoothSession through pipes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataViewTest {
    /**
     * Used where a test needs the eight channel boxes and the multi-channel table; the other tests
     * pass an empty serial.
     */
    static final String SERIAL_8 = "RC01-0008-001"; // characters 7-8 "08": eight channels
    AppData app;
    MeterStandIn meter;
    BluetoothSession session;
    PipedOutputStream meterOut;
    /**
     * Every byte the app writes to the meter lands here as well; it accumulates over the whole
     * test, so tests reset it just before the action whose frame they compare with ProtocolFrames.
     */
    final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    ActivityController<DataViewActivity> controller;
    DataViewActivity act;

    @Before
    public void setUp() {
        // The session singleton, the static flags and PrefsStore.instance outlive a single test,
        // so they are cleared before each one; the config is rebuilt only after the PrefsStore
        // reset.
        app = (AppData) RuntimeEnvironment.getApplication();
        PrefsStore.instance = null;
        DebugConfig.debugMode = false;
        BluetoothSession.dataListener = null;
        BTClientActivity.connectMode = 0;
        BTClientActivity.channelState = 0;
        // Storage permissions let the Save path write chart images to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.config = new AppConfig(app);
    }

    /** Opens the data view (type 0 R, 1 C) as BTClientActivity.openDataView does, link up. */
    void open(int type, String serial, int... channelEnable) throws IOException {
        app.config.snCode = serial;
        // With no enable values, whatever the config already holds is kept; the eight-channel test
        // passes nine values.
        if (channelEnable.length > 0) app.config.channelEnable = channelEnable;
        app.config.saveSettings();
        meter = new MeterStandIn(serial, "1.0", 0f, 0f, 0f, 1f, 0f);
        // Two pipes: toMeter → meterIn carries app commands to the meter, and meterOut → appIn
        // carries meter lines to the app, with an 8192-byte buffer in place of the 1024-byte
        // default.
        PipedInputStream meterIn = new PipedInputStream();
        PipedOutputStream toMeter = new PipedOutputStream(meterIn);
        PipedInputStream appIn = new PipedInputStream(8192);
        meterOut = new PipedOutputStream(appIn);
        meter.attach(meterIn, meterOut);
        // The singleton is shared by every test, so its callback, mode flag and reader thread are
        // reset here before prepare.
        session = BluetoothSession.Holder.INSTANCE;
        session.appData = app;
        session.callback = null;
        session.modeStarted = false;
        session.readerThread = null;
        session.rcData = new RcData(app.channelCount);
        // FilterOutputStream's array writes fall back to write(int) one byte at a time, so this
        // override sees and copies every byte the session sends.
        session.outputStream = new FilterOutputStream(toMeter) {
            @Override
            public void write(int b) throws IOException { // keeps a copy of what the app sends
                sent.write(b);
                out.write(b);
            }
        };
        // ISO-8859-1 maps each byte to exactly one char, so frame bytes reach the session
        // unchanged.
        session.reader = new BufferedReader(new InputStreamReader(appIn, StandardCharsets.ISO_8859_1));
        BTClientActivity.session = session;
        // prepare runs with reader and streams already in place and before the activity is built.
        session.prepare();
        Intent intent = new Intent(app, DataViewActivity.class).putExtra("type", type)
                .putExtra("deviceName", "RC01").putExtra("deviceAddr", "00:11:22:33:44:55");
        // setup runs create, start and resume; visible attaches the window so the views get laid
        // out.
        controller = Robolectric.buildActivity(DataViewActivity.class, intent).setup().visible();
        act = controller.get();
        idle();
        assertNotNull("options menu created", act.batteryView);
    }

    @After
    public void tearDown() throws IOException {
        // controller is null when open never ran, so a test that failed early still tears down.
        if (controller != null) controller.pause().stop().destroy();
        if (session != null) {
            session.stop();
            meterOut.close(); // ends the session's reader and the meter's stream
            session.outputStream.close(); // ends the meter's reader
        }
    }

    /**
     * Runs every task queued on the paused main looper, including updates posted from the reader
     * thread.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Polls up to 250 rounds of idle plus 20 ms sleep, about five seconds in all, then asserts
     * once more so a timeout fails with the given description.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Matches by visible text among the siblings of measureButton and clicks every match; a text
     * that matches nothing clicks nothing, and only later assertions reveal it.
     */
    void click(String text) { // a button of the bottom bar
        ViewGroup bar = (ViewGroup) act.measureButton.getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) v.performClick();
        }
        idle();
    }

    /**
     * Chart 0 holds linear values, chart 1 their log10 and chart 2 the percent series, as the
     * tests below assert.
     */
    List<?> series(int chart, int channel) {
        return act.chartController.seriesList.get(chart).channelSeries.get(channel);
    }

    /**
     * The resource id the drawable was created from tells the start icon apart from the stop icon.
     */
    int icon() { return shadowOf(act.measureButton.getDrawable()).getCreatedFromResId(); }

    static CheckBox box(SettingDialog s, int i) { // channel i + 1's box
        // Channels 1–4 sit in channelsLayout0 and 5–8 in channelsLayout1; for example i = 5 gives
        // child 1 of channelsLayout1.
        return (CheckBox) (i < 4 ? s.channelsLayout0 : s.channelsLayout1).getChildAt(i % 4);
    }

    String text() { return act.valueText.getText().toString(); }

    @Test
    public void measureStartStopClearWithBattery() throws Exception {
        open(0, "");
        // 4700 Ω should read as 4.7 kΩ with seven decimals in single-channel mode.
        meter.values[0] = 4700;
        meter.battery = 0.43f;
        // The channel command frame goes out before measuring starts.
        session.sendFrame(ProtocolFrames.channelCommands[0][0]);
        act.measureButton.performClick();
        assertEquals(R.mipmap.ic_stop, icon());
        waitFor("values on display and charts", () -> text().equals("R value 4.7000000 kΩ")
                && series(0, 0).size() > 2 && series(1, 0).size() > 2 && series(2, 0).size() > 2);
        // Entry 1, the second point, is checked.
        assertEquals(4.7f, ((Entry) series(0, 0).get(1)).getY(), 1e-4f); // kΩ
        // The log chart stores log10 of the kΩ value: log10(4.7) ≈ 0.672.
        assertEquals(Math.log10(4.7), ((Entry) series(1, 0).get(1)).getY(), 1e-4);
        waitFor("battery 43% shown as level 50", () -> act.batteryView.power == 50);

        act.measureButton.performClick(); // stop: the time stays where it was
        assertEquals(R.mipmap.ic_start, icon());
        // The 200 ms pause lets any reading already in flight land before the elapsed time and
        // point count are sampled; after another 300 ms and an idle, both must be unchanged.
        Thread.sleep(200);
        float kept = act.elapsedTime;
        int count = series(0, 0).size();
        Thread.sleep(300);
        idle();
        assertTrue(kept > 0);
        assertEquals(kept, act.elapsedTime, 0f);
        assertEquals(count, series(0, 0).size());

        // Clear must empty all three charts, zero the time and show the no-reading text.
        click("Clear");
        for (int chart = 0; chart < 3; chart++) assertEquals(0, series(chart, 0).size());
        assertEquals(0f, act.elapsedTime, 0f);
        assertEquals("R value + ∞", text().trim());
    }

    @Test
    public void runsWithOtherReadingsSaveOtherChartImages() throws Exception {
        // Save writes to external storage only when it is reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open(0, "");
        session.sendFrame(ProtocolFrames.channelCommands[0][0]);
        byte[][] images = new byte[2][];
        for (int run = 0; run < 2; run++) { // a steady 2.2 kΩ, then a step from 90 to 120 kΩ
            meter.values[0] = run == 0 ? 2200 : 90000;
            act.measureButton.performClick();
            // Run 1 steps to 120 kΩ only after at least 15 points at 90 kΩ, so its chart has a
            // rise while run 0 stays flat.
            waitFor("first half charted", () -> series(0, 0).size() > 15);
            if (run == 1) meter.values[0] = 120000;
            waitFor("run charted", () -> series(0, 0).size() > 30);
            click("Save");
            // Save opens a name dialog; the positive button writes a PNG with the typed name into
            // the app's folder under external storage.
            AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) name.findViewById(R.id.sname)).setText("run" + run);
            name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            images[run] = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "ExampleCo/RC01/run" + run + ".png").toPath());
            // Clear empties the series, so run 1 starts its chart from nothing.
            click("Clear");
        }
        assertFalse(Arrays.equals(images[0], images[1]));

        act.saveDialog.listView.performItemClick(null, 3, 3); // one image: run1.png
        act.saveDialog.findViewById(R.id.share_btn).performClick();
        // Sharing starts a chooser for result, and the actual send intent travels in the chooser's
        // EXTRA_INTENT, with the file URI in EXTRA_STREAM.
        Intent send = shadowOf(act).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(android.net.Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "ExampleCo/RC01/run1.png")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void runThatMoreThanDoublesStaysUnderTheLeftAxisTop() throws Exception {
        open(0, "");
        session.sendFrame(ProtocolFrames.channelCommands[0][0]);
        act.measureButton.performClick();
        for (float ohms : new float[] {1000, 2500, 5000}) { // 1 kΩ, 2.5 kΩ, then 5 kΩ
            meter.values[0] = ohms;
            // The count is taken just after the value changes, so each wait asks for more than ten
            // points at the new value.
            int from = series(0, 0).size();
            waitFor("reading charted", () -> series(0, 0).size() > from + 10);
        }
        waitFor("5 kΩ shown", () -> text().equals("R value 5.0000000 kΩ"));
        // After readings go from 1 to 5 kΩ, the linear chart's left axis must reach at least 5.
        waitFor("linear chart's left axis up to 5 kΩ", () -> act.chartController.charts.get(0).getAxisLeft().getAxisMaximum() >= 5f);
    }

    @Test
    public void eightChannelsFillTheCellsWithUnits() throws Exception {
        // Nine enable values: the first is 0 and the other eight are 1.
        open(0, SERIAL_8, 0, 1, 1, 1, 1, 1, 1, 1, 1);
        float[] ohms = {500, 4700, 2200000, 500, 4700, 2200000, 500, 4700};
        System.arraycopy(ohms, 0, meter.values, 0, 8);
        // The alternate command table is the one sent in multi-channel mode; the table is already
        // visible before measuring starts.
        session.sendFrame(ProtocolFrames.channelCommandsAlt[0][0]);
        assertEquals(View.VISIBLE, act.multiTable.getVisibility());
        assertEquals(View.GONE, act.singleLayout.getVisibility());
        act.measureButton.performClick();
        // The eighth cell shows 4700 Ω, so a kΩ suffix there means the last cell has been filled.
        waitFor("all cells filled", () -> act.channelViews[7].getText().toString().endsWith("kΩ"));
        String[] shown = {"500.00000 Ω", "4.70000 kΩ", "2.20000 MΩ"}; // multi mode: 5 digits
        // The three readings repeat every third channel, so channel 7 (i = 6) shows 500.00000 Ω
        // again.
        for (int i = 0; i < 8; i++) assertEquals(shown[i % 3], act.channelViews[i].getText().toString());
        assertTrue(series(0, 8).size() > 0);
    }

    @Test
    public void logTabAndPercentSegmentSwitchCharts() throws Exception {
        open(0, "");
        meter.values[0] = 4700;
        session.sendFrame(ProtocolFrames.channelCommands[0][0]);
        act.measureButton.performClick();
        waitFor("log series", () -> series(1, 0).size() > 0);

        ((ViewGroup) act.tabLayout.getChildAt(0)).getChildAt(1).performClick(); // taps the log tab
        assertTrue(app.logScale);
        assertEquals(1, act.chartController.currentMode);
        // In log mode the linear chart is hidden.
        assertEquals(View.GONE, act.chartController.charts.get(0).getVisibility());

        SegmentView segment = act.findViewById(R.id.segmentV);
        // The percent segment switches to mode 2, shows chart 2 and hides the scale tabs.
        segment.secondText.performClick();
        assertTrue(app.percentMode);
        assertEquals(2, act.chartController.currentMode);
        assertEquals(View.VISIBLE, act.chartController.charts.get(2).getVisibility());
        assertEquals(View.GONE, act.tabLayout.getVisibility());
        // Expects the relative change with an optional minus sign and exactly three decimals.
        waitFor("ΔR/R0 shown", () -> text().matches("ΔR/R0: -?\\d+\\.\\d{3} %"));

        segment.firstText.performClick(); // back to the scale the tabs chose: log
        assertFalse(app.percentMode);
        assertEquals(1, act.chartController.currentMode);
        assertEquals(View.VISIBLE, act.tabLayout.getVisibility());
        waitFor("value shown again", () -> text().startsWith("R value "));
    }

    @Test
    public void settingsDialog() throws Exception {
        open(0, SERIAL_8);
        click("Set");
        SettingDialog s = act.settingsDialog;
        assertTrue(s.dialog.isShowing());
        // An eight-channel serial gives two rows of four channel boxes and a visible multi-channel
        // row.
        assertEquals(4, s.channelsLayout0.getChildCount());
        assertEquals(4, s.channelsLayout1.getChildCount());
        assertEquals(View.VISIBLE, s.multiChLayout.getVisibility());

        sent.reset();
        s.freqButtons[2].performClick(); // "Slow": column 2 of the single-channel commands
        assertArrayEquals(ProtocolFrames.channelCommands[0][2], sent.toByteArray());
        assertEquals(50, app.updateInterval);

        sent.reset();
        // Ticking all eight switches to multi mode, which sends the alternate command at the same
        // speed column 2.
        s.allCheckBox.performClick(); // all eight ticked: multi mode
        for (int i = 0; i < 8; i++) assertTrue(box(s, i).isChecked());
        assertFalse(s.singleCheckBox.isChecked());
        assertArrayEquals(ProtocolFrames.channelCommandsAlt[0][2], sent.toByteArray());
        assertEquals(View.VISIBLE, act.multiTable.getVisibility());
        assertEquals(View.GONE, act.singleLayout.getVisibility());

        sent.reset();
        s.singleCheckBox.performClick(); // back to single mode
        assertArrayEquals(ProtocolFrames.channelCommands[0][2], sent.toByteArray());
        // Returning to single mode unticks the channel boxes.
        assertFalse(box(s, 0).isChecked());
        assertEquals(View.VISIBLE, act.singleLayout.getVisibility());
        assertEquals(View.GONE, act.multiTable.getVisibility());

        s.dcButtons[0].performClick(); // circles shown on every data set
        for (LineDataSet[] sets : act.chartController.entries) {
            for (LineDataSet set : sets) assertTrue(set.isDrawCirclesEnabled());
        }

        // An entry of 5 is stored as "10", since durations under ten are raised to ten; the speed
        // column 2 and the dcButtons index 0 are stored as they were chosen.
        s.durationEdit.setText("5");
        s.rootView.findViewById(R.id.saveTV).performClick();
        idle();
        assertFalse(s.dialog.isShowing());
        SharedPreferences stored = app.getSharedPreferences("configuration", 0);
        assertEquals("10", stored.getString("view_duration", ""));
        assertEquals("1,0,0,0,0,0,0,0,0", stored.getString("channel_enable", ""));
        assertEquals(2, stored.getInt("update_freq", -1));
        assertEquals(0, stored.getInt("draw_circle", -1));

        // After the reset frame is sent, the 200 ms pause gives the meter time to take it before
        // the link is marked down.
        session.sendFrame(ProtocolFrames.resetFrame);
        Thread.sleep(200);
        // With connected false, a box click is refused: the box is unticked again, a toast shows
        // and nothing is written.
        app.connected = false;
        click("Set");
        sent.reset();
        // Index 2 is channel 3's box.
        CheckBox box = box(s, 2);
        box.performClick(); // disconnected: the tick goes back, with a toast
        assertFalse(box.isChecked());
        assertEquals("Meter not connected", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent.size());
    }

    @Test
    public void selectAllWithNoChannelBoxes() throws Exception {
        open(0, ""); // no serial: the multi-channel row shows, empty
        click("Set");
        SettingDialog s = act.settingsDialog;
        assertEquals(View.VISIBLE, s.multiChLayout.getVisibility());
        // Select-all with no channel boxes must still tick itself without failing.
        s.allCheckBox.performClick();
        assertTrue(s.allCheckBox.isChecked());
    }

    @Test
    public void durationUnderTenStoredAsTenEmptyKeepsStored() throws Exception {
        open(0, "");
        SettingDialog s = act.settingsDialog;
        // Pairs of entry and expected stored value; the empty entry keeps "35", the value the case
        // before stored.
        String[][] cases = {{"9", "10"}, {"10", "10"}, {"35", "35"}, {"", "35"}};
        for (String[] c : cases) {
            // Dismissing the dialog, with no save button pressed, is what stores the duration and
            // writes the stored value back into the field.
            s.dialog.show();
            s.durationEdit.setText(c[0]);
            s.dialog.dismiss();
            idle();
            assertEquals(c[1], app.config.viewDuration);
            assertEquals(c[1], s.durationEdit.getText().toString());
        }
    }

    @Test
    public void unitsFollowTheValueAtTheirBounds() throws Exception {
        open(0, "");
        // Bounds: 999.5 stays in Ω, 1000 turns into kΩ, 999999 is still kΩ and 1000000 is MΩ;
        // 0.005 shows in scientific notation, 0.00005 shows 0 Ω, and the last one has state 0 and
        // shows + ∞.
        float[] ohms = {999.5f, 1000, 999999, 1000000, 0.005f, 0.00005f, 4700};
        String[] shown = {"999.5000000 Ω", "1.0000000 kΩ", "999.9990000 kΩ", "1.0000000 MΩ",
                "5.0000E-3 Ω", "0 Ω", "+ ∞"};
        for (int i = 0; i < ohms.length; i++) {
            act.rawValues[0] = ohms[i];
            act.channelStates[0] = i < 6 ? 1 : 0; // state 0: no reading
            // updateDisplay is called directly on the test thread, so no meter reading takes part.
            act.updateDisplay(0);
            assertEquals("R value " + shown[i], text().trim());
        }
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a decimal comma
        try {
            act.rawValues[0] = 0.005f;
            act.channelStates[0] = 1;
            act.updateDisplay(0);
            assertEquals("R value 5,0000E-3 Ω", text().trim());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void capacitanceCalibrationClampsAndShowsOl() throws Exception {
        open(1, "");
        app.config.capParam = new float[]{0, 0, 1, 0, 0}; // x²
        app.threshold = 0;
        // Squaring gives 25, 9, 0.0025 and 1 before clamping: 25 comes back as 22 with state -1
        // and shows OL, 9 stays with state 1, 0.0025 becomes 0 and shows 0 pF, and -1 stays -1
        // with state -1 and shows NONE.
        float[] raw = {5, 3, 0.05f, -1};
        float[] calibrated = {22, 9, 0, -1};
        int[] states = {-1, 1, 1, -1};
        // OL and NONE share state -1; the display tells them apart by value.
        String[] shown = {"OL", "9.0000 pF", "0 pF", "NONE"};
        for (int ch = 0; ch < raw.length; ch++) {
            DataViewActivity.calibrate(act, raw, ch, false);
            assertEquals(calibrated[ch], raw[ch], 1e-6f);
            assertEquals(states[ch], act.channelStates[ch]);
            act.rawValues[0] = raw[ch];
            act.channelStates[0] = states[ch];
            act.updateDisplay(0);
            assertEquals("C value " + shown[ch], text().trim());
        }
        // 7 is a marker that shows whether calibrate touched the state.
        act.channelStates[1] = 7;
        float[] snapshot = {0, 30};
        DataViewActivity.calibrate(act, snapshot, 1, true); // a snapshot leaves the states alone
        // 30 squared clamps to 22 like any other reading.
        assertEquals(22f, snapshot[1], 0f);
        assertEquals(7, act.channelStates[1]);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        open(0, "");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        act.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(act.isFinishing());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        act.lastBackTime -= 2500; // the next press comes 2.5 s later: only the hint again
        ShadowToast.reset();
        act.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(act.isFinishing());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // The third press comes within two seconds of the second, so the activity finishes.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(act.isFinishing());
    }
}
