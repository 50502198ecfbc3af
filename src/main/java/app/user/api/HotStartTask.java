/*
 * Wraps the hot-start request as a Callable. call subscribes on the io scheduler with a
 * HotStartSubscriber bound to this task and returns null at once, so the outcome reaches only the
 * callback.
 */
package app.user.api;

import com.quaralia.app.restapi.SystemApiCall;

import app.net.ResponseCallback;
import app.mobile.core.rx.scheduler.SchedulerProvider;

import io.reactivex.Observable;

import java.util.concurrent.Callable;

public class HotStartTask implements Callable {
    public final ResponseCallback callback;

    public HotStartTask(MainApiImpl api, ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        Observable observable = SystemApiCall.appHotStart(false);
        observable.compose(SchedulerProvider.io()).subscribe(new HotStartSubscriber(HotStartTask.this));
        return null;
    }
}
