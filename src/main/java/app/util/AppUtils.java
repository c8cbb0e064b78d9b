/*
 * Static helpers with no shared state: number and date formatting, the location check, a file Uri,
 * debug logging and the update check. readUpdatePage downloads a page over HTTP and scans it with
 * a regex for file names that hold the prefix followed by a dotted version. It keeps the newest
 * one, comparing versions with newer.
 */
package app.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;

import app.update.UpdateInfo;

import com.renvonia.rc01.update.UpdateService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's helpers: numbers as text, the location check, share Uris, log lines and the update
 * page.
 */
public class AppUtils {

    /** Whether the location service is on (GPS or network provider). */
    public static boolean isLocationEnabled(Context context) {
        // getSystemService may return null, and then location counts as off.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** The number with n decimals, rounded half up. */
    public static String formatFloat(float value, int n) {
        // Float.toString gives the shortest decimal text of the float, so 2.675f rounds from
        // "2.675" to "2.68" rather than from its binary value.
        return new BigDecimal(Float.toString(value)).setScale(n, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatDouble(double value, int n) {
        // BigDecimal.valueOf goes through Double.toString, so 1.005 with n=2 gives "1.01".
        return BigDecimal.valueOf(value).setScale(n, RoundingMode.HALF_UP).toPlainString();
    }

    /** A number's text without trailing zeros or a trailing point: "2.50" gives "2.5". */
    public static String trimZeros(String text) {
        // Text without a point is returned unchanged, so "100" keeps its zeros.
        if (text.indexOf('.') < 0) {
            return text;
        }
        // For example, "3.000" loses its zeros to become "3." and then loses the point, giving
        // "3".
        return text.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /** A Uri to share the file with (the data view lifts StrictMode's file-Uri rule). */
    public static Uri shareUri(Context context, String type, File file) {
        return Uri.fromFile(file);
    }

    public static void log(String format, Object... args) {
        // With no arguments the format text is logged as it stands, so a "%" in it is not parsed.
        Log.d("RC01", args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }

    /** Today as yyyy-MM-dd. */
    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Reads the update page at url and takes, of the file names on it that hold prefix followed by
     * a version, e.g. "...ox-01RC-V1.2.0.apk", the one with the newest version.
     */
    public static UpdateInfo readUpdatePage(String url, String prefix) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each give up after 5 s, which surfaces as an IOException.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("Update server answered " + connection.getResponseCode());
        }
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                page.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        UpdateInfo info = new UpdateInfo();
        // The prefix is quoted so that its dots match literally. Group 1 is the version, and the
        // whole match, with the name characters around it, is the file name.
        Matcher m = Pattern.compile("[\\w.-]*" + Pattern.quote(prefix) + "(\\d+(?:\\.\\d+)*)[\\w.-]*")
                .matcher(page.toString("UTF-8"));
        while (m.find()) {
            // A later match replaces the kept one only when its version is strictly newer, so
            // among equal versions the first one on the page wins.
            if (info.hasUpdate && !newer(m.group(1), info.version)) {
                continue;
            }
            info.hasUpdate = true;
            info.version = m.group(1);
            // Resolving against the page URL turns a relative name into a full link in the page's
            // directory.
            info.downloadUrl = new URL(new URL(url), m.group()).toString();
        }
        return info;
    }

    /** Whether version a is newer than b, part by part as numbers: "1.2.10" is newer than "1.2.9". */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        // Missing parts count as 0, so "1.2" and "1.2.0" are equal; BigInteger compares long parts
        // without overflow.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = new BigInteger(i < x.length ? x[i] : "0").compareTo(new BigInteger(i < y.length ? y[i] : "0"));
            if (c != 0) {
                return c > 0;
            }
        }
        return false;
    }

    /** Deletes the downloaded update file of that name, once a package has changed. */
    public static void deleteUpdate(Context context, String name) {
        UpdateService.updateFile(name).delete();
    }
}
