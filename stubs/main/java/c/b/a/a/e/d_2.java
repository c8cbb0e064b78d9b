// Stand-in for the chart library's base data set (e.d_2).
package c.b.a.a.e;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class d_2 {
    public List<Integer> a = new ArrayList<>(); // line colours
    public ValueFormatter f;           // value formatter
    public boolean k = true; // draw values
    public boolean l = true; // highlight enabled
    public float n;          // value text size, px
    public boolean o = true; // visible
    public String label;
}
