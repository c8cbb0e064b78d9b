// Stand-in for ZLoading's R.layout (c.e.a.a.b_2); the layout ships with the app's res.
package c.e.a.a;

import com.renvonia.BTtest.release.R;

public class b_2 {
    public static final int z_loading_dialog = R.layout.z_loading_dialog;
}
