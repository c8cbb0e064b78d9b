// Stand-in for com.leo618.zip's IZipCallback: what ZipManager.zip reports.
package com.leo618.zip;

public interface IZipCallback {
    void onStart();

    void onProgress(int percentDone);

    void onFinish(boolean success);
}
