// Stand-in for com.leo618.zip's ZipManager: zips files with java.util.zip on the calling thread.
package com.leo618.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipManager {

    /** Writes each file as an entry by its name to zipPath. */
    public static void zip(ArrayList<File> files, String zipPath, IZipCallback callback) {
        callback.onStart();
        boolean ok = true;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            byte[] buf = new byte[8192];
            for (int i = 0; i < files.size(); i++) {
                out.putNextEntry(new ZipEntry(files.get(i).getName()));
                try (FileInputStream in = new FileInputStream(files.get(i))) {
                    int n;
                    while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                }
                out.closeEntry();
                callback.onProgress((i + 1) * 100 / files.size());
            }
        } catch (IOException e) {
            ok = false;
        }
        callback.onFinish(ok);
    }
}
