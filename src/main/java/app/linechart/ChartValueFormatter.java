package app.linechart;

import app.util.StringBuilderFactory;

import java.text.DecimalFormat;

public class ChartValueFormatter extends c.b.a.a.f.e_2 {

    public ChartValueFormatter(LineChartView chart) {
    }

    @Override
    public String b(float value) {
        // Always six decimals with no forced leading zero: 0.5 becomes ".500000".
        DecimalFormat mFormat = new DecimalFormat("#.000000");
        return StringBuilderFactory.create("").append(mFormat.format((double) value)).toString();
    }


}
