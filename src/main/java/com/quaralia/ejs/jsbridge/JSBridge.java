package com.quaralia.ejs.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.ejs.view.webview.EJSWebView;

import app.ejs.EJSFragment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registry of the JS API modules and dispatcher of a page's calls. A module is found by its exact,
 * case-sensitive name; the method must be one the module offers and not blocked by
 * {@link JSApiEnable}; it runs on the main thread and answers once through {@link Callback}.
 * Pages reach it through {@link JSBridgeInterface}, added to every {@link EJSWebView}.
 */
public final class JSBridge {
    private static final String TAG = "JSBridge";

    private static final Map<String, Class<? extends IBridgeImpl>> MODULE_CLASSES = new ConcurrentHashMap<>();
    private static final Map<String, IBridgeImpl> MODULES = new ConcurrentHashMap<>();

    private JSBridge() {
    }

    /** Registers a module by class; one instance is made (public no-arg constructor) on its first call. */
    public static void register(String name, Class<? extends IBridgeImpl> cls) {
        if (TextUtils.isEmpty(name) || cls == null) {
            return;
        }
        MODULES.remove(name);
        MODULE_CLASSES.put(name, cls);
    }

    /** Registers a module instance. */
    public static void registerApi(String name, IBridgeImpl impl) {
        if (TextUtils.isEmpty(name) || impl == null) {
            return;
        }
        MODULE_CLASSES.remove(name);
        MODULES.put(name, impl);
    }

    static IBridgeImpl findModule(String name) throws ReflectiveOperationException {
        if (name == null) {
            return null;
        }
        IBridgeImpl impl = MODULES.get(name);
        if (impl == null) {
            Class<? extends IBridgeImpl> cls = MODULE_CLASSES.get(name);
            if (cls != null) {
                synchronized (JSBridge.class) {
                    impl = MODULES.get(name);
                    if (impl == null) {
                        impl = cls.getConstructor().newInstance();
                        MODULES.put(name, impl);
                    }
                }
            }
        }
        return impl;
    }

    /**
     * A page's call: module, method, params (JSON object text, empty for none), answered through
     * {@code callback}. Runs the module on the main thread (posted there when called from another).
     */
    public static void callJava(EJSFragment fragment, EJSWebView webView, String module, String method,
                                String params, Callback callback) {
        Runnable call = () -> dispatch(fragment, webView, module, method, params, callback);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }

    static void dispatch(EJSFragment fragment, EJSWebView webView, String module, String method,
                         String params, Callback callback) {
        IBridgeImpl impl;
        try {
            impl = findModule(module);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot create module " + module, e);
            callback.applyFail("module " + module + " cannot be created");
            return;
        }
        if (impl == null) {
            callback.applyFail("module " + module + " not found");
            return;
        }
        if (method == null || impl.provideMethodNames() == null || !impl.provideMethodNames().contains(method)) {
            callback.applyFail("method " + module + "." + method + " not found");
            return;
        }
        boolean inCard = fragment != null && fragment.getCard() != null;
        boolean trusted = !JSApiEnable.isRestricted(module, method) || (webView != null && webView.isTrustedPage());
        if (!JSApiEnable.isEnabled(module, method, inCard, trusted)) {
            callback.applyFail("method " + module + "." + method + " is not allowed here");
            return;
        }
        JSONObject args;
        try {
            args = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            callback.applyFail("params of " + module + "." + method + " are not a JSON object");
            return;
        }
        try {
            impl.callMethod(method, fragment, webView, args, callback);
        } catch (RuntimeException e) {
            Log.e(TAG, module + "." + method + " failed", e);
            callback.applyFail(String.valueOf(e.getMessage()));
        }
    }
}
