/*
 * Handles clicks on the single-mode checkbox in the settings dialog by re-enabling the tool
 * choices and switching the dialog into single mode.
 */
package app.linechart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

public class ItemCheckListener implements View.OnClickListener {

    public final SettingDialog holder;

    public ItemCheckListener(SettingDialog dialogHolder) {
        holder = dialogHolder;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        // A true result from checkConnected ends the click with nothing changed.
        if (SettingDialog.checkConnected(holder, checkBox)) return;

        for (RadioButton toolItem : holder.toolButtons) {
            toolItem.setEnabled(true);
        }
        // With several channels active, all channels are cleared once single mode is accepted, and
        // the checkbox is unchecked again if the switch is refused.
        if (holder.multiChannelMode) {
            if (holder.setSingleMode(true)) {
                SettingDialog.setAllChannels(holder, false);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            holder.setSingleMode(true);
        }
    }
}
