// Stand-in for the chart library's line data set (LineDataSet).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet extends LineRadarDataSet implements ILineDataSet {
    public enum Mode { LINEAR }

    public Mode mMode = Mode.LINEAR;
    public List<Integer> mCircleColors = new ArrayList<>();
    public float mCircleRadius;                              // px
    public IFillFormatter mFillFormatter;
    public boolean mDrawCircles = true;
    public boolean mDrawCircleHole = true;

    public LineDataSet(List<Entry> yVals, String label) {
        // The library computes the y range here, but in this stub mYMax and mYMin stay 0 until
        // calcMinMax() or setValues().
        this.mValues = yVals;
        this.mLabel = label;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setCircleColor(int color) {
        mCircleColors.clear();
        mCircleColors.add(color);
    }

    public void setCircleRadius(float radius) {
        // The library ignores radii below 1 dp, but this converts any radius.
        mCircleRadius = Utils.convertDpToPixel(radius);
    }

    public void setFillFormatter(IFillFormatter formatter) {
        mFillFormatter = formatter;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }
}
