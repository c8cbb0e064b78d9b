// Stand-in for AppCompat's AlertDialog (a.b.k.g_2) and its Builder (g_2.a_2) over androidx AlertDialog.
package a.b.k;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

public class g_2 extends AlertDialog {

    protected g_2(Context context) {
        super(context);
    }

    /** The button for which (DialogInterface.BUTTON_*). */
    public Button c(int which) {
        return getButton(which);
    }

    public static class a_2 {
        public final g_2 d;

        public a_2(Context context) {
            d = new g_2(context);
        }

        /** Content view. */
        public a_2 f(View view) {
            d.setView(view);
            return this;
        }

        /** Positive button. */
        public a_2 e(CharSequence text, DialogInterface.OnClickListener listener) {
            d.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
            return this;
        }

        /** Negative button. */
        public a_2 c(CharSequence text, DialogInterface.OnClickListener listener) {
            d.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
            return this;
        }

        /** Creates the dialog. */
        public g_2 a() {
            return d;
        }
    }
}
