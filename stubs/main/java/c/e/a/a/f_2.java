// Stand-in for ZLoading's ZLoadingDialog (c.e.a.a.f_2): the settings BTClientActivity builds its
// loading dialog from, and that dialog.
package c.e.a.a;

import android.app.Dialog;
import android.content.Context;

import java.lang.ref.WeakReference;

public class f_2 {
    public WeakReference<Context> a;
    /** Dialog theme. */
    public int b;
    /** Spinner type. */
    public h_2 c_4;
    /** Spinner colour. */
    public int d;
    /** Text, its size and colour (-1: the spinner colour). */
    public String e;
    public float f;
    public int g = -1;
    /** Cancelable, cancel on a touch outside. */
    public boolean h = true;
    public boolean i = true;
    public Dialog j;

    public f_2(Context context) {
        a = new WeakReference<>(context);
    }

    /** Dismisses the dialog when it shows. */
    public void a() {
        if (j != null && j.isShowing()) j.dismiss();
    }
}
