package app.core.frame.net.observer;

import com.quaralia.core.rxjava.bean.BaseData;

import app.error.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Turns a reply envelope into what the caller makes of its custom part: a successful reply goes
 * through {@link #handleCustomData}; a failed one ends the stream with an {@link ApiException}
 * carrying the server's code, text and custom part.
 */
public abstract class CustomDataCallback<T, R> implements ObservableTransformer<BaseData<T>, R> {

    public abstract R handleCustomData(T data) throws Exception;

    @Override
    public ObservableSource<R> apply(Observable<BaseData<T>> upstream) {
        return upstream.map(data -> {
            if (data == null || data.status == null) {
                throw new ApiException(-1, "");
            }
            if (!data.isSuccess()) {
                throw new ApiException(data.status.code, data.status.text, (Object) data.custom);
            }
            return handleCustomData(data.custom);
        });
    }
}
