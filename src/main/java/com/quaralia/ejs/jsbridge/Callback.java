/*
 * Builds the JSON response a module's result becomes and runs it as script in the page. Every
 * apply overload funnels into apply(int, String, Object), which claims the atomic flag, formats
 * the result through toJson, and posts the script to the main looper when called from another
 * thread.
 */
package com.quaralia.ejs.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers one page call, once. The answer reaches the page as
 * {@code EJSBridge.onCallback(callbackId, {"code":1|0,"msg":"...","result":...})}, evaluated on the
 * main thread whatever thread the module answers from. code 1 is success, 0 failure.
 */
public class Callback {
    private static final String TAG = "JSBridge";
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAIL = 0;

    private final WebView webView;
    private final String callbackId;
    private final AtomicBoolean answered = new AtomicBoolean(false);

    public Callback(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public void applySuccess() {
        apply(CODE_SUCCESS, "", null);
    }

    public void applySuccess(Object result) {
        apply(CODE_SUCCESS, "", result);
    }

    public void applyFail(String msg) {
        apply(CODE_FAIL, msg, null);
    }

    public void apply(int code, String msg, Object result) {
        // compareAndSet lets exactly one caller win even when two threads answer at once; later
        // answers are logged and dropped.
        if (!answered.compareAndSet(false, true)) {
            Log.w(TAG, "callback " + callbackId + " already answered, dropped: " + msg);
            return;
        }
        // quote escapes msg into a JSON string, so a null msg is sent as "" rather than null; the
        // result is inserted as ready JSON text.
        String response = "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg == null ? "" : msg)
                + ",\"result\":" + toJson(result) + "}";
        // The guard makes the script do nothing when the page has no EJSBridge object; a null
        // callbackId reaches the page as the string "null".
        String script = "window.EJSBridge&&EJSBridge.onCallback(" + JSONObject.quote(String.valueOf(callbackId)) + "," + response + ")";
        // This check comes after the flag is claimed, so a callback without a WebView still
        // reports isAnswered true.
        if (webView == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(script, null));
        }
    }

    public boolean isAnswered() {
        return answered.get();
    }

    static String toJson(Object result) {
        if (result == null) {
            return "null";
        }
        // Ready JSON values (org.json or Gson) pass through as their own text before the Map and
        // Collection conversions.
        if (result instanceof JSONObject || result instanceof JSONArray || result instanceof JsonElement) {
            return result.toString();
        }
        if (result instanceof Map) {
            return new JSONObject((Map<?, ?>) result).toString();
        }
        if (result instanceof Collection) {
            return new JSONArray((Collection<?>) result).toString();
        }
        if (result instanceof String) {
            return JSONObject.quote((String) result);
        }
        if (result instanceof Boolean) {
            return result.toString();
        }
        // numberToString rejects NaN and infinities; those are sent quoted, so Double.NaN becomes
        // the string "NaN".
        if (result instanceof Number) {
            try {
                return JSONObject.numberToString((Number) result);
            } catch (JSONException e) {
                return JSONObject.quote(result.toString());
            }
        }
        // Any other type is serialized by Gson from its fields.
        return new Gson().toJson(result);
    }
}
