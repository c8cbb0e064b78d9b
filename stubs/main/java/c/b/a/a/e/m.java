// Stand-in for the chart library's line/scatter/candle/radar data set base (e.m).
package c.b.a.a.e;

import android.graphics.DashPathEffect;

public class m extends h_2 {
    public DashPathEffect y; // highlight line dash
}
