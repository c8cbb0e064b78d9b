// Stand-in for the chart library's line/scatter/candle/radar data set base (LineScatterCandleRadarDataSet).
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

public class LineScatterCandleRadarDataSet extends DataSet {
    public DashPathEffect mHighlightDashPathEffect;

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        mHighlightDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }
}
