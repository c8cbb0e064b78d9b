// Stand-in for the chart library's axis base (AxisBase): mAxisMaximum its maximum, mAxisMinimum its minimum.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    public DashPathEffect mGridDashPathEffect;
    public ValueFormatter mAxisValueFormatter; // label formatter
    public float mAxisMaximum, mAxisMinimum;
    public boolean mCustomAxisMax, mCustomAxisMin;
    public int mLabelCount;

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
        mCustomAxisMax = true;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
        mCustomAxisMin = true;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setLabelCount(int count) {
        // Any int is kept here, while the library clamps the count to between 2 and 25.
        mLabelCount = count;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setValueFormatter(ValueFormatter f) {
        // Null is kept here, while the library puts its default formatter in place of null.
        mAxisValueFormatter = f;
    }

    // The ends that setAxisMaximum() and setAxisMinimum() did not fix follow the data.
    public void calculate(float dataMin, float dataMax) {
        if (!mCustomAxisMax) mAxisMaximum = dataMax;
        if (!mCustomAxisMin) mAxisMinimum = dataMin;
    }
}
