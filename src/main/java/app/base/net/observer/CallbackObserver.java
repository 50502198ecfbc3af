/*
 * Bridges the ApiObserver result hooks to a ResponseCallback: success data goes to onResponse, and
 * an error's code, message and JSON payload go unchanged to onFailure.
 */
package app.base.net.observer;

import com.google.gson.JsonObject;

import app.mobile.core.rx.observer.ApiObserver;
import app.net.ResponseCallback;

/**
 * Passes a request's result on to a {@link ResponseCallback}; a null callback drops it.
 */
public class CallbackObserver<T> extends ApiObserver<T> {
    /**
     * Fixed at construction and may be null; it is never replaced.
     */
    private final ResponseCallback<T> callback;

    public CallbackObserver(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(T data) {
        if (callback != null) {
            callback.onResponse(data);
        }
    }

    @Override
    public void onError(int code, String message, JsonObject data) {
        if (callback != null) {
            callback.onFailure(code, message, data);
        }
    }
}
