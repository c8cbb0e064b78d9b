/*
 * Cancel button of the permission dialog, which cancels the dialog and then finishes the
 * permission activity.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.renvonia.rc01.ui.activity.PermissionActivity;

public class PermissionCancelListener implements DialogInterface.OnClickListener {

    public final PermissionActivity activity;

    //region 构造函数
    public PermissionCancelListener(PermissionActivity act) {
        activity = act;
    }

    //endregion

    //region 继承函数

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancelling first closes the dialog before its activity finishes.
        activity.permissionDialog.cancel();
        activity.finish();
    }

    //endregion
}
