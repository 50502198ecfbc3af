/*
 * An OkHttp interceptor that writes each request line and reply line to Logcat, timing the call
 * between them. At BODY level it also logs the request body and up to 64 KiB of the reply body. At
 * NONE it passes the request on untouched.
 */
package app.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/** Logs each request and its reply (the bodies too at level BODY) under the tag "OkHttp". */
public class LogInterceptor implements Interceptor {
    private static final String TAG = "OkHttp";
    /**
     * Caps the reply body logged at BODY level at 64 * 1024 = 65536 bytes.
     */
    private static final long MAX_BODY = 64 * 1024;

    public enum Level {NONE, BASIC, BODY}

    private Level level = Level.BASIC;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        if (level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            // writeTo copies the body into a separate buffer, and readUtf8 logs it as text.
            request.body().writeTo(buffer);
            Log.d(TAG, buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Elapsed nanoseconds divided by 1000000, truncated; for example, 2500000 ns logs as 2ms.
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
        if (level == Level.BODY) {
            // peekBody copies at most MAX_BODY bytes without consuming the reply, so the caller
            // can still read the whole body.
            Log.d(TAG, response.peekBody(MAX_BODY).string());
        }
        return response;
    }
}
