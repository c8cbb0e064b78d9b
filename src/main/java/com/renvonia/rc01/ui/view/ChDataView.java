/*
 * A TextView with setters for its text, its colour and an on/off state. Off draws the whole view
 * at 30% opacity instead of hiding it.
 */
package com.renvonia.rc01.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One channel's cell: its reading as text in the channel's colour, dimmed while the channel is off.
 */
public class ChDataView extends TextView {

    public ChDataView(Context context) {
        super(context);
    }

    public ChDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmData(CharSequence data) {
        setText(data);
    }

    public void setmColor(int color) {
        setTextColor(color);
    }

    public void setmEnabled(boolean enabled) {
        // Alpha dims the text and any background together, and the view still receives touches.
        setAlpha(enabled ? 1f : 0.3f);
    }
}
