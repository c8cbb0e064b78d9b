// Stand-in for ZLoading's ZLoadingTextView: a TextView whose colour filter is its text colour.
package com.zyao89.view.zloading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ZLoadingTextView extends TextView {

    public ZLoadingTextView(Context context) {
        super(context);
    }

    public ZLoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorFilter(int color) {
        setTextColor(color);
    }
}
