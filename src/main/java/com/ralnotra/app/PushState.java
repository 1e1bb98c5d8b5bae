/*
 * Keeps push settings in a private SharedPreferences file, along with the Tauri calls still
 * waiting for an answer. Calls waiting for an instance's endpoint sit in endpointWaiters until
 * newEndpoint, endpointGone, registrationFailed or the timeout removes them. Calls waiting for any
 * change sit in changeWaiters until changed resolves them. The waiter collections and
 * changePending are touched only under lock, and calls are resolved or rejected after the lock is
 * released.
 */
package com.ralnotra.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.cg;
import unnamed.od0;

/** Push preferences and the calls waiting for endpoints and changes. */
public final class PushState {
    private PushState() {
    }

    public static final PushState INSTANCE = new PushState();
    /**
     * Stored endpoints use keys made of ENDPOINT followed by the instance name, e.g. endpoint:main
     * for instance main.
     */
    private static final String PREFS = "ralnotra-push";
    private static final String ENDPOINT = "endpoint:";
    public static final String FCM_TOKEN = "fcmToken";
    public static final String PERMISSION_REQUESTED = "permissionRequested";
    public static final String MODE = "mode";
    public static final String DATA_ROOT = "dataRoot";
    private static final long ENDPOINT_WAIT_MS = 20000L;
    private static final Object lock = new Object();
    private static final List<Invoke> changeWaiters = new ArrayList<>();
    /**
     * Set when a change happens with nobody waiting, so the next waitChange returns at once;
     * several such changes collapse into one.
     */
    private static boolean changePending;
    /**
     * Keyed by instance; each list holds every call parked for that instance, in arrival order.
     */
    private static final Map<String, List<Invoke>> endpointWaiters = new LinkedHashMap<String, List<Invoke>>();

    public final SharedPreferences prefs(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Parks the call until the distributor sends an endpoint; after twenty
     * seconds it gets the stored endpoint or is rejected.
     */
    public final void awaitEndpoint(final Context context, final String instance, final Invoke invoke) {
        synchronized (lock) {
            // Several calls for one instance may wait together, and one newEndpoint answers them
            // all.
            endpointWaiters.computeIfAbsent(instance, k -> new ArrayList<>()).add(invoke);
        }
        // After ENDPOINT_WAIT_MS the main thread runs the timeout for this exact call.
        new Handler(Looper.getMainLooper()).postDelayed(new cg(context, instance, invoke, 11), ENDPOINT_WAIT_MS);
    }

    public final void waitChange(Invoke invoke) {
        boolean now;
        synchronized (lock) {
            // Consumes the latched change, so one change wakes at most one later caller.
            if (changePending) {
                changePending = false;
                now = true;
            } else {
                changeWaiters.add(invoke);
                now = false;
            }
        }
        if (now) invoke.resolve();
    }

    public static void a(Context context, String instance, Invoke invoke) {
        handleEndpointTimeout(context, instance, invoke);
    }

    private static void handleEndpointTimeout(Context context, String instance, Invoke invoke) {
        boolean stillWaiting;
        synchronized (lock) {
            List<Invoke> waiting = endpointWaiters.get(instance);
            // remove(invoke) fails when newEndpoint, endpointGone or registrationFailed already
            // took the list, so a call answered earlier is not answered twice.
            stillWaiting = waiting != null && waiting.remove(invoke);
            // An emptied list is dropped so that a later newEndpoint for this instance finds no
            // waiters and can announce a change. A leftover empty list would resolve nobody and
            // also skip changed.
            if (stillWaiting && waiting.isEmpty()) endpointWaiters.remove(instance);
        }
        if (!stillWaiting) return;
        // At timeout a previously stored endpoint still counts as an answer; the call is rejected
        // only when there is none.
        String endpoint = INSTANCE.endpoint(context, instance);
        if (endpoint != null) {
            JSObject result = new JSObject();
            result.put("endpoint", endpoint);
            invoke.resolve(result);
        } else {
            invoke.reject("the push distributor did not answer");
        }
    }

    /** Wakes the change waiters; with none, the change is kept for the next waitChange call. */
    public final void changed() {
        ArrayList<Invoke> waiting = new ArrayList<>();
        synchronized (lock) {
            if (changeWaiters.isEmpty()) {
                changePending = true;
            } else {
                // Waiters are copied out and the list cleared under the lock, then resolved
                // outside it.
                changePending = false;
                waiting.addAll(changeWaiters);
                changeWaiters.clear();
            }
        }
        for (Invoke invoke : waiting) {
            invoke.resolve();
        }
    }

    public final void endpointGone(Context context, String instance) {
        // The stored endpoint is removed before waiters are rejected, so a later endpoint read
        // returns null.
        prefs(context).edit().remove(ENDPOINT + instance).apply();
        List<Invoke> waiting;
        synchronized (lock) {
            waiting = endpointWaiters.remove(instance);
        }
        if (waiting != null) {
            for (Invoke invoke : waiting) {
                invoke.reject("the push distributor dropped this registration");
            }
        }
        // A change is announced only when nobody was waiting, since waiting calls already learn of
        // it through the rejection.
        if (waiting == null) {
            changed();
        }
    }

    /**
     * Stores the token; a token that replaces a different one is announced as a change.
     */
    public final void fcmToken(Context context, String token) {
        String previous = prefs(context).getString(FCM_TOKEN, null);
        prefs(context).edit().putString(FCM_TOKEN, token).apply();
        // The first token ever stored is not announced: null then abc stays silent, while abc then
        // xyz calls changed.
        if (previous != null && !previous.equals(token)) changed();
    }

    /** Drops all stored endpoints. */
    public final void clearEndpoints(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor edit = prefs.edit();
        // Removes every key with the ENDPOINT prefix, whatever instance it belongs to; other
        // settings stay.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(ENDPOINT)) edit.remove(key);
        }
        edit.apply();
    }

    /**
     * Waiting calls get the new endpoint; without any, a different endpoint
     * is announced as a change.
     */
    public final void newEndpoint(Context context, String instance, String endpoint) {
        // previous is read before the write so the check compares old and new values. The same
        // endpoint sent again with no waiters announces nothing.
        String previous = endpoint(context, instance);
        prefs(context).edit().putString(ENDPOINT + instance, endpoint).apply();
        List<Invoke> waiting;
        synchronized (lock) {
            waiting = endpointWaiters.remove(instance);
        }
        if (waiting != null) {
            for (Invoke invoke : waiting) {
                JSObject result = new JSObject();
                result.put("endpoint", endpoint);
                invoke.resolve(result);
            }
        } else if (!od0.a(previous, endpoint)) {
            changed();
        }
    }

    public final String endpoint(Context context, String instance) {
        return prefs(context).getString(ENDPOINT + instance, null);
    }

    /**
     * Rejects the calls waiting for this instance's endpoint.
     */
    public final void registrationFailed(String instance, String reason) {
        List<Invoke> waiting;
        synchronized (lock) {
            waiting = endpointWaiters.remove(instance);
        }
        // Nothing is announced through changed here, and any stored endpoint is left in place.
        if (waiting != null) {
            for (Invoke invoke : waiting) {
                invoke.reject("the push distributor refused the registration: " + reason);
            }
        }
    }
}
