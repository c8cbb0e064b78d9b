/*
 * Runs the app's update check and shows its result. The constructor registers an UpdateChecker for
 * the "UPDATE_INFO" broadcast and a PackageChangeReceiver for package events. checkUpdate fetches
 * the update page on a background thread and stores the result in the static updateInfo. When that
 * result reports an update, it broadcasts "UPDATE_INFO", and UpdateChecker then compares versions
 * and calls back into showUpdateDialog through its CheckListener. updateUrl must be set before
 * checkUpdate, and activityContext before any dialog can appear, since this class reads both
 * static fields without setting them.
 */
package app.update;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;
import app.util.StringUtils;

import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.update.UpdateService;

import java.io.IOException;

public class UpdateApp extends Application {

    /**
     * Context given to the constructor; used for receivers, broadcasts, strings and starting
     * UpdateService.
     */
    public static Context context;
    /**
     * Shared with UpdateChecker and PackageChangeReceiver, which read it when their broadcasts
     * arrive.
     */
    public static UpdateInfo updateInfo;
    public static String updateUrl;
    public UpdateChecker updateChecker;

    public PackageChangeReceiver packageReceiver;

    static public UpdateApp instance = null;

    /**
     * Set once a background check ends, whether it succeeded or failed.
     */
    public boolean checkFinished;
    /**
     * Written by UpdateChecker after each version comparison.
     */
    public boolean updateFound;

    /**
     * Dialogs need an activity context; while this is null showUpdateDialog returns without
     * showing anything.
     */
    public static Context activityContext;

    /** Lets the update checker reach back to this application. */
    class CheckListener implements UpdateChecker.UpdateListener {
        /**
         * UpdateChecker casts its listener to this class to reach the application, so setListener
         * must receive a CheckListener.
         */
        public final UpdateApp app = UpdateApp.this;
    }

    public UpdateApp(Context c_) {

        checkFinished = false;
        updateFound = false;
        updateChecker = new UpdateChecker();
        packageReceiver = new PackageChangeReceiver();

        context = c_;

        /** 检查更新 */
        updateChecker.setListener(new CheckListener());
        /** 广播接收检查更新返回 */
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_INFO");
        // UpdateChecker only acts on this action, which checkUpdate broadcasts.
        context.registerReceiver(updateChecker,intentFilter);

        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);

        // Package broadcasts carry a package URI, and a filter without a data scheme would not
        // match them.
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);

    }

    public final void checkUpdate(boolean isClick) {

        // An empty URL skips the check entirely, leaving checkFinished as it was.
        if ("".equals(updateUrl) || updateUrl.length() <= 0 ) {
            return;
        }

        // Reading the page is network I/O, which Android does not allow on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    /** 获得服务器更新信息 */
                    updateInfo = AppUtils.readUpdatePage(updateUrl,
                            "ox-01RC-V"
                            );
                    /** 是否需要更新 */
                    if (updateInfo.hasUpdate) {
                        // Clears any force flag from the page, so UpdateChecker takes the
                        // optional-update path.
                        updateInfo.forceUpdate = false;
                        if(updateInfo.name == null)
                        {
                            updateInfo.name=StringUtils.getString(context, R.string.app_name);
                        }
                        updateInfo.message =
                                StringUtils.getString(context, R.string.update_message);


                        // The broadcast goes out only when hasUpdate is true; otherwise no
                        // receiver runs for this check.
                        Intent intent = new Intent("UPDATE_INFO");
                        // The extra is added only when true; UpdateChecker reads it with a default
                        // of false, so leaving it out marks an automatic check.
                        if(isClick) {
                            intent.putExtra("isclick", isClick);
                        }
                        context.sendBroadcast(intent);
                    }
                } catch (IOException e) {
                    // Errors are reported only for manual checks; automatic ones end silently.
                    if(isClick) {
                        AppUtils.log(e.getMessage());
                        // Shown from the main thread, so that this thread ends.
                        new Handler(Looper.getMainLooper()).post(() ->
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show());
                    }
                } finally {
                    //Occur timeout  or it's done.
                    checkFinished = true;
                }
            }
        }).start();
    }

    /**
     * Shows the dialog for status 0 (already up to date, one OK button), 1 (optional update, go or
     * cancel) or 2 (forced update, go or exit the process).
     */
    public final void showUpdateDialog( int status) {

        if (activityContext == null) return;

        View dialog_layout = LayoutInflater.from(activityContext).inflate(R.layout.dialog_update, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setView(dialog_layout);
        TextView updateInfoView = dialog_layout.findViewById(R.id.updateInfo);
        AlertDialog alertDialog = null;

        int color;
        Button btn_cancel, btn_ok;

        switch(status){
            case 0:

                /** 已经是最新版本 */
                updateInfoView.setText(context.getString( R.string.update_dialog_nonew));
                builder.setNegativeButton(context.getString(R.string.NAL_adataview_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case 1:
                updateInfoView.setText(updateInfo.getMessage());
                builder.setPositiveButton(context.getString( R.string.update_dialog_go),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Starts UpdateService with the update name and download URL,
                                // using the same extra keys as the notification UpdateChecker
                                // posts.
                                Intent updateService =
                                        new Intent(context, UpdateService.class);
                                updateService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                updateService.putExtra("updatename",updateInfo.name);
                                updateService.putExtra("updateurl",updateInfo.downloadUrl);
                                context.startService(updateService);
                            }
                        });
                builder.setNegativeButton(context.getString( R.string.update_dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            case 2:

                /** 提示强制更新 */
                updateInfoView.setText(updateInfo.getMessage());
                builder.setPositiveButton(context.getString( R.string.update_dialog_go),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Intent updateService =
                                        new Intent(context, UpdateService.class);
                                updateService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                updateService.putExtra("updatename",updateInfo.name);
                                updateService.putExtra("updateurl",updateInfo.downloadUrl);
                                context.startService(updateService);
                            }
                        });
                builder.setNegativeButton(context.getString( R.string.update_dialog_exit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining a forced update ends the whole process instead of just
                                // dismissing the dialog.
                                System.exit(0);
                            }
                        });
                break;
        }


        // The dialog's buttons exist only once it is shown, so styling comes after show().
        alertDialog = builder.create();
        alertDialog.show();

        color = context.getResources().getColor(R.color.colorPrimary);
        // Both buttons get the primary color and keep the case of their text.
        btn_cancel = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn_ok = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btn_cancel.setAllCaps(false);
        btn_ok.setAllCaps(false);
        btn_cancel.setTextColor(color);
        btn_ok.setTextColor(color);

    }
}
