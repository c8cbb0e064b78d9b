// Stand-in for AppCompat's activity base (a.b.k.h_2) over androidx AppCompatActivity.
package a.b.k;

import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class h_2 extends AppCompatActivity {

    /** Delegate holder; DataTabSelectListener checks that g.a.f is set. */
    public final G g = new G();

    public static class G {
        public final A a = new A();
    }

    public static class A {
        public final Object f = new Object();
    }

    /** The action bar. */
    public a_2 t() {
        return new a_2(getSupportActionBar());
    }

    /** Options-panel prepare hook. */
    public boolean q(View view, Menu menu) {
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        return q(view, menu);
    }
}
