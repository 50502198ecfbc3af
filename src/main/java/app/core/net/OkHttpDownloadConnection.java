/*
 * Adapts one OkHttp call to the download library's connection interface. Headers and the method
 * collect in a request builder, then execute() builds the request and runs the call synchronously.
 * The same object serves as the connected view of the response until release() closes its body.
 * The request getters work before or after execute. The response getters need a prior execute, and
 * after release they behave as if no call was made.
 */
package app.core.net;

import com.liulishuo.okdownload.core.connection.DownloadConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** A download connection over the app's OkHttp client (its timeouts and TLS settings). */
public class OkHttpDownloadConnection implements DownloadConnection, DownloadConnection.Connected {
    private final OkHttpClient client;
    private final Request.Builder requestBuilder;
    private Request request;
    private Response response;

    public OkHttpDownloadConnection(OkHttpClient client, String url) {
        this.client = client;
        this.requestBuilder = new Request.Builder().url(url);
    }

    @Override
    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    @Override
    public boolean setRequestMethod(String method) throws ProtocolException {
        // Always reports success; the method is stored with no request body.
        requestBuilder.method(method, null);
        return true;
    }

    @Override
    public Connected execute() throws IOException {
        request = requestBuilder.build();
        // A blocking call on the caller's thread; an I/O failure reaches the caller as
        // IOException.
        response = client.newCall(request).execute();
        return this;
    }

    @Override
    public void release() {
        if (response != null && response.body() != null) {
            // Closing the body frees the connection. Both fields are then cleared, so
            // getResponseCode throws again and the header getters return null.
            response.body().close();
        }
        response = null;
        request = null;
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        // Before execute, a temporary request is built from the builder, so headers added so far
        // are already visible.
        return (request != null ? request : requestBuilder.build()).headers().toMultimap();
    }

    @Override
    public String getRequestProperty(String key) {
        return (request != null ? request : requestBuilder.build()).header(key);
    }

    @Override
    public int getResponseCode() throws IOException {
        if (response == null) {
            throw new IOException("not connected");
        }
        return response.code();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        ResponseBody body = response == null ? null : response.body();
        if (body == null) {
            throw new IOException("no body");
        }
        return body.byteStream();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return response == null ? null : response.header(name);
    }

    @Override
    public String getRedirectLocation() {
        Response prior = response == null ? null : response.priorResponse();
        // Gives the final URL only when OkHttp followed a redirect and the last response
        // succeeded; e.g. a 302 to /b followed by a 200 gives the URL of /b, while a plain 200
        // gives null.
        return prior != null && response.isSuccessful() && prior.isRedirect() ? response.request().url().toString() : null;
    }
}
