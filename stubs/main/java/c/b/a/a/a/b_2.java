// Stand-in for the chart library's easing functions (a.b_2): a is the linear one.
package c.b.a.a.a;

import android.animation.TimeInterpolator;

public class b_2 {
    public interface d_2 extends TimeInterpolator {
    }

    public static final d_2 a = input -> input;
}
