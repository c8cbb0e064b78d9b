/*
 * Robolectric tests for the About screen, the version history list, the update check and the
 * download that UpdateService runs. Each test starts from setUp, which clears the static update
 * and preference singletons and serves a temporary folder over HTTP on port 18080. launch then
 * writes files into that folder and starts the main screen. The tests change what the server
 * lists, open screens through clicks and started-activity intents, and run the paused main looper
 * through waitFor, because the check and the download finish on background threads and post their
 * results back to the main thread.
 */
package com.renvonia.rc01;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.rc.main.DebugConfig;
import app.rc.util.PrefsStore;
import app.update.UpdateApp;
import app.update.UpdateInfo;
import app.util.AppUtils;
import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.ui.activity.AboutActivity;
import com.renvonia.rc01.ui.activity.BTClientActivity;
import com.renvonia.rc01.ui.activity.VerListActivity;
import com.renvonia.rc01.update.UpdateService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;
import java.util.function.BooleanSupplier;

import standin.UpdateServerStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** About screen, version history, update check, download and clean-up (issue 7). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutUpdateTest {
    /**
     * The 9.9.9 after the "ox-01RC-V" prefix is above the app's 1.0.0, so any check that lists
     * this file reports an update.
     */
    static final String NEWER = "RC01-ox-01RC-V9.9.9.apk";
    /**
     * The rule creates a new folder for each test and deletes it afterwards, so files served in
     * one test never reach the next.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    AppData app;
    File folder;
    HttpServer server;
    BTClientActivity main;

    @Before
    public void setUp() throws IOException {
        // Static fields keep their values from one test to the next, so the singletons and the
        // cached update result are cleared before any activity reads them.
        PrefsStore.instance = null;
        UpdateApp.instance = null;
        UpdateApp.updateInfo = null;
        UpdateApp.activityContext = null;
        DebugConfig.debugMode = false;
        app = (AppData) RuntimeEnvironment.getApplication();
        // The permissions are granted and the GPS provider is enabled before the main screen
        // starts, as a user would have done.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        folder = tmp.newFolder("server");
        server = UpdateServerStandIn.start(folder, 18080);
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, so port 18080 is free for the next test's setUp.
        server.stop(0);
    }

    /** Puts files (random bytes) on the server, starts the main screen and waits for its check. */
    byte[] launch(String... files) throws Exception {
        // The size is 2097152 + 12345 = 2109497 bytes, so the progress text reads "2.0 MB / 2.0
        // MB". The fixed seed 7 makes the content the same on every run.
        byte[] bytes = new byte[2 * 1048576 + 12345];
        new Random(7).nextBytes(bytes);
        // Every named file gets the same bytes. With no names, the server lists only what the test
        // adds later.
        for (String f : files) Files.write(new File(folder, f).toPath(), bytes);
        main = Robolectric.buildActivity(BTClientActivity.class).setup().get();
        // The main screen's start-up check runs in the background, so the test waits for its flag
        // before opening other screens.
        waitFor(() -> app.updateManager.checkFinished);
        return bytes;
    }

    AboutActivity openAbout() {
        ((GridView) main.findViewById(R.id.componentsGV)).performItemClick(null, 2, 2);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), i.getComponent().getClassName());
        // visible() attaches the window and lays out the views, which the width checks and the
        // screenshot in aboutShowsItsEntries need.
        return Robolectric.buildActivity(AboutActivity.class, i).setup().visible().get();
    }

    /**
     * Each round first runs the tasks queued on the paused main looper and only then tests the
     * condition. A condition that is met in the last round still passes, and the 20 ms sleep gives
     * background threads time to run.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    String clickUpdateForDialogText(AboutActivity about) throws Exception {
        // The check runs off the main thread, so the dialog appears only after waitFor has let its
        // posted result run.
        about.findViewById(R.id.updateBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.updateInfo);
    }

    @Test
    public void aboutShowsItsEntries() throws Exception {
        launch();
        AboutActivity about = openAbout();
        assertEquals("V1.0.0", about.mAppVersionTv.getText().toString());
        assertEquals("V0.0.0", about.mHardwareVersionTv.getText().toString());
        assertEquals("0000000000000", about.mSnCodeTv.getText().toString());
        assertEquals("Open the update page", about.mUpdateLinkTv.getText().toString());
        // The span covers the start of the text, so the range 0..1 finds the link.
        URLSpan[] spans = ((Spanned) about.mUpdateLinkTv.getText()).getSpans(0, 1, URLSpan.class);
        assertEquals("http://127.0.0.1:18080/", spans[0].getURL());
        assertEquals("support@example.com", about.mEmailInfoTv.getText().toString());
        assertEquals("+00 000 0000", about.mPhoneInfoTv.getText().toString());
        assertEquals(View.VISIBLE, about.latestTv.getVisibility());
        assertEquals(View.GONE, about.newImg.getVisibility());
        for (View value : new View[]{about.mAppVersionTv, about.mHardwareVersionTv, about.mSnCodeTv, about.latestTv}) {
            View row = (View) value.getParent();
            // Each value must end inside its row's right padding; a longer text would pass beyond
            // the row's edge.
            assertTrue("not cut off", value.getRight() <= row.getWidth() - row.getPaddingRight());
        }
        View root = about.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // This draws the laid-out window into a bitmap and saves it as a PNG for a person to look
        // at. Nothing is asserted on the image.
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("/tmp/h8-about.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The config is changed after the first About screen has closed. Opening it again shows
        // the new values, which shows the screen reads the config each time it opens.
        app.config.hardwareVersion = "2.1.0";
        app.config.snCode = "RC01230400017";
        about = openAbout();
        assertEquals("V2.1.0", about.mHardwareVersionTv.getText().toString());
        assertEquals("RC01230400017", about.mSnCodeTv.getText().toString());
    }

    @Test
    public void longPressCopiesVersion() throws Exception {
        launch();
        AboutActivity about = openAbout();
        about.mAppVersionTv.performLongClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The long press copies the text as it is shown, "V" prefix included.
        assertEquals("V1.0.0", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("App version copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListsVersions() throws Exception {
        launch();
        openAbout().findViewById(R.id.historyLinkTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click's work only runs when the main looper idles, and the start is recorded on the
        // application's shadow rather than the About activity's.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(VerListActivity.class.getName(), i.getComponent().getClassName());
        VerListActivity list = Robolectric.buildActivity(VerListActivity.class, i).setup().get();
        assertEquals("Version history", text(list.getWindow().getDecorView(), R.id.verTitleTV));
        ListView lv = list.findViewById(R.id.verLV);
        // There are three entries, newest first: 1.0.0 with its notes is at the top and 0.9.0 at
        // the bottom.
        assertEquals(3, lv.getAdapter().getCount());
        assertTrue(lv.getAdapter().getItem(0).toString().startsWith("1.0.0\n  - Eight-channel readings"));
        assertTrue(lv.getAdapter().getItem(2).toString().startsWith("0.9.0"));
    }

    @Test
    public void newerVersionDownloadsAndOpensInstaller() throws Exception {
        byte[] bytes = launch();
        // The file is written after launch, so the start-up check found nothing, and only the
        // About button's check sees the newer version.
        Files.write(new File(folder, NEWER).toPath(), bytes);
        AboutActivity about = openAbout();
        assertEquals("A new version of RC01 is available.", clickUpdateForDialogText(about));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts UpdateService rather than an activity. Its intent carries the
        // URL of the listed file.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("http://127.0.0.1:18080/" + NEWER, start.getStringExtra("updateurl"));
        // Android 7 and later turn this rule on at start for a target of 24 or more.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        // This runs onStartCommand, which posts notification 1 and enqueues the HTTP call.
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        // The download's end waits on the paused main looper: the progress shows until it runs.
        for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // apply inflates the RemoteViews into real views, so their texts and progress bar can be
        // read.
        View shown = shadowOf(nm).getNotification(1).contentView.apply(app, null);
        assertEquals("RC01", text(shown, R.id.download_notice_name_tv));
        assertEquals("2.0 MB / 2.0 MB", text(shown, R.id.download_notice_speed_tv));
        ProgressBar bar = shown.findViewById(R.id.pbProgress);
        // Both the maximum and the progress equal the full byte count, 2109497.
        assertEquals(bytes.length, bar.getMax());
        assertEquals(bytes.length, bar.getProgress());
        // A one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] installer = new Intent[1];
        // Running the posted result is what cancels the notification and starts the installer.
        waitFor(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "RC01.apk");
        assertEquals(Uri.fromFile(apk), installer[0].getData());
        // The saved file must match the served bytes exactly, so a truncated or padded write fails
        // here.
        assertArrayEquals(bytes, Files.readAllBytes(apk.toPath()));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void failedDownloadToastsAndEndsItsNotification() throws Exception {
        // The URL points at a file the server does not have, so the request fails and sendResult
        // takes the failure branch.
        Intent start = new Intent(app, UpdateService.class).putExtra("updatename", "RC01")
                .putExtra("updateurl", "http://127.0.0.1:18080/" + NEWER); // not on the server
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // setOngoing(true) sets FLAG_ONGOING_EVENT, so the user cannot swipe the notification away
        // while the download runs.
        assertTrue((shadowOf(nm).getNotification(1).flags & android.app.Notification.FLAG_ONGOING_EVENT) != 0);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void downloadCutShortFails() throws Exception {
        // Port 0 picks a free port, and the socket listens on loopback only, with a backlog of 1.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> { // announces 1000 bytes and sends 400
                try (Socket s = cut.accept()) {
                    // One read of up to 4096 bytes takes in the request. Its content is not
                    // checked.
                    s.getInputStream().read(new byte[4096]);
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n".getBytes());
                    // After 400 of the announced 1000 bytes, the try block closes the socket, so
                    // the body ends early.
                    s.getOutputStream().write(new byte[400]);
                } catch (IOException ignored) {
                }
            }).start();
            Intent start = new Intent(app, UpdateService.class).putExtra("updatename", "RC01")
                    .putExtra("updateurl", "http://127.0.0.1:" + cut.getLocalPort() + "/" + NEWER);
            Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
            // Waiting inside the try block keeps the listening socket open until the failure toast
            // has appeared.
            waitFor(() -> ShadowToast.shownToastCount() > 0);
        }
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // A cut-short file must not reach the installer, so no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void equalVersionSaysNoNewVersion() throws Exception {
        byte[] bytes = launch();
        // A listed version equal to the app's 1.0.0 is not newer, so the dialog says there is
        // nothing to install.
        Files.write(new File(folder, "RC01-ox-01RC-V1.0.0.apk").toPath(), bytes);
        assertEquals("You have the latest version.", clickUpdateForDialogText(openAbout()));
    }

    @Test
    public void serverDownToasts() throws Exception {
        launch();
        AboutActivity about = openAbout();
        // The server stops after the About screen has opened, so only the button's check meets the
        // refused connection.
        server.stop(0);
        about.findViewById(R.id.updateBtn).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
        assertNull(ShadowDialog.getLatestDialog());
        // The wait lasts until no thread has a frame from UpdateApp, so the check's thread cannot
        // act during the next test.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(UpdateApp.class.getName())))); // the check's thread ends
    }

    @Test
    public void startNotifiesNewerVersionAfterOldCheck() throws Exception {
        // a fresh install's last check is AppConfig's default, 2020-04-13
        launch(NEWER);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is the start-up "new version" notice, separate from the download's id 1.
        waitFor(() -> shadowOf(nm).getNotification(0) != null);
        Intent go = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(UpdateService.class.getName(), go.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/" + NEWER, go.getStringExtra("updateurl"));
        // Finding a newer version at start records today as the last check.
        assertEquals(AppUtils.today(), app.config.lastUpdate);
        AboutActivity about = openAbout();
        assertEquals(View.GONE, about.latestTv.getVisibility());
        // The About screen swaps the "latest" text for the new-version image once an update is
        // known.
        assertEquals(View.VISIBLE, about.newImg.getVisibility());
    }

    @Test
    public void packageChangeRemovesDownloadedFile() throws Exception {
        launch(NEWER);
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "RC01.apk");
        for (String action : new String[]{Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED, Intent.ACTION_PACKAGE_REMOVED}) {
            // createNewFile must succeed on every round, which proves the previous broadcast
            // deleted the file.
            apk.getParentFile().mkdirs();
            assertTrue(apk.createNewFile());
            // The package is an unrelated one, so a change to any package clears
            // Downloads/RC01.apk.
            app.sendBroadcast(new Intent(action, Uri.parse("package:com.example.other")));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(action, apk.exists());
        }
    }

    @Test
    public void packageChangeBeforeAnyUpdateInfoIsIgnored() throws Exception {
        // With the server down, the start-up check leaves updateInfo null, as the next line
        // asserts.
        server.stop(0);
        launch();
        assertNull(UpdateApp.updateInfo);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        // The test passes if handling the broadcast throws nothing while updateInfo is null.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updatePageParsing() throws Exception {
        // An empty listing means no update, and notes.txt is skipped because it lacks the prefix.
        assertFalse(AppUtils.readUpdatePage("http://127.0.0.1:18080/", "ox-01RC-V").hasUpdate);
        new File(folder, "notes.txt").createNewFile();
        // listed by name: 0.9.5, 1.2.10, 1.2.9; the newest, part by part as numbers, is neither end
        for (String version : new String[]{"0.9.5", "1.2.10", "1.2.9"}) {
            new File(folder, "RC01-ox-01RC-V" + version + ".apk").createNewFile();
        }
        UpdateInfo info = AppUtils.readUpdatePage("http://127.0.0.1:18080/", "ox-01RC-V");
        assertTrue(info.hasUpdate);
        // 1.2.10 wins because 10 > 9 as numbers, although "1.2.10" sorts before "1.2.9" as text.
        assertEquals("1.2.10", info.version);
        assertEquals("http://127.0.0.1:18080/RC01-ox-01RC-V1.2.10.apk", info.downloadUrl);
        server.stop(0);
        // With the server stopped, the connection error is thrown to the caller rather than
        // reported as "no update".
        assertThrows(IOException.class, () -> AppUtils.readUpdatePage("http://127.0.0.1:18080/", "ox-01RC-V"));
    }

    /** Version comparison with the app's 1.0.0, and the start-up notification's 3-day rule. */
    @Test
    public void checkerComparesVersionsAndWaitsThreeDays() throws Exception {
        launch();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only 1.0.1 is newer than 1.0.0. "1.0" is not newer, and 0.11.0 loses at its first part,
        // 0 < 1, whatever its second part.
        String[][] cases = {{"1.0.1", "true"}, {"1.0.0", "false"}, {"0.9.9", "false"}, {"1.0", "false"},
                {"0.11.0", "false"}};
        for (String[] c : cases) {
            receive(c[0], AppUtils.today());
            assertEquals(c[0], Boolean.parseBoolean(c[1]), app.updateManager.updateFound);
        }
        // Three days since the last check is too soon, so no notification is shown; four days is
        // enough.
        receive("1.0.1", daysAgo(3));
        assertNull(shadowOf(nm).getNotification(0));
        receive("1.0.1", daysAgo(4));
        assertNotNull(shadowOf(nm).getNotification(0));
        // Posting the notice records today as the last check.
        assertEquals(AppUtils.today(), app.config.lastUpdate);
    }

    static String daysAgo(int days) {
        // For example, 3 days before the 2nd of a month falls in the month before, because
        // Calendar.add carries into the month field.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * This sets the cached result and the last-check date, then sends the UPDATE_INFO broadcast
     * the main screen handles. Idling the looper runs its receiver before the assertions.
     */
    void receive(String version, String lastUpdate) {
        UpdateInfo info = new UpdateInfo();
        info.hasUpdate = true;
        info.version = version;
        info.name = "RC01";
        UpdateApp.updateInfo = info;
        app.config.lastUpdate = lastUpdate;
        main.sendBroadcast(new Intent("UPDATE_INFO"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void formatProgress() {
        // 1258291 / 1048576 = 1.19999, which prints as "1.2", and 3565158 / 1048576 = 3.39999,
        // which prints as "3.4".
        assertEquals("1.2 MB / 3.4 MB", UpdateService.formatProgress(1258291, 3565158));
        assertEquals("0.0 MB / 0.5 MB", UpdateService.formatProgress(0, 524288));
    }
}
