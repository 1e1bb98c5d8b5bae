/*
 * Keeps string secrets in one private SharedPreferences file: put writes a key, and entries
 * returns only the pairs whose key a caller's filter accepts, in a fresh map.
 */
package com.ralnotra.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.k70;

/** The app's secrets, in app-private storage. */
public final class SealedStore {
    public static final SealedStore INSTANCE = new SealedStore();
    private static final String PREFS = "ralnotra-sealed";

    private SealedStore() {
    }

    private SharedPreferences prefs(Context context) {
        // The application context gives every caller, activity or service, the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public final void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The stored entries whose key the filter accepts. */
    public final Map<String, String> entries(Context context, k70 filter) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            // Only Boolean.TRUE keeps an entry; false, null or any other result drops it.
            if (Boolean.TRUE.equals(filter.invoke(entry.getKey()))) {
                out.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return out;
    }
}
