// Stand-in for the chart library's legend (Legend).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
