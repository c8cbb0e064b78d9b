// Stand-in for the chart library's utilities (k.i_2): e(dp) gives pixels, d(px) gives dp.
package c.b.a.a.k;

import android.content.res.Resources;

public class i_2 {
    public static float e(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float d(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }
}
