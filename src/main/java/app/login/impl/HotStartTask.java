/*
 * Starts the hot-start request when run. call subscribes with a HotStartCallback bound to this
 * task and returns null at once, so the result reaches callback asynchronously, never through the
 * return value.
 */
package app.login.impl;

import com.quaralia.app.restapi.SystemApiCall;

import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.net.ResponseCallback;

import java.util.concurrent.Callable;

public class HotStartTask implements Callable{
  public final ResponseCallback callback;
  public HotStartTask(SessionManager sessionManager, ResponseCallback callback) {
    this.callback=callback;
  }

  @Override
  public Object call() throws Exception {
    SystemApiCall.appHotStart(false).compose(SchedulerProvider.defaultTransformer()).subscribe(new HotStartCallback(this));
    return null;
  }
}
