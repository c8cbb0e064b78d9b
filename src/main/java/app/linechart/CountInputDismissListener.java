/*
 * When the duration dialog closes, stores the typed view duration in the shared config and
 * refreshes the shown duration. Values below 10 are raised to 10, and an empty field only restores
 * the display.
 */
package app.linechart;

import android.content.DialogInterface;

public class CountInputDismissListener implements DialogInterface.OnDismissListener {

    public final SettingDialog holder;

    public CountInputDismissListener(SettingDialog dialogHolder) {
        holder = dialogHolder;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        if ("".equals(holder.durationEdit.getText().toString())) {
            holder.showDuration();
        } else {
            String value = holder.durationEdit.getText().toString();
            if (!"".equals(value)) {
                // Text of 10 or more is stored as typed, so "30" stays "30" while "5" becomes
                // "10".
                int intValue = Integer.parseInt(value);
                // durations below 10 are raised to 10
                String countStr = intValue < 10 ? "10" : value;
                holder.appData.config.viewDuration = countStr;
                holder.appData.config.saveSettings();
                holder.showDuration();
            }
        }

        // Settings are saved on every dismiss, including when the field was empty.
        holder.appData.config.saveSettings();
    }
}
