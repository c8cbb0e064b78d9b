// Stand-in for the chart library's data set (e.h_2): p its entries, q and r the largest and smallest y.
package c.b.a.a.e;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public class h_2 extends d_2 {
    public List<Entry> p = new ArrayList<>();
    public float q, r;

    // Among the entries with x in [fromX, toX]; both stay 0 when there are none.
    public void e0(float fromX, float toX) {
        boolean found = false;
        float high = 0, low = 0;
        for (Entry entry : p) {
            if (entry.getX() < fromX || entry.getX() > toX) continue;
            high = found ? Math.max(high, entry.getY()) : entry.getY();
            low = found ? Math.min(low, entry.getY()) : entry.getY();
            found = true;
        }
        q = high;
        r = low;
    }

    // After a change: over all entries.
    public void l0() {
        e0(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
    }
}
