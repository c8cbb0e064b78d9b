// Stand-in for the chart library's value formatter (ValueFormatter): getFormattedValue(value) gives the label.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    /**
     * This is abstract here, while the library's version returns String.valueOf(value).
     */
    public abstract String getFormattedValue(float value);
}
