/*
 * Adapts the zip library's IZipCallback to the app's ZipCallback. Start and progress events are
 * ignored, and only the finish result is acted on.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import app.callback.ZipCallback;

import com.leo618.zip.IZipCallback;

/** ZipManager's callback: hands a written zip on, and shows a toast when zipping fails. */
public class ZipProgressListener implements IZipCallback {
    public final Context context;
    public final ZipCallback callback;

    public ZipProgressListener(Context context, ZipCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int percentDone) {
    }

    @Override
    public void onFinish(boolean success) {
        // On success it calls onZipped; on failure it shows a long toast and never calls the
        // callback.
        if (success) {
            callback.onZipped();
        } else {
            Toast.makeText(context, "Zip failed", Toast.LENGTH_LONG).show();
        }
    }
}
