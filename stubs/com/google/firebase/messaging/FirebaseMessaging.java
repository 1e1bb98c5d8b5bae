/*
 * Unlike Firebase, whose token calls go through asynchronous Tasks and its servers, this stub
 * answers at once from local preferences, and b only removes the stored token.
 */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase Messaging (its minified members): a token is made on this device and kept
 * until deleted; without Play services installed and enabled the fetch fails with an IOException,
 * as Firebase does.
 */
public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String PREFS = "firebase-messaging";
    private static final String TOKEN = "token";
    private static final String PLAY_SERVICES = "com.google.android.gms";
    public final Metadata d = new Metadata();
    /** Runs the token fetch on the calling thread. */
    public final Executor g = Runnable::run;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging d() {
        return INSTANCE;
    }

    /** Auto-init: tokens are made on demand here, so it changes nothing. */
    public void i(boolean enabled) {
    }

    /** Deletes the token; the next fetch makes a new one. */
    public void b() {
        prefs().edit().remove(TOKEN).apply();
    }

    /** The kept token, or a new one; fails without Play services. */
    public String token() throws IOException {
        try {
            if (!context().getPackageManager().getApplicationInfo(PLAY_SERVICES, 0).enabled) {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException("SERVICE_NOT_AVAILABLE", e);
        }
        String token = prefs().getString(TOKEN, null);
        if (token == null) {
            // A random UUID, where Firebase gets its token from its servers.
            token = UUID.randomUUID().toString();
            prefs().edit().putString(TOKEN, token).apply();
        }
        return token;
    }

    private static Context context() {
        return ActivityThread.currentApplication();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The app's manifest meta-data. */
    public static final class Metadata {
        private static final String TOKEN_API_OFF = "firebase_messaging_installation_id_enabled";

        /** True when the manifest's meta-data switches the token API off. */
        public boolean o() {
            try {
                Bundle meta = context().getPackageManager().getApplicationInfo(
                        context().getPackageName(), PackageManager.GET_META_DATA).metaData;
                return meta != null && meta.getBoolean(TOKEN_API_OFF, false);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
