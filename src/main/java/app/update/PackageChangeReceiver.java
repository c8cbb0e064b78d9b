/*
 * Deletes the downloaded update file whenever a package is added, removed or replaced, naming it
 * by the update info UpdateApp last fetched.
 */
package app.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppUtils;

import java.util.Objects;

public class PackageChangeReceiver extends BroadcastReceiver {
    public static UpdateInfo updateInfo;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Refreshed from UpdateApp on every broadcast, so it follows the latest check.
        updateInfo = UpdateApp.updateInfo;
        AppUtils.log("Install receiver");

        // Other registered actions, such as media mounting, match no case and do nothing.
        switch (Objects.requireNonNull(intent.getAction())) {
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REMOVED:
            case Intent.ACTION_PACKAGE_REPLACED:
                // Before an update check has produced update info there is no download to delete.
                if (updateInfo != null) {
                    AppUtils.deleteUpdate(context,
                            updateInfo.name);
                }
        }
    }
}
