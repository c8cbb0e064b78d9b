/*
 * Decides what to do with freshly fetched update info when the "UPDATE_INFO" broadcast arrives. It
 * compares the online version with the installed one. For a newer version it shows a forced or
 * optional dialog, or posts a notification that starts UpdateService when tapped; the notification
 * appears only for an automatic check more than three days after the last recorded check. With no
 * newer version, it shows the "up to date" dialog only after a manual check. Results reach
 * UpdateApp through the CheckListener passed to setListener, which must be set before the first
 * broadcast.
 */
package app.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.util.AppUtils;
import app.util.StringUtils;

import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.AppData;
import com.renvonia.rc01.update.UpdateService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Objects;

public class UpdateChecker extends BroadcastReceiver {

    public  AppData appData;

    /** 消息通知栏 */
    public NotificationManager notificationManager;

    /**
     * Copied from UpdateApp on each broadcast; buildPromptViews reads it, so it must be set before
     * that call.
     */
    public static UpdateInfo updateInfo ;
    public UpdateListener listener;

    /**
     * Whether the current check was started by the user; static, so it is shared by all instances.
     */
    public static boolean clicked;

    public Context context;

    /**
     * Has no methods; it only carries the CheckListener that onReceive casts to reach UpdateApp.
     */
    public interface UpdateListener {
    }


    /**
     * 构建通知栏提示View
     *
     */
    public static RemoteViews buildPromptViews(Context context_, String info_tv) {
        // Fills the custom notification layout with the launcher icon, the update name and the
        // given text.
        RemoteViews views = new RemoteViews(context_.getPackageName(), R.layout.download_promp);
        views.setImageViewResource(R.id.download_promp_icon, R.mipmap.ic_launcher);
        views.setTextViewText(R.id.download_title, updateInfo.name);
        views.setTextViewText(R.id.download_promp_info, info_tv);

        return views;
    }

    @Override
    public void onReceive(Context context_, Intent intent)
    {
        context = context_;
        int mOnlineVers;
        int mLocalVers;
        int len;
        boolean newVersion;
        // The application object must be an AppData, whose config keeps the last check date.
        appData = ((AppData) context_.getApplicationContext());

        switch (Objects.requireNonNull(intent.getAction())) {
            case "UPDATE_INFO":
                updateInfo = UpdateApp.updateInfo;
                clicked = intent.getBooleanExtra("isclick",false);

                // splitVersion returns null for a null or empty version, which leaves newVersion
                // false.
                String[] onlineVers = splitVersion(updateInfo.version);
                String[] localVers = splitVersion(StringUtils.versionName(context));
                AppUtils.log("Online: %s", Arrays.toString(onlineVers));
                AppUtils.log("Local: %s", Arrays.toString(localVers));

                newVersion = false;
                if (onlineVers != null && localVers != null) {
                    // Part by part as numbers, a missing part counting as 0: 2.0 is newer than 1.10.
                    len = Math.max(onlineVers.length, localVers.length);
                    for (int index = 0; index < len; index++) {
                        // Parts are parsed with Integer.parseInt, so each must be a decimal
                        // integer. Trace: online "1.2" against local "1.2.1" runs three rounds,
                        // and the third compares 0 with 1, so newVersion stays false.
                        mLocalVers = index < localVers.length ? Integer.parseInt(localVers[index]) : 0;
                        mOnlineVers = index < onlineVers.length ? Integer.parseInt(onlineVers[index]) : 0;
                        if (mOnlineVers != mLocalVers) {
                            newVersion = mOnlineVers > mLocalVers;
                            break;
                        }
                    }
                }

                if (newVersion) {
                    AppUtils.log("New version found");
                    ((UpdateApp.CheckListener) listener).app.updateFound = true;
                    // days since the last check; avoids prompting for updates too often
                    String lastDate = appData.config.lastUpdate;
                    String toDate = AppUtils.today();
                    // days stays -1 when either date is null and becomes 0 if a date fails to
                    // parse; both values keep the automatic notification from being posted.
                    long days=-1;
                    if(lastDate != null  && toDate != null ) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        days = 0;
                        try {
                            long from = sdf.parse(lastDate).getTime();
                            long to = sdf.parse(toDate).getTime();
                            // The millisecond difference is divided by 86,400,000 and truncated,
                            // so dates four days apart give 4.
                            days = (to - from) / (1000 * 60 * 60 * 24);
                        }
                        catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // A forced update shows the blocking dialog every time, ignoring both the
                    // three-day wait and the click flag.
                    if(updateInfo.forceUpdate)
                        ((UpdateApp.CheckListener) listener).app.showUpdateDialog( 2);
                    else{
                        if (clicked) {
                            // A manual check records today as the last check date, which restarts
                            // the three-day wait.
                            appData.config.lastUpdate = AppUtils.today();
                            appData.config.saveSettings();
                            ((UpdateApp.CheckListener) listener).app.showUpdateDialog( 1);
                        }
                        else{
                            //not check if it's checked within 3 days
                            if (days > 3) {
                                // The date is saved before the notification is built, so another
                                // automatic check within three days stays quiet.
                                appData.config.lastUpdate = AppUtils.today();
                                appData.config.saveSettings();
                                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                // The channel id must match the channel created below for Android
                                // O and later.
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "01Rc_UPDATE_ID");
                                builder.setAutoCancel(false);
                                builder.setLights(0xFFFF0000, 1000, 1000);

                                builder.setWhen(System.currentTimeMillis());
                                builder.setTicker(updateInfo.name);
                                builder.setContent(buildPromptViews(context, updateInfo.message));

                                Intent updateService = new Intent(context, UpdateService.class);
                                updateService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                updateService.putExtra("updatename", updateInfo.name);
                                updateService.putExtra("updateurl", updateInfo.downloadUrl);
                                // FLAG_UPDATE_CURRENT replaces the extras of an existing pending
                                // intent with request code 0, so a tap always carries the latest
                                // name and URL.
                                builder.setContentIntent(PendingIntent.getService(context, 0, updateService, PendingIntent.FLAG_UPDATE_CURRENT));
                                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                                builder.setSmallIcon(R.mipmap.ic_launcher);
                                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                                builder.setOnlyAlertOnce(true);
                                Notification notification = builder.build();
                                // Set after build, this flag overrides setAutoCancel(false), so
                                // tapping dismisses the notification.
                                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                                if (null != notificationManager) {
                                    // Notification channels exist from Android O on; creating an
                                    // existing id again leaves that channel in place.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        int importance = NotificationManager.IMPORTANCE_HIGH;
                                        NotificationChannel mChannel = new NotificationChannel("01Rc_UPDATE_ID", "Update notification", importance);
                                        notificationManager.createNotificationChannel(mChannel);
                                    }
                                    // Id 0 keeps this prompt apart from the download progress
                                    // notification, which uses id 1.
                                    notificationManager.notify(0, notification);
                                }
                            }
                        }
                    }
                } else {
                    AppUtils.log("No new version");
                    ((UpdateApp.CheckListener) listener).app.updateFound = false;
                    // Automatic checks that find no new version stay silent.
                    if (clicked)
                    {
                        ((UpdateApp.CheckListener) listener).app.showUpdateDialog( 0);
                    }
                }
                break;

        }
    }

    public final String[] splitVersion(String version) {
        if (version == null || "".equals(version)) {
            return null;
        }
        // The dot is escaped because split takes a regular expression.
        return version.split("\\.");
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

}
