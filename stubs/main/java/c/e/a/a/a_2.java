// Stand-in for ZLoading's R.id (c.e.a.a.a_2); the ids come from the app's z_loading_dialog layout.
package c.e.a.a;

import com.renvonia.BTtest.release.R;

public class a_2 {
    public static final int z_loading_view = R.id.z_loading_view;
    public static final int z_text_view = R.id.z_text_view;
    public static final int z_custom_text_view = R.id.z_custom_text_view;
}
