// Stand-in for ZLoading's ZLoadingView: draws a filled circle in its colour.
package com.zyao89.view.zloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ZLoadingView extends View {
    public Z_TYPE type;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ZLoadingView(Context context) {
        this(context, null);
    }

    public ZLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingBuilder(Z_TYPE type) {
        this.type = type;
    }

    public void setColorFilter(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A still circle whatever the type, while the library's view animates.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
