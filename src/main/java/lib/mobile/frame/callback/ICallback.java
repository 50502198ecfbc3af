package lib.mobile.frame.callback;

import app.net.ResponseCallback;

/** A plugin's answer callback, under the framework's older name. */
public interface ICallback<T> extends ResponseCallback<T> {
}
