package app.mobile.core.rx.observer;

import com.google.gson.JsonObject;

import app.error.ApiException;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observes a request already turned into its result (by a CustomDataCallback): the result goes to onSuccess, a
 * failure to onError with the server's code and text (an ApiException) or -1 with the error's message.
 */
public abstract class ListObserver<R> implements Observer<R> {

    public abstract void onSuccess(R data);

    public abstract void onError(int code, String message, JsonObject data);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(R data) {
        onSuccess(data);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            Object data = ((ApiException) e).data;
            onError(((ApiException) e).code, e.getMessage(), data instanceof JsonObject ? (JsonObject) data : null);
        } else {
            onError(-1, e.getMessage(), null);
        }
    }

    @Override
    public void onComplete() {
    }
}
