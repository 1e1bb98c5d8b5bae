/*
 * Each test starts with instance i registered at distributor org.a, then feeds Android-side events
 * through HostExample and checks the printed notification line or stored state.
 */
package com.ralnotra.app;

import static com.ralnotra.app.CommandsTest.q;
import static org.junit.Assert.assertEquals;

import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What Android delivers: distributor and Firebase events, notifications, the app's start. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * The tag and title used when a message gives none; each test appends the body and
     * destination.
     */
    private static final String GENERIC = "notification ralnotra-push on messages (auto-cancel): Ralnotra / ";
    private HostExample host;

    @Before
    public void start() throws Exception {
        host = new HostExample().start();
        host.step("install org.a A", "status", q("upRegister {'instance':'i'}"));
    }

    @Test
    public void distributorMessageBecomesANotificationOpeningItsLink() throws Exception {
        // title and body fill the notification, tag becomes its tag, and a ralnotra link opens
        // MainActivity with VIEW and that link.
        assertEquals("notification t1 on messages (auto-cancel): A / B, opens .MainActivity android.intent.action.VIEW ralnotra://chat/1",
                host.step("grant", q("configure {'dataRoot':'/d'}"),
                        q("push i {'title':'A','body':'B','url':'ralnotra://chat/1','tag':'t1'}")));
    }

    @Test
    public void firebaseMessageNotifiesAndNewTokenIsStored() throws Exception {
        // A Firebase message without title or url gets the generic tag and title and opens
        // MainActivity with MAIN and no data.
        assertEquals(GENERIC + "x, opens .MainActivity android.intent.action.MAIN null",
                host.step("grant", q("fcm-push {'body':'x'}")));
        host.step("fcm-token t9");
        assertEquals("t9", PushState.INSTANCE.prefs(host.app).getString(PushState.FCM_TOKEN, null));
    }

    @Test
    public void handlerSuppressesShowFalseIgnoresForeignLinksAndReplacesByTag() throws Exception {
        host.step("grant");
        // show false posts nothing.
        assertEquals("", host.step(q("push i {'show':false}")));
        // An https link is not followed, and a missing body becomes New message.
        assertEquals("notification t on messages (auto-cancel): T / New message, opens .MainActivity android.intent.action.MAIN null",
                host.step(q("push i {'title':'T','url':'https://x','tag':'t'}")));
        // Text that is not JSON is not shown; the generic notification says New message.
        assertEquals(GENERIC + "New message, opens .MainActivity android.intent.action.MAIN null", host.step("push i not json"));
        host.step(q("push i {'tag':'t'}"));
        // Reusing tag t replaces its notification, leaving t and the generic one.
        assertEquals(2, host.app.getSystemService(NotificationManager.class).getActiveNotifications().length);
    }

    @Test
    public void noNotificationWithoutThePermission() throws Exception {
        // Without POST_NOTIFICATIONS granted, a push posts nothing.
        assertEquals("", host.step("push i hello"));
    }

    @Test
    public void mainActivityIsTheLauncher() {
        Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }
}
