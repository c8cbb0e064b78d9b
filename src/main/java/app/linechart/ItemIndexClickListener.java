/*
 * Stores the tool id carried in the clicked view's Integer tag in the config and saves the
 * settings at once.
 */
package app.linechart;

import android.view.View;

public class ItemIndexClickListener implements View.OnClickListener {

    public final SettingDialog holder;

    public ItemIndexClickListener(SettingDialog dialogHolder) {
        holder = dialogHolder;
    }

    @Override
    public void onClick(View v) {
        holder.appData.config.toolsId = (Integer) v.getTag();
        holder.appData.config.saveSettings();
    }
}
