// Stand-in for the share library that the code calls (its own name unknown), named by what it
// does: Share and its Builder open the system chooser for one Uri (ACTION_SEND) or several
// (ACTION_SEND_MULTIPLE).
package share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class Share {
    public final Builder builder;

    private Share(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        public final Activity activity;
        public String contentType;
        /** Set by the app; the stand-in doesn't read it. */
        public int c;
        public String title;
        public ArrayList<Uri> fileUris;
        public int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Share build() {
            return new Share(this);
        }
    }

    /** Opens the chooser. */
    public void shareBySystem() {
        Intent intent;
        if (builder.fileUris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, builder.fileUris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, builder.fileUris);
        }
        intent.setType(builder.contentType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        builder.activity.startActivityForResult(Intent.createChooser(intent, builder.title), builder.requestCode);
    }
}
