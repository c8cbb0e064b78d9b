// Stand-in for the chart library's axis base (d.a_2): K its maximum, L its minimum.
package c.b.a.a.d;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class a_2 extends b_2 {
    public DashPathEffect C; // grid line dash
    public ValueFormatter k;           // label formatter
    public float K, L;
    public boolean fixedMax, fixedMin;
    public int labelCount;

    public void h(float max) {
        K = max;
        fixedMax = true;
    }

    public void i(float min) {
        L = min;
        fixedMin = true;
    }

    public void j(int count) {
        labelCount = count;
    }

    // The ends that h() and i() did not fix follow the data.
    public void follow(float dataMin, float dataMax) {
        if (!fixedMax) K = dataMax;
        if (!fixedMin) L = dataMin;
    }
}
