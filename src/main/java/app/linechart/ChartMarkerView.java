/*
 * Popup marker for a highlighted chart entry. It turns the entry's y value into display text using
 * the shared AppData settings for percent mode, log scale, tool and unit, then draws itself
 * centred above the touched point.
 */
package app.linechart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import app.util.AppUtils;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.AppData;

@SuppressLint("ViewConstructor")
public class ChartMarkerView extends MarkerView {

    public final TextView valueView;

    /**
     * Read on every refresh, so changes to its mode and unit fields show up in the next marker.
     */
    public AppData appData;

    public ChartMarkerView(Context context, int layoutResource, AppData appData) {
        super(context, layoutResource);
        this.appData = appData;
        valueView = findViewById(R.id.tvContent);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        float value;

        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
        } else {
            StringBuilder sb = new StringBuilder();

            // In percent mode the raw y is shown with 3 decimals and a percent sign, and the log
            // and unit handling is skipped.
            if (appData.percentMode) {
                sb.append(AppUtils.formatFloat(e.getY(), 3)).append(" %");
            } else {
                // On a log scale the plotted y is an exponent, so 10^y restores the value: y = 2
                // gives 100.
                if (appData.logScale) {
                    value = (float) Math.pow(10, e.getY());
                } else {
                    value = e.getY();
                }

                // Tool 0 is formatted with 5 digits and any other tool with 4.
                int size = appData.toolsId == 0 ? 5 : 4;

                value = (float) value;
                // For tool 0 the value is treated as kilohms and scaled to the shown unit: 2.5
                // becomes 2500 for Ω, stays 2.5 for KΩ and becomes 0.0025 for MΩ.
                if (appData.toolsId == 0) {
                    String unit = appData.typeUnit;

                    if ("Ω".equals(unit)) {
                        value = value * 1000;
                    } else if ("KΩ".equals(unit)) {

                    } else if ("MΩ".equals(unit)) {
                        value = value / 1000;
                    }
                }

                sb.append(AppUtils.formatDouble(value, size)).append(" ").append(appData.typeUnit);
            }
            valueView.setText(sb);

        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifting left by half the width and up by the full height puts the marker's bottom
        // centre on the highlighted point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
