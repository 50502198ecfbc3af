/*
 * Follows the token through a region's lifetime against a local stub server. The first test logs
 * in, opens a region through the bridge, and closes it again. It waits on stored token values
 * rather than callbacks, because the bridge and router answers are ignored. The second test points
 * the platform at a closed port and expects getLatestToken to fail for an expired stored token.
 */
package com.quaralia.app.project.plugin.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static com.quaralia.app.view.SignedInForTests.await;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.quaralia.app.project.plugin.BZTEJSApi;
import com.quaralia.app.view.StartPathTest;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import app.base.ConfigStore;
import app.base.session.UserSession;
import app.ejs.EJSFragment;
import app.net.ResponseCallback;
import app.router.Router;
import app.service.ServiceLocator;
import stubserver.StubServer;

/**
 * Opening a region (BZTEJSApi.openBYTRegion) refreshes the token at once and files the answer as the region's
 * token (ejs_subToken); closing it refreshes with the region's refresh token and the answer is the platform's token
 * again, which the next refresh renews.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartPathTest.App.class)
public class RegionTokenRefreshTest {

    @Test
    public void theRegionHasItsOwnTokenAndThePlatformGetsOneBack() throws Exception {
        // Port 0 lets the server take any free port.
        StubServer server = StubServer.start(0);
        try {
            ICommonInfoProvider info = ServiceLocator.getService(ICommonInfoProvider.class);
            info.setPlatformUrl(server.platformUrl());
            ConfigStore.INSTANCE.putString("sm2-public-key", server.publicKeyHex());
            // Drops any SSO model left over before this test logs in.
            CustomSsoModel.destroySsoModel();
            Map<String, String> login = new HashMap<>();
            login.put("method", "getToken");
            login.put("loginid", "13800000001");
            login.put("password", "Passw0rd1");
            // The callbacks stay empty. The test instead waits on the stored token below.
            Router.getInstance().routePathWithParams(RuntimeEnvironment.getApplication(), "sso.provider.serverOperation", login,
                    new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject token) {
                        }

                        @Override
                        public void onFailure(int code, String message, JsonObject data) {
                        }
                    });
            // Login counts as done once a refresh token has been stored.
            await(() -> !info.getToken().optString("refresh_token").isEmpty());
            String atLogin = info.getToken().optString("access_token");

            JSBridge.register(BZTEJSApi.RegisterName, BZTEJSApi.class);
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            EJSFragment fragment = EJSFragment.create(new EJSBean("http://127.0.0.1/page.html"));
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            EJSWebView webView = fragment.getWebView();
            // Call id "1". ejs_subInfo is itself a JSON string whose refreshToken is empty, and
            // the tab list is an empty array.
            webView.getBridgeInterface().call(BZTEJSApi.RegisterName, "openBYTRegion", "{\"platformurl\":\"" + server.platformUrl()
                    + "\",\"params\":{\"custom\":{\"params\":{\"ejs_subInfo\":\"{\\\"refreshToken\\\":\\\"\\\"}\"}}},"
                    + "\"tablist\":{\"custom\":{\"tablist\":[]}}}", "1");
            // Opening the region files a token under ejs_subToken.
            await(() -> !ConfigStore.INSTANCE.getString("ejs_subToken").isEmpty());
            assertNotEquals("", ConfigStore.INSTANCE.getString("ejs_subToken"));
            // The platform's access token is left as it was at login.
            assertEquals(atLogin, info.getToken().optString("access_token"));

            webView.getBridgeInterface().call(BZTEJSApi.RegisterName, "closeBYTRegion", "{}", "2");
            // Closing the region replaces the platform's access token.
            await(() -> !info.getToken().optString("access_token").equals(atLogin));
            String back = info.getToken().optString("refresh_token");
            assertNotEquals(atLogin, info.getToken().optString("access_token"));
            // One more refresh must replace the refresh token that closing stored, which shows the
            // platform token works again.
            info.refreshToken();
            await(() -> !info.getToken().optString("refresh_token").equals(back));
            assertNotEquals(back, info.getToken().optString("refresh_token"));
        } finally {
            // Stops the server even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void aRefreshThatFailsGivesNoToken() throws Exception {
        // Opens and at once closes a socket, leaving a port number with nothing listening on it.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ICommonInfoProvider info = ServiceLocator.getService(ICommonInfoProvider.class);
        info.setPlatformUrl("http://127.0.0.1:" + closedPort + "/rest/mobile/");
        // The test treats this stored token as expired, so getLatestToken has to reach the server.
        String expired = "{\"access_token\":\"a\",\"refresh_token\":\"r\",\"expires_in\":7200,\"expires_since1970\":1}";
        info.saveToken(new JSONObject(expired));
        // The same token is also stored under key_userToken, and the session is marked as logged
        // in.
        ConfigStore.INSTANCE.putString("key_userToken", expired);
        UserSession.getInstance().setLoggedIn(true);
        CustomSsoModel.destroySsoModel();
        String[] answer = new String[1];
        Map<String, String> params = new HashMap<>();
        params.put("method", "getLatestToken");
        Router.getInstance().routePathWithParams(RuntimeEnvironment.getApplication(), "sso.provider.localOperation", params,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject token) {
                        answer[0] = "token " + token;
                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject data) {
                        answer[0] = "failure";
                    }
                });
        await(() -> answer[0] != null);
        // With the server unreachable, the answer is a failure rather than a token.
        assertEquals("failure", answer[0]);
    }
}
