package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/** Stand-in for AndroidX's notification poster: posts through NotificationManager. */
public final class dt0 {
    private final Context context;

    public dt0(Context context) {
        this.context = context;
    }

    public void a(String tag, int id, Notification notification) {
        context.getSystemService(NotificationManager.class).notify(tag, id, notification);
    }
}
