// Stand-in for the chart library's highlight (Highlight).
package com.github.mikephil.charting.highlight;

/**
 * Empty here, while the library's Highlight carries x, y and a data set index.
 */
public class Highlight {
}
