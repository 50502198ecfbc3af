package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start command's host: runs the program under Robolectric (the Application from the manifest, then the
 * launcher activity and each screen it opens), prints each screen's visible text, writes a PNG of it to
 * app/target/screens, and reads typed lines that drive it. Type "help" for the commands.
 */
public final class StartHost {
    public static void main(String[] args) throws Exception {
        String manifest = new String(java.nio.file.Files.readAllBytes(new File("../src/main/AndroidManifest.xml").toPath()), "UTF-8");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<application[^>]*android:name=\"([^\"]+)\"").matcher(manifest);
        String application = m.find() ? m.group(1) : null;
        Class<?> session = Session.class;
        try {
            Class.forName(application);
        } catch (ClassNotFoundException e) {
            System.out.println("the Application " + application + " is not in the build yet (README: files still out"
                    + " of the build); running on the framework's PluginApplication, so only screens in the build open");
            session = FrameworkSession.class;
        }
        stubserver.StubServer server = stubserver.StubServer.start(0);
        System.setProperty("host.platformUrl", server.platformUrl());
        System.setProperty("host.businessUrl", server.businessUrl());
        System.setProperty("host.sm2PublicKey", server.publicKeyHex());
        System.out.println("stand-in server: " + server.baseUrl());
        try {
            mqtt.MosquittoBroker broker = new mqtt.MosquittoBroker();
            System.setProperty("host.mqttUri", broker.uri());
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
        Result result = JUnitCore.runClasses(session);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            new Driver().loop();
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(application = com.quaralia.plugin.application.PluginApplication.class)
    public static class FrameworkSession extends Session {
    }

    static final class Driver {
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        private final Application application = RuntimeEnvironment.getApplication();
        private int shot;
        private int calls;

        void loop() throws Exception {
            say("Application: " + application.getClass().getName());
            if (getClass().getClassLoader().getResource("com/quaralia/app/AppApplication.class") == null) {
                // What AppApplication does first and what its initPageRouter does, for the fallback while it is out of
                // the build.
                com.tencent.mmkv.MMKV.initialize(application);
                app.base.AppContext.init(application, false);
                com.quaralia.pagerouter.core.PageRouter.init(application, new app.main.route.AppRouteRoot());
            }
            app.service.ServiceLocator.getService(com.quaralia.platform.service.providers.ICommonInfoProvider.class)
                    .setLanguage(System.getProperty("host.platformUrl"));
            app.base.ConfigStore.INSTANCE.putString("business-rest-url", System.getProperty("host.businessUrl"));
            app.base.ConfigStore.INSTANCE.putString("sm2-public-key", System.getProperty("host.sm2PublicKey"));
            if (System.getProperty("host.mqttUri") != null) {
                app.base.ConfigStore.INSTANCE.putString("mqtt-server-uri", System.getProperty("host.mqttUri"));
            }
            Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            if (launch != null) {
                start(launch);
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
                try {
                    command(line);
                } catch (Throwable t) {
                    say("! " + t);
                }
                settle();
            }
        }

        private void command(String line) throws Exception {
            String[] w = line.split("\\s+", 3);
            switch (w[0]) {
                case "help":
                    say("tap <text|id> | type <id|hint> <text> | back | open <route or activity class>"
                            + " | js <module> <method> [json] | route <provider path> [key=value ...] | screen | quit");
                    return;
                case "screen":
                    return;
                case "tap": {
                    View v = find(line.substring(4).trim());
                    while (v != null && !v.isClickable() && v.getParent() instanceof View) {
                        v = (View) v.getParent();
                    }
                    if (v == null) {
                        say("! nothing to tap there");
                    } else {
                        v.performClick();
                    }
                    return;
                }
                case "type": {
                    View v = w.length > 2 ? find(w[1]) : null;
                    if (v instanceof EditText) {
                        ((EditText) v).setText(w[2]);
                    } else {
                        say("! no field " + (w.length > 1 ? w[1] : ""));
                    }
                    return;
                }
                case "back": {
                    Dialog d = ShadowDialog.getLatestDialog();
                    if (d != null && d.isShowing()) {
                        d.onBackPressed();
                    } else if (!stack.isEmpty()) {
                        stack.peek().get().onBackPressed();
                    }
                    return;
                }
                case "open": {
                    if (w[1].startsWith("/")) {
                        Context from = stack.isEmpty() ? application : stack.peek().get();
                        Object page = com.quaralia.pagerouter.core.PageRouter.getsInstance().build(w[1]).navigation(from);
                        if (page instanceof Fragment) {
                            ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class);
                            stack.push(c);
                            c.setup();
                            c.get().getSupportFragmentManager().beginTransaction()
                                    .add(android.R.id.content, (Fragment) page).commitNow();
                        } else if (page == null) {
                            say("! no page for " + w[1]);
                        }
                    } else {
                        start(new Intent().setClassName(application, w[1]));
                    }
                    return;
                }
                case "js": {
                    EJSWebView web = webView();
                    String[] a = line.split("\\s+", 4);
                    web.getBridgeInterface().call(a[1], a[2], a.length > 3 ? a[3] : "{}", String.valueOf(++calls));
                    shadowOf(Looper.getMainLooper()).idle();
                    say("page receives: " + shadowOf(web).getLastEvaluatedJavascript());
                    return;
                }
                case "route": {
                    // A provider action by its router path, as the program's own code calls it.
                    java.util.Map<String, String> params = new java.util.HashMap<>();
                    for (String kv : line.split("\\s+")) {
                        if (kv.contains("=")) {
                            params.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
                        }
                    }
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

        /** The web page on screen, or a bare page in the front activity when none is shown. */
        private EJSWebView webView() {
            if (!stack.isEmpty() && stack.peek().get() instanceof FragmentActivity) {
                for (Fragment f : ((FragmentActivity) stack.peek().get()).getSupportFragmentManager().getFragments()) {
                    if (f instanceof EJSFragment && ((EJSFragment) f).getWebView() != null) {
                        return ((EJSFragment) f).getWebView();
                    }
                }
            }
            return new EJSWebView(stack.isEmpty() ? application : stack.peek().get());
        }

        private void start(Intent intent) {
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException | NullPointerException e) {
                say("stops here: " + name + " is not in the build yet (README: files still out of the build)");
                return;
            }
            ActivityController<? extends Activity> c;
            try {
                c = Robolectric.buildActivity(cls, intent);
                c.setup();
            } catch (Throwable t) {
                Throwable root = t;
                while (root.getCause() != null) {
                    root = root.getCause();
                }
                say("stops here: " + name + " fails to start: " + root);
                return;
            }
            stack.push(c);
        }

        /** Lets queued work run, starts what was started, drops what finished, then shows the front screen. */
        private void settle() {
            int quiet = 0;
            for (int round = 0; round < 60; round++) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(application).getNextStartedActivity();
                boolean changed = false;
                if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())
                        && !stack.isEmpty()) {
                    // The person grants what the screen asks for.
                    Activity a = stack.peek().get();
                    org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
                    shadowOf(application).grantPermissions(r.requestedPermissions);
                    say("(permissions granted: " + String.join(", ", r.requestedPermissions) + ")");
                    a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
                    changed = true;
                } else if (next != null && isPictureRequest(next) && !stack.isEmpty()) {
                    // Camera and album are the device: the host hands back a picture file.
                    handPicture(stack.peek().get(), next);
                    changed = true;
                } else if (next != null) {
                    start(next);
                    changed = true;
                }
                while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                    stack.pop().pause().stop().destroy();
                    if (!stack.isEmpty()) {
                        stack.peek().restart().resume();
                    }
                    changed = true;
                }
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
            android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
            if (toast != null && toast != lastToast) {
                lastToast = toast;
                say("(toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
            }
            show();
        }

        private android.widget.Toast lastToast;

        private boolean isPictureRequest(Intent i) {
            return Intent.ACTION_PICK.equals(i.getAction()) || Intent.ACTION_GET_CONTENT.equals(i.getAction())
                    || android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction());
        }

        /** A small picture, written where the camera was told to put it, or handed back as the album's choice. */
        private void handPicture(Activity a, Intent request) {
            try {
                android.net.Uri output = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
                File file = output != null && "file".equals(output.getScheme()) ? new File(output.getPath())
                        : new File(new File("target/screens"), "picture-" + (++shot) + ".png");
                file.getParentFile().mkdirs();
                Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0xFF1E88E5);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                Intent data = output != null ? null : new Intent().setData(android.net.Uri.fromFile(file));
                shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
                say("(picture handed back: " + file + ")");
            } catch (Exception e) {
                say("! no picture: " + e);
            }
        }

        private View front() {
            Dialog d = ShadowDialog.getLatestDialog();
            Context owner = d == null ? null : d.getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            // a dialog left by a page that has closed went with that page's window
            boolean gone = owner instanceof Activity && (((Activity) owner).isFinishing() || ((Activity) owner).isDestroyed());
            if (d != null && d.isShowing() && d.getWindow() != null && !gone) {
                return d.getWindow().getDecorView();
            }
            return stack.isEmpty() ? null : stack.peek().get().getWindow().getDecorView();
        }

        private void show() {
            View root = front();
            if (root == null) {
                say("(no screen)");
                return;
            }
            Activity top = stack.isEmpty() ? null : stack.peek().get();
            String title = top == null ? "" : top.getClass().getName();
            say("=== " + title + (top == null || root != top.getWindow().getDecorView() ? " (dialog)" : ""));
            StringBuilder out = new StringBuilder();
            text(root, out);
            System.out.print(out);
            png(root, title);
        }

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

        private View find(View v, String key) {
            if (v.getVisibility() != View.VISIBLE) {
                return null;
            }
            if (key.equals(idName(v)) || v instanceof TextView && (key.equalsIgnoreCase(((TextView) v).getText().toString())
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
                File f = new File(dir, String.format("%02d-%s.png", ++shot, title.substring(title.lastIndexOf('.') + 1)));
                try (FileOutputStream o = new FileOutputStream(f)) {
                    b.compress(Bitmap.CompressFormat.PNG, 100, o);
                }
                say("(picture: app/" + f.getPath() + ")");
            } catch (Throwable t) {
                say("(no picture: " + t + ")");
            }
        }

        private static void say(String s) {
            System.out.println(s);
            System.out.flush();
        }
    }
}
