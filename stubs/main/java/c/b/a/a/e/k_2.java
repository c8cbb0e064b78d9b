// Stand-in for the chart library's line data set (e.k_2).
package c.b.a.a.e;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.formatter.IFillFormatter;

public class k_2 extends l implements com.github.mikephil.charting.interfaces.datasets.ILineDataSet {
    public enum a_2 { LINEAR }

    public a_2 D = a_2.LINEAR;                  // line mode
    public List<Integer> E = new ArrayList<>(); // circle colours
    public float G;                             // circle radius, px
    public IFillFormatter K;                        // fill formatter
    public boolean L = true;                    // draw circles
    public boolean M = true;                    // draw circle holes

    public k_2(List<com.github.mikephil.charting.data.Entry> entries, String label) {
        this.p = entries;
        this.label = label;
    }
}
