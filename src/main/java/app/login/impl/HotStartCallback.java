/*
 * Relays the hot-start request outcome to the ResponseCallback held by its HotStartTask. Errors
 * pass through unchanged, a null success body becomes an error with code -1 and a localized
 * message, and other bodies reach onResponse.
 */
package app.login.impl;

import com.quaralia.app.R;
import com.google.gson.JsonObject;

import app.mobile.core.rx.observer.ApiObserver;
import app.base.AppContext;

public class HotStartCallback extends ApiObserver<JsonObject> {
  public final HotStartTask task;
  public HotStartCallback(HotStartTask task){
    this.task = task;
  }
  @Override
  public void onError(int httpCode, String response, JsonObject exception) {
    if (task.callback != null) {
      task.callback.onFailure(httpCode, response, exception);
    }
  }

  @Override
  public void onSuccess(JsonObject response) {
    if (response == null) {
      onError(-1, AppContext.getApplication().getBaseContext().getString(R.string.data_error), response);
    } else {
      if (task.callback != null) {
        task.callback.onResponse(response);
      }
    }
  }
}
