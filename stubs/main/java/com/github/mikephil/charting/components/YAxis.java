// Stand-in for the chart library's Y axis (YAxis); mAxisMinimum (from AxisBase) is its current minimum.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /**
     * This starts at 0 here, but at 10 in the library.
     */
    public float mSpacePercentTop; // kept for drawing

    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }
}
