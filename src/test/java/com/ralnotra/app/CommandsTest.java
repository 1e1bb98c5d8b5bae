/*
 * Each test drives PushPlugin through a fresh HostExample and compares what the last line of a
 * step printed: the command with resolved and JSON, with rejected and a message, or nothing while
 * the call still waits.
 */
package com.ralnotra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.provider.Settings;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.jh1;

/** The webview's commands on PushPlugin, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
    private HostExample host;

    @Before
    public void start() throws Exception {
        host = new HostExample().start();
    }

    /**
     * Every apostrophe becomes a double quote, so expected text holding an apostrophe is written
     * without q.
     */
    static String q(String text) {
        return text.replace('\'', '"');
    }

    @Test
    public void configureStoresDataRootAndCreatesChannel() throws Exception {
        // configure answers {}, keeps dataRoot in PushState's preferences and creates the messages
        // channel.
        assertEquals("configure resolved {}", host.step(q("configure {'dataRoot':'/d'}")));
        assertEquals("/d", PushState.INSTANCE.prefs(host.app).getString(PushState.DATA_ROOT, null));
        assertNotNull(host.app.getSystemService(NotificationManager.class).getNotificationChannel("messages"));
    }

    @Test
    public void statusOffersFirebaseAndDistributorsAndSavesTheFirst() throws Exception {
        // With org.a, org.b and Play services installed, status picks unifiedpush with org.a and
        // lists Firebase first.
        assertEquals(q("status resolved {'transport':'unifiedpush','distributor':'org.a','choices':[{'id':'fcm',"
                + "'name':'Google (Firebase)'},{'id':'org.a','name':'A'},{'id':'org.b','name':'B'}]}"),
                host.step("install org.a A", "install org.b B", "play-services", "status"));
        assertEquals("org.a", jh1.d(host.app));
    }

    @Test
    public void selectSwitchesDistributorOrRejectsUnknown() throws Exception {
        assertEquals("select resolved {}", host.step("install org.a A", "install org.b B", q("select {'choice':'org.b'}")));
        assertEquals("org.b", jh1.d(host.app));
        // A package that is not installed is rejected by name.
        assertEquals("select rejected push select: org.x is not installed", host.step(q("select {'choice':'org.x'}")));
    }

    @Test
    public void upRegisterResolvesTheDistributorsEndpoint() throws Exception {
        String answer = host.step("install org.a A", "status", q("upRegister {'instance':'i','label':'L'}"));
        // org.json writes each slash as \/, so the pattern expects a backslash before every slash;
        // .+ is the distributor's token.
        assertTrue(answer, answer.matches(q("upRegister resolved \\{'endpoint':'https:\\\\/\\\\/org.a\\\\/up\\\\/.+'}")));
    }

    @Test
    public void upRegisterRejectsRefusalBadVapidAndSilence() throws Exception {
        // needs-vapid refuses a registration without vapid; its reason follows the fixed prefix.
        assertEquals("upRegister rejected the push distributor refused the registration: VAPID_REQUIRED",
                host.step("install org.a A needs-vapid", "status", q("upRegister {'instance':'i'}")));
        // That distributor answers any given vapid with an endpoint, so BAAA is refused on the
        // app's side.
        assertEquals("upRegister rejected the push distributor refused the registration: the server's VAPID key is not valid",
                host.step(q("upRegister {'instance':'i','vapid':'BAAA'}")));
        // A silent distributor keeps the token but never answers, so upRegister waits.
        assertEquals("", host.step("install org.b B silent", q("select {'choice':'org.b'}"), q("upRegister {'instance':'i'}")));
        // 21 seconds passes the endpoint time-out, which rejects the waiting call.
        assertEquals("upRegister rejected the push distributor did not answer", host.step("wait 21"));
    }

    @Test
    public void fcmTokenKeepsItsTokenUntilADistributorStopsFirebase() throws Exception {
        // Without Play services the stub's fetch throws; the rejection names the exception class.
        assertEquals("fcmToken rejected no Firebase token: IOException", host.step("fcmToken"));
        String first = host.step("play-services", "fcmToken");
        assertTrue(first, first.matches(q("fcmToken resolved \\{'token':'.+'}")));
        assertEquals(first, host.step("fcmToken"));
        // With no change pending, waitChange waits and prints nothing.
        assertEquals("", host.step("waitChange"));
        String next = host.step("install org.a A", q("select {'choice':'org.a'}"), "fcmToken");
        // Choosing a distributor drops the Firebase token; the new one fetched here resolves the
        // earlier waitChange, printed before fcmToken's answer.
        assertTrue(next, next.startsWith("waitChange resolved {}\nfcmToken resolved"));
        assertNotEquals(first, next.split("\n")[1]);
        assertEquals(q("status resolved {'transport':'fcm','distributor':null,'choices':[{'id':'fcm','name':"
                + "'Google (Firebase)'},{'id':'org.a','name':'A'}]}"), host.step(q("select {'choice':'fcm'}"), "status"));
    }

    @Test
    public void waitChangeGetsAChangeThatCameWithoutWaiterOnce() throws Exception {
        host.step("install org.a A", "status", q("upRegister {'instance':'i'}"), "drop i");
        // The change left by drop without a waiter is used up by the first waitChange; the second
        // waits.
        assertEquals("waitChange resolved {}", host.step("waitChange"));
        assertEquals("", host.step("waitChange"));
    }

    @Test
    public void permissionTellsGrantedAndBlocked() throws Exception {
        assertEquals(q("permission resolved {'granted':false,'blocked':false}"), host.step("permission"));
        assertEquals(q("permission resolved {'granted':true,'blocked':false}"), host.step("grant", "permission"));
    }

    @Test
    public void requestPermissionPromptsThenOpensSettingsOnceRefused() throws Exception {
        assertEquals(q("requestPermission resolved {'opened':'prompt'}"), host.step("requestPermission"));
        // After one unanswered prompt the permission counts as blocked, and the next request opens
        // notification settings.
        assertEquals(q("permission resolved {'granted':false,'blocked':true}"), host.step("permission"));
        assertEquals(q("requestPermission resolved {'opened':'settings'}"), host.step("requestPermission"));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(host.app).getNextStartedActivity().getAction());
    }

    @Test
    public void putStoresSecretsThatOnlyTheWantedFilterHandsOn() throws Exception {
        assertEquals("put resolved {}", host.step(q("put {'key':'push-keys','value':'k'}"), q("put {'key':'other','value':'o'}")));
        // Only keys PushHandler.wanted accepts come back; a filter accepting nothing gives an
        // empty map.
        assertEquals(Map.of("push-keys", "k"), SealedStore.INSTANCE.entries(host.app, key -> PushHandler.INSTANCE.wanted((String) key)));
        assertEquals(Map.of(), SealedStore.INSTANCE.entries(host.app, key -> false));
    }

    @Test
    public void missingRequiredArgumentRejects() throws Exception {
        // getDataRoot throws, and HostExample rejects the call with that exception's message.
        assertEquals("configure rejected lateinit property dataRoot has not been initialized", host.step("configure {}"));
    }

    @Test
    public void savedDistributorKeptOnlyWhileInstalledAndOwnPackageNeverOffered() throws Exception {
        host.step("install org.a A", "install org.b B", q("select {'choice':'org.b'}"), "install com.ralnotra.app Own");
        shadowOf(host.app.getPackageManager()).deletePackage("org.b");
        // With org.b gone, status falls back to org.a, never lists the app's own package, and
        // offers no Firebase without Play services.
        assertEquals(q("status resolved {'transport':'unifiedpush','distributor':'org.a','choices':[{'id':'org.a','name':'A'}]}"),
                host.step("status"));
    }

    @Test
    public void reselectingKeepsEndpointsAndChangingClearsThem() throws Exception {
        // Selecting org.a, already in use, keeps i's endpoint; switching to org.b forgets it.
        host.step("install org.a A", "install org.b B", "status", q("upRegister {'instance':'i'}"), q("select {'choice':'org.a'}"));
        assertNotNull(PushState.INSTANCE.endpoint(host.app, "i"));
        host.step(q("select {'choice':'org.b'}"));
        assertNull(PushState.INSTANCE.endpoint(host.app, "i"));
    }

    @Test
    public void unchangedEndpointAndFirstTokenAnnounceNothing() throws Exception {
        host.step("install org.a A", "status", q("upRegister {'instance':'i'}"));
        PushState.INSTANCE.newEndpoint(host.app, "i", PushState.INSTANCE.endpoint(host.app, "i"));
        // Reporting the stored endpoint and storing the first token t1 announce nothing; t2
        // replacing t1 resolves the waiting waitChange.
        assertEquals("", host.step("fcm-token t1", "waitChange"));
        assertEquals("waitChange resolved {}", host.step("fcm-token t2"));
    }

    @Test
    public void endpointDroppedWhileWaitingRejectsAndAnnouncesNothing() throws Exception {
        assertEquals("upRegister rejected the push distributor dropped this registration",
                host.step("install org.a A silent", "status", q("upRegister {'instance':'i'}"), "drop i"));
        assertEquals("", host.step("waitChange"));
    }

    @Test
    public void timeoutAfterAnAnswerDoesNothingAndResolvesAStoredEndpoint() throws Exception {
        host.step("install org.a A", "install org.b B silent", "status", q("upRegister {'instance':'i'}"));
        // org.a already answered, so the time-out finds nothing to reject.
        assertEquals("", host.step("wait 21"));
        host.step(q("select {'choice':'org.b'}"));
        PushState.INSTANCE.newEndpoint(host.app, "i", "https://stored");
        // org.b stays silent, so at the time-out upRegister resolves with the endpoint stored by
        // hand.
        assertEquals(q("upRegister resolved {'endpoint':'https:\\/\\/stored'}"), host.step(q("upRegister {'instance':'i'}"), "wait 21"));
    }
}
