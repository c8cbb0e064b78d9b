/*
 * Click listener for the Bluetooth client screen whose handler takes no action, and the activity
 * argument is not stored.
 */
package app.ui.listener;

import android.view.View;

import com.renvonia.rc01.ui.activity.BTClientActivity;

public class BtClientClickListener implements View.OnClickListener {

    public BtClientClickListener(BTClientActivity activity) {
    }

    @Override
    public void onClick(View v) {
    }
}
