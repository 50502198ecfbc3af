package app.mobile.core.rx.observer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.INetworkProvider;

import app.error.ApiException;
import app.service.ServiceLocator;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a request that answers the server's envelope: onSuccess with custom when status.code is 1 (or
 * 200), else onError with the status code, its text and custom (when it is a JSON object). Transport and parse
 * errors reach onError with the code the network provider gives them (4000-4006, or the HTTP code).
 */
public abstract class ApiObserver<T> implements Observer<BaseData<T>> {

    public abstract void onSuccess(T data);

    public abstract void onError(int code, String message, JsonObject data);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseData<T> data) {
        if (data == null || data.status == null) {
            onError(-1, "", null);
        } else if (data.isSuccess()) {
            onSuccess(data.custom);
        } else {
            onError(data.status.code, data.status.text, asJsonObject(data.custom));
        }
    }

    @Override
    public void onError(Throwable e) {
        INetworkProvider provider = ServiceLocator.findService(INetworkProvider.class);
        ApiException ex = provider != null ? provider.handleException(e)
                : e instanceof ApiException ? (ApiException) e : new ApiException(4000, e);
        onError(ex.code, ex.getMessage(), null);
    }

    @Override
    public void onComplete() {
    }

    private static JsonObject asJsonObject(Object custom) {
        if (custom instanceof JsonObject) {
            return (JsonObject) custom;
        }
        if (custom == null) {
            return null;
        }
        JsonElement tree = new Gson().toJsonTree(custom);
        return tree.isJsonObject() ? tree.getAsJsonObject() : null;
    }
}
