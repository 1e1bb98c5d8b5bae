/*
 * Forwards Firebase callbacks to shared singletons: a new token to PushState and a message's raw
 * bytes to PushHandler, with the service itself as the Context.
 */
package com.ralnotra.app;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/** Hands Firebase messages and new tokens on. */
public final class FirebasePushService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        PushState.INSTANCE.fcmToken(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        PushHandler.INSTANCE.handle(this, message.getRawData());
    }
}
