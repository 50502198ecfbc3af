/*
 * Runs the app interactively under Robolectric from a plain main method. main reads the manifest's
 * Application name, starts a local HTTP server and, when it can, an MQTT broker, passes their
 * addresses on as system properties, then runs a one-test JUnit class whose test hands control to
 * Driver. Driver writes those addresses into the app's configuration, starts the launcher
 * activity, then reads one command per line from standard input and calls settle after each.
 * settle advances the main looper, starts requested activities and services, answers permission,
 * overlay and picture requests, and drops finished pages. The activity stack, the starter and
 * request maps and the counters are shared across all of these calls, and every command acts on
 * the top of the stack.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ejs.EJSFragment;

import com.quaralia.ejs.view.webview.EJSWebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start command's host: runs the program under Robolectric (the Application from the manifest, then the
 * launcher activity and each screen it opens), prints each screen's visible text, writes a PNG of it to
 * app/target/screens, and reads typed lines that drive it. Type "help" for the commands.
 */
public final class StartHost {
    /**
     * Paths are relative to the working directory: the manifest is read from ../src/main and
     * pictures are written under target/screens.
     */
    public static void main(String[] args) throws Exception {
        String manifest = new String(java.nio.file.Files.readAllBytes(new File("../src/main/AndroidManifest.xml").toPath()), "UTF-8");
        // Takes the first android:name inside the application start tag, because the pattern
        // cannot cross '>'; for <application android:label="x" android:name="com.a.App"> it yields
        // com.a.App.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<application[^>]*android:name=\"([^\"]+)\"").matcher(manifest);
        String application = m.find() ? m.group(1) : null;
        // Session runs under the Application the manifest names; FrameworkSession is chosen
        // instead when that class cannot be loaded.
        Class<?> session = Session.class;
        try {
            Class.forName(application);
        } catch (ClassNotFoundException e) {
            System.out.println("the Application " + application + " is not in the build yet (README: files still out"
                    + " of the build); running on the framework's PluginApplication, so only screens in the build open");
            session = FrameworkSession.class;
        }
        // Port 0 lets the server pick a free port. System properties are global to the JVM, so
        // Driver can read these values inside the Robolectric sandbox.
        stubserver.StubServer server = stubserver.StubServer.start(0);
        System.setProperty("host.platformUrl", server.platformUrl());
        System.setProperty("host.businessUrl", server.businessUrl());
        System.setProperty("host.sm2PublicKey", server.publicKeyHex());
        System.out.println("stand-in server: " + server.baseUrl());
        try {
            // The broker is optional: if it cannot start, host.mqttUri stays unset and Driver
            // leaves the mqtt-server-uri setting alone.
            mqtt.MosquittoBroker broker = new mqtt.MosquittoBroker();
            System.setProperty("host.mqttUri", broker.uri());
            // The hook also runs on the System.exit at the end, so the broker stops however the
            // session ends.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    broker.stop();
                } catch (InterruptedException ignored) {
                    // the process ends anyway
                }
            }));
            System.out.println("MQTT broker (mosquitto): " + broker.uri());
        } catch (Exception e) {
            System.out.println("no MQTT broker (install mosquitto): " + e.getMessage());
        }
        System.setProperty("java.vm.name", "Dalvik"); // as on Android, where Retrofit answers on the main thread
        // Runs the whole interactive session as one JUnit test so Robolectric's runner sets up the
        // Android environment; the call returns when input ends or quit is typed.
        Result result = JUnitCore.runClasses(session);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // A failure escaping Driver.loop fails the test and makes the exit code 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes View.draw produce real pixels for the PNGs, and the PageWebView
     * shadow logs what native code sends to web pages.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(shadows = PageWebView.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            new Driver().loop();
        }
    }

    /**
     * Inherits run and the runner from Session and changes the Application to PluginApplication.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(application = com.quaralia.plugin.application.PluginApplication.class)
    public static class FrameworkSession extends Session {
    }

    /** A web view that prints what native code hands its page: answers, events and "javascript:" loads (pushes). */
    @Implements(android.webkit.WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Only javascript: URLs are echoed, because they carry data pushed into the page; ordinary
         * loads pass silently to the default shadow.
         */
        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            if (url != null && url.startsWith("javascript:")) {
                Driver.say("page receives: " + url);
            }
            super.loadUrl(url, headers);
        }

        /**
         * Each script is echoed, then handed to ShadowWebView, so callbacks behave as they do
         * there.
         */
        @Implementation
        @Override
        protected void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
            Driver.say("page receives: " + script);
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * Holds the device state for one session: the page stack with the top page first, bookkeeping
     * for activity results, and the counters used for file names, call ids and start ids.
     */
    static final class Driver {
        /**
         * peek is the page in front and push adds a page over it; dropFinished can remove pages
         * from any depth.
         */
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        /** The page each page was started from, and the request that started it. */
        private final Map<Activity, ActivityController<? extends Activity>> starters = new HashMap<>();
        /**
         * A page started without a request is stored with a null value, so delivering its result
         * is skipped either way.
         */
        private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();
        /**
         * Compares by identity, so each permission request object is answered once even if an
         * equal request comes later.
         */
        private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
        /**
         * Keyed by service class name, so a second start of the same service reuses its
         * controller.
         */
        private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        private final Application application = RuntimeEnvironment.getApplication();
        /**
         * Set by the picture command; while it is null, handPicture makes a generated image.
         */
        private File picture;
        /**
         * One counter numbers both screen PNGs and generated pictures.
         */
        private int shot;
        /**
         * Callback ids for the js command; the first call gets 1.
         */
        private int calls;
        /**
         * Notifications already printed by settle.
         */
        private int notices;
        /**
         * startId for each onStartCommand, increasing across all services.
         */
        private int starts;

        /**
         * Configures the app, starts the launcher page, then reads commands until input ends or
         * quit or exit is typed, settling after each command so its effects show before the next
         * one.
         */
        void loop() throws Exception {
            say("Application: " + application.getClass().getName());
            // The device: its id, and room on its storage (Robolectric's reports none).
            android.provider.Settings.Secure.putString(application.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4068");
            // Registers 1 << 20 = 1048576 blocks for the root with 1 << 19 = 524288 of them free
            // and available, so half of the storage reads as free.
            org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
            // Looks for the class file as a resource instead of loading it, so the check runs no
            // code of that class.
            if (getClass().getClassLoader().getResource("com/quaralia/app/AppApplication.class") == null) {
                // What AppApplication does first and what its initPageRouter does, for the fallback while it is out of
                // the build.
                com.tencent.mmkv.MMKV.initialize(application);
                app.base.AppContext.init(application, false);
                com.quaralia.pagerouter.core.PageRouter.init(application, new app.main.route.AppRouteRoot());
            }
            // Points the app at the local server's addresses that main stored in system
            // properties.
            app.service.ServiceLocator.getService(com.quaralia.platform.service.providers.ICommonInfoProvider.class)
                    .setPlatformUrl(System.getProperty("host.platformUrl"));
            app.base.ConfigStore.INSTANCE.putString("business-rest-url", System.getProperty("host.businessUrl"));
            app.base.ConfigStore.INSTANCE.putString("sm2-public-key", System.getProperty("host.sm2PublicKey"));
            if (System.getProperty("host.mqttUri") != null) {
                app.base.ConfigStore.INSTANCE.putString("mqtt-server-uri", System.getProperty("host.mqttUri"));
            }
            // With no launcher activity the stack stays empty, but commands such as open can still
            // start pages.
            Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            if (launch != null) {
                start(launch, null);
            }
            settle();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (line.equals("quit") || line.equals("exit")) {
                    break;
                }
                // Any failure of a command, errors included, is printed and the loop goes on to
                // the next line.
                try {
                    command(line);
                } catch (Throwable t) {
                    say("! " + t);
                }
                // Settles after failed commands as well, since a command can fail after queuing
                // work.
                settle();
            }
        }

        /**
         * Splitting into at most three words keeps the rest of the line in w[2]; for "position
         * 31.2 121.5" w is [position, 31.2, 121.5]. Commands that need every word split the line
         * again.
         */
        private void command(String line) throws Exception {
            String[] w = line.split("\\s+", 3);
            switch (w[0]) {
                case "help":
                    say("tap <text|id> | type <id|hint> <text> | enter <id|hint> | hold <text|id> [seconds]"
                            + " | stroke <id> <x,y> <x,y> ... (percent of the view) | picture <file>"
                            + " | position <latitude> <longitude> | back"
                            + " | open <route or activity class> | js <module> <method> [json]"
                            + " | route <provider path> [key=value ...] | screen | quit");
                    return;
                case "screen":
                    return;
                case "tap": {
                    // Climbs from the matching view to its nearest clickable ancestor, so a tap on
                    // a label reaches its clickable row; the climb stops at a list's direct child
                    // so the row is kept.
                    View v = find(line.substring(4).trim());
                    while (v != null && !v.isClickable() && v.getParent() instanceof View
                            && !(v.getParent() instanceof android.widget.AdapterView)) {
                        v = (View) v.getParent();
                    }
                    if (v == null) {
                        say("! nothing to tap there");
                    } else if (!v.isClickable() && v.getParent() instanceof android.widget.AdapterView) {
                        // A row of a list: the list's item (or group/child) click, as a finger's tap gives.
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                        // The row's adapter position and item id are what the list's item click
                        // listener receives.
                        int position = list.getPositionForView(v);
                        list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    } else {
                        v.performClick();
                    }
                    return;
                }
                case "type": {
                    // The field by its id or its hint (which may hold spaces); the rest of the line is the text.
                    String[] a = line.substring(4).trim().split("\\s+");
                    // Tries the longest leading run of words as the key first and always leaves at
                    // least one word of text: "type user name alice" tries key "user name" with
                    // text "alice", then key "user" with text "name alice".
                    for (int k = a.length - 1; k > 0; k--) {
                        View v = find(String.join(" ", java.util.Arrays.copyOf(a, k)));
                        if (v instanceof EditText) {
                            ((EditText) v).setText(String.join(" ", java.util.Arrays.copyOfRange(a, k, a.length)));
                            return;
                        }
                    }
                    // w[1] is only the first word after the command.
                    say("! no field " + (w.length > 1 ? w[1] : ""));
                    return;
                }
                case "enter": {
                    // The keyboard's action key (search, go, done, ...) in a field, which has the focus as it is typed in.
                    View v = find(line.substring(5).trim());
                    // If the field's imeOptions set no action, DONE is sent in its place.
                    if (v instanceof TextView) {
                        v.requestFocus();
                        // IME_MASK_ACTION clears the flag bits of imeOptions and leaves only the
                        // action value.
                        int action = ((TextView) v).getImeOptions() & EditorInfo.IME_MASK_ACTION;
                        ((TextView) v).onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                    } else {
                        say("! no field " + line.substring(5).trim());
                    }
                    return;
                }
                case "hold": {
                    String[] a = line.substring(4).trim().split("\\s+");
                    // The last word counts as a duration only when there are at least two words
                    // and it is digits and dots: "hold OK 2.5" holds OK for 2500 ms, while "hold
                    // 2" looks for a view matching "2" and holds it one second.
                    boolean timed = a.length > 1 && a[a.length - 1].matches("[0-9.]+");
                    // The key ends at the last occurrence of the duration text, so spaces inside
                    // the key are kept.
                    String key = timed ? line.substring(4, line.lastIndexOf(a[a.length - 1])).trim() : line.substring(4).trim();
                    View v = find(key);
                    if (v == null) {
                        say("! nothing to hold there");
                        return;
                    }
                    // DOWN and UP share one down time, and the looper is advanced by the hold time
                    // between them so the view's long-press timers come due; 50,50 is the centre
                    // of the view.
                    long down = SystemClock.uptimeMillis();
                    touch(v, down, MotionEvent.ACTION_DOWN, 50, 50);
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(
                            (long) (1000 * (timed ? Double.parseDouble(a[a.length - 1]) : 1))));
                    touch(v, down, MotionEvent.ACTION_UP, 50, 50);
                    return;
                }
                case "stroke": {
                    // Points are percent of the view: "stroke pad 10,10 50,50 90,90" sends DOWN at
                    // 10,10, MOVE at 50,50 and UP at 90,90, all with one down time.
                    String[] a = line.split("\\s+");
                    View v = a.length > 2 ? find(a[1]) : null;
                    if (v == null) {
                        say("! nothing to draw on there");
                        return;
                    }
                    long down = SystemClock.uptimeMillis();
                    for (int i = 2; i < a.length; i++) {
                        String[] xy = a[i].split(",");
                        touch(v, down, i == 2 ? MotionEvent.ACTION_DOWN : i == a.length - 1 ? MotionEvent.ACTION_UP
                                : MotionEvent.ACTION_MOVE, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                    }
                    return;
                }
                case "picture": {
                    // What the camera sees and the album holds from now on (also the stand-in HMS scan camera).
                    picture = new File(w[1]).isAbsolute() ? new File(w[1]) : new File("..", w[1]);
                    System.setProperty("hms.scan.camera", picture.getCanonicalPath());
                    // The path is kept even when no file is there, and the message says which case
                    // applies.
                    say(picture.isFile() ? "(the camera and the album show " + picture.getCanonicalPath() + ")"
                            : "! no file " + picture.getCanonicalPath());
                    return;
                }
                case "position": {
                    // Where the location service (the stand-in Baidu location) finds the device from now on.
                    System.setProperty("baidu.location", w[1] + "," + w[2]);
                    say("(the location service finds the device at " + w[1] + ", " + w[2] + ")");
                    return;
                }
                case "back": {
                    // A key goes to the top page's window in front: its popup, its dialog, else the page.
                    View root = front();
                    if (root != null) {
                        // Both halves of the key press are sent, since activities and dialogs act
                        // on back when the key is released after a tracked press.
                        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    }
                    return;
                }
                case "open": {
                    // A leading slash marks a router path; anything else is taken as an activity
                    // class name.
                    if (w[1].startsWith("/")) {
                        Context from = stack.isEmpty() ? application : stack.peek().get();
                        // navigation may start an activity itself, which settle picks up later, or
                        // return a fragment, which is hosted in a new bare FragmentActivity pushed
                        // on the stack.
                        Object page = com.quaralia.pagerouter.core.PageRouter.getsInstance().build(w[1]).navigation(from);
                        if (page instanceof Fragment) {
                            ActivityController<? extends Activity> c = launch(FragmentActivity.class, null, null);
                            ((FragmentActivity) c.get()).getSupportFragmentManager().beginTransaction()
                                    .add(android.R.id.content, (Fragment) page).commitNow();
                        } else if (page == null && shadowOf(application).peekNextStartedActivity() == null) {
                            // Reported only when the router returned nothing and no activity start
                            // is waiting.
                            say("! no page for " + w[1]);
                        }
                    } else {
                        // The class is looked up in the application's own package.
                        start(new Intent().setClassName(application, w[1]), null);
                    }
                    return;
                }
                case "js": {
                    // The call reaches the web view's bridge as if its page had made it, with "{}"
                    // when no JSON is given and a new callback id each time: "js device info"
                    // calls call("device", "info", "{}", "1") the first time.
                    EJSWebView web = webView();
                    // At most four parts, so JSON that contains spaces stays whole.
                    String[] a = line.split("\\s+", 4);
                    web.getBridgeInterface().call(a[1], a[2], a.length > 3 ? a[3] : "{}", String.valueOf(++calls));
                    // Idling the main looper runs work the bridge posted to the main thread before
                    // settle starts.
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
                case "route": {
                    // A provider action by its router path, as the program's own code calls it.
                    java.util.Map<String, String> params = new java.util.HashMap<>();
                    // Each word with '=' becomes a parameter split at the first '=', so "a=b=c"
                    // gives key a and value "b=c".
                    for (String kv : line.split("\\s+")) {
                        if (kv.contains("=")) {
                            params.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
                        }
                    }
                    // The answer or refusal is printed when the callback runs, which may be during
                    // a later settle.
                    app.router.Router.getInstance().routePathWithParams(stack.isEmpty() ? application : stack.peek().get(),
                            w[1], params, new app.net.ResponseCallback<com.google.gson.JsonObject>() {
                                @Override
                                public void onResponse(com.google.gson.JsonObject response) {
                                    say("answer: " + response);
                                }

                                @Override
                                public void onFailure(int code, String message, com.google.gson.JsonObject data) {
                                    say("refused: " + code + " " + message);
                                }
                            });
                    return;
                }
                default:
                    say("! unknown command; type help");
            }
        }

        /**
         * The web page on screen (also one in a fragment's fragment, such as a web card on a tab), else the first
         * page of the front activity, or a bare page in it when it has none.
         */
        private EJSWebView webView() {
            List<EJSWebView> pages = new java.util.ArrayList<>();
            // Only a FragmentActivity on top is searched; any other top page gets a new web view.
            if (!stack.isEmpty() && stack.peek().get() instanceof FragmentActivity) {
                pages(((FragmentActivity) stack.peek().get()).getSupportFragmentManager().getFragments(), pages);
            }
            for (EJSWebView web : pages) {
                // isShown checks visibility up the parent chain, and getGlobalVisibleRect is false
                // for a view with no visible area on screen.
                if (web.isShown() && web.getGlobalVisibleRect(new android.graphics.Rect())) {
                    return web;
                }
            }
            // When no fragment holds a web view, a new one is made with the top page, or the
            // application, as its context and added to no layout.
            return !pages.isEmpty() ? pages.get(0) : new EJSWebView(stack.isEmpty() ? application : stack.peek().get());
        }

        /**
         * Depth first: a fragment's own web view is listed before those of its children, and only
         * fragments that are added are descended into.
         */
        private static void pages(List<Fragment> fragments, List<EJSWebView> pages) {
            for (Fragment f : fragments) {
                if (f instanceof EJSFragment && ((EJSFragment) f).getWebView() != null) {
                    pages.add(((EJSFragment) f).getWebView());
                }
                if (f.isAdded()) {
                    pages(f.getChildFragmentManager().getFragments(), pages);
                }
            }
        }

        /**
         * Intents without a component, such as implicit actions, are reported and dropped instead
         * of resolved, so any request they carry gets no result.
         */
        private void start(Intent intent, ShadowActivity.IntentForResult request) {
            if (intent.getComponent() == null) {
                say("stops here: no page of the program takes " + intent + " (another app's)");
                return;
            }
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                say("stops here: " + name + " is not in the build yet (README: files still out of the build)");
                return;
            }
            launch(cls, intent, request);
        }

        /** Starts a page over the top one, which is paused and then stopped, as Android does. */
        private ActivityController<? extends Activity> launch(Class<? extends Activity> cls, Intent intent,
                ShadowActivity.IntentForResult request) {
            // The page below is paused before the new one is built, so its onPause runs first.
            ActivityController<? extends Activity> below = stack.peek();
            if (below != null) {
                below.pause();
            }
            ActivityController<? extends Activity> c;
            try {
                // setup runs create, start, postCreate, resume and visible in turn.
                c = Robolectric.buildActivity(cls, intent);
                c.setup();
            } catch (Throwable t) {
                // Reports the innermost cause, which names the first failure rather than the
                // exceptions wrapping it.
                Throwable root = t;
                while (root.getCause() != null) {
                    root = root.getCause();
                }
                say("stops here: " + cls.getName() + " fails to start: " + root);
                // On failure the page below is resumed and the stack is left unchanged, and null
                // is returned.
                if (below != null) {
                    below.resume();
                }
                return null;
            }
            // The page below is stopped only after the new page is up, and is recorded as its
            // starter so dropFinished can deliver its result.
            if (below != null) {
                below.stop();
                starters.put(c.get(), below);
            }
            // Stored even when request is null, so every page that launch puts on the stack has an
            // entry.
            requests.put(c.get(), request);
            stack.push(c);
            return c;
        }

        /** Lets queued work run, starts what was started, drops what finished, then shows the front screen. */
        private void settle() {
            int quiet = 0;
            // At most 60 rounds. The loop ends on the seventh quiet round in a row, after six
            // sleeps of 150 ms, so an idle screen settles in about 0.9 s of sleeping.
            for (int round = 0; round < 60; round++) {
                // The main thread's clock follows real time, so delayed work comes due as on a device.
                long now = System.nanoTime();
                // clock holds the previous reading, so each round idles exactly the interval that
                // has passed; the first round covers the time since Driver was created.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofNanos(now - clock));
                clock = now;
                boolean changed = services();
                // Each start is logged twice, once with its request code: both lists are read in step.
                Intent next = shadowOf(application).getNextStartedActivity();
                ShadowActivity.IntentForResult request = next == null ? null : org.robolectric.util.ReflectionHelpers
                        .callInstanceMethod(org.robolectric.shadow.api.Shadow.extract(((android.app.ActivityThread)
                                RuntimeEnvironment.getActivityThread()).getInstrumentation()), "getNextStartedActivityForResult");
                // A permission prompt never becomes a page; grant answers it as if the person
                // accepted.
                if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    grant();
                    changed = true;
                } else if (next != null && android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction())
                        && !stack.isEmpty()) {
                    // The system page where the person allows drawing over other apps; it sets no result.
                    org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
                    // The result goes to the top page, whichever page asked.
                    shadowOf(stack.peek().get()).receiveResult(next, Activity.RESULT_CANCELED, null);
                    say("(overlays allowed)");
                    changed = true;
                } else if (next != null && isPictureRequest(next) && !stack.isEmpty()) {
                    // Camera and album are the device: the host hands back a picture file.
                    handPicture(stack.peek().get(), next);
                    changed = true;
                } else if (next != null) {
                    // Any other request is treated as a page of the program; start reports and
                    // drops what it cannot open.
                    start(next, request);
                    changed = true;
                }
                // Uses |= so a round that both started and finished pages still counts as changed.
                changed |= dropFinished();
                if (!changed) {
                    if (++quiet > 6) {
                        break;
                    }
                    try {
                        Thread.sleep(150); // replies from the server arrive on other threads
                    } catch (InterruptedException e) {
                        break;
                    }
                } else {
                    quiet = 0;
                }
            }
            // lastToast compares by identity, so a toast is printed once and not again after every
            // later command.
            android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
            if (toast != null && toast != lastToast) {
                lastToast = toast;
                say("(toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
            }
            List<Notification> all = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getAllNotifications();
            // notices counts the notifications already printed, so each one is printed once, in
            // the order they were posted.
            for (; notices < all.size(); notices++) {
                Notification n = all.get(notices);
                say("(notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT) + ")");
            }
            show();
        }

        private android.widget.Toast lastToast;
        private long clock = System.nanoTime();

        /** The person grants what a page asks for; the page that asks need not be on top. */
        private void grant() {
            // Walks from the top page down; the first page whose latest request is not yet
            // answered gets the grant, one request per call.
            for (ActivityController<? extends Activity> c : stack) {
                Activity a = c.get();
                ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
                if (r != null && answered.add(r)) {
                    // Granting in the application's shadow makes later permission checks succeed,
                    // and the zero-filled array reports PERMISSION_GRANTED for every entry.
                    shadowOf(application).grantPermissions(r.requestedPermissions);
                    say("(permissions granted: " + String.join(", ", r.requestedPermissions) + ")");
                    a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
                    return;
                }
            }
            say("(a permission request from a page no longer open)");
        }

        /** Creates and starts each service the program starts; destroys each that it stops or that stops itself. */
        private boolean services() {
            boolean changed = false;
            // Drains every started intent from the shadow's queue; changed becomes true after each
            // one handled.
            for (Intent i; (i = shadowOf(application).getNextStartedService()) != null; changed = true) {
                String name = i.getComponent() == null ? null : i.getComponent().getClassName();
                ServiceController<? extends Service> s = services.get(name);
                try {
                    if (s == null) {
                        // The first start of a class creates the service; later starts only
                        // deliver onStartCommand with the next startId.
                        s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create();
                        services.put(name, s);
                        say("(service started: " + name + ")");
                    }
                    s.withIntent(i).startCommand(0, ++starts);
                } catch (Exception | LinkageError e) {
                    say("! service " + name + " fails: " + e);
                }
            }
            // A stop for a service the host never started is ignored.
            for (Intent i; (i = shadowOf(application).getNextStoppedService()) != null; ) {
                ServiceController<? extends Service> s = services.remove(i.getComponent().getClassName());
                if (s != null) {
                    s.destroy();
                    say("(service stopped: " + i.getComponent().getClassName() + ")");
                    changed = true;
                }
            }
            // Services that stopped themselves are removed through the iterator, which is how a
            // map's values can be removed while iterating.
            for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
                ServiceController<? extends Service> s = it.next();
                if (shadowOf(s.get()).isStoppedBySelf()) {
                    it.remove();
                    s.destroy();
                    say("(service stopped: " + s.get().getClass().getName() + ")");
                    changed = true;
                }
            }
            return changed;
        }

        /**
         * Drops finished pages: those below the top first (Android destroys a stopped page at once, the top one
         * only once it has paused and stopped). The page that comes on top is restarted, gets the results of the
         * pages it started for a result, and is resumed.
         */
        private boolean dropFinished() {
            ActivityController<? extends Activity> top = stack.peek();
            List<Activity> done = new java.util.ArrayList<>();
            // descendingIterator goes from the bottom of the stack to the top, so finished pages
            // lower down are destroyed first.
            for (Iterator<ActivityController<? extends Activity>> it = stack.descendingIterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> c = it.next();
                if (c.get().isFinishing()) {
                    it.remove();
                    (c == top ? c.pause().stop() : c).destroy();
                    done.add(c.get());
                }
            }
            ActivityController<? extends Activity> now = stack.peek();
            // The new top gets onRestart and onStart now, its results next, then onResume, so
            // onActivityResult comes before onResume as on Android.
            if (now != null && now != top) {
                now.restart();
            }
            for (Activity a : done) {
                ActivityController<? extends Activity> starter = starters.remove(a);
                ShadowActivity.IntentForResult request = requests.remove(a);
                // Results go only to a starter still on the stack and only for a non-negative
                // request code; a page started with code 7 that sets RESULT_OK and finishes gives
                // its starter onActivityResult(7, RESULT_OK, data).
                if (request != null && request.requestCode >= 0 && stack.contains(starter)) {
                    shadowOf(starter.get()).receiveResult(request.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
            }
            if (now != null && now != top) {
                now.resume();
            }
            return !done.isEmpty();
        }

        /**
         * Pick, get-content and image-capture requests are answered by handPicture instead of
         * starting a page.
         */
        private boolean isPictureRequest(Intent i) {
            return Intent.ACTION_PICK.equals(i.getAction()) || Intent.ACTION_GET_CONTENT.equals(i.getAction())
                    || android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction());
        }

        /**
         * The picture given by "picture" (else a small one), written where the camera was told to put it (a file or a
         * content uri), or handed back as the album's choice.
         */
        private void handPicture(Activity a, Intent request) {
            try {
                android.net.Uri output = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
                // The target is the camera's file: output path if there is one, else the picture
                // command's file, else a new numbered file under target/screens.
                File file = output != null && "file".equals(output.getScheme()) ? new File(output.getPath())
                        : picture != null ? picture : new File(new File("target/screens"), "picture-" + (++shot) + ".png");
                file.getParentFile().mkdirs();
                // A target other than the chosen picture gets a copy of it; when the picture is
                // itself the target nothing is written.
                if (picture != null && !file.equals(picture)) {
                    java.nio.file.Files.copy(picture.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                } else if (picture == null) {
                    // With no picture chosen, a 64x64 PNG in one flat colour is generated.
                    Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(0xFF1E88E5);
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                }
                // For a content: output, the file's bytes are also written through the page's
                // content resolver.
                if (output != null && "content".equals(output.getScheme())) {
                    try (java.io.OutputStream out = a.getContentResolver().openOutputStream(output)) {
                        java.nio.file.Files.copy(file.toPath(), out);
                    }
                }
                // A camera request with an output gets no data intent, since the file is already
                // in place; an album request gets the file's uri as its data.
                Intent data = output != null ? null : new Intent().setData(android.net.Uri.fromFile(file));
                shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
                say("(picture handed back: " + file + ")");
            } catch (Exception e) {
                say("! no picture: " + e);
            }
        }

        /** The top page's window in front: its popup or latest dialog still showing, else the page itself. */
        private View front() {
            if (stack.isEmpty()) {
                return null;
            }
            Activity top = stack.peek().get();
            // Only the application's latest popup is checked; if it belongs to another page, the
            // search goes on to dialogs.
            android.widget.PopupWindow p = shadowOf(application).getLatestPopupWindow();
            if (p != null && p.isShowing() && ownedBy(p.getContentView().getContext(), top)) {
                return p.getContentView().getRootView();
            }
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Newest dialog first, so a dialog over another dialog is the one that receives keys
            // and is shown.
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                if (d.isShowing() && d.getWindow() != null && ownedBy(d.getContext(), top)) {
                    return d.getWindow().getDecorView();
                }
            }
            return top.getWindow().getDecorView();
        }

        /** Whether a window of this context belongs to the page (a window of no page belongs to any). */
        private static boolean ownedBy(Context owner, Activity page) {
            // Unwraps wrapper layers until an Activity or a context that is no wrapper is reached,
            // so a popup built on a themed wrapper of the page still counts as the page's.
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            return owner == page || !(owner instanceof Activity);
        }

        /**
         * The header names the top activity; when the front window is not the page, a root class
         * name containing "Popup" marks a popup and anything else a dialog.
         */
        private void show() {
            View root = front();
            if (root == null) {
                say("(no screen)");
                return;
            }
            Activity top = stack.peek().get();
            String title = top.getClass().getName();
            say("=== " + title + (root == top.getWindow().getDecorView() ? ""
                    : root.getClass().getName().contains("Popup") ? " (popup)" : " (dialog)"));
            StringBuilder out = new StringBuilder();
            text(root, out);
            System.out.print(out);
            png(root, title);
        }

        /**
         * An invisible view hides its whole subtree. An empty text shows its hint in brackets, and
         * fields are listed even when empty: an empty EditText with id user and hint Name prints "
         * field user: [Name]".
         */
        private void text(View v, StringBuilder out) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                String s = t.getText().toString();
                if (s.isEmpty() && t.getHint() != null) {
                    s = "[" + t.getHint() + "]";
                }
                if (!s.isEmpty() || v instanceof EditText) {
                    out.append("  ").append(v instanceof EditText ? "field " : v.isClickable() ? "button " : "")
                            .append(idName(v)).append(": ").append(s).append('\n');
                }
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    text(g.getChildAt(i), out);
                }
            }
        }

        private View find(String key) {
            View root = front();
            return root == null ? null : find(root, key);
        }

        /**
         * Depth first in child order; the first visible view whose id name or simple class name
         * equals the key, or whose text or hint equals it ignoring case, is returned.
         */
        private View find(View v, String key) {
            if (v.getVisibility() != View.VISIBLE) {
                return null;
            }
            if (key.equals(idName(v)) || key.equals(v.getClass().getSimpleName()) || v instanceof TextView && (key.equalsIgnoreCase(((TextView) v).getText().toString())
                    || ((TextView) v).getHint() != null && key.equalsIgnoreCase(((TextView) v).getHint().toString()))) {
                return v;
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    View f = find(g.getChildAt(i), key);
                    if (f != null) {
                        return f;
                    }
                }
            }
            return null;
        }

        /** A touch at x,y percent of the view. */
        private static void touch(View v, long down, int action, float x, float y) {
            // x and y are percents: 50,50 on a 200x100 view gives the point (100, 50) in view
            // coordinates.
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, v.getWidth() * x / 100,
                    v.getHeight() * y / 100, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }

        /**
         * Views with no id, or with an id that is not a resource, get an empty name.
         */
        private static String idName(View v) {
            if (v.getId() == View.NO_ID) {
                return "";
            }
            try {
                return v.getResources().getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                return "";
            }
        }

        /**
         * Measures with EXACTLY specs and lays out at 360x640, so every PNG has the same size.
         */
        private void png(View root, String title) {
            try {
                int w = 360, h = 640;
                root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, w, h);
                Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(b));
                File dir = new File("target/screens");
                dir.mkdirs();
                // The shot counter and the class's simple name make the file name: shot 3 of
                // app.main.MainActivity gives 03-MainActivity.png.
                File f = new File(dir, String.format("%02d-%s.png", ++shot, title.substring(title.lastIndexOf('.') + 1)));
                try (FileOutputStream o = new FileOutputStream(f)) {
                    b.compress(Bitmap.CompressFormat.PNG, 100, o);
                }
                say("(picture: app/" + f.getPath() + ")");
            } catch (Throwable t) {
                say("(no picture: " + t + ")");
            }
        }

        /**
         * Flushes after each line, so output appears at once when it is piped.
         */
        static void say(String s) {
            System.out.println(s);
            System.out.flush();
        }
    }
}
