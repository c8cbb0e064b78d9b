/*
 * A custom view that draws the battery in onDraw from its size and power. setPower stores the
 * value and invalidates the view, so the next frame shows it.
 */
package com.renvonia.rc01.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery drawn as an outline with a cap on the right, filled up to the power in percent.
 */
public class BatteryView extends View {
    public int power = 100;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPower(int power) {
        this.power = power;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The stroke width scales with the height and is never thinner than 2 px; for example, a
        // height of 36 gives 3.
        float stroke = Math.max(2f, h / 12f);
        // The cap takes the right tenth of the width, and the body ends where the cap begins.
        float cap = w / 10f;
        // the body's outline and the cap
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Insetting by half the stroke keeps the whole outline inside the view.
        canvas.drawRect(stroke / 2, stroke / 2, w - cap - stroke / 2, h - stroke / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(w - cap, h / 3f, w, h * 2f / 3f, paint);
        // the fill, inside the outline; a power above 100 fills it whole
        float level = Math.max(0, Math.min(power, 100)) / 100f;
        float inset = stroke * 2;
        paint.setColor(0xFF4CAF50);
        canvas.drawRect(inset, inset, inset + (w - cap - 2 * inset) * level, h - inset, paint);
    }
}
