// Stand-in for the chart library's X axis (XAxis).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    public float mLabelRotationAngle; // degrees
    /**
     * This is null until set, while the library's XAxis starts at TOP.
     */
    public XAxisPosition mPosition;   // where the labels go

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public void setLabelRotationAngle(float angle) {
        mLabelRotationAngle = angle;
    }
}
