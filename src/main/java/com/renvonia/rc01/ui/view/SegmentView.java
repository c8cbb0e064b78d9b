/*
 * A horizontal strip of two centered texts that acts as a two-way switch: the constructor builds
 * both texts, selects and colors the first, and gives each text its own click listener built with
 * this view. Other code reads the public fields (the two texts, the colors and the listener) to
 * change the selection and report it, and setSegmentText fills either text by its index.
 */
package com.renvonia.rc01.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.linechart.SegmentFirstClickListener;
import app.linechart.SegmentSecondClickListener;

/**
 * Two texts side by side, one selected at a time (the first at start). The selected one is drawn
 * in selectedColor; the listener hears index 0 or 1 when the selection changes.
 */
public class SegmentView extends LinearLayout {
    public TextView firstText;
    public TextView secondText;
    /**
     * Applied to the texts once, by the constructor; assigning a new color later does not recolor
     * a text that is already shown.
     */
    public int selectedColor = Color.WHITE;
    public int unselectedColor = 0xFF888888;
    public OnSegmentViewClickListener listener;

    public SegmentView(Context context) {
        this(context, null);
    }

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The first call adds the first child, so in the horizontal layout firstText is the
        // start-side segment and secondText follows it.
        firstText = addSegment(context);
        secondText = addSegment(context);
        firstText.setSelected(true);
        firstText.setTextColor(selectedColor);
        secondText.setTextColor(unselectedColor);
        firstText.setOnClickListener(new SegmentFirstClickListener(this));
        secondText.setOnClickListener(new SegmentSecondClickListener(this));
    }

    public TextView addSegment(Context context) {
        TextView text = new TextView(context);
        // The padding is 8 dp turned into pixels and truncated by the cast: a density of 2.0 gives
        // 16 px, and 1.5 gives 12 px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, 0, pad, 0);
        text.setGravity(Gravity.CENTER);
        // The width wraps the text and the height fills the strip, so each segment spans the full
        // height and Gravity.CENTER centers its text both ways.
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return text;
    }

    /** Sets the text of segment 0 (first) or 1 (second). */
    public void setSegmentText(CharSequence text, int index) {
        // Any index other than 0 or 1 is ignored, and no error is raised.
        if (index == 0) {
            firstText.setText(text);
        } else if (index == 1) {
            secondText.setText(text);
        }
    }

    public void setOnSegmentViewClickListener(OnSegmentViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnSegmentViewClickListener {
        void onSegmentViewClick(View view, int type);
    }
}
