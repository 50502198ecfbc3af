package app.base.loader;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.net.ResponseCallback;

/**
 * Runs tasks one after another on its own background thread. The task's result (or its failure, as code -1
 * with the message) goes to the callback, when one is given, on the main thread.
 */
public class LoaderHelper {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> void load(Callable<T> task, ResponseCallback<T> callback) {
        executor.execute(() -> {
            try {
                T result = task.call();
                if (callback != null) {
                    mainHandler.post(() -> callback.onResponse(result));
                }
            } catch (Exception e) {
                if (callback != null) {
                    mainHandler.post(() -> callback.onFailure(-1, e.getMessage(), null));
                }
            }
        });
    }

    public <T> void runTask(Callable<T> task, ResponseCallback<T> callback) {
        load(task, callback);
    }

    public <T> void execute(Callable<T> task, ResponseCallback<T> callback) {
        load(task, callback);
    }
}
