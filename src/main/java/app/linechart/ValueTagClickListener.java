/*
 * Passes the Integer stored in the clicked view's tag to the settings dialog's applyDcMode; the
 * tag must be an Integer.
 */
package app.linechart;

import android.view.View;

public class ValueTagClickListener implements View.OnClickListener {

    public final SettingDialog holder;

    public ValueTagClickListener(SettingDialog dialogHolder) {
        holder = dialogHolder;
    }

    @Override
    public void onClick(View v) {
        int value = (Integer) v.getTag();
        holder.applyDcMode(value);
    }
}
