/*
 * Drives InitPresenterV8 with an InitView that records the name of each method called on it.
 * startWith sets the platform URL, starts the presenter, then polls until the first view call.
 * Paused looper mode means main-looper work runs only when the test idles it. setUp starts a new
 * server each time; the unreachable case stops it early and clears the field, so tearDown skips
 * it.
 */
package com.quaralia.app.v820.init;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.frm.app.contract.InitView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import app.base.AppContext;
import app.base.ConfigStore;
import app.service.ServiceLocator;
import stubserver.StubServer;

/**
 * The launch engine: the app's start parameters come from the server and are saved, then a signed-out user
 * is sent to the login page; when the parameters can't be had, the init-status page follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InitPresenterV8Test {
    private StubServer server;
    /**
     * Names of the InitView calls in the order they arrive; toString gives "[goLogin]" after one
     * goLogin call.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Polls up to 100 passes of 50 ms (about 5 s) and stops at the first recorded call. The
     * assertions compare the whole list, so they require exactly one call by then.
     */
    private InitPresenterV8 startWith(String platformUrl) throws InterruptedException {
        ServiceLocator.getService(ICommonInfoProvider.class).setPlatformUrl(platformUrl);
        InitPresenterV8 presenter = new InitPresenterV8(view(), null);
        presenter.start();
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return presenter;
    }

    @Test
    public void savesStartParamsAndSendsSignedOutUserToLogin() throws Exception {
        startWith(server.platformUrl());
        assertEquals("[goLogin]", calls.toString());
        // The client id and SM2 key from the server's start parameters must be saved in
        // ConfigStore.
        assertEquals("stub-client", ConfigStore.INSTANCE.getString("oauth-client-id"));
        assertEquals(server.publicKeyHex(), ConfigStore.INSTANCE.getString("sm2-public-key"));
    }

    @Test
    public void unreachableServerLeadsToInitStatus() throws Exception {
        // The URL is kept before the server stops, so the presenter is pointed at an address where
        // nothing answers.
        String url = server.platformUrl();
        server.stop();
        server = null;
        startWith(url);
        assertEquals("[onInitFailed]", calls.toString());
    }

    /**
     * Every method only records its own name, so a test sees which path the presenter took.
     */
    private InitView view() {
        return new InitView() {
            @Override public void showErrorDialog(String title, String msg) { calls.add("showErrorDialog"); }
            @Override public void showJumpCountdown(int sec) { calls.add("showJumpCountdown"); }
            @Override public void goLogin() { calls.add("goLogin"); }
            @Override public void navigateToInitStatus() { calls.add("navigateToInitStatus"); }
            @Override public void navigateToMainStatus() { calls.add("navigateToMainStatus"); }
            @Override public void navigateNext() { calls.add("navigateNext"); }
            @Override public void showWarning(String msg) { calls.add("showWarning"); }
            @Override public void onInitFailed() { calls.add("onInitFailed"); }
        };
    }
}
