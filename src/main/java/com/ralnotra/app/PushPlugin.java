/*
 * Tauri commands through which the webview sets up push. configure and put store the data root and
 * secrets that PushHandler later reads, and select and status go through Push. upRegister,
 * waitChange and the permission commands work with PushState, whose waiter lists answer calls
 * later. fcmToken turns Firebase on and answers asynchronously through onFcmToken, which also
 * stores the token.
 */
package com.ralnotra.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import com.google.firebase.messaging.FirebaseMessaging;

import unnamed.an0;
import unnamed.fr1;
import unnamed.gd1;
import unnamed.id1;
import unnamed.ih1;
import unnamed.j40;
import unnamed.jd1;
import unnamed.jh1;
import unnamed.mq1;
import unnamed.pg;
import unnamed.yd0;

/** Tauri plugin exposing push setup to the webview. */
@TauriPlugin
public final class PushPlugin extends Plugin {
    private final Activity activity;

    public PushPlugin(Activity foregroundActivity) {
        super(foregroundActivity);
        // The activity is kept for permission checks and prompts; getContext always uses its
        // application context.
        this.activity = foregroundActivity;
    }

    /** Stores the data root the push handler reads from. */
    @Command
    public final void configure(final Invoke invoke) {
        ConfigureArgs args = invoke.parseArgs(ConfigureArgs.class);
        PushState.INSTANCE.prefs(getContext()).edit()
                .putString(PushState.DATA_ROOT, args.getDataRoot())
                .apply();
        // Creating the channel here means it exists before any push arrives, not only once notify
        // first runs.
        PushHandler.INSTANCE.ensureChannel(getContext());
        invoke.resolve();
    }

    /** Stores a secret for the push handler. */
    @Command
    public final void put(final Invoke invoke) {
        PutArgs args = invoke.parseArgs(PutArgs.class);
        SealedStore.INSTANCE.put(getContext(), args.getKey(), args.getValue());
        invoke.resolve();
    }

    /** Registers with the UnifiedPush distributor; the endpoint arrives through PushState. */
    @Command
    public final void upRegister(final Invoke invoke) {
        RegisterArgs args = invoke.parseArgs(RegisterArgs.class);
        try {
            // The call is parked before jh1.e runs, so an endpoint that arrives through
            // newEndpoint after registration finds it waiting. PushState answers the call later,
            // not this method.
            PushState.INSTANCE.awaitEndpoint(getContext(), args.getInstance(), invoke);
            jh1.e(getContext(), args.getInstance(), args.getLabel(), args.getVapid(), DeviceKeys.INSTANCE);
        } catch (ih1 rejected) {
            PushState.INSTANCE.registrationFailed(args.getInstance(), "the server's VAPID key is not valid");
        } catch (Exception failed) {
            PushState.INSTANCE.registrationFailed(args.getInstance(), failed.getClass().getSimpleName());
        }
    }

    /** Enables Firebase and resolves with its token. */
    @Command
    public final void fcmToken(final Invoke invoke) {
        try {
            FirebaseMessaging messaging = FirebaseMessaging.d();
            // i(true) reverses the i(false) of Push.stopFirebase before the token is requested.
            messaging.i(true);
            fr1 task;
            if (messaging.d.o()) {
                task = an0.l(new IllegalStateException("API disabled. Please use {@link #register()} instead or enable this API by removing {@code <meta-data android:name=\"firebase_messaging_installation_id_enabled\" android:value=\"true\" />} from your app's manifest."));
            } else {
                id1 source = new id1();
                messaging.g.execute(new j40(messaging, source, 1));
                task = source.a;
            }
            pg listener = new pg(8, invoke, this);
            yd0 executor = jd1.a;
            task.b.f(new mq1(executor, listener));
            task.m();
        } catch (Exception e) {
            // Only failures while setting up the request land here; a task that completes without
            // a token is rejected in onFcmToken.
            invoke.reject("Firebase is not available: " + e.getClass().getSimpleName());
        }
    }

    public static void a(Invoke invoke, PushPlugin plugin, gd1 task) {
        onFcmToken(invoke, plugin, task);
    }

    /** Stores and returns the token, or rejects when Firebase gave none. */
    private static void onFcmToken(Invoke invoke, PushPlugin plugin, gd1 task) {
        // An empty token is treated like a missing one. Only a non-empty token is stored in
        // PushState, which announces a change when it differs from the previous one.
        String token = task.f() ? (String) task.d() : null;
        if (token != null && token.length() != 0) {
            PushState.INSTANCE.fcmToken(plugin.getContext(), token);
            JSObject result = new JSObject();
            result.put("token", token);
            invoke.resolve(result);
            return;
        }
        Exception error = task.c();
        // Rejects with the class name of the task's exception, or none when the task holds no
        // exception.
        invoke.reject("no Firebase token: " + (error != null ? error.getClass().getSimpleName() : "none"));
    }

    /** Resolves when the push registration changes. */
    @Command
    public final void waitChange(final Invoke invoke) {
        // Resolves at once if a change was latched since the last call; otherwise the call stays
        // open until PushState.changed runs.
        PushState.INSTANCE.waitChange(invoke);
    }

    private final Context getContext() {
        return activity.getApplicationContext();
    }

    @Command
    public final void select(final Invoke invoke) {
        SelectArgs args = invoke.parseArgs(SelectArgs.class);
        try {
            Push.INSTANCE.select(getContext(), args.getChoice());
            invoke.resolve();
        } catch (Exception e) {
            String message = e.getMessage();
            // Uses the exception message, so the not installed text from Push.select reaches the
            // webview.
            invoke.reject("push select: " + (message != null ? message : e.getClass().getSimpleName()));
        }
    }

    @Command
    public final void status(final Invoke invoke) {
        try {
            invoke.resolve(Push.INSTANCE.status(getContext()));
        } catch (Exception e) {
            // Only the exception's class name is passed back, not its message.
            invoke.reject("push status: " + e.getClass().getSimpleName());
        }
    }

    @Command
    public final void permission(final Invoke invoke) {
        // Below Android 13 notifications need no runtime grant, so granted is true there.
        boolean granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
        JSObject result = new JSObject();
        result.put("granted", granted);
        // blocked can only be true while the permission is missing.
        result.put("blocked", !granted && promptBlocked());
        invoke.resolve(result);
    }

    @Command
    public final void requestPermission(final Invoke invoke) {
        // opened also stays prompt when no request is needed, as below Android 13 or with the
        // permission already granted.
        String opened = "prompt";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            // Once the prompt counts as blocked, the app's notification settings screen is opened
            // instead of asking again.
            if (promptBlocked()) {
                opened = "settings";
                activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                // The flag is saved before asking, so promptBlocked can later tell a permission
                // that was never requested from one the user declined.
                // shouldShowRequestPermissionRationale is false in both cases.
                PushState.INSTANCE.prefs(getContext()).edit()
                        .putBoolean(PushState.PERMISSION_REQUESTED, true)
                        .apply();
                activity.requestPermissions(
                        new String[]{Manifest.permission.POST_NOTIFICATIONS}, 4747);
            }
        }
        JSObject result = new JSObject();
        result.put("opened", opened);
        invoke.resolve(result);
    }

    private boolean promptBlocked() {
        // True only on Android 13 and later, after a request was recorded and the system no longer
        // wants a rationale shown.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && PushState.INSTANCE.prefs(getContext()).getBoolean(PushState.PERMISSION_REQUESTED, false)
                && !activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
    }
}
