/*
 * Plays the Tauri host and the phone around one PushPlugin: start resets PushState's static
 * waiters and builds the activity and plugin, and step turns text lines into calls, broadcasts,
 * Firebase starts or clock moves, then prints answers and newly posted notifications. Fake
 * distributors record each instance's token, which push and drop lines later use.
 */
package com.ralnotra.app;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.service.notification.StatusBarNotification;

import app.tauri.annotation.Command;
import app.tauri.plugin.Invoke;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.jh1;

/**
 * The start. Tauri's part: MainActivity starts, PushPlugin is made with it and the webview calls its
 * commands by name with JSON arguments. The phone's part: distributor apps, Play services, the
 * permission, pushes and time. Run by name, a step a line of -Dsession=FILE; tests call step().
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    public Application app;
    private PushPlugin plugin;
    /** The registration token each instance's upRegister step sent to the distributor. */
    private final Map<String, String> tokens = new HashMap<>();
    /**
     * Compared by identity, so each posted Notification object prints once, while a replacement
     * posted under the same tag is a new object and prints again.
     */
    private final Set<Notification> shown = Collections.newSetFromMap(new IdentityHashMap<>());
    private final List<String> out = new ArrayList<>();
    /**
     * The instance of the latest upRegister, set before the command runs so that the distributor
     * answering later in the step files its token under it.
     */
    private String registering;

    @Test
    public void session() throws Exception {
        start();
        // The file comes from the session system property; blank and # lines are skipped.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("session", "examples/session.txt")))) {
            if (!line.isBlank() && !line.startsWith("#")) step(line);
        }
    }

    /** Starts the app as a new process would, with no calls waiting, and the plugin with it. */
    public HostExample start() throws Exception {
        // PushState keeps its waiters in static fields that outlive one test, so they are emptied
        // by reflection; renaming one of these fields makes start fail.
        for (String name : new String[] {"changeWaiters", "endpointWaiters", "changePending"}) {
            Field field = PushState.class.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof List) ((List<?>) value).clear();
            else if (value instanceof Map) ((Map<?, ?>) value).clear();
            else field.setBoolean(null, false);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = activity.getApplication();
        plugin = new PushPlugin(activity);
        return this;
    }

    /** Runs the steps, each followed by the main thread's work, and returns what the last one printed. */
    public String step(String... lines) throws Exception {
        // out is cleared per line, so step("install org.a A", "status") returns only what status
        // printed.
        for (String line : lines) {
            out.clear();
            run(line);
        }
        return String.join("\n", out);
    }

    private void run(String line) throws Exception {
        // The rest splits into at most three words, so install org.a A needs-vapid gives org.a, A
        // and needs-vapid, while push JSON stays whole in rest.
        String[] words = line.trim().split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.split(" ", 3);
        switch (words[0]) {
            case "install":
                install(args[0], args[1], args.length > 2 ? args[2] : "");
                break;
            case "play-services":
                // Installed only as a package; the Firebase stub checks that it exists and is
                // enabled.
                installPackage("com.google.android.gms", "Play services");
                break;
            case "grant":
                shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
                break;
            case "push":
            case "drop":
                // The message is everything after the instance word; an instance never registered
                // sends a null token.
                app.sendBroadcast(new Intent(words[0].equals("push") ? jh1.MESSAGE : jh1.UNREGISTERED)
                        .setPackage(app.getPackageName()).putExtra("token", tokens.get(args[0]))
                        .putExtra("bytesMessage", rest.substring(args[0].length()).trim().getBytes(UTF_8)));
                break;
            case "fcm-push":
                firebase(new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("rawData", rest.getBytes(UTF_8)));
                break;
            case "fcm-token":
                firebase(new Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", rest));
                break;
            case "wait":
                // Moves the main looper's clock, so delayed posts such as the endpoint time-out
                // run; wait 21 moves it 21 seconds.
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(rest)));
                break;
            default:
                // Any other word is a command name; with no argument text the call gets {}.
                call(words[0], rest.isEmpty() ? "{}" : rest);
        }
        // Runs the broadcasts and posts this line caused, so answers it triggers print within the
        // same step.
        shadowOf(getMainLooper()).idle();
        for (StatusBarNotification posted : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Notification n = posted.getNotification();
            if (!shown.add(n)) continue;
            Intent opens = shadowOf(n.contentIntent).getSavedIntent();
            // For example notification t1 on messages (auto-cancel): A / B, opens .MainActivity
            // with VIEW and the push's url.
            print(String.format("notification %s on %s%s: %s / %s, opens %s %s %s", posted.getTag(), n.getChannelId(),
                    (n.flags & Notification.FLAG_AUTO_CANCEL) != 0 ? " (auto-cancel)" : "",
                    n.extras.getCharSequence(Notification.EXTRA_TITLE), n.extras.getCharSequence(Notification.EXTRA_TEXT),
                    opens.getComponent().getShortClassName(), opens.getAction(), opens.getDataString()));
        }
    }

    /** The webview calls a command; a command that throws is rejected with its message. */
    private void call(String command, String json) throws Exception {
        Invoke invoke = new Invoke(json, (outcome, data) -> print(command + " " + outcome + " " + data));
        Method method = PushPlugin.class.getMethod(command, Invoke.class);
        // Only public methods marked @Command may be called; any other name fails the step.
        if (!method.isAnnotationPresent(Command.class)) throw new NoSuchMethodException(command);
        if (command.equals("upRegister")) registering = new JSONObject(json).optString("instance");
        try {
            method.invoke(plugin, invoke);
        } catch (InvocationTargetException e) {
            // Unwrapping keeps the command's own text, such as the lateinit message for configure
            // {}.
            invoke.reject(e.getCause().getMessage());
        }
    }

    private PackageInfo installPackage(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    /** A distributor app: answers REGISTER with an endpoint made from the token, unless its mode says otherwise. */
    private void install(String pkg, String label, String mode) throws Exception {
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = pkg;
        receiver.name = pkg + ".Distributor";
        receiver.applicationInfo = installPackage(pkg, label).applicationInfo;
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(receiver);
        // The manifest-style receiver lets the app find the distributor by querying for REGISTER;
        // the answering is done by the runtime receiver below.
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(new ComponentName(pkg, receiver.name), new IntentFilter(jh1.REGISTER));
        IntentFilter filter = new IntentFilter(jh1.REGISTER);
        filter.addAction(jh1.UNREGISTER);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String token = intent.getStringExtra("token");
                // Every fake distributor listens in the same process, so each ignores broadcasts
                // addressed to another package.
                if (!pkg.equals(intent.getPackage())) return;
                if (intent.getAction().equals(jh1.UNREGISTER)) {
                    tokens.values().remove(token);
                    return;
                }
                // Recorded before the mode checks, so a silent distributor's instance can still be
                // pushed to or dropped.
                tokens.put(registering, token);
                Intent answer;
                if (mode.equals("silent")) return;
                if (mode.equals("needs-vapid") && intent.getStringExtra("vapid") == null) {
                    answer = new Intent(jh1.REGISTRATION_FAILED).putExtra("reason", "VAPID_REQUIRED");
                } else {
                    // The endpoint joins the https scheme, the package name, /up/ and the token,
                    // so tests can match it by pattern.
                    answer = new Intent(jh1.NEW_ENDPOINT).putExtra("endpoint", "https://" + pkg + "/up/" + token);
                }
                // The answer goes to the package named in the application extra with the same
                // token, which the app matches to an instance.
                context.sendBroadcast(answer.setPackage(intent.getStringExtra("application")).putExtra("token", token));
            }
        }, filter, Context.RECEIVER_EXPORTED);
    }

    /** Play services starts the app's Firebase service, as its manifest names it. */
    private void firebase(Intent intent) throws Exception {
        intent.setPackage(app.getPackageName());
        // Finds the service the manifest registers for MESSAGING_EVENT and runs one start of it
        // with the given intent: create, startCommand, destroy.
        String name = app.getPackageManager().queryIntentServices(
                new Intent(FirebaseMessagingService.MESSAGING_EVENT).setPackage(app.getPackageName()), 0)
                .get(0).serviceInfo.name;
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1).destroy();
    }

    private void print(String line) {
        System.out.println(line);
        out.add(line);
    }
}
