/*
 * Gives the user-centre tests a signed-in start. It readies the app, starts a StubServer on port
 * 0, and signs in with plain OkHttp calls instead of the app's login screen. The token and user
 * info go into UserSession. await then runs the main looper for tests that wait on asynchronous
 * page work.
 */
package com.quaralia.app.view;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.application.PluginApplication;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.base.AppContext;
import app.base.session.UserSession;
import app.main.route.AppRouteRoot;
import app.service.ServiceLocator;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/** The user-centre tests' start: the app set up, the stand-in server running and a user signed in on it. */
public final class SignedInForTests {
    /**
     * Holds only static helpers and is not meant to be created.
     */
    private SignedInForTests() {
    }

    /**
     * The login answer's token is saved first, and its access_token then authorises the user-info
     * call. The user info is stored as the account name. The caller owns the returned server and
     * must stop it.
     */
    public static StubServer start(String loginId, String password) throws Exception {
        PluginApplication app = (PluginApplication) RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        app.initModules();
        app.initComponents();
        PageRouter.init(app, new AppRouteRoot());
        // as AppApplication does at start
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(app));
        StubServer server = StubServer.start(0);
        ServiceLocator.getService(ICommonInfoProvider.class).setPlatformUrl(server.platformUrl());
        JsonObject login = new JsonObject();
        login.addProperty("loginid", loginId);
        login.addProperty("password", password);
        JsonObject token = post(server.platformUrl() + "mobilelogin/applogin", login.toString(), null);
        UserSession.getInstance().saveToken(new JSONObject(token.toString()));
        // The request body carries an empty JSON object as params; the Bearer token alone
        // identifies the user.
        JsonObject user = post(server.businessUrl() + "mcert/app/getuserinfo_guid_v7", "{}", token.get("access_token").getAsString());
        UserSession.getInstance().setAccountName(user.toString());
        return server;
    }

    private static JsonObject post(String url, String params, String token) throws Exception {
        // Each call is a form POST with a single field, "params", holding the JSON text.
        Request.Builder request = new Request.Builder().url(url).post(new FormBody.Builder().add("params", params).build());
        if (token != null) {
            // The header is added only when a token is given, which is why the login call passes
            // null.
            request.header("Authorization", "Bearer " + token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            // Returns only the "custom" object of the JSON answer, or null if the answer has none.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("custom");
        }
    }

    /** Runs the main looper (and its delayed posts) until done holds or 10 s pass. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 10 ms and moves the main looper clock forward by 50 ms, so delayed
        // posts also run. After 1000 rounds it returns without error and leaves the failure to the
        // caller's assertions.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }
}
