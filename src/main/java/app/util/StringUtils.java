/*
 * Static helpers for the serial check, resource strings, time stamps, percentages, the version
 * name and blank tests.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The app's text helpers. */
public class StringUtils {
    /** The entered serial when it has the serial's form (13 characters), else null. */
    public static String validSerial(String text, String code) {
        return code != null && code.length() == 13 ? code : null;
    }

    public static String getString(Context context, int id) {
        return context.getString(id);
    }

    /** A date-time stamp for file names. */
    public static String timeStamp() {
        // Fourteen digits from year down to second, in the device's time zone, so file names sort
        // by time.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** The change from base in percent; 0 when base is 0. */
    public static double percentChange(double value, double base) {
        // For example, value 110 with base 100 gives 10.0, and 90 gives -10.0.
        return base == 0 ? 0 : (value - base) / base * 100;
    }

    /** The app's versionName. */
    public static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package lookup fails.
            return "";
        }
    }

    /** Whether the text is a usable name: not null, not blank. */
    public static boolean isNotBlank(String text) {
        // trim strips spaces and control characters, so "   " counts as blank.
        return text != null && !text.trim().isEmpty();
    }
}
