package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/** Stand-in for AndroidX's notification builder: builds through android.app.Notification.Builder. */
public final class os0 {
    private static final int MAX_TEXT = 5120;
    private final Context context;
    private final String channel;
    /** Holds the icon and flags until the notification is built. */
    public final Notification w = new Notification();
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public int j;
    public String q;
    public int t;

    public os0(Context context, String channel) {
        this.context = context;
        this.channel = channel;
    }

    /** Cuts over-long text, as AndroidX does. */
    public static CharSequence b(CharSequence text) {
        return text != null && text.length() > MAX_TEXT ? text.subSequence(0, MAX_TEXT) : text;
    }

    public void d(int flag, boolean on) {
        w.flags = on ? w.flags | flag : w.flags & ~flag;
    }

    @SuppressWarnings("deprecation")
    public Notification a() {
        // Takes only the icon and flags from w and drops its other fields, which AndroidX's
        // builder carries into the built notification.
        Notification built = new Notification.Builder(context, channel)
                .setSmallIcon(w.icon)
                .setContentTitle(e)
                .setContentText(f)
                .setContentIntent(g)
                .setPriority(j)
                .setCategory(q)
                .setVisibility(t)
                .build();
        built.flags |= w.flags;
        return built;
    }
}
