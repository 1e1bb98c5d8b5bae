/*
 * Passes the distributor's callbacks on: endpoints and unregistrations go to PushState with the
 * context and instance, failures with only instance and reason, and messages to PushHandler.
 */
package com.ralnotra.app;

import android.content.Context;

import unnamed.jh1;

/** Hands the UnifiedPush distributor's answers and messages on. */
public final class UnifiedPushReceiver extends jh1.Receiver {
    @Override
    public void onNewEndpoint(Context context, String instance, String endpoint) {
        PushState.INSTANCE.newEndpoint(context, instance, endpoint);
    }

    @Override
    public void onMessage(Context context, String instance, byte[] message) {
        // The instance name is not passed, so messages from every registration are handled alike.
        PushHandler.INSTANCE.handle(context, message);
    }

    @Override
    public void onUnregistered(Context context, String instance) {
        PushState.INSTANCE.endpointGone(context, instance);
    }

    @Override
    public void onRegistrationFailed(Context context, String instance, String reason) {
        PushState.INSTANCE.registrationFailed(instance, reason);
    }
}
