/*
 * Settings button of the permission dialog. It closes the dialog, finishes the permission activity
 * and opens the system app-details settings page for this app.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.renvonia.rc01.ui.activity.PermissionActivity;

public class PermissionSettingsListener implements DialogInterface.OnClickListener {

    public final PermissionActivity activity;

    //region 构造函数
    public PermissionSettingsListener(PermissionActivity act) {
        activity = act;
    }

    //endregion

    //region 继承函数

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.permissionDialog.cancel();
        activity.finish();

        // The URI is "package:" followed by the app's own package name, which tells the details
        // screen which app to show.
        Uri packageUri = Uri.parse(String.format("package:%s", activity.getPackageName()));
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        activity.startActivity(intent);
    }

    //endregion
}
