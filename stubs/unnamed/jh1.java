package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the UnifiedPush connector (its minified members), speaking the UnifiedPush Android
 * protocol: a registration per instance, known to the distributor by a random token. It does no Web
 * Push encryption, so it calls nothing on the key manager.
 */
public final class jh1 {
    public static final String REGISTER = "org.unifiedpush.android.distributor.REGISTER";
    public static final String UNREGISTER = "org.unifiedpush.android.distributor.UNREGISTER";
    public static final String NEW_ENDPOINT = "org.unifiedpush.android.connector.NEW_ENDPOINT";
    public static final String MESSAGE = "org.unifiedpush.android.connector.MESSAGE";
    public static final String UNREGISTERED = "org.unifiedpush.android.connector.UNREGISTERED";
    public static final String REGISTRATION_FAILED = "org.unifiedpush.android.connector.REGISTRATION_FAILED";
    private static final String PREFS = "unifiedpush-connector";
    private static final String DISTRIBUTOR = "distributor";
    private static final String TOKEN = "token:";

    private jh1() {
    }

    /** Installed distributors: packages with a receiver for REGISTER. */
    public static List<String> b(Context context) {
        List<String> out = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(new Intent(REGISTER), 0)) {
            String pkg = info.activityInfo.packageName;
            if (!out.contains(pkg)) out.add(pkg);
        }
        return out;
    }

    /** The saved distributor, or null. */
    public static String d(Context context) {
        return prefs(context).getString(DISTRIBUTOR, null);
    }

    public static void h(Context context, String distributor) {
        prefs(context).edit().putString(DISTRIBUTOR, distributor).apply();
    }

    /** Registers the instance with the saved distributor; a VAPID key, when given, must be valid. */
    public static void e(Context context, String instance, String message, String vapid, Keys keys) {
        if (vapid != null && !validVapid(vapid)) throw new ih1("VAPID key is not a P-256 public key");
        String distributor = d(context);
        if (distributor == null) throw new IllegalStateException("no distributor saved");
        String token = prefs(context).getString(TOKEN + instance, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs(context).edit().putString(TOKEN + instance, token).apply();
        }
        context.sendBroadcast(new Intent(REGISTER).setPackage(distributor)
                .putExtra("token", token)
                .putExtra("application", context.getPackageName())
                .putExtra("message", message)
                .putExtra("vapid", vapid));
    }

    /** Unregisters every instance and forgets the distributor and the tokens. */
    public static void g(Context context, Keys keys) {
        String distributor = d(context);
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            if (distributor != null && entry.getKey().startsWith(TOKEN)) {
                context.sendBroadcast(new Intent(UNREGISTER).setPackage(distributor).putExtra("token", (String) entry.getValue()));
            }
        }
        prefs(context).edit().clear().apply();
    }

    /** Base64url of an uncompressed P-256 point: 65 bytes, the first 4. */
    private static boolean validVapid(String vapid) {
        try {
            byte[] point = Base64.decode(vapid, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return point.length == 65 && point[0] == 4;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The instance registered under the token, or null. */
    static String instance(Context context, String token) {
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            if (entry.getKey().startsWith(TOKEN) && entry.getValue().equals(token)) {
                return entry.getKey().substring(TOKEN.length());
            }
        }
        return null;
    }

    /** The key manager the app hands to the connector. */
    public interface Keys {
    }

    /** The connector's messaging receiver: maps the distributor's broadcasts to an instance. */
    public abstract static class Receiver extends BroadcastReceiver {
        public abstract void onNewEndpoint(Context context, String instance, String endpoint);

        public abstract void onMessage(Context context, String instance, byte[] message);

        public abstract void onUnregistered(Context context, String instance);

        public abstract void onRegistrationFailed(Context context, String instance, String reason);

        @Override
        public void onReceive(Context context, Intent intent) {
            String instance = instance(context, intent.getStringExtra("token"));
            if (instance == null) return;
            switch (intent.getAction()) {
                case NEW_ENDPOINT:
                    onNewEndpoint(context, instance, intent.getStringExtra("endpoint"));
                    break;
                case MESSAGE:
                    onMessage(context, instance, intent.getByteArrayExtra("bytesMessage"));
                    break;
                case UNREGISTERED:
                    prefs(context).edit().remove(TOKEN + instance).apply();
                    onUnregistered(context, instance);
                    break;
                case REGISTRATION_FAILED:
                    onRegistrationFailed(context, instance, intent.getStringExtra("reason"));
                    break;
            }
        }
    }
}
