// Stand-in for butterknife's internal Utils (b.c.c_2).
package b.c;

import android.view.View;

import butterknife.internal.Utils;

public class c_2 {
    /** findRequiredView */
    public static View b(View source, int id, String desc) {
        return Utils.findRequiredView(source, id, desc);
    }

    /** castView */
    public static <T> T a(View view, int id, String desc, Class<T> cls) {
        return Utils.castView(view, id, desc, cls);
    }

    /** findRequiredViewAsType */
    public static <T> T c(View source, int id, String desc, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, desc, cls);
    }
}
