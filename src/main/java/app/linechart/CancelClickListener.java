/*
 * Dismisses the share dialog it was built with when its view is clicked.
 */
package app.linechart;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final ShareDialog dialog;

    public CancelClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
