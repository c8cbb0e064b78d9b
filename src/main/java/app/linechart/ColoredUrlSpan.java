/*
 * Link span that draws its text in a chosen colour, with underlining switched on or off, in place
 * of the default link styling.
 */
package app.linechart;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.URLSpan;

public class ColoredUrlSpan extends URLSpan {

    public int color = Color.BLUE;
    public boolean underline = false;

    public ColoredUrlSpan(String url, int color, boolean underline) {
        super(url);
        this.color = color;
        this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // The base call sets the theme link colour and underline first, so the two setters must
        // follow it or they would be overwritten.
        super.updateDrawState(textPaint);
        textPaint.setColor(this.color);
        textPaint.setUnderlineText(this.underline);
    }
}
