// Stand-in for the chart library's line data (e.j_2): c() the count of sets, b(i) set i.
package c.b.a.a.e;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class j_2 {
    public List<ILineDataSet> sets;
    public float xMin, xMax, yMin, yMax; // over all entries, 0 when there are none

    public j_2(List<ILineDataSet> sets) {
        this.sets = sets;
        calc();
    }

    public int c() {
        return sets.size();
    }

    public ILineDataSet b(int index) {
        return sets.get(index);
    }

    public void calc() {
        boolean found = false;
        xMin = xMax = yMin = yMax = 0;
        for (ILineDataSet set : sets) {
            for (Entry entry : ((h_2) set).p) {
                if (!found) {
                    xMin = xMax = entry.getX();
                    yMin = yMax = entry.getY();
                    found = true;
                }
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
    }
}
