// Stand-in for the chart library's line/radar data set base (LineRadarDataSet).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.Utils;

public class LineRadarDataSet extends LineScatterCandleRadarDataSet {
    public float mLineWidth;   // px
    public boolean mDrawFilled;

    public void setLineWidth(float width) {
        // No clamp to 0 through 10 dp here, unlike the library.
        mLineWidth = Utils.convertDpToPixel(width);
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }
}
