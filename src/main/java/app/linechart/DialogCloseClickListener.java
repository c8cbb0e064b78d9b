/*
 * Close-button handler that dismisses the settings dialog, and does nothing when no dialog exists
 * or it is already hidden.
 */
package app.linechart;

import android.view.View;

public class DialogCloseClickListener implements View.OnClickListener {

    public final SettingDialog holder;

    public DialogCloseClickListener(SettingDialog dialogHolder) {
        holder = dialogHolder;
    }

    @Override
    public void onClick(View v) {
        if (holder.dialog != null && holder.dialog.isShowing()) {
            holder.dialog.dismiss();
        }
    }
}
