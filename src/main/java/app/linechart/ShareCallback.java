package app.linechart;

import app.callback.ZipCallback;
import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Handed to ZipProgressListener when selected files are zipped. It keeps the share dialog the
 * files came from.
 */
public class ShareCallback implements ZipCallback {
    public final ShareDialog dialog;

    public ShareCallback(ShareDialog dialog) {
        this.dialog = dialog;
    }

    /** Shares the written zip; the data view deletes it when the chooser returns (request 60). */
    @Override
    public void onZipped() {
        dialog.shareParams.requestCode = 60;
        dialog.shareParams.fileUris = new ArrayList<>(Collections.singletonList(AppUtils.shareUri(dialog.context, "*/*", new File(dialog.zipName))));
        dialog.shareParams.build().shareBySystem();
    }

}
