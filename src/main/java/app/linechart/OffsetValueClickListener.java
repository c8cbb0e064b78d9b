/*
 * Applies the update interval held in the clicked view's Integer tag to the running activity and
 * records it in both the config and AppData. It then re-runs switchMode with the current
 * single-mode state to refresh the dialog.
 */
package app.linechart;

import android.view.View;

import com.renvonia.rc01.ui.activity.DataViewActivity;

public class OffsetValueClickListener implements View.OnClickListener {

    public final SettingDialog holder;

    public OffsetValueClickListener(SettingDialog dialogHolder) {
        holder = dialogHolder;
    }

    @Override
    public void onClick(View v) {
        int value = (Integer) v.getTag();
        ((DataViewActivity) holder.host).setUpdateInterval(value);
        holder.appData.config.updateFreq = value;
        holder.appData.freqIndex = value;
        holder.switchMode(holder.singleCheckBox.isChecked());
    }
}
