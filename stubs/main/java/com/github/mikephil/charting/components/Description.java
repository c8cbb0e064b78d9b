// Stand-in for the chart library's description (Description).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
