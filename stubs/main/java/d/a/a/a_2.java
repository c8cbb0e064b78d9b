// Stand-in for the share helper (d.a.a.a_2) and its builder (a_2.b_2): opens the system chooser
// for one Uri (ACTION_SEND) or several (ACTION_SEND_MULTIPLE).
package d.a.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class a_2 {
    public final b_2 b;

    public a_2(b_2 builder, Object unused) {
        b = builder;
    }

    public static class b_2 {
        public final Activity a;
        /** Type, c, chooser title, the Uris, request code. */
        public String b;
        public int c;
        public String d;
        public ArrayList<Uri> f;
        public int g;

        public b_2(Activity activity) {
            a = activity;
        }
    }

    /** Opens the chooser. */
    public void a() {
        Intent intent;
        if (b.f.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, b.f.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, b.f);
        }
        intent.setType(b.b);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        b.a.startActivityForResult(Intent.createChooser(intent, b.d), b.g);
    }
}
