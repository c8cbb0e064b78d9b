// Stand-in for androidx.core's NotificationCompat.Builder (a.h.e.f_2): N, E, f, l are its
// notification, content view, content intent and priority.
package a.h.e;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class f_2 {
    public final NotificationCompat.Builder builder;
    public Notification N = new Notification();
    public RemoteViews E;
    public PendingIntent f;
    public int l;

    public f_2(Context context, String channelId) {
        builder = new NotificationCompat.Builder(context, channelId);
    }

    /** Sets or clears a flag of N. */
    public f_2 b(int flag, boolean on) {
        if (on) N.flags |= flag;
        else N.flags &= ~flag;
        return this;
    }

    /** Large icon. */
    public f_2 c(Bitmap icon) {
        builder.setLargeIcon(icon);
        return this;
    }

    /** Builds the notification. */
    public Notification a() {
        Notification n = builder.setSmallIcon(N.icon).setWhen(N.when).setTicker(N.tickerText)
                .setLights(N.ledARGB, N.ledOnMS, N.ledOffMS).setContent(E).setContentIntent(f)
                .setPriority(l).build();
        n.flags |= N.flags;
        return n;
    }
}
