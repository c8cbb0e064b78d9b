/*
 * Robolectric tests cover the launcher activity the manifest declares, the BTClientActivity main
 * screen, DebugActivity and TextIndicator. launcher builds whatever class the manifest names; when
 * permissions are granted it starts BTClientActivity, whose intent the main-screen tests build in
 * a second controller. refused answers the permission request by hand with one denial so the
 * launcher's dialog shows. setUp clears the BluetoothSession singleton and the static fields,
 * which are shared between tests. The debug test joins a MeterStandIn to the session through a
 * pipe, and the indicator test reads letter opacity from a drawn bitmap.
 */
package com.renvonia.rc01;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.loading.text.TextIndicator;
import app.rc.data.BluetoothSession;
import app.rc.data.RcData;
import app.rc.main.DebugConfig;
import app.rc.util.PrefsStore;
import app.update.UpdateApp;

import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.ui.activity.AboutActivity;
import com.renvonia.rc01.ui.activity.BTClientActivity;
import com.renvonia.rc01.ui.activity.DebugActivity;
import com.renvonia.rc01.ui.activity.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.MeterStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the launcher and its permissions, the main screen, the debug log, the text indicator. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {
    AppData app;

    @Before
    public void setUp() {
        app = (AppData) RuntimeEnvironment.getApplication();
        // The singletons and static flags survive from test to test, so each is reset before any
        // activity is built.
        PrefsStore.instance = null;
        UpdateApp.instance = null;
        DebugConfig.debugMode = false;
        BluetoothSession.dataListener = null;
        BluetoothSession s = BluetoothSession.Holder.INSTANCE;
        s.callback = null;
        s.readerThread = null;
        s.modeStarted = false;
        BTClientActivity.session = null;
        BTClientActivity.connectMode = 0;
        BTClientActivity.channelState = 0;
    }

    /** Starts the manifest's launcher, as Android does, with the permissions granted or not. */
    Activity launcher(boolean grant) throws Exception {
        if (grant) {
            // Granting every permission up front lets the launcher skip its request and go
            // straight on.
            shadowOf(app).grantPermissions(PermissionActivity.permissions);
        }
        // The launch intent is taken from the package manager, so the test follows whichever
        // activity the manifest declares and casts it to Activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
    }

    /** The launcher with one permission refused by the user, showing its dialog. */
    PermissionActivity refused() throws Exception {
        PermissionActivity launcher = (PermissionActivity) launcher(false);
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        shadowOf(launcher).getNextStartedActivity(); // the system's permission request screen
        // The first permission is denied and all the others are granted; the result is delivered
        // by hand to onRequestPermissionsResult.
        int[] results = new int[request.requestedPermissions.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        for (int i = 1; i < results.length; i++) {
            results[i] = PackageManager.PERMISSION_GRANTED;
        }
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertTrue(launcher.permissionDialog.isShowing());
        return launcher;
    }

    BTClientActivity mainScreen(boolean locationOn) throws Exception {
        // Whether the GPS provider is enabled decides if the main screen prompts for location
        // settings when it starts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        // The launcher's next started intent is the main screen's, which a second controller
        // builds and shows.
        Intent next = shadowOf(launcher(true)).getNextStartedActivity();
        return Robolectric.buildActivity(BTClientActivity.class, next).setup().visible().get();
    }

    static void clickGrid(BTClientActivity main, int position) {
        GridView grid = main.findViewById(R.id.componentsGV);
        // Position 0 is the Bluetooth cell and 2 the about cell, as the tests use them; the looper
        // is idled so the click's posted work runs.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike DataViewTest's version, this one never asserts; callers check afterwards, and the
     * last idle flushes pending UI work.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherWithPermissionsOpensMainScreen() throws Exception {
        Activity launcher = launcher(true);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(BTClientActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        BTClientActivity main = Robolectric.buildActivity(BTClientActivity.class, next).setup().get();
        // The main screen's grid holds three cells.
        assertEquals(3, ((GridView) main.findViewById(R.id.componentsGV)).getAdapter().getCount());
    }

    @Test
    public void refusedPermissionSettingsOpensAppDetailsAndCloses() throws Exception {
        PermissionActivity launcher = refused();
        launcher.permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The details screen is opened for this package through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
        assertFalse(launcher.permissionDialog.isShowing());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void refusedPermissionCancelCloses() throws Exception {
        PermissionActivity launcher = refused();
        launcher.permissionDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel starts nothing and only closes.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(launcher.permissionDialog.isShowing());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void locationOffPromptsAtStartAndSettingsOpensLocationSettings() throws Exception {
        BTClientActivity main = mainScreen(false);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutBluetoothAdapterShowsToast() throws Exception {
        // The shadow's Bluetooth support flag is static, so finally turns it back on for the other
        // tests.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        try {
            mainScreen(true);
            assertEquals(app.getString(R.string.amain_no_bt), ShadowToast.getTextOfLatestToast());
        } finally {
            ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        }
    }

    @Test
    public void adapterOffRTurnsItOnWithToast() throws Exception {
        // With the adapter off, tapping the first grid cell enables it and shows the
        // open-Bluetooth toast.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BTClientActivity main = mainScreen(true);
        clickGrid(main, 0);
        assertTrue(main.bluetoothAdapter.isEnabled());
        assertEquals(app.getString(R.string.amain_open_bt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnceHintsTwiceFinishes() throws Exception {
        BTClientActivity main = mainScreen(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The key goes through dispatchKeyEvent, the same path a real key press takes.
        main.dispatchKeyEvent(back);
        assertEquals(app.getString(R.string.exit_text), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutFromGridOpensAbout() throws Exception {
        BTClientActivity main = mainScreen(true);
        clickGrid(main, 2);
        assertEquals(AboutActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void debugScreenListsMeterLinesWhileStarted() throws Exception {
        DebugConfig.debugMode = true;
        BluetoothSession session = BluetoothSession.Holder.INSTANCE;
        session.appData = app;
        session.rcData = new RcData(app.channelCount);
        PipedOutputStream toApp = new PipedOutputStream();
        // The session reads the meter's lines from this pipe; the meter gets an empty input, so it
        // receives no commands.
        session.reader = new BufferedReader(new InputStreamReader(new PipedInputStream(toApp)));
        MeterStandIn meter = new MeterStandIn("RC0101010000001", "V1.0", 1, 2, 3, 4, 5);
        meter.attach(new ByteArrayInputStream(new byte[0]), toApp);
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        ListView list = debug.findViewById(R.id.debugLV);
        // prepare runs after the debug screen exists, and the meter starts streaming only after
        // that.
        session.prepare();
        meter.streaming = 1;
        try {
            debug.findViewById(R.id.debugStartBtn).performClick();
            waitFor(() -> list.getAdapter().getCount() >= 2);
            assertTrue(list.getAdapter().getCount() >= 2);
            // The first listed line is the meter's JSON data line, starting with its r field.
            assertTrue(((String) list.getAdapter().getItem(0)).startsWith("{\"data\":{\"r\""));

            debug.findViewById(R.id.debugStopBtn).performClick();
            // After stop the count is sampled, and it must not grow even though lines keep
            // arriving.
            int stopped = list.getAdapter().getCount();
            Thread.sleep(300); // the meter streams a line every 50 ms meanwhile
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(stopped, list.getAdapter().getCount());

            debug.findViewById(R.id.debugClearBtn).performClick();
            assertEquals(0, list.getAdapter().getCount());

            debug.findViewById(R.id.debugStartBtn).performClick();
            waitFor(() -> list.getAdapter().getCount() >= 1);
            debug.findViewById(R.id.debugBackBtn).performClick();
            // Back empties the list and finishes the screen.
            assertEquals(0, list.getAdapter().getCount());
            assertTrue(debug.isFinishing());
        } finally {
            // Stopping the session and closing the pipe end the reader thread, even when an
            // assertion failed.
            session.stop();
            toApp.close();
        }
    }

    @Test
    public void textIndicatorRevealsLettersOnRepeats() {
        TextIndicator indicator = new TextIndicator();
        indicator.init(app);
        indicator.setBounds(0, 0, 400, 100);
        indicator.start();
        // Robolectric plays an endless animator with one repeat; the next two as the animator does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        indicator.onAnimationRepeat(indicator.animator);
        indicator.onAnimationRepeat(indicator.animator);
        Bitmap bitmap = drawn(indicator);
        // The text is centred in the 400 px width, so its left edge is 200 minus half its measured
        // width.
        float left = 200 - indicator.paint.measureText("Rowan42") / 2;
        // After two repeats the first letters are nearly opaque (alpha above 200) while the last
        // is drawn only faintly (above 0, at most 110).
        assertTrue("R revealed", maxAlpha(bitmap, indicator, left, "", "R") > 200);
        assertTrue("w revealed", maxAlpha(bitmap, indicator, left, "Ro", "w") > 200);
        int last = maxAlpha(bitmap, indicator, left, "Rowan4", "2");
        assertTrue("2 only faded: " + last, last > 0 && last <= 110);
        for (int i = 0; i < 5; i++) { // the whole word, then it starts again
            indicator.onAnimationRepeat(indicator.animator);
        }
        // Five more repeats finish the word and start it over, so the first letter is faint again.
        assertTrue("R faded again", maxAlpha(drawn(indicator), indicator, left, "", "R") <= 110);
    }

    static Bitmap drawn(TextIndicator indicator) {
        // Same size as the bounds given to the indicator, so the measured x positions line up with
        // the bitmap's columns.
        Bitmap bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The most opaque pixel over the letter that follows the text before. */
    static int maxAlpha(Bitmap bitmap, TextIndicator indicator, float left, String before, String letter) {
        // Starting one column past the end of the preceding text keeps its edge pixels out; for
        // example left 150, preceding width 20 and letter width 12 scan columns 171 to 181.
        int from = (int) (left + indicator.paint.measureText(before)) + 1;
        int to = (int) (left + indicator.paint.measureText(before + letter));
        int max = 0;
        for (int x = from; x < to; x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                max = Math.max(max, Color.alpha(bitmap.getPixel(x, y)));
            }
        }
        return max;
    }
}
