/*
 * Only keeps the activity; Tauri's Plugin also offers load and trigger.
 */
package app.tauri.plugin;

import android.app.Activity;

/** Stand-in for Tauri's plugin base: the host creates each plugin with its activity. */
public abstract class Plugin {
    private final Activity activity;

    public Plugin(Activity activity) {
        this.activity = activity;
    }
}
