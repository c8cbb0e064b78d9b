/*
 * Wraps an update check as a ThreadUtils callback that calls checkUpdate with its manual flag when
 * run.
 */
package app.update;

import app.util.ThreadUtils;

public class UpdateCheckCallback implements ThreadUtils.Callback {

    public final UpdateApp app;
    public final boolean manual;

    public UpdateCheckCallback(UpdateApp app, boolean manual) {
        this.app = app;
        this.manual = manual;
    }

    @Override
    public void run() {
        app.checkUpdate(manual);
    }


}
