/*
 * Each construction stores the activity's default display size in pixels in static fields,
 * overwriting any earlier values.
 */
package app.rc.data;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenSize {
    public static int screenHeight;
    public static int screenWidth;

    public ScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
