/*
 * Checks that the offline queue resends a stored request with its headers. A JDK HttpServer on a
 * free loopback port records the Content-Type of each request and answers 200 with "{}". A POST
 * entry is queued and the queue flushed, and the test then expects nothing pending and the header
 * received. The assertions follow flushQueue at once, so the send must be over when it returns.
 */
package web.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import app.base.AppContext;

/** A failed fetch kept in the offline queue is sent again, from its saved copy, with its own headers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineFetchQueueTest {

    @Test
    public void aQueuedRequestIsResentWithItsHeaders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        AtomicReference<String> type = new AtomicReference<>();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            type.set(exchange.getRequestHeaders().getFirst("Content-Type"));
            // Length 2 matches the two bytes of "{}".
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        http.start();
        try {
            OfflineFetchQueue.INSTANCE.enqueue(new JSONObject()
                    .put("url", "http://127.0.0.1:" + http.getAddress().getPort() + "/save")
                    .put("method", "POST")
                    .put("body", "{}")
                    .put("headers", new JSONObject().put("Content-Type", "application/json")));
            OfflineFetchQueue.INSTANCE.flushQueue();
            assertFalse(OfflineFetchQueue.INSTANCE.hasPending());
            // The header arrives as "application/json; charset=utf-8", with a charset added to the
            // queued value.
            assertEquals("application/json; charset=utf-8", type.get());
        } finally {
            // Stops with no delay, also when an assertion fails.
            http.stop(0);
        }
    }
}
