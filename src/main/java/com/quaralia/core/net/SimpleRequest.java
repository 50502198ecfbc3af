/*
 * Sends one enqueued retrofit call and turns its outcome into a ResponseCallback delivery, or in
 * raw mode forwards retrofit's own callback. On a reply the body is read first. A 401 then
 * branches to refreshTokenAndRetry; any other reply goes to handle, which checks the HTTP code and
 * the envelope and has parse convert custom to the type that resultType finds on the callback's
 * class. Error paths end in fail or deliverFailure, and each delivery is posted to the main looper
 * through MAIN. The retry is a fresh instance with auto refresh off, so one request refreshes the
 * token at most once.
 */
package com.quaralia.core.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.platform.service.providers.INetworkProvider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import app.error.ApiException;
import app.net.ResponseCallback;
import app.router.Router;
import app.service.ServiceLocator;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs a request and answers through a {@link ResponseCallback} on the main thread. The body is the server's
 * envelope {"status":{"code":1,"text":""},"custom":...}: with HTTP 200 and status.code 1 (or 200) the callback
 * gets custom parsed into its type argument (JsonObject, a bean or a list of beans); otherwise onFailure gets
 * status.code and status.text (or the HTTP code), with custom when it is a JSON object. A 401 first refreshes the
 * token through the sso provider and sends the request once more, unless auto refresh is turned off.
 * Built with a retrofit Callback instead, the raw response is handed over unparsed.
 */
public class SimpleRequest<T> {

    /** Whether the HTTP clients log requests and replies (set by the application in debug builds). */
    public static boolean NEED_LOG = false;

    /**
     * Each callback is posted here, so listeners run on the main thread whichever thread retrofit
     * answered on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Call<ResponseBody> call;
    private final ResponseCallback<T> callback;
    private final Callback<ResponseBody> rawCallback;
    /**
     * Defaults to true; the retry built in refreshTokenAndRetry sets it false, so a second 401
     * reaches handle and ends as a failure with code 401.
     */
    private boolean autoRefreshToken = true;

    public SimpleRequest(Call<ResponseBody> call, ResponseCallback<T> callback) {
        this.call = call;
        this.callback = callback;
        this.rawCallback = null;
    }

    public SimpleRequest(Call<ResponseBody> call, Callback<ResponseBody> rawCallback) {
        this.call = call;
        this.callback = null;
        this.rawCallback = rawCallback;
    }

    public SimpleRequest<T> setAutoRefreshToken(boolean autoRefreshToken) {
        this.autoRefreshToken = autoRefreshToken;
        return this;
    }

    public void call() {
        // With no call nothing is sent and neither callback is ever invoked.
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> c, Response<ResponseBody> response) {
                if (rawCallback != null) {
                    MAIN.post(() -> rawCallback.onResponse(c, response));
                    return;
                }
                String body = null;
                try {
                    // A non-2xx reply carries its text in errorBody, so both cases yield a body
                    // string; string() consumes the stream, so it is read only once here.
                    ResponseBody responseBody = response.isSuccessful() ? response.body() : response.errorBody();
                    if (responseBody != null) {
                        body = responseBody.string();
                    }
                } catch (Exception e) {
                    fail(e);
                    return;
                }
                // The body is read before this check, so a read error is reported through fail
                // even for a 401.
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED && autoRefreshToken) {
                    refreshTokenAndRetry(response.message());
                    return;
                }
                handle(response.code(), response.message(), body);
            }

            @Override
            public void onFailure(Call<ResponseBody> c, Throwable t) {
                if (rawCallback != null) {
                    MAIN.post(() -> rawCallback.onFailure(c, t));
                    return;
                }
                fail(t);
            }
        });
    }

    private void refreshTokenAndRetry(String message) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "refreshToken");
        // The params map asks the sso provider route for method refreshToken; the route is called
        // on the main thread with a null context.
        MAIN.post(() -> Router.getInstance().routePathWithParams(null, "sso.provider.serverOperation", params,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        // A retrofit Call can be executed only once, so the retry sends a clone to
                        // the same callback.
                        new SimpleRequest<>(call.clone(), callback).setAutoRefreshToken(false).call();
                    }

                    @Override
                    public void onFailure(int code, String msg, JsonObject data) {
                        // A failed refresh is reported as HTTP 401 with the original reply's HTTP
                        // message; the refresh's own code, message and data are dropped.
                        deliverFailure(HttpURLConnection.HTTP_UNAUTHORIZED, message, null);
                    }
                }));
    }

    private void handle(int httpCode, String httpMessage, String body) {
        // Only HTTP 200 counts. A 201 or another 2xx, like a 500, is delivered as a failure with
        // the HTTP code and message and no data.
        if (httpCode != HttpURLConnection.HTTP_OK || body == null) {
            deliverFailure(httpCode, httpMessage, null);
            return;
        }
        JsonObject envelope;
        int code;
        String text;
        JsonElement custom;
        try {
            // A body that is not a JSON object, has no status object or has a non-numeric code
            // throws here and is reported through fail.
            envelope = JsonParser.parseString(body).getAsJsonObject();
            JsonObject status = envelope.getAsJsonObject("status");
            code = status.get("code").getAsInt();
            // A missing or JSON-null text becomes "", so onFailure never gets a null message from
            // the envelope.
            text = status.has("text") && !status.get("text").isJsonNull() ? status.get("text").getAsString() : "";
            custom = envelope.get("custom");
        } catch (Exception e) {
            fail(e);
            return;
        }
        // Example: {"status":{"code":0,"text":"x"},"custom":[1]} gives onFailure(0, "x", null),
        // because custom is an array, not an object.
        if (code != 1 && code != 200) {
            deliverFailure(code, text, custom != null && custom.isJsonObject() ? custom.getAsJsonObject() : null);
            return;
        }
        T result;
        try {
            // A Gson mismatch between custom and the callback's type argument throws and goes to
            // fail instead of onResponse.
            result = parse(custom);
        } catch (Exception e) {
            fail(e);
            return;
        }
        if (callback != null) {
            MAIN.post(() -> callback.onResponse(result));
        }
    }

    @SuppressWarnings("unchecked")
    private T parse(JsonElement custom) {
        // A missing or JSON-null custom yields a null result, whatever type the callback asks for.
        if (custom == null || custom.isJsonNull()) {
            return null;
        }
        // The type comes from the callback's runtime class, so a callback whose class fixes no
        // concrete type argument falls back to the raw JSON branch below.
        Type type = resultType(callback == null ? null : callback.getClass());
        if (type == null || type == JsonObject.class || type == Object.class) {
            // Falls back to the JsonObject, or for arrays and primitives the element itself,
            // through an unchecked cast.
            return (T) (custom.isJsonObject() ? custom.getAsJsonObject() : custom);
        }
        if (type == JsonElement.class) {
            return (T) custom;
        }
        if (type == Void.class) {
            return null;
        }
        return new Gson().fromJson(custom, type);
    }

    /** The type argument T of ResponseCallback&lt;T&gt; as the callback's class declares it, or null. */
    private static Type resultType(Class<?> cls) {
        Type type = cls == null ? null : resultType(cls, new HashMap<>());
        return type instanceof Class || type instanceof ParameterizedType ? type : null;
    }

    private static Type resultType(Type type, Map<TypeVariable<?>, Type> outer) {
        Class<?> raw;
        Map<TypeVariable<?>, Type> env = new HashMap<>();
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            raw = (Class<?>) p.getRawType();
            TypeVariable<?>[] vars = raw.getTypeParameters();
            Type[] args = p.getActualTypeArguments();
            for (int i = 0; i < vars.length && i < args.length; i++) {
                // A type variable is looked up in the bindings of the subclass that led here.
                // Example: MyCb extends Base<Foo>, and Base<X> implements ResponseCallback<X>; X
                // resolves to Foo from outer. An unbound variable maps to null.
                env.put(vars[i], args[i] instanceof TypeVariable ? outer.get(args[i]) : args[i]);
            }
            if (raw == ResponseCallback.class) {
                // Can be null when T stays unresolved; the caller then keeps searching other
                // interfaces and superclasses.
                return env.get(vars[0]);
            }
        } else if (type instanceof Class) {
            raw = (Class<?>) type;
        } else {
            return null;
        }
        // Interfaces are searched before the superclass, depth first, passing on this level's
        // bindings.
        for (Type s : raw.getGenericInterfaces()) {
            Type found = resultType(s, env);
            if (found != null) {
                return found;
            }
        }
        // Stops at a class with no superclass, such as Object, so the walk always ends.
        return raw.getGenericSuperclass() == null ? null : resultType(raw.getGenericSuperclass(), env);
    }

    private void fail(Throwable t) {
        // When the network provider is registered it maps the throwable to an ApiException.
        // Without it an ApiException passes through as is and any other throwable is wrapped with
        // code 4000.
        INetworkProvider provider = ServiceLocator.findService(INetworkProvider.class);
        ApiException ex = provider != null ? provider.handleException(t)
                : t instanceof ApiException ? (ApiException) t : new ApiException(4000, t);
        deliverFailure(ex.code, ex.getMessage(), null);
    }

    private void deliverFailure(int code, String message, JsonObject data) {
        // In raw mode callback is null and the failure is dropped.
        if (callback != null) {
            MAIN.post(() -> callback.onFailure(code, message, data));
        }
    }
}
