// Stand-in for the chart library's gesture listener (OnChartGestureListener).
package com.github.mikephil.charting.listener;

/**
 * Empty here, while the library's listener declares gesture callbacks.
 */
public interface OnChartGestureListener {
}
