// Stand-in for AppCompat's ActionBar (a.b.k.a_2): wraps androidx's, which may be null.
package a.b.k;

import androidx.appcompat.app.ActionBar;

public class a_2 {
    public final ActionBar bar;

    public a_2(ActionBar bar) {
        this.bar = bar;
    }

    /** Display home as up. */
    public void h(boolean on) {
        if (bar != null) bar.setDisplayHomeAsUpEnabled(on);
    }
}
