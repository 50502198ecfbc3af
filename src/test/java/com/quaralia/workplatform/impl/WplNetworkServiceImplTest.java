/*
 * Serves one REST call from a local HTTP server, points the platform URL at it, selects a language
 * and checks that the request carried that language in the header named by
 * WplNetworkServiceImpl.LANGUAGE_TYPE. The handler stores the header in a one-slot array because
 * the lambda can only capture effectively final locals.
 */
package com.quaralia.workplatform.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import app.base.AppContext;
import app.locale.LocaleManager;
import app.service.ServiceLocator;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's network service (META-INF/services) gives every REST call the page language header. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WplNetworkServiceImplTest {

    @Test
    public void restCallsCarryTheChosenLanguage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MMKV and AppContext are initialized before the service locator and locale calls below
        // are used.
        MMKV.initialize(app);
        AppContext.init(app, false);
        String[] seen = new String[1];
        // Port 0 lets the system choose a free port, which getAddress reads back when the URL is
        // built.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            seen[0] = ex.getRequestHeaders().getFirst(WplNetworkServiceImpl.LANGUAGE_TYPE);
            // A small JSON reply lets the call complete, so blockingFirst returns instead of
            // waiting.
            byte[] body = "{\"status\":{\"code\":1,\"text\":\"\"},\"custom\":{}}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        try {
            ServiceLocator.getService(ICommonInfoProvider.class).setPlatformUrl("http://127.0.0.1:" + http.getAddress().getPort() + "/rest/mobile/");
            LocaleManager.INSTANCE.setLanguage("en-us");
            SystemApiCall.getTabList().blockingFirst();
            assertEquals("en-us", seen[0]);
        } finally {
            // Runs even when the call or the assertion fails, and stop(0) does not wait for open
            // exchanges.
            http.stop(0);
        }
    }
}
