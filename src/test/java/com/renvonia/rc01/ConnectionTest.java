/*
 * Robolectric tests of the Bluetooth link from the main screen to the data view. setUp resets the
 * session's static state, turns the adapter on with one bonded device, ADDR, named "RC01", and
 * starts the main screen. A test taps a grid mode and picks the device in the list (pick and
 * choose), waits for the app's socket, and attaches a MeterStandIn to that socket's streams
 * (connect). The meter sees each frame the app writes and answers it, and each frame is also
 * logged in hex in received. The test then checks the data view's texts, the frames sent and the
 * saved settings, and follows Bluetooth on/off and link-drop broadcasts.
 */
package com.renvonia.rc01;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.ui.activity.BTClientActivity;
import com.renvonia.rc01.ui.activity.DataViewActivity;
import com.renvonia.rc01.ui.activity.DeviceListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import app.rc.data.BluetoothSession;
import app.rc.data.ProtocolFrames;
import app.rc.main.DebugConfig;
import app.rc.util.PrefsStore;
import app.update.UpdateApp;
import standin.MeterStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Connecting to the meter from the main screen, and what the data view then shows. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    static final String ADDR = "00:11:22:33:44:55";
    AppData app;
    BluetoothDevice device;
    BTClientActivity main;
    ActivityController<DataViewActivity> view;
    /** Frames the meter received, in hex. */
    final List<String> received = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        // Static session and activity state would otherwise carry over from the previous test, so
        // it is cleared before the main screen starts.
        PrefsStore.instance = null;
        UpdateApp.instance = null;
        DebugConfig.debugMode = false;
        BluetoothSession.dataListener = null;
        BluetoothSession session = BluetoothSession.Holder.INSTANCE;
        session.readerThread = null;
        session.modeStarted = false;
        BTClientActivity.session = null;
        BTClientActivity.connectMode = 0;
        BTClientActivity.channelState = 0;
        app = (AppData) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDR);
        shadowOf(device).setName("RC01");
        // The one bonded device is the meter, so the device list shows it at position 0.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        main = Robolectric.buildActivity(BTClientActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (view != null) view.destroy();
        // An open link is stopped, so the session does not stay running into the next test.
        if (main.appData.connected) BluetoothSession.Holder.INSTANCE.stop();
    }

    MeterStandIn meter(String serial, float... calibration) {
        return new MeterStandIn(serial, "V1.0", calibration) {
            @Override
            public void answer(byte[] frame) throws java.io.IOException {
                // The frame is logged before the normal answer, so a command is in the list once
                // the meter has handled it.
                received.add(hex(frame));
                super.answer(frame);
            }
        };
    }

    static String hex(byte[] frame) {
        StringBuilder text = new StringBuilder();
        // Each byte becomes two upper-case hex digits and a space, for example 10 becomes "0A ".
        // trim drops the last space.
        for (byte b : frame) text.append(String.format("%02X ", b & 0xFF));
        return text.toString().trim();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Unlike the other test class, this checks the condition before idling the main looper and
        // gives up after 5 s.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps a mode on the main screen and picks the meter in the device list (request 1). */
    void pick(int item) {
        // The grid position picks the mode: 0 opens a resistance view (measureType 0) and 1 a
        // capacitance view (measureType 1).
        main.gridView.performItemClick(null, item, item);
        choose(shadowOf(main).getNextStartedActivity());
    }

    /** Picks the meter in the device list that the main screen started. */
    void choose(Intent listIntent) {
        assertEquals(DeviceListActivity.class.getName(), listIntent.getComponent().getClassName());
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, listIntent).setup().get();
        ((ListView) list.findViewById(R.id.deviceLV)).performItemClick(null, 0, 0);
        // Tapping a row finishes the list, and its result is then passed to the main screen by
        // hand, as request 1.
        assertTrue(list.isFinishing());
        shadowOf(main).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Receiving the device shows a dialog while the link is made.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Picks the meter and attaches it to the socket the app opens. */
    void connect(int item, MeterStandIn meter) throws Exception {
        pick(item);
        // The socket appears once connecting has begun. The meter reads the app's writes from the
        // output sink and sends its answers through the input feeder.
        waitFor(() -> main.socket != null);
        meter.attach(shadowOf(main.socket).getOutputStreamSink(), shadowOf(main.socket).getInputStreamFeeder());
    }

    /** Waits for the activity the main screen starts next. */
    Intent started() throws Exception {
        // peek leaves the intent in place, so the next line can still take it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Connects, opens the data view that the app starts and starts a measurement. */
    DataViewActivity measure(int item, MeterStandIn meter) throws Exception {
        connect(item, meter);
        Intent intent = started();
        assertEquals(DataViewActivity.class.getName(), intent.getComponent().getClassName());
        view = Robolectric.buildActivity(DataViewActivity.class, intent).setup();
        DataViewActivity data = view.get();
        data.measureButton.performClick();
        // measuring turns true on the click itself, before any value arrives.
        assertTrue(data.measuring);
        return data;
    }

    void waitForText(TextView text, String shown) throws InterruptedException {
        try {
            waitFor(() -> text.getText().toString().equals(shown));
        } catch (AssertionError e) {
            // On a timeout, assertEquals reports the expected and the actual text instead of a
            // bare "timed out".
            assertEquals(shown, text.getText().toString());
        }
        System.out.println("shown: " + shown);
    }

    /** The adapter turns to state (STATE_OFF, STATE_ON), as the system broadcasts it. */
    void bluetooth(int state) {
        // This sends the broadcast the system sends when the adapter changes state; idling runs
        // the receivers at once.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void saveChannels(String channels) {
        // For example, "0,1,1,1,1,1,1,1,1" gives nine ints. saveSettings stores them, so a newly
        // built AppConfig reads the same array.
        main.appData.config.channelEnable = Arrays.stream(channels.split(",")).mapToInt(Integer::parseInt).toArray();
        main.appData.config.saveSettings();
    }

    @Test
    public void resistanceOneChannelShowsTheMetersValues() throws Exception {
        MeterStandIn meter = meter("RC01A2001Z234");
        meter.values[0] = 1500f;
        DataViewActivity data = measure(0, meter);
        assertEquals(0, data.measureType);
        assertTrue(ShadowToast.showedToast("RC01 connected"));
        assertTrue(received.contains(hex(ProtocolFrames.channelCommands[0][0])));
        // 1500 Ω is shown scaled to kΩ with seven decimals.
        waitForText(data.valueText, "R value 1.5000000 k\u03A9");
        meter.values[0] = 470f;
        waitForText(data.valueText, "R value 470.0000000 \u03A9");
        // A gear of 0 on channel 0 makes the view show "+ ∞" instead of a value.
        meter.gears[0] = 0;
        waitForText(data.valueText, "R value + \u221e ");
    }

    @Test
    public void capacitanceShowsCalibratedReadingsAndOverload() throws Exception {
        // The expected readings, 6 for raw 10 and 11 for raw 20, match 0.5 × raw + 1.
        MeterStandIn meter = meter("RC01A2001Z234", 0, 0, 0, 0.5f, 1);
        meter.values[0] = 10f;
        DataViewActivity data = measure(1, meter);
        assertEquals(1, data.measureType);
        assertTrue(received.contains(hex(ProtocolFrames.stopFrame)));
        waitForText(data.valueText, "C value 6.0000 pF");
        meter.values[0] = 42f;
        // A raw 42 exceeds the range, so "OL" replaces the value.
        waitForText(data.valueText, "C value OL ");
        meter.values[0] = 20f;
        waitForText(data.valueText, "C value 11.0000 pF");
        // Back on the main screen (request 2), R on the same link opens a resistance data view.
        main.onActivityResult(2, Activity.RESULT_CANCELED, null);
        main.gridView.performItemClick(null, 0, 0);
        assertEquals(0, started().getIntExtra("type", -1));
    }

    @Test
    public void eightChannelMeterFillsTheEightCells() throws Exception {
        // An eight-channel serial with all eight channels saved makes the app send the
        // channelCommandsAlt command instead of the one-channel one.
        saveChannels("0,1,1,1,1,1,1,1,1");
        MeterStandIn meter = meter("RC01A2008Z234");
        for (int i = 0; i < 8; i++) meter.values[i] = 100f * (i + 1);
        DataViewActivity data = measure(0, meter);
        assertTrue(received.contains(hex(ProtocolFrames.channelCommandsAlt[0][0])));
        // Channel i shows (i + 1) × 100 with five decimals, for example "300.00000 Ω" for i = 2.
        for (int i = 0; i < 8; i++) waitForText(data.channelViews[i], (i + 1) + "00.00000 \u03A9");
    }

    @Test
    public void failedConnectClearsTheSavedAddress() throws Exception {
        main.appData.config.device = ADDR;
        main.appData.config.saveSettings();
        // Robolectric hands every RFCOMM request the same socket: a closed one fails connect().
        device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")).close();
        pick(0);
        String fail = main.getString(R.string.amain_connect_fail);
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(main.socket);
        // The saved address is cleared both in memory and in storage, as the freshly read
        // AppConfig shows.
        assertEquals("", main.appData.config.device);
        assertEquals("", new app.rc.data.AppConfig(app).device);
        assertFalse(main.appData.connected);
    }

    @Test
    public void meterWithoutSerialGetsOneThroughTheSerialDialog() throws Exception {
        // An empty serial makes the app ask for one in a dialog.
        MeterStandIn meter = meter("");
        connect(0, meter);
        waitFor(() -> main.dialog != null && main.dialog.isShowing());
        Dialog dialog = main.dialog;
        EditText code = dialog.findViewById(R.id.snCodeET);
        code.setText("RC01");
        dialog.findViewById(R.id.sn_btn).performClick();
        // "RC01" alone is rejected and the dialog stays open; the full code is accepted, written
        // to the meter and stored.
        assertEquals(main.getString(R.string.sn_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        code.setText("RC01A2001Z234");
        dialog.findViewById(R.id.sn_btn).performClick();
        assertFalse(dialog.isShowing());
        String ok = main.getString(R.string.sn_success);
        waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("RC01A2001Z234", meter.serial);
        assertEquals("RC01A2001Z234", new app.rc.data.AppConfig(app).snCode);
    }

    @Test
    public void bluetoothOffDisconnectsAndOnOpensTheDeviceList() throws Exception {
        connect(0, meter("RC01A2001Z234"));
        assertEquals(DataViewActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(main.appData.connected);
        bluetooth(BluetoothAdapter.STATE_OFF);
        // Turning the adapter off drops the link and clears the socket.
        assertFalse(main.appData.connected);
        assertNull(main.socket);
        bluetooth(BluetoothAdapter.STATE_ON);
        // Turning it back on sends the user straight to the device list.
        assertEquals(DeviceListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void droppedLinkOfTheMeterDisconnectsAndOfAnotherDeviceDoesNot() throws Exception {
        connect(0, meter("RC01A2001Z234"));
        started();
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
        // The headset goes first: its drop must leave the link up, and only the meter's own drop
        // then ends it.
        for (BluetoothDevice dropped : new BluetoothDevice[]{headset, device}) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, dropped));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(dropped == headset, main.appData.connected);
            assertEquals(dropped == headset, main.socket != null);
        }
    }

    @Test
    public void openDataViewResumesAfterBluetoothOffAndOn() throws Exception {
        MeterStandIn meter = meter("RC01A2001Z234");
        meter.values[0] = 3300000f;
        DataViewActivity data = measure(0, meter);
        waitForText(data.valueText, "R value 3.3000000 M\u03A9");
        bluetooth(BluetoothAdapter.STATE_OFF);
        bluetooth(BluetoothAdapter.STATE_ON);
        ShadowBluetoothDevice.reset(); // a new socket for the new link, as Android makes
        choose(shadowOf(main).getNextStartedActivity());
        waitFor(() -> main.socket != null);
        MeterStandIn again = meter("RC01A2001Z234");
        again.values[0] = 1500f;
        // The new meter is attached to the new socket; the same data view keeps measuring and
        // shows the new value.
        again.attach(shadowOf(main.socket).getOutputStreamSink(), shadowOf(main.socket).getInputStreamFeeder());
        waitForText(data.valueText, "R value 1.5000000 k\u03A9");
    }

    @Test
    public void singleChannelSerialResetsTheSavedChannels() throws Exception {
        saveChannels("0,1,1,1,1,1,1,1,1");
        connect(0, meter("RC01A2001Z234"));
        started();
        // A one-channel serial resets the saved channels to the first only, overriding the eight
        // that were saved.
        assertArrayEquals(new int[]{1, 0, 0, 0, 0, 0, 0, 0, 0}, new app.rc.data.AppConfig(app).channelEnable);
        // the mode command follows the reset: one channel
        assertTrue(received.contains(hex(ProtocolFrames.channelCommands[0][0])));
        assertFalse(received.contains(hex(ProtocolFrames.channelCommandsAlt[0][0])));
    }

    @Test
    public void updateIntervalSendsTheModeCommandOfItsColumn() throws Exception {
        DataViewActivity data = measure(0, meter("RC01A2001Z234"));
        // The run's first save reloads the stored settings: the pick comes after it.
        waitFor(() -> data.resultSaved);
        data.onSettingButtonClicked(null);
        // The third interval button sends the mode command from column 2 and sets freqIndex 2,
        // which gives an update interval of 50.
        data.settingsDialog.freqButtons[2].performClick();
        waitFor(() -> received.contains(hex(ProtocolFrames.channelCommands[0][2])));
        assertEquals(2, main.appData.freqIndex);
        assertEquals(50, main.appData.updateInterval);
    }
}
