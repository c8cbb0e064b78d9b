/*
 * Gives MPAndroidChart the level that a line data set's fill is drawn down to. The level is the
 * left-axis minimum of one chart held by a LineChartView, so the filled area reaches the bottom of
 * the visible range rather than zero.
 */
package app.linechart;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class ChartAxisMinimumProvider implements IFillFormatter {

    /**
     * Index into the view's charts list; it must be a valid position there whenever the fill is
     * drawn.
     */
    public final int axisIndex;
    public final LineChartView provider;

    public ChartAxisMinimumProvider(LineChartView lineChartView, int i) {
        this.provider = lineChartView;
        this.axisIndex = i;
    }

    // Fill position is the minimum of the chart's left axis
    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        // The data set and provider arguments are ignored, and the minimum is read on every call,
        // so a changed axis range is used without a new formatter.
        return this.provider.charts.get(this.axisIndex).getAxisLeft().getAxisMinimum();
    }
}
