/*
 * Static file helpers on path strings, each a thin layer over java.io.File.
 */
package app.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FileUtils {
    public static boolean createDir(String path) {
        File dir = new File(path);
        // True when the directory already exists or was created together with its parents.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The paths of the files in dir, by name. */
    public static ArrayList<String> listFiles(String dir) {
        ArrayList<String> paths = new ArrayList<>();
        // listFiles returns null when dir is not a readable directory, and then the result is an
        // empty list.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            // File sorts by its path text, so the names come out in case-sensitive order.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getPath());
                }
            }
        }
        return paths;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static boolean isImage(String path) {
        return path.toLowerCase().matches(".*\\.(png|jpg|jpeg|bmp|gif|webp)");
    }
}
