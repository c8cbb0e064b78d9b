// Stand-in for the chart library's value selection listener (OnChartValueSelectedListener): onValueSelected() on a selection, onNothingSelected() on none.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry entry, Highlight highlight);

    void onNothingSelected();
}
