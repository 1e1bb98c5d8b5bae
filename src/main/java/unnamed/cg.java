/*
 * Keeps the context, instance name and waiting call given at construction and passes exactly those
 * to PushState.a when run, so each posted Runnable is tied to one call.
 */
package unnamed;

import android.content.Context;

import app.tauri.plugin.Invoke;

import com.ralnotra.app.PushState;

/** The endpoint time-out that PushState.awaitEndpoint posts (lambda body 11). */
public final class cg implements Runnable {
    private final Context context;
    private final String instance;
    private final Invoke invoke;

    public cg(Context context, String instance, Invoke invoke, int body) {
        this.context = context;
        this.instance = instance;
        this.invoke = invoke;
    }

    @Override
    public void run() {
        PushState.a(context, instance, invoke);
    }
}
