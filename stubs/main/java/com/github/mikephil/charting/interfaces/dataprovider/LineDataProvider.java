// Stand-in for the chart library's line data provider (LineDataProvider).
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
