/*
 * Draws one line of text centred on the indicator, first faded and then overdrawn at full strength
 * for its first visibleCount characters, so the text seems to appear one character at a time. init
 * must run before draw or the setters, because it creates the paint and sets the text. Each
 * animator repeat moves visibleCount on by one and wraps it back to zero past the full length.
 * Within each cycle, setAnimatedValue raises the paint's alpha from 100 toward 255.
 */
package app.loading.text;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.view.animation.AccelerateInterpolator;

import app.loading.Indicator;

public class TextIndicator extends Indicator {
    public Paint paint;
    public String text;
    /**
     * Number of leading characters drawn at full strength; draw passes it as the end index, so it
     * stays between 0 and the text length.
     */
    public int visibleCount = 0;

    @Override
    public void draw(Canvas canvas) {
        boolean delData = text == null || text.isEmpty();
        if (!delData) {
            int count = text.toCharArray().length;
            // With LEFT alignment, starting at centre X minus half the full width centres the
            // string; for a width of 200 and a centre of 300 both draws start at x 100, so the
            // revealed part sits exactly over the faded one.
            float textWidth = paint.measureText(text, 0, count);
            // the whole text faded, then the part revealed so far on top of it
            Paint darkPaint = new Paint(paint);
            // A copy is used so the faded pass keeps the colour and filter but has a fixed alpha
            // that the animated alpha on paint never changes.
            darkPaint.setAlpha(100);
            canvas.drawText(text, 0, count, getCenterX() - textWidth / 2, getCenterY(), darkPaint);
            canvas.drawText(text, 0, visibleCount, getCenterX() - textWidth / 2, getCenterY(), paint);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        boolean delData = text == null || text.isEmpty();
        if (!delData) {
            visibleCount++;
            // For "Rowan42" (7 chars) the count runs 1 to 7, then 8 exceeds 7 and it resets to 0,
            // giving one all-faded frame per round.
            if (visibleCount > text.toCharArray().length) {
                visibleCount = 0;
            }
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setTextSize(56);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(android.graphics.Paint.Align.LEFT);
        text =  "Rowan42";
    }

    @Override
    public void configureAnimator(ValueAnimator animator) {
        // Sets the length of one animator cycle; since onAnimationRepeat advances the count, this
        // is the time between character steps.
        animator.setDuration(111 * 3);
        animator.setInterpolator(new AccelerateInterpolator());
    }

    @Override
    public void setAnimatedValue(ValueAnimator animator, float value) {
        // Maps value 0 to alpha 100, matching the faded pass, and value 1 to 255.
        paint.setAlpha(100 + (int) (155 * value));
    }
}
