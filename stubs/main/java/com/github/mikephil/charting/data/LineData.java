// Stand-in for the chart library's line data (LineData): getDataSetCount() the count of sets, getDataSetByIndex(i) set i.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {
    public List<ILineDataSet> mDataSets;
    public float mXMin, mXMax, mYMin, mYMax; // over all entries, 0 when there are none

    public LineData(List<ILineDataSet> dataSets) {
        this.mDataSets = dataSets;
        calcMinMax();
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    public void calcMinMax() {
        boolean found = false;
        // The library's ChartData starts from -Float.MAX_VALUE and Float.MAX_VALUE rather than 0.
        mXMin = mXMax = mYMin = mYMax = 0;
        for (ILineDataSet set : mDataSets) {
            for (Entry entry : ((DataSet) set).mValues) {
                if (!found) {
                    mXMin = mXMax = entry.getX();
                    mYMin = mYMax = entry.getY();
                    found = true;
                }
                mXMin = Math.min(mXMin, entry.getX());
                mXMax = Math.max(mXMax, entry.getX());
                mYMin = Math.min(mYMin, entry.getY());
                mYMax = Math.max(mYMax, entry.getY());
            }
        }
    }
}
