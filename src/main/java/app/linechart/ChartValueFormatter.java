/*
 * Formats chart values with exactly six decimals, so 1.5 becomes "1.500000". Because the integer
 * digit is optional, 0.25 shows as ".250000".
 */
package app.linechart;

import app.util.StringBuilderFactory;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class ChartValueFormatter extends ValueFormatter {

    public ChartValueFormatter(LineChartView chart) {
    }

    @Override
    public String getFormattedValue(float value) {
        DecimalFormat mFormat = new DecimalFormat("#.000000");
        return StringBuilderFactory.create("").append(mFormat.format((double) value)).toString();
    }


}
