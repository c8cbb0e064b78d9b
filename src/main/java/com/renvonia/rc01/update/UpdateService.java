/*
 * Runs one update download as a started service. onStartCommand reads the name and URL extras,
 * posts an ongoing notification with id 1 built from a custom layout, and hands an OkHttp call to
 * DownloadCallback, which gets this service. The static helpers work on a service passed to them:
 * updateFile and createFile place the file at Downloads/<name>.apk, formatProgress builds the
 * "done / total" text, and sendResult finishes the run on the main thread by cancelling
 * notification 1, then opening the installer or showing a toast, and then stopping the service.
 */
package com.renvonia.rc01.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import app.update.DownloadCallback;

import com.renvonia.BTtest.release.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Downloads the update named by the "updatename" and "updateurl" extras, shows the progress in a
 * notification, and opens the installer when the file is complete.
 */
public class UpdateService extends Service {
    public NotificationManager notificationManager;
    public Notification notification;
    public File downloadFile;
    public long totalLength;
    public long downloadedLength;
    public int progress;
    public String updateName;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateName = intent.getStringExtra("updatename");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26 on. The id must match the one passed to the builder
            // below, and creating a channel that already exists leaves it as it is.
            notificationManager.createNotificationChannel(
                    new NotificationChannel("01Rc_DOWNLOAD_ID", "Update download", NotificationManager.IMPORTANCE_LOW));
        }
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.download_notification);
        views.setTextViewText(R.id.download_notice_name_tv, updateName);
        notification = new NotificationCompat.Builder(this, "01Rc_DOWNLOAD_ID")
                .setSmallIcon(R.mipmap.ic_launcher).setContent(views).setOngoing(true).build();
        // Id 1 is the id that sendResult cancels, so both places must use the same number.
        notificationManager.notify(1, notification);
        // enqueue returns at once and runs the call on OkHttp's own threads, so onStartCommand
        // does not block the main thread.
        new OkHttpClient().newCall(new Request.Builder().url(intent.getStringExtra("updateurl")).build())
                .enqueue(new DownloadCallback(this));
        // If the process is killed mid-download, the system does not restart the service, so a
        // half-finished download is not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs through startService.
        return null;
    }

    /** The downloaded update of that name, in the download folder. */
    public static File updateFile(String name) {
        // For example, the name "RC01" gives Downloads/RC01.apk, the path the tests check.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name + ".apk");
    }

    /** Makes downloadFile new and empty in the download folder; false when it can't. */
    public static boolean createFile(UpdateService service, long length) {
        // downloadFile is set before any check, so it points at the path even when the method
        // returns false.
        service.downloadFile = updateFile(service.updateName);
        File dir = service.downloadFile.getParentFile();
        try {
            // The && chain stops at the first step that fails: the folder must exist or be
            // created, an older file must be deleted, and only then is a new empty file created.
            // Without the delete, createNewFile would return false for a file that is already
            // there.
            return (dir.isDirectory() || dir.mkdirs())
                    && (!service.downloadFile.exists() || service.downloadFile.delete())
                    && service.downloadFile.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The download has ended: its notification goes. "1" opens the installer for the file; "-1"
     * and "-2" tell that the download failed.
     */
    public static void sendResult(final UpdateService service, final String code) {
        // The body is posted to the main looper because the toast, the activity start and stopSelf
        // are meant for the main thread, while the caller may be on another thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            service.notificationManager.cancel(1);
            // Only the exact string "1" counts as success. Every other code, null included, takes
            // the failure branch.
            if ("1".equals(code)) {
                // Lifts StrictMode's file-Uri rule, as the data view does, so the file Uri can go out.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(service.downloadFile), "application/vnd.android.package-archive");
                // NEW_TASK is required because a Service context, unlike an Activity, has no task
                // to start the installer in.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(install);
            } else {
                Toast.makeText(service, R.string.update_download_fail, Toast.LENGTH_LONG).show();
            }
            // The service is stopped after both outcomes, so a failed download also ends the
            // service.
            service.stopSelf();
        });
    }

    /** The progress as the notification shows it, e.g. "1.2 MB / 3.4 MB". */
    public static String formatProgress(long done, long total) {
        // Both values are divided by 1048576 (one MiB). For example, 2109497 bytes is 2.0117 MiB,
        // which %.1f prints as "2.0".
        return String.format(Locale.US, "%.1f MB / %.1f MB", done / 1048576.0, total / 1048576.0);
    }
}
