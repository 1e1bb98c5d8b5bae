/*
 * Turns a raw push payload into a posted notification. handle reads the data root from PushState,
 * or falls back to the app's data directory. It gathers the filtered secrets from SealedStore as a
 * JSON string and passes both, with the payload, to PushNative.render. The JSON reply supplies
 * title, body, link and tag, with fixed fallbacks when decoding fails. notify then checks the
 * notification permission, makes sure the channel exists and posts.
 */
package com.ralnotra.app;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.util.Objects;

import org.json.JSONObject;

import unnamed.dt0;
import unnamed.k70;
import unnamed.od0;
import unnamed.os0;

/** Turns incoming push payloads into notifications; `show:false` suppresses one. */
public final class PushHandler {
    private static final String TAG = "RalnotraPush";
    public static final String CHANNEL = "messages";
    public static final PushHandler INSTANCE = new PushHandler();

    private PushHandler() {
    }

    /** Creates the messages channel on API 26+. */
    public final void ensureChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // Creation is skipped when the channel already exists, since configure and every
            // notify call both come through here.
            if (manager.getNotificationChannel(CHANNEL) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_HIGH));
            }
        }
    }

    public final void handle(Context context, byte[] payload) {
        String dataRoot = PushState.INSTANCE.prefs(context).getString(PushState.DATA_ROOT, null);
        if (dataRoot == null) dataRoot = context.getDataDir().getAbsolutePath();
        JSONObject decoded = null;
        try {
            // The k70 callback answers each key with wanted, so only the keys it accepts go from
            // SealedStore into the JSON passed to native code.
            String secrets = new JSONObject(
                    Objects.requireNonNull(SealedStore.INSTANCE.entries(context, new k70() {
                        @Override
                        public Object invoke(Object key) {
                            return wanted((String) key);
                        }
                    }))
            ).toString();
            String json = PushNative.render(
                    dataRoot, secrets,
                    Base64.encodeToString(payload, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
            if (json != null) decoded = new JSONObject(json);
        } catch (Throwable t) {
            Log.w(TAG, "push not read: " + t.getClass().getSimpleName());
        }
        // Only a decoded reply with show set to false suppresses the notification; a push that
        // cannot be decoded always produces one.
        if (decoded != null && !decoded.optBoolean("show", true)) return;
        String title = decoded != null ? decoded.optString("title", null) : null;
        if (title == null) title = "Ralnotra";
        String body = decoded != null ? decoded.optString("body", null) : null;
        if (body == null) body = "New message";
        // Without a fallback, optString returns an empty string for a missing url. That fails the
        // prefix check and ends up null, just like a link with another scheme.
        String url = decoded != null ? decoded.optString("url") : null;
        // Only ralnotra:// links are opened.
        if (url == null || !url.startsWith("ralnotra://")) url = null;
        String tag = decoded != null ? decoded.optString("tag", null) : null;
        if (tag == null) tag = "ralnotra-push";
        notify(context, title, body, url, tag);
    }

    /** Posts the notification; tapping it opens the app or the given link. */
    private void notify(Context context, String title, String body, String url, String tag) {
        // On Android 13 and later without POST_NOTIFICATIONS the push is dropped silently; older
        // versions need no runtime grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) return;
        ensureChannel(context);
        Intent intent = url != null
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(context, MainActivity.class)
                : new Intent(context, MainActivity.class).setAction(Intent.ACTION_MAIN);
        intent = intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The tag's hash is the request code, so notifications with different tags keep separate
        // PendingIntents. FLAG_UPDATE_CURRENT lets a later push with the same tag replace the old
        // link.
        PendingIntent open = PendingIntent.getActivity(context, tag.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        os0 builder = new os0(context, CHANNEL);
        builder.w.icon = R.mipmap.ic_launcher;
        builder.e = os0.b(title);
        builder.f = os0.b(body);
        // High priority, message category, private visibility, auto-cancel.
        builder.j = Notification.PRIORITY_HIGH;
        builder.q = Notification.CATEGORY_MESSAGE;
        builder.t = Notification.VISIBILITY_PRIVATE;
        builder.d(Notification.FLAG_AUTO_CANCEL, true);
        builder.g = open;
        Notification notification = builder.a();
        try {
            new dt0(context).a(tag, 1, notification);
        } catch (SecurityException refused) {
            Log.w(TAG, "notification refused");
        }
    }

    /**
     * Filter for the secrets handed to the native renderer: a key passes only when od0.a matches
     * it against push-keys or mls-state-key.
     */
    final boolean wanted(String key) {
        return od0.a(key, "push-keys") || od0.a(key, "mls-state-key");
    }
}
