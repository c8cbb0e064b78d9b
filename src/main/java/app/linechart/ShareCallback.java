package app.linechart;

import app.callback.ZipCallback;

/**
 * Handed to ZipProgressListener when selected files are zipped. It keeps the share dialog the
 * files came from.
 */
public class ShareCallback implements ZipCallback {
    public final ShareDialog dialog;

    public ShareCallback(ShareDialog dialog) {
        this.dialog = dialog;
    }

}
