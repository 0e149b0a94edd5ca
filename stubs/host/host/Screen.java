/*
 * Host side (not the app): plays the device for the app under Robolectric. It launches the activities the
 * app starts, finishes the ones it finishes, hands results back, runs the services it starts and binds,
 * lets time pass, and lets a person (the start command) or a test read the windows and tap, type and go back.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class Screen {
    private final PrintStream out;
    private final Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private long lastSettle = SystemClock.uptimeMillis();
    private android.widget.Toast lastToast;
    /** The app's debounce (DebouncedClickListener) ignores a tap that comes within this much wall-clock time of the last one. */
    private static final long TAP_SPAN_MILLIS = 1000;
    private long lastTouch;

    public Screen(PrintStream out) {
        this.out = out;
        this.app = RuntimeEnvironment.getApplication();
        // a bound service is created and bound for real (Robolectric's real bound services)
        System.setProperty("robolectric.bindRealServices", "true");
        network(true);
    }

    /** The device's network: the office Wi-Fi, mobile data idle (Robolectric's default device has a 2G mobile link only), or none. */
    public void network(boolean up) {
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(up ? android.net.NetworkInfo.DetailedState.CONNECTED
                : android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, up);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true, false));
        shadowOf(cm).setActiveNetworkInfo(up ? wifi : null);
    }

    /** Starts the launcher activity of the manifest. */
    public void start() {
        out.println("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            out.println("no launcher activity: the manifest names none that is built yet");
        } else {
            app.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        settle(0);
        printTop();
    }

    public void stop() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // an activity that fails on its way out does not stop the session from ending
            }
        }
    }

    /** Runs one command line; false on quit. */
    public boolean command(String line) {
        out.println("> " + line);
        String[] parts = line.split("\\s+", 3);
        try {
            switch (parts[0]) {
                case "quit":
                    return false;
                case "texts":
                    settle(0);
                    texts();
                    return true;
                case "tap":
                    paced(() -> tap(parts[1], parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 1));
                    break;
                case "drag":
                    paced(() -> drag(parts[1], parts[2].trim()));
                    break;
                case "doubletap":
                    paced(() -> doubleTap(parts[1], parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 1));
                    break;
                case "type":
                    type(parts[1], parts.length > 2 ? parts[2] : "");
                    break;
                case "back":
                    back();
                    break;
                case "open":
                    open(parts[1], parts.length > 2 ? parts[2].split("\\s+") : new String[0]);
                    break;
                case "link":
                    app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(android.net.Uri.parse(parts[1])));
                    break;
                case "wait":
                    settle((long) (Double.parseDouble(parts[1]) * 1000));
                    printTop();
                    return true;
                case "shot":
                    settle(0);
                    shot(parts[1]);
                    return true;
                case "peer":
                    peer(parts[1], parts[2].split("\\s+", 2));
                    break;
                case "pushlog":
                    host.sdk.MeetingServer.get().requestLogs();
                    settle(1000);
                    for (String upload : host.sdk.MeetingServer.get().uploadedLogs()) out.println("log uploaded: " + upload);
                    break;
                case "release":
                    host.sdk.MeetingServer.get().publishRelease(parts[1]);
                    break;
                case "network":
                    network(parts[1].equals("on"));
                    host.sdk.MeetingServer.get().setNetwork(parts[1].equals("on"));
                    host.sdk.MeetingServer.get().awaitIdle();
                    break;
                case "notification":
                    notification(parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
                    break;
                default:
                    out.println("unknown command: " + parts[0]);
                    return true;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            out.println("missing argument");
            return true;
        } catch (RuntimeException e) {
            out.println("error: " + e);
            StackTraceElement[] trace = e.getStackTrace();
            for (int i = 0; i < Math.min(trace.length, 5); i++) {
                out.println("    at " + trace[i]);
            }
        }
        settle(0);
        printTop();
        return true;
    }

    /** A person's touches are never milliseconds apart, as piped commands are: one that would follow the last too soon
     *  waits for the debounce's span of real time (the app's background work goes on meanwhile), and what that
     *  work brought is shown before it lands. */
    private void paced(Runnable touch) {
        long wait = lastTouch + TAP_SPAN_MILLIS - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            settle(0);
        }
        try {
            touch.run();
        } finally {
            lastTouch = System.currentTimeMillis();
        }
    }

    /** Another person, on a second phone, acts as a seeded account: join NUMBER, leave NUMBER, hand, say TEXT,
     *  invite NUMBER (calls this phone's user into the room), cancel NUMBER (hangs that call up), login (logs
     *  in on another phone), reserve MINUTES SUBJECT (reserves a meeting starting then, with this phone's user invited),
     *  end NUMBER / remove NUMBER (as the room's host, ends it for everyone or removes this phone's user from it). */
    public void peer(String account, String[] action) {
        host.sdk.MeetingServer server = host.sdk.MeetingServer.get();
        if (action[0].matches("join|leave") && server.participants(action[1]).isEmpty()) {
            out.println("no meeting is live in room " + action[1]);
            return;
        }
        switch (action[0]) {
            case "join": server.remoteJoin(account, action[1]); server.remotePublish(account, action[1]); break;
            case "leave": server.remoteLeave(account, action[1]); break;
            case "hand": server.remoteRaiseHand(account); break;
            case "say": server.remoteSendMessage(account, action[1]); break;
            case "invite": server.remoteInviteMe(account, action[1]); break;
            case "cancel": server.remoteCancelInvite(account, action[1]); break;
            case "end": case "remove":
                if (!server.remoteEnd(account, action[1], action[0].equals("end"))) out.println(account + " hosts no live room " + action[1] + " with you in it");
                break;
            case "login": server.remoteLogin(account); break;
            case "reserve": server.remoteReserve(account, Integer.parseInt(action[1].split("\\s+", 2)[0]), action[1].split("\\s+", 2)[1]); break;
            default: out.println("peer actions: join NUMBER, leave NUMBER, hand, say TEXT, invite NUMBER, cancel NUMBER, end NUMBER, remove NUMBER, login, reserve MINUTES SUBJECT");
        }
        server.awaitIdle();
    }

    /** The notification shade: 0 lists the notifications, N taps the Nth (its content intent is sent). */
    public void notification(int n) {
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        android.service.notification.StatusBarNotification[] all = manager.getActiveNotifications();
        for (int i = 0; i < all.length && n == 0; i++) {
            android.os.Bundle extras = all[i].getNotification().extras;
            out.println("notification " + (i + 1) + ": " + extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                    + " | " + extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        }
        if (n > 0) {
            android.app.Notification tapped = all[n - 1].getNotification();
            try {
                tapped.contentIntent.send();
            } catch (android.app.PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
            if ((tapped.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(all[n - 1].getId());
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets at least {@code minMillis} of the app's time pass, then runs until the app is quiet. */
    public void settle(long minMillis) {
        long real = Math.min(SystemClock.uptimeMillis() - lastSettle, 60_000);
        long pass = Math.max(0, minMillis - Math.max(real, 0));
        long stride = Math.max(100, pass / 200);
        int quiet = 0;
        for (int round = 0; round < 400 && quiet < 4; round++) {
            boolean changed = runServices();
            shadowOf(Looper.getMainLooper()).idle();
            long frame = org.robolectric.shadows.ShadowChoreographer.getNextVsyncTimeNanos();
            if (frame != 0) {
                // a frame the display owes comes when its time does (see runServices)
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofNanos(
                        Math.max(0, frame - TimeUnit.MILLISECONDS.toNanos(SystemClock.uptimeMillis()))));
            }
            changed |= launchStarted() | dropFinished();
            if (pass > 0) {
                long step = Math.min(pass, stride);
                shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS);
                pass -= step;
                changed = true;
            }
            if (changed || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = 0;
            } else {
                quiet++;
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        // the system's task list: while one of the app's screens is shown, the app's task is in front
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = current() == null ? null : current().getComponentName();
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setTasks(task.topActivity == null ? List.of() : List.of(task));
        lastSettle = SystemClock.uptimeMillis();
        printToast();
    }

    private boolean launchStarted() {
        Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            started.push(next);
        }
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the same starts, kept in step
        }
        boolean any = !started.isEmpty();
        while (!started.isEmpty()) {
            launch(started.pop());
        }
        return any;
    }

    private void launch(ShadowActivity.IntentForResult started) {
        Intent intent = started.intent;
        if (android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction()) && current() != null) {
            // the system's overlay setting of the app: the person switches it on and goes back
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            out.println("overlay allowed");
            shadowOf(current()).callOnActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        if (intent.filterEquals(app.getSystemService(android.media.projection.MediaProjectionManager.class)
                .createScreenCaptureIntent()) && current() != null) {
            // the system's screen-capture consent: the person taps "start now"; the result carries the grant
            out.println("screen capture allowed");
            shadowOf(current()).callOnActivityResult(started.requestCode, Activity.RESULT_OK, new Intent()
                    .putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new android.os.Binder()));
            return;
        }
        if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && current() != null) {
            // the system's permission dialog: the person allows what the app asks for
            String[] asked = intent.getStringArrayExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(app).grantPermissions(asked);
            out.println("permissions allowed: " + String.join(", ", asked));
            current().onRequestPermissionsResult(started.requestCode, asked, new int[asked.length]);
            return;
        }
        if (intent.getComponent() == null) {
            intent = new Intent(intent);
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                out.println("outside the app: " + started.intent);
                return;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            out.println("not built: " + intent.getComponent().getClassName());
            return;
        }
        int taskFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        if ((intent.getFlags() & taskFlags) == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                && current() != null) {
            // the system brings the app's running task to the front as it was, and starts nothing in it
            out.println("the app's task comes to the front");
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                c.get().finish();
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == type) {
                    for (int j = i; j < stack.size(); j++) {
                        stack.get(j).get().finish();
                    }
                    break;
                }
            }
        }
        Activity below = current();
        if (below != null && !below.isFinishing()) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        requestCodes.add(started.requestCode);
        controller.setup();
        if (below != null && !below.isFinishing()) {
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get() == below) {
                    c.stop();
                }
            }
        }
    }

    // ---- the app's services ----

    private final java.util.Map<android.content.ComponentName, android.app.Service> started = new java.util.HashMap<>();
    private final java.util.Set<android.content.ServiceConnection> binds = new java.util.HashSet<>();
    /** Started services the host created (a bound one is created, and destroyed at its last unbind, by Robolectric). */
    private final java.util.Set<android.app.Service> owned = new java.util.HashSet<>();
    private int startId;

    /** Hands the app's service starts and stops to its main thread, as the system does: after a bind's own
     *  create and bind, before the bind's connection is told. Robolectric keeps a bind's intent among the
     *  started ones; those are skipped. Services the manifest does not declare are not run. */
    private boolean runServices() {
        List<android.content.ComponentName> bound = new ArrayList<>();
        List<android.content.ServiceConnection> connections = shadowOf(app).getBoundServiceConnections();
        for (android.content.ServiceConnection c : connections) {
            if (binds.add(c)) {
                Object record = ((java.util.Map<?, ?>) field(realBoundServices(), "recordsByConnection")).get(c);
                bound.add(record == null ? null : (android.content.ComponentName) field(record, "component"));
            }
        }
        binds.retainAll(connections);
        boolean any = false;
        boolean starts = false;
        android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            android.content.ComponentName name = info == null ? null
                    : new android.content.ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            if (name != null && !bound.remove(name)) {
                Intent start = new Intent(intent).setComponent(name);
                main.post(() -> startCommand(name, start));
                any = starts = true;
            }
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            android.app.Service service = intent.getComponent() == null ? null : started.remove(intent.getComponent());
            if (service != null && owned.remove(service)) {
                main.post(service::onDestroy);
                any = true;
            }
        }
        // A running service may show a window over other apps that animates for as long as it is up (the
        // screen-share window blinks): its frames then come one a settle round as the app's time passes,
        // not all at once (Robolectric would draw them without end).
        org.robolectric.shadows.ShadowChoreographer.setPaused(starts || !started.isEmpty());
        return any;
    }

    private void startCommand(android.content.ComponentName name, Intent intent) {
        android.app.Service service = boundService(name);
        if (service == null) {
            service = started.get(name);
        }
        if (service == null) {
            try {
                service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(android.app.Service.class), intent)
                        .create().get();
                owned.add(service);
            } catch (ClassNotFoundException e) {
                out.println("not built: " + name.getClassName());
                return;
            }
        }
        started.put(name, service);
        service.onStartCommand(intent, 0, ++startId);
    }

    /** The instance of a service that is bound (Robolectric keeps its real bound services to itself). */
    private android.app.Service boundService(android.content.ComponentName name) {
        Object record = ((java.util.Map<?, ?>) field(realBoundServices(), "records")).get(name);
        return record == null ? null : (android.app.Service) field(record, "service");
    }

    private static Object realBoundServices() {
        return field(org.robolectric.shadow.api.Shadow.extract(
                org.robolectric.shadows.ShadowInstrumentation.getInstrumentation()), "realBoundServices");
    }

    private static Object field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name);
    }

    private boolean dropFinished() {
        boolean any = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing() && !c.get().isDestroyed()) {
                continue;
            }
            any = true;
            boolean top = i == stack.size() - 1;
            int requestCode = requestCodes.get(i);
            Activity gone = c.get();
            stack.remove(i);
            requestCodes.remove(i);
            if (top) {
                c.pause();
            }
            if (top && !stack.isEmpty()) {
                ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                if (requestCode >= 0) {
                    ShadowActivity finished = shadowOf(gone);
                    shadowOf(back.get()).callOnActivityResult(requestCode, finished.getResultCode(),
                            finished.getResultIntent());
                }
                back.restart().resume();
            }
            if (!gone.isDestroyed()) {
                c.stop().destroy();
            }
        }
        return any;
    }

    // ---- reading the windows ----

    /** The app's windows that are shown, bottom first. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        List<View> covered = new ArrayList<>();
        for (int i = 0; i < stack.size() - 1; i++) {
            if (stack.get(i).get().getWindow() != null) {
                covered.add(stack.get(i).get().getWindow().peekDecorView());
            }
        }
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            if (root != null && !covered.contains(root) && root.isShown() && root.isAttachedToWindow() && root.getWidth() > 0) {
                roots.add(root);
            }
        }
        return roots;
    }

    private String windowName(View root) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getWindow() != null && c.get().getWindow().peekDecorView() == root) {
                return "activity " + c.get().getClass().getName();
            }
        }
        return "window " + root.getClass().getSimpleName();
    }

    public void texts() {
        Activity top = current();
        out.println("current: " + (top == null ? "none" : top.getClass().getName()));
        for (View root : windows()) {
            out.println("[" + windowName(root) + "]");
            listTexts(root, "  ");
        }
    }

    private void listTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String text = null;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) {
                text = '"' + t.toString().replace("\n", "\\n") + '"';
            } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "(hint \"" + ((EditText) view).getHint() + "\")";
            }
        }
        if (view instanceof Checkable) {
            text = (text == null ? "" : text + " ") + (((Checkable) view).isChecked() ? "[x]" : "[ ]");
        }
        if (text != null || (id != null && view.hasOnClickListeners())) {
            out.println(indent + (id == null ? "" : id + " ") + view.getClass().getSimpleName()
                    + (text == null ? "" : " " + text) + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                listTexts(group.getChildAt(i), indent);
            }
        }
    }

    private String idName(View view) {
        int id = view.getId();
        if (id == View.NO_ID || (id >>> 24) != 0x7f) {
            return null;
        }
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The {@code n}-th shown view (1-based) whose id name or text is {@code key}, top window first. */
    public View find(String key, int n) {
        List<View> windows = windows();
        List<View> found = new ArrayList<>();
        for (int i = windows.size() - 1; i >= 0 && found.size() < n; i--) {
            collect(windows.get(i), key, found);
        }
        return found.size() >= n ? found.get(n - 1) : null;
    }

    private void collect(View view, String key, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (key.equals(idName(view))
                || view instanceof TextView && key.equals(String.valueOf(((TextView) view).getText()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), key, found);
            }
        }
    }

    private View require(String key, int n) {
        View view = find(key, n);
        if (view == null) {
            throw new IllegalArgumentException("no shown view " + key + (n > 1 ? " #" + n : ""));
        }
        return view;
    }

    // ---- acting ----

    public void tap(String key, int n) {
        View view = require(key, n);
        View target = view;
        while (target != null && !target.hasOnClickListeners() && !target.isClickable()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target == null) {
            // nothing there takes a click: a finger touches the view's middle, through its window
            touch(view, SystemClock.uptimeMillis());
            return;
        }
        target.performClick();
    }

    /** Two quick touches on the view's middle, through its window (100 ms apart, as a finger's double tap), on
     *  what the display shows: a frame is drawn first, so views that scroll on drawing stand where they are seen. */
    public void doubleTap(String key, int n) {
        View view = require(key, n);
        View root = view.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        touch(view, now);
        touch(view, now + 150);
    }

    /** A finger's touch on the view's middle at time t, lifted 50 ms later, through its window. */
    private static void touch(View view, long t) {
        float[] at = middle(view);
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, at[0], at[1], 0));
    }

    /** The view's middle in its window's coordinates. */
    private static float[] middle(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** A finger holds the first view (or text) for a long press, moves over the second and lets go there. */
    public void drag(String fromKey, String toKey) {
        View from = require(fromKey, 1), to = require(toKey, 1);
        float[] a = middle(from), b = middle(to);
        float x0 = a[0], y0 = a[1];
        // the finger ends just inside the second view's far edge, past its middle, as a hand drags over a place
        float x1 = b[0], y1 = b[1];
        x1 += Math.signum(x1 - x0) * (to.getWidth() / 2f - 1);
        y1 += Math.signum(y1 - y0) * (to.getHeight() / 2f - 1);
        View root = from.getRootView();
        // frames come only as the gesture's time passes: unpaused, a frame that asks for the next one (an edge's
        // auto-scroll does, as long as the finger is held there) gets it at once, and time would run without end
        boolean paused = org.robolectric.shadows.ShadowChoreographer.isPaused();
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        try {
            gesture(root, x0, y0, x1, y1);
        } finally {
            org.robolectric.shadows.ShadowChoreographer.setPaused(paused);
        }
    }

    private static void gesture(View root, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(android.view.ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        for (int i = 1; i <= 20; i++) {
            long t = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, t, android.view.MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 0));
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        }
        long up = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, up, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
    }

    public void type(String key, String text) {
        View view = require(key, 1);
        if (!(view instanceof TextView)) {
            throw new IllegalArgumentException(key + " takes no text");
        }
        view.requestFocus();
        ((TextView) view).setText(text);
    }

    public void back() {
        List<View> windows = windows();
        if (!windows.isEmpty()) {
            View top = windows.get(windows.size() - 1);
            Activity activity = current();
            if (activity == null || activity.getWindow().peekDecorView() != top) {
                top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                        android.view.KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP,
                        android.view.KeyEvent.KEYCODE_BACK));
                return;
            }
        }
        if (current() != null) {
            current().onBackPressed();
        }
    }

    /** Starts a route; each {@code key=value} becomes a string extra, as a link or launcher passes them. */
    public Object open(String route, String... extras) {
        Activity top = current();
        com.alibaba.android.arouter.facade.Postcard postcard = ARouter.getInstance().build(route);
        for (String extra : extras) {
            String[] pair = extra.split("=", 2);
            postcard.withString(pair[0], pair.length > 1 ? pair[1] : "");
        }
        Object result = postcard.navigation(top != null ? top : app);
        if (result instanceof androidx.fragment.app.DialogFragment && top instanceof androidx.fragment.app.FragmentActivity) {
            ((androidx.fragment.app.DialogFragment) result).show(
                    ((androidx.fragment.app.FragmentActivity) top).getSupportFragmentManager(), route);
        } else if (result instanceof androidx.fragment.app.Fragment) {
            out.println("a fragment route opens inside its screen: " + result.getClass().getName());
        }
        return result;
    }

    public void shot(String file) {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            out.println("nothing shown");
            return;
        }
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (java.io.IOException e) {
            out.println("cannot write " + file + ": " + e.getMessage());
            return;
        }
        out.println("saved " + file);
    }

    private void printTop() {
        Activity top = current();
        out.println("current: " + (top == null ? "none" : top.getClass().getName()));
    }

    private void printToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            out.println("toast: " + (toast.getView() == null ? ShadowToast.getTextOfLatestToast() : ""));
            if (toast.getView() != null) {
                listTexts(toast.getView(), "  ");
            }
        }
    }
}
