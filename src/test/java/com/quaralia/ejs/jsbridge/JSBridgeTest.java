/*
 * Drives the EJS JavaScript bridge the way a page does, calling the WebView's bridge interface and
 * reading back the JavaScript evaluated in reply. setUp registers EchoApi under "EchoApi" and
 * attaches an EJSFragment to an activity so its WebView exists. tearDown empties the static card
 * and system-level block lists, since they would otherwise carry over into later tests. The tests
 * cover the hop to the main thread with a single answer, refusal messages, the language module,
 * and system-level methods gated by domain.
 */
package com.quaralia.ejs.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.cardview.ICardView;
import com.quaralia.ejs.view.webview.EJSWebView;

import com.tencent.mmkv.MMKV;

import com.quaralia.workplatform.jsapi.LanguageEjsApi;

import app.base.AppContext;
import app.base.ConfigStore;
import app.locale.LocaleManager;
import app.ejs.EJSFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A page's call as the EJS container delivers it: through the WebView's bridge object. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JSBridgeTest {
    /** Echoes its params; answers twice, the page must see only the first. */
    public static class EchoApi implements IBridgeImpl {
        /**
         * Static so the test can read which thread ran callMethod; it keeps the last caller's
         * thread across tests.
         */
        static Thread calledOn;

        @Override
        public ArrayList<String> provideMethodNames() {
            return new ArrayList<>(Arrays.asList("echo"));
        }

        @Override
        public void callMethod(String method, EJSFragment fragment, EJSWebView webView, JSONObject params, Callback callback) {
            calledOn = Thread.currentThread();
            // Both answers are sent; the test expects the page to receive only the success, with
            // code 1.
            callback.applySuccess(params);
            callback.applyFail("second answer");
        }
    }

    private EJSFragment fragment;
    private EJSWebView webView;

    @Before
    public void setUp() {
        JSBridge.register("EchoApi", EchoApi.class);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = EJSFragment.create(new EJSBean("http://127.0.0.1/page.html"));
        // commitNow attaches the fragment synchronously, so getWebView returns the created view on
        // the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        webView = fragment.getWebView();
    }

    @After
    public void tearDown() {
        JSApiEnable.CARD_UNABLE_LIST.clear();
        JSApiEnable.SYSTEM_LEVEL_LIST.clear();
    }

    /**
     * Always uses the callback id "cb1"; the main looper is idled because the call is handled
     * there, and the last evaluated script is returned, or null if nothing was evaluated.
     */
    private String deliver(String module, String method, String params) {
        webView.getBridgeInterface().call(module, method, params, "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void callFromPageThreadRunsOnMainAndAnswersOnce() throws Exception {
        // Calls from a separate thread, as a page would; nothing being evaluated before the idle
        // shows the work was posted to the main thread rather than run on the caller.
        Thread page = new Thread(() -> webView.getBridgeInterface().call("EchoApi", "echo", "{\"a\":2}", "cb7"));
        page.start();
        page.join();
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), EchoApi.calledOn);
        // The reply wraps the echoed params as result with code 1 and an empty msg under callback
        // id cb7; the later applyFail did not replace it as the last evaluated script.
        assertEquals("window.EJSBridge&&EJSBridge.onCallback(\"cb7\",{\"code\":1,\"msg\":\"\",\"result\":{\"a\":2}})",
                shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("http://127.0.0.1/page.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void refusesUnknownModuleUnofferedMethodAndBlockedMethod() {
        // Module lookup is case sensitive: "ECHOAPI" does not find the module registered as
        // "EchoApi".
        assertTrue(deliver("ECHOAPI", "echo", "{}").contains("{\"code\":0,\"msg\":\"module ECHOAPI not found\""));
        assertTrue(deliver("EchoApi", "drop", "{}").contains("{\"code\":0,\"msg\":\"method EchoApi.drop not found\""));
        // Once the fragment has a card, CARD_UNABLE_LIST applies, and listing "echo" for EchoApi
        // refuses that method.
        fragment.setCard(new ICardView() { });
        JSApiEnable.CARD_UNABLE_LIST.put("EchoApi", new HashSet<>(Arrays.asList("echo")));
        assertTrue(deliver("EchoApi", "echo", "{}").contains("{\"code\":0,\"msg\":\"method EchoApi.echo is not allowed here\""));
    }

    @Test
    public void languageModuleAnswersTheAppLocale() {
        AppContext.init(RuntimeEnvironment.getApplication(), false);
        LocaleManager.INSTANCE.setLanguage("en-us");
        JSBridge.register(LanguageEjsApi.REGISTER_NAME, LanguageEjsApi.class);
        String answer = deliver("language", "getLanguageType", "");
        // The expected value uses the manager's own locale name, quoted through JSONObject.quote,
        // so it matches whatever name "en-us" maps to.
        assertEquals("window.EJSBridge&&EJSBridge.onCallback(\"cb1\",{\"code\":1,\"msg\":\"\",\"result\":{\"languagetype\":"
                + JSONObject.quote(LocaleManager.INSTANCE.getCurrentLocaleName()) + "}})", answer);
    }

    @Test
    public void systemLevelMethodOnlyForAuthorizedDomains() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        JSApiEnable.SYSTEM_LEVEL_LIST.put("EchoApi", new HashSet<>(Arrays.asList("*")));
        ConfigStore.INSTANCE.putString("ejs-authorize-domains", "example.org;127.0.0.1");
        assertTrue(deliver("EchoApi", "echo", "{}").contains("{\"code\":1,"));
        ConfigStore.INSTANCE.putString("ejs-authorize-domains", "example.org");
        assertTrue(deliver("EchoApi", "echo", "{}").contains("{\"code\":0,\"msg\":\"method EchoApi.echo is not allowed here\""));
    }
}
