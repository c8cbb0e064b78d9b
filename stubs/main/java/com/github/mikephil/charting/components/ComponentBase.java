// Stand-in for the chart library's component base (ComponentBase), shared by the axes, legend and description.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {
    public boolean mEnabled = true;
    public int mTextColor;
    public float mTextSize;               // px
    public String xAxisTitle, yAxisTitle; // the x axis and the y axis title
    public boolean spacingFlag;           // a flag the app sets with setSpacing(): kept for drawing
    public float spacing;                 // set by setSpacing(): kept for drawing

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setTextSize(float size) {
        // No clamp here, while the library first limits size to between 6 and 24 dp.
        mTextSize = Utils.convertDpToPixel(size);
    }

    public void setSpacing(float value) {
        spacing = value;
    }
}
