// Stand-in for the chart library's marker view (MarkerView): a layout shown at a selected entry.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {
    public LineChart chart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        // The library's constructor also measures and lays out right after inflating, but here
        // that waits for refreshContent().
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    // Subclasses set their content first; this sizes the view to it.
    public void refreshContent(Entry entry, Highlight highlight) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public MPPointF getOffset() {
        return new MPPointF(0f, 0f);
    }

    public void setChartView(LineChart chart) {
        this.chart = chart;
    }
}
