/*
 * Handles the select-all checkbox. After the connection check it disables the tool choices and
 * sets every channel to the box's new checked state.
 */
package app.linechart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

public class SelectAllCheckListener implements View.OnClickListener {

    public final SettingDialog holder;

    public SelectAllCheckListener(SettingDialog dialogHolder) {
        holder = dialogHolder;
    }

    @Override
    public void onClick(View v) {
        if (SettingDialog.checkConnected(holder, holder.allCheckBox)) return;

        for (RadioButton toolItem : holder.toolButtons) {
            toolItem.setEnabled(false);
        }

        if (((CheckBox) v).isChecked()) {
            SettingDialog.setAllChannels(holder, true);
        } else {
            SettingDialog.setAllChannels(holder, false);
        }

        // single mode
        if (holder.singleCheckBox.isChecked() && !holder.setSingleMode(false)) {
            // When single mode is on and cannot be left, the channels just set are cleared again,
            // so none stay selected.
            SettingDialog.setAllChannels(holder, false);
        }
    }
}
