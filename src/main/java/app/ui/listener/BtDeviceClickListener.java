/*
 * Handles a tap on a listed device. The view's tag supplies an address, which is stored on the
 * activity and sent to the connected device as a "#WA" command, while a view without a tag only
 * shows a failure toast.
 */
package app.ui.listener;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.util.StringUtils;

import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.ui.activity.BTClientActivity;

import java.io.OutputStream;

public class BtDeviceClickListener implements View.OnClickListener {

    public final BTClientActivity activity;

    public BtDeviceClickListener(BTClientActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            activity.deviceAddress = v.getTag().toString();
            // For the tag "AB12" the command is "#WAAB12\r\n", encoded as GBK bytes.
            String cmd = String.format("#WA%s\r\n", activity.deviceAddress);
            OutputStream out = BTClientActivity.session.outputStream;
            try {
                // With no output stream the command is skipped, but the address is still kept and
                // the dialog still closes.
                if (out != null) {
                    out.write(cmd.getBytes("GBK"));
                }
            } catch (Exception e) {
                // Write failures are only logged, so the dialog closes either way.
                Log.e("RC01Log", e.toString());
            }

            if (activity.dialog != null && activity.dialog.isShowing()) {
                activity.dialog.dismiss();
            }
        } else {
            Toast.makeText(activity, StringUtils.getString(activity, R.string.sn_failed), Toast.LENGTH_LONG).show();
        }
    }
}
