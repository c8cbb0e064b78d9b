// Stand-in for the chart library's Utils: convertDpToPixel(dp) gives pixels, convertPixelsToDp(px) gives dp.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public class Utils {
    public static float convertDpToPixel(float dp) {
        // This needs no Utils.init(), unlike the library.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float convertPixelsToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }
}
