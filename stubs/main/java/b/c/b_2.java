// Stand-in for butterknife's DebouncingOnClickListener (b.c.b_2): a(View) gets the click.
package b.c;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public abstract class b_2 extends DebouncingOnClickListener {
    public abstract void a(View view);

    @Override
    public void doClick(View view) {
        a(view);
    }
}
