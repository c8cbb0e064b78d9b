package app.linechart;

public class ChartAxisMinimumProvider implements c.b.a.a.f.d_2 {

    public final int axisIndex;
    public final LineChartView provider;

    /**
     * i must be a valid index into the chart list whenever the fill is computed.
     */
    public ChartAxisMinimumProvider(LineChartView lineChartView, int i) {
        this.provider = lineChartView;
        this.axisIndex = i;
    }

    // Fill position is the minimum of the chart's left axis
    @Override
    public float a(c.b.a.a.h.b.e_2 dataSet, c.b.a.a.h.a.d_2 dataProvider) {
        return this.provider.charts.get(this.axisIndex).getAxisLeft().L;
    }
}
