package unnamed;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

/** Stand-in for Firebase's minified token fetch: completes the source's task with the token. */
public final class j40 implements Runnable {
    private final FirebaseMessaging messaging;
    private final id1 source;

    public j40(FirebaseMessaging messaging, id1 source, int body) {
        this.messaging = messaging;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            source.a.complete(messaging.token(), null);
        } catch (IOException e) {
            source.a.complete(null, e);
        }
    }
}
