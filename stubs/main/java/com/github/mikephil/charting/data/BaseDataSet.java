// Stand-in for the chart library's base data set (BaseDataSet).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BaseDataSet {
    /**
     * This starts empty, while the library's BaseDataSet starts with one default colour.
     */
    public List<Integer> mColors = new ArrayList<>(); // line colours
    public ValueFormatter mValueFormatter;
    public boolean mDrawValues = true;
    public boolean mDrawIcons = true;
    public float mValueTextSize;                      // px
    public boolean mVisible = true;
    public String mLabel;

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setDrawIcons(boolean enabled) {
        mDrawIcons = enabled;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = Utils.convertDpToPixel(size);
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }
}
