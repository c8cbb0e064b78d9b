// Stand-in for the chart library's entry (Entry): getX() its x, getY() its y.
package com.github.mikephil.charting.data;

public class Entry {
    public float x, y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getY() {
        return y;
    }

    public float getX() {
        return x;
    }
}
