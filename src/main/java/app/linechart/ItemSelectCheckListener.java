/*
 * Handles clicks on a per-channel checkbox. It updates the count of checked channels, mirrors that
 * count in the select-all box, writes the channel's enable flag and asks the data activity to
 * rebuild its channel layout.
 */
package app.linechart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.renvonia.rc01.ui.activity.DataViewActivity;

public class ItemSelectCheckListener implements View.OnClickListener {

    public final SettingDialog holder;

    public ItemSelectCheckListener(SettingDialog dialogHolder) {
        holder = dialogHolder;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        if (SettingDialog.checkConnected(holder, checkBox)) return;
        // Choosing individual channels disables the tool choices.
        for (RadioButton toolItem : holder.toolButtons) {
            toolItem.setEnabled(false);
        }

        // If single mode is on and cannot be left, the click is undone and nothing else changes.
        if (holder.singleCheckBox.isChecked() && !holder.setSingleMode(false)) {
            checkBox.setChecked(false);
            return;
        }

        if (checkBox.isChecked()) {
            holder.checkedCount++;
        } else {
            holder.checkedCount--;
        }
        // Select-all is ticked only when every channel is checked: with 4 channels and 3 checked,
        // ticking the fourth makes the count 4.
        if (holder.checkedCount == holder.channelCount) {
            holder.allCheckBox.setChecked(true);
        } else {
            holder.allCheckBox.setChecked(false);
        }

        // The tag holds the channel index, which is used directly as the position in
        // channelEnable, with 1 for enabled and 0 for disabled.
        int c = (Integer) checkBox.getTag();
        holder.appData.config.channelEnable[c] = (checkBox.isChecked() ? 1 : 0);

        ((DataViewActivity) holder.host).updateChannelLayout();
    }
}
