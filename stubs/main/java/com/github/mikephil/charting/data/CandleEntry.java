// Stand-in for the chart library's candle entry (CandleEntry), an Entry subtype.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    /**
     * The library's CandleEntry takes x, high, low, open and close instead.
     */
    public CandleEntry(float x, float y) {
        super(x, y);
    }
}
