/*
 * Every public method here returns applySchedulers with observeOnMain true, except those given a
 * boolean, which pass it through. So io(), ui() and the other no-argument methods behave the same
 * and all deliver on the main thread. Only a false argument keeps delivery on the io scheduler.
 */
package app.mobile.core.rx.scheduler;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Transformers for requests: the work runs on the io scheduler and the result is observed on the main thread
 * (or, asked with false, on the io thread too).
 */
public class SchedulerProvider {

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return applySchedulers(true);
    }

    public static <T> ObservableTransformer<T, T> applySchedulers(boolean observeOnMain) {
        return upstream -> {
            // subscribeOn(io) moves the subscription, and so the request's work, off the calling
            // thread.
            io.reactivex.Observable<T> on = upstream.subscribeOn(Schedulers.io());
            // observeOn moves onNext, onError and onComplete to the main thread; without it they
            // arrive on the io thread.
            return observeOnMain ? on.observeOn(AndroidSchedulers.mainThread()) : on;
        };
    }

    public static <T> ObservableTransformer<T, T> io() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> ui() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> transformer() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> transformer(boolean observeOnMain) {
        return applySchedulers(observeOnMain);
    }

    public static <T> ObservableTransformer<T, T> defaultTransformer() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> getScheduler() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> getScheduler(boolean observeOnMain) {
        return applySchedulers(observeOnMain);
    }

    /**
     * With false, results stay on the io scheduler even though the method is named mainThread.
     */
    public static <T> ObservableTransformer<T, T> mainThread(boolean observeOnMain) {
        return applySchedulers(observeOnMain);
    }
}
