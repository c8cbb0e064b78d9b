// Stand-in for the chart library's data set (DataSet): mValues its entries, mYMax and mYMin the largest and smallest y.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class DataSet extends BaseDataSet {
    public List<Entry> mValues = new ArrayList<>();
    public float mYMax, mYMin;

    // Among the entries with x in [fromX, toX]; both stay 0 when there are none.
    public void calcMinMaxY(float fromX, float toX) {
        boolean found = false;
        float high = 0, low = 0;
        for (Entry entry : mValues) {
            if (entry.getX() < fromX || entry.getX() > toX) continue;
            high = found ? Math.max(high, entry.getY()) : entry.getY();
            low = found ? Math.min(low, entry.getY()) : entry.getY();
            found = true;
        }
        mYMax = high;
        mYMin = low;
    }

    // After a change: over all entries.
    public void calcMinMax() {
        // Only y is tracked here, while the library's DataSet also finds the x minimum and
        // maximum.
        calcMinMaxY(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
    }

    public List<Entry> getValues() {
        return mValues;
    }

    // Takes in new entries and recomputes over all of them.
    public void setValues(List<Entry> values) {
        mValues = values;
        calcMinMax();
    }

    public float getYMax() {
        return mYMax;
    }

    public float getYMin() {
        return mYMin;
    }
}
