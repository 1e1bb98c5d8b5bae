/*
 * Keeps the waiting call and the plugin and, on completion, passes both with the completed gd1 to
 * PushPlugin.a, so the result reaches the call that asked.
 */
package unnamed;

import app.tauri.plugin.Invoke;

import com.ralnotra.app.PushPlugin;

/** The Firebase token listener that PushPlugin.fcmToken registers (lambda body 8). */
public final class pg implements mq1.Listener {
    private final Invoke invoke;
    private final PushPlugin plugin;

    public pg(int body, Invoke invoke, PushPlugin plugin) {
        this.invoke = invoke;
        this.plugin = plugin;
    }

    @Override
    public void onComplete(gd1 task) {
        PushPlugin.a(invoke, plugin, task);
    }
}
