/*
 * Drives DataViewActivity end to end under Robolectric. A MeterStandIn sits on the far side of two
 * pipe pairs, so the real BluetoothSession reads one resistance channel of 1500 ohm. The tests
 * cover the save button stopping a run and writing a named CSV and chart, and the share dialog's
 * send, zip, delete and cancel paths. They also cover the prompt for a temp.csv left over at
 * start, a failed copy, and the CSV header and row text. setUp resets every static the activity
 * reads before each test; tearDown destroys the activity first, then stops the session and the
 * meter and closes both pipes.
 */
package com.renvonia.rc01;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.linechart.ShareDialog;
import app.rc.data.AppConfig;
import app.rc.data.BluetoothSession;
import app.rc.data.ProtocolFrames;
import app.rc.data.RcData;
import app.rc.data.TempCsvData;
import app.rc.main.DebugConfig;
import app.rc.util.PrefsStore;

import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.ui.activity.BTClientActivity;
import com.renvonia.rc01.ui.activity.DataViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import standin.MeterStandIn;

/** Issue 6: save a run, the share dialog, and a temp.csv left from an earlier run. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    /**
     * Contents of a leftover temp.csv: BOM and mode line, column titles, and one row of 1.5000
     * kohm with 0 % change.
     */
    static final String TEMP = "\uFEFF,Single,\nTime (s),R (kohm),ΔR/R0 (%)\n0.050,1.5000,0.0000\n";
    AppData app;
    BluetoothSession session;
    MeterStandIn meter;
    /**
     * meterIn carries the session's frames to the meter; appIn carries the meter's output to the
     * session's reader.
     */
    PipedInputStream meterIn, appIn;
    ActivityController<DataViewActivity> controller;
    /**
     * Robolectric's external storage root; both the Acme temp folder and the ExampleCo save folder
     * are resolved under it.
     */
    File ext;

    @Before
    public void setUp() throws IOException {
        app = (AppData) RuntimeEnvironment.getApplication();
        PrefsStore.instance = null;
        DebugConfig.debugMode = false;
        BluetoothSession.dataListener = null;
        app.config = new AppConfig(app);
        // Granted storage permissions and a mounted state let the activity write under external
        // storage without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ext = Environment.getExternalStorageDirectory();
        // The meter on the other end of two pipes, streaming one resistance channel of 1500 ohm.
        session = BluetoothSession.Holder.INSTANCE;
        session.appData = app;
        session.rcData = new RcData(app.channelCount);
        session.callback = null;
        session.modeStarted = false;
        meterIn = new PipedInputStream();
        session.outputStream = new PipedOutputStream(meterIn);
        appIn = new PipedInputStream();
        PipedOutputStream toApp = new PipedOutputStream(appIn);
        session.reader = new BufferedReader(new InputStreamReader(appIn));
        meter = new MeterStandIn("RC0101A000001", "1.0", 0, 0, 0, 0, 0);
        // Channel 0 reads 1500 ohm, which the CSV rows show as 1.5000 kohm.
        meter.values[0] = 1500f;
        meter.attach(meterIn, toApp);
        BTClientActivity.session = session;
        session.prepare();
        session.sendFrame(ProtocolFrames.channelCommands[0][0]);
    }

    @After
    public void tearDown() throws IOException {
        close();
        app.connected = false;
        session.stop();
        meter.streaming = 0;
        appIn.close();
        meterIn.close();
    }

    DataViewActivity open() {
        Intent intent = new Intent(app, DataViewActivity.class).putExtra("type", 0)
                .putExtra("deviceName", "RC01").putExtra("deviceAddr", "00:11:22:33:44:55");
        // setup() takes the activity through create, start, post-create and resume; the idle then
        // runs what those steps posted to the main looper.
        controller = Robolectric.buildActivity(DataViewActivity.class, intent).setup().visible();
        idle();
        return controller.get();
    }

    void close() {
        // Several tests open activities in turn, so each is taken down fully before the next;
        // setting null makes a second close do nothing.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    static void idle() {
        // Robolectric's paused main looper runs posted work only when idled, so each step that
        // posts UI work is followed by this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 5 s and idles the main looper each time, so work posted from
        // other threads can run; past the deadline it fails with "timed out".
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable file reads as empty, so waitFor can poll a file before it
            // exists.
            return "";
        }
    }

    static void write(File f, String text) throws IOException {
        // Parent folders are made first, so a test can lay files down before the app has made its
        // folders.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static List<String> names(File dir) {
        String[] names = dir.list();
        List<String> list = names == null ? new ArrayList<>() : Arrays.asList(names);
        // Sorted because File.list gives no order; a missing folder gives an empty list.
        list.sort(null);
        return list;
    }

    /** The save button: the one after the start button. */
    static View saveButton(DataViewActivity a) {
        View measure = a.findViewById(R.id.BtnMeasure);
        ViewGroup bar = (ViewGroup) measure.getParent();
        // Relies on layout order: if the save button stops being the next sibling of BtnMeasure,
        // every save test clicks the wrong view.
        return bar.getChildAt(bar.indexOfChild(measure) + 1);
    }

    /** Types the name into the latest name dialog and presses one of its buttons. */
    static void answerName(String name, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sname)).setText(name);
        dialog.getButton(button).performClick();
        idle();
    }

    /** Clicks the share dialog's items at these positions (each click toggles the tick). */
    static void tick(ShareDialog d, int... positions) {
        // Ticks persist between calls, so clicking an already ticked position in a later call
        // unticks it.
        for (int p : positions) d.listView.performItemClick(null, p, p);
    }

    static Intent chooser(DataViewActivity a, int request) {
        // Each call takes the next queued start, so a share that starts nothing shifts every later
        // check.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        return started.intent;
    }

    @Test
    public void saveStopsRunAndWritesNamedCsvAndChart() throws Exception {
        DataViewActivity a = open();
        // Starting a run opens temp.csv in the Acme folder, the path TempCsvData keeps.
        a.findViewById(R.id.BtnMeasure).performClick();
        assertTrue(a.measuring);
        File temp = new File(ext, "Acme/RC01/temp.csv");
        assertEquals(temp.getPath(), TempCsvData.tempFilePath);
        // Four lines after the split mean the mode line, the titles and at least two data rows, so
        // readings have reached the file.
        waitFor(() -> read(temp).split("\n").length >= 4);

        saveButton(a).performClick();
        // Pressing save ends the run itself, before any name is asked for.
        assertFalse(a.measuring);
        File dir = new File(ext, "ExampleCo/RC01");
        // An empty name with OK writes nothing and leaves no share dialog.
        answerName("", DialogInterface.BUTTON_POSITIVE);
        assertEquals(new ArrayList<>(), names(dir));
        assertNull(a.saveDialog);

        saveButton(a).performClick();
        answerName("run1", DialogInterface.BUTTON_POSITIVE);
        String csv = read(new File(dir, "run1.csv"));
        System.out.println("run1.csv:\n" + csv);
        // The saved CSV holds the same text as temp.csv.
        assertEquals(read(temp), csv);
        String[] lines = csv.split("\n");
        assertEquals("\uFEFF,Single,", lines[0]);
        assertEquals("Time (s),R (kohm),ΔR/R0 (%)", lines[1]);
        // Each row has a time with three decimals, then 1.5000 kohm, then 0.0000 % change.
        for (int i = 2; i < lines.length; i++) assertTrue(lines[i], lines[i].matches("\\d+\\.\\d{3},1\\.5000,0\\.0000"));
        assertTrue(read(new File(dir, "run1.png")).startsWith("\uFFFDPNG")); // PNG signature, 0x89 undecodable
        assertTrue(a.saveDialog.isShowing());
        // The share dialog lists just the two new files, the CSV before the PNG.
        assertEquals(Arrays.asList(new File(dir, "run1.csv").getPath(), new File(dir, "run1.png").getPath()),
                a.saveDialog.filePaths);
    }

    @Test
    public void shareDialogSharesZipsDeletesAndCancels() throws Exception {
        File dir = new File(ext, "ExampleCo/RC01");
        write(new File(dir, "a.csv"), "x,y\n");
        // Files already in the save folder; the dialog must list them along with the new chart.
        write(new File(dir, "b.png"), "png");
        write(new File(dir, "c.png"), "png");
        DataViewActivity a = open();
        saveButton(a).performClick();
        answerName("run", DialogInterface.BUTTON_POSITIVE);
        ShareDialog d = a.saveDialog;
        // No run was started, so the save writes run.png but no run.csv.
        assertEquals(Arrays.asList("a.csv", "b.png", "c.png", "run.png"), names(dir));
        assertEquals(4, d.fileAdapter.getCount());

        // Nothing ticked: share and delete only ask for a file.
        d.findViewById(R.id.share_btn).performClick();
        assertEquals("Please choose a file", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        d.findViewById(R.id.delete_btn).performClick();
        assertEquals("Please choose a file", ShadowToast.getTextOfLatestToast());
        // Neither button started any activity.
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        // One file: ACTION_SEND of that file.
        tick(d, 0);
        d.findViewById(R.id.share_btn).performClick();
        Intent send = chooser(a, 60).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("*/*", send.getType());
        assertEquals(Uri.fromFile(new File(dir, "a.csv")), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // One image is sent as image/*; two images go out together, unzipped.
        tick(d, 0, 1);
        // The click on 0 unticked a.csv and the click on 1 ticked b.png, so the chooser gets one
        // image.
        d.findViewById(R.id.share_btn).performClick();
        assertEquals("image/*", ((Intent) chooser(a, 60).getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Adds c.png, giving two images and no CSV.
        tick(d, 2);
        d.findViewById(R.id.share_btn).performClick();
        send = chooser(a, 60).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(new File(dir, "b.png")), Uri.fromFile(new File(dir, "c.png"))),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // A CSV among them: zipped, the zip shared, and deleted when the chooser returns.
        tick(d, 0);
        // a.csv is ticked again, so three files including a CSV go out as one zip.
        d.findViewById(R.id.share_btn).performClick();
        File zip = new File(d.zipName);
        // The zip is named after the run plus a 14-digit stamp.
        assertTrue(zip.getName(), zip.getName().matches("run-\\d{14}\\.zip"));
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals(3, z.size());
            assertNotNull(z.getEntry("a.csv"));
        }
        Intent chooser = chooser(a, 60);
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(zip), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Delivering the chooser's result is what removes the zip.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, null);
        assertFalse(zip.exists());

        // Delete the three ticked (ticked out of order): gone from disk and list.
        d.findViewById(R.id.delete_btn).performClick();
        // The three files still ticked after the zip share (a.csv, b.png, c.png) are removed.
        assertEquals(Arrays.asList("run.png"), names(dir));
        assertEquals(1, d.fileAdapter.getCount());
        assertEquals(new File(dir, "run.png").getPath(), d.fileAdapter.getPath(0));
        assertTrue(d.selectedPaths.isEmpty());

        d.findViewById(R.id.cancel_tv).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void leftoverTempFileIsSavedByMadeNameByNameOrDeleted() throws Exception {
        File temp = new File(ext, "Acme/RC01/temp.csv");
        File dir = new File(ext, "ExampleCo/RC01"); // the data view's folder, not there yet
        // Save, then cancel: copied under a made name.
        write(temp, TEMP);
        // Opening the activity with a temp.csv present shows the leftover prompt first.
        open();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Path: " + temp.getPath(), ((TextView) prompt.findViewById(R.id.path_tv)).getText().toString());
        prompt.findViewById(R.id.save_btn).performClick();
        idle();
        assertFalse(prompt.isShowing());
        // Cancel on the name dialog still copies the file, under a made name, and removes
        // temp.csv.
        answerName("", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(temp.exists());
        String made = names(dir).get(0);
        // The made name is the fixed prefix, then _temp_, then a 14-digit stamp.
        assertTrue(made, made.matches("TruEbox-01RC_temp_\\d{14}\\.csv"));
        assertEquals(TEMP, read(new File(dir, made)));
        // Files stay on disk across the three cases; only the activity is closed, so the next open
        // is a fresh start.
        close();

        // Save, then a name: copied under it, the share dialog lists the data view's folder.
        write(temp, TEMP);
        DataViewActivity a = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        idle();
        answerName("old", DialogInterface.BUTTON_POSITIVE);
        assertEquals(TEMP, read(new File(dir, "old.csv")));
        assertFalse(temp.exists());
        // After a leftover save, the csvLogger's own export dialog lists both copies in the save
        // folder.
        assertTrue(a.csvLogger.exportDialog.isShowing());
        assertEquals(Arrays.asList(new File(dir, made).getPath(), new File(dir, "old.csv").getPath()),
                a.csvLogger.exportDialog.filePaths);
        close();

        // Delete: removed, nothing copied.
        write(temp, TEMP);
        open();
        prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.delete_btn).performClick();
        assertFalse(temp.exists());
        assertFalse(prompt.isShowing());
        // Delete copies nothing, so the folder still holds only the two earlier copies.
        assertEquals(Arrays.asList(made, "old.csv"), names(dir));
    }

    @Test
    public void failedSaveSaysFailedAndKeepsTempCsv() throws Exception {
        File temp = new File(ext, "Acme/RC01/temp.csv");
        File dir = new File(ext, "ExampleCo/RC01");
        write(new File(dir, "old.csv/in-the-way"), ""); // a folder where the copy would go
        write(temp, TEMP);
        DataViewActivity a = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        idle();
        answerName("old", DialogInterface.BUTTON_POSITIVE);
        // The failed copy toasts, leaves temp.csv unchanged and opens no export dialog.
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        assertEquals(TEMP, read(temp));
        assertNull(a.csvLogger.exportDialog);
    }

    @Test
    public void csvHeaderFollowsChannelModeAndMeasureType() {
        TempCsvData csv = open().csvLogger;
        // For one channel the header is the mode line, then time and two columns for the measure
        // type: type 0 is resistance and type 1 is capacitance.
        assertEquals(",Single,\nTime (s),R (kohm),ΔR/R0 (%)\n", csv.buildHeader(0).toString());
        assertEquals(",Single,\nTime (s),C (pF),ΔC/C0 (%)\n", csv.buildHeader(1).toString());
        // With channel 0 disabled the header switches to eight channels, Ch1 to Ch8, each with its
        // own pair of columns.
        app.config.channelEnable[0] = 0;
        StringBuilder left = new StringBuilder(), right = new StringBuilder("Time (s)");
        for (int ch = 1; ch <= 8; ch++) {
            left.append(",Ch").append(ch).append(",");
            right.append(",R (kohm),ΔR/R0 (%)");
        }
        assertEquals(left + "\n" + right + "\n", csv.buildHeader(0).toString());
    }

    @Test
    public void csvRowsMarkNoReadingAndOverload() {
        TempCsvData csv = open().csvLogger;
        app.toolsId = 0;
        csv.appendRow(0, 1.2345, 0, 5);
        csv.appendRow(0, 2, 1.5, 0.25);
        app.toolsId = 1;
        csv.appendRow(1, 3, 22, 1);
        csv.appendRow(1, 4, -1, 1);
        csv.appendRow(2, 5, 21.5, 2);
        // Traced: a time of 1.2345 gives 1.235 and a zero reading gives NA twice; under toolsId 1,
        // readings of 22 and -1 both give OL; a channel 2 row adds no time, only a comma and its
        // pair; nothing separates rows in lineBuffer.
        assertEquals("1.235,NA,NA2.000,1.5000,0.25003.000,OL,OL4.000,OL,OL,21.5000,2.0000", csv.lineBuffer.toString());
    }
}
