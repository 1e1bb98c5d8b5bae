/*
 * Chooses between Firebase and a UnifiedPush distributor, keeping the mode in PushState's
 * preferences. distributor resolves the active distributor package, select applies the user's
 * choice, and status combines both with Firebase availability into a JSObject for the webview.
 * Saving a new distributor in distributor, or selecting one in select, also runs stopFirebase.
 */
package com.ralnotra.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import app.tauri.plugin.JSArray;
import app.tauri.plugin.JSObject;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import unnamed.jh1;
import unnamed.od0;

/**
 * Chooses the push transport: Firebase or an installed UnifiedPush distributor.
 */
public final class Push {
    private Push() {
    }

    public static final Push INSTANCE = new Push();
    public static final String FCM = "fcm";

    /** Where notifications come from. */
    public final String distributor(Context context) throws PackageManager.NameNotFoundException, IOException {
        // A missing mode reads as auto. Every mode except FCM goes on to the distributor search,
        // so only FCM returns null at once.
        String mode = PushState.INSTANCE.prefs(context).getString(PushState.MODE, "auto");
        if (od0.a(mode, FCM)) {
            return null;
        }
        List<String> choices = distributors(context);
        String current = jh1.d(context);
        // A saved package from jh1.d is kept only while it is still among the installed
        // distributors.
        String choice = (current != null && choices.contains(current)) ? current : null;
        if (choice != null) return choice;
        // Otherwise the first installed distributor is adopted and saved through jh1.h, so auto
        // mode moves to UnifiedPush once one appears. With none installed, null is returned and
        // nothing is saved.
        choice = choices.isEmpty() ? null : choices.get(0);
        if (choice == null) return null;
        jh1.h(context, choice);
        stopFirebase();
        return choice;
    }

    /** Switches Firebase off; failures are ignored. */
    private void stopFirebase() {
        try {
            FirebaseMessaging fm = FirebaseMessaging.d();
            fm.i(false);
            fm.b();
        } catch (Exception ignored) {
        }
    }

    /**
     * Drops this app's own package from the jh1.b list, so the app is never offered as its own
     * distributor. The list may be empty.
     */
    public final List<String> distributors(Context context) throws PackageManager.NameNotFoundException {
        List<String> out = new ArrayList<>();
        for (String pkg : jh1.b(context)) {
            if (!od0.a(pkg, context.getPackageName())) {
                out.add(pkg);
            }
        }
        return out;
    }

    public final boolean fcmAvailable(Context context) {
        try {
            // Firebase counts as available only when Google Play services is installed and
            // enabled; any lookup failure gives false.
            return context.getPackageManager().getApplicationInfo("com.google.android.gms", 0).enabled;
        } catch (Exception e) {
            return false;
        }
    }

    public final void select(Context context, String choice) throws PackageManager.NameNotFoundException, IOException {
        PushState state = PushState.INSTANCE;
        SharedPreferences prefs = state.prefs(context);
        // Switching to FCM clears every stored endpoint after jh1.g, so no UnifiedPush endpoint
        // from before the switch is reported afterward.
        if (choice.equals(FCM)) {
            jh1.g(context, DeviceKeys.INSTANCE);
            state.clearEndpoints(context);
            prefs.edit().putString(PushState.MODE, FCM).apply();
            FirebaseMessaging.d().i(true);
            return;
        }
        if (!distributors(context).contains(choice)) {
            throw new IllegalArgumentException(choice + " is not installed");
        }
        // Endpoints are cleared and the package saved only when the distributor changes.
        // Reselecting the current one just rewrites the mode and stops Firebase again.
        if (!od0.a(jh1.d(context), choice)) {
            jh1.g(context, DeviceKeys.INSTANCE);
            state.clearEndpoints(context);
            jh1.h(context, choice);
        }
        prefs.edit().putString(PushState.MODE, "unifiedpush").apply();
        stopFirebase();
    }

    public final JSObject status(Context context) throws PackageManager.NameNotFoundException, IOException {
        // distributor can save a distributor and stop Firebase, so in auto mode asking for status
        // may switch the transport.
        String distributor = distributor(context);
        boolean fcm = fcmAvailable(context);
        JSONArray choices = new JSArray();
        if (fcm) {
            JSObject o = new JSObject();
            o.put("id", FCM);
            o.put("name", "Google (Firebase)");
            choices.put(o);
        }
        for (String pkg : distributors(context)) {
            JSObject o = new JSObject();
            o.put("id", pkg);
            o.put("name", label(context, pkg));
            choices.put(o);
        }
        JSObject result = new JSObject();
        // Example: mode fcm with Play services enabled gives transport fcm and a null distributor.
        // Auto mode with no distributor and no Play services gives none.
        result.put("transport", distributor != null ? "unifiedpush" : fcm ? FCM : "none");
        result.put("distributor", distributor);
        result.put("choices", choices);
        return result;
    }

    private String label(Context context, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
        } catch (Exception e) {
            return pkg;
        }
    }
}
