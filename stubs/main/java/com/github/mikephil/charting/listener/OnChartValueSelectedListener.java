// Stand-in for the chart library's value selection listener (OnChartValueSelectedListener): onValueSelected() on a selection, onNothingSelected() on none.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.highlight.Highlight;

import c.b.a.a.e.i_2;

public interface OnChartValueSelectedListener {
    void onValueSelected(i_2 entry, Highlight highlight);

    void onNothingSelected();
}
