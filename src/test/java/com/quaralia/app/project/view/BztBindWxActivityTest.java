/*
 * Runs WeChat login for an unbound account against a local stub server. Setup builds the full
 * plugin application and points both the platform and business URLs at the server. The test drives
 * the login screen, WeChat's answer and the bind page in that order, keeping the login screen open
 * throughout. It reads the SMS code from the server's log. Every controller the test opens is
 * recorded so teardown can close it.
 */
package com.quaralia.app.project.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quaralia.mobileframenew.mshield.upperversion.wxapi.WXEntryActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.application.PluginApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.base.AppContext;
import app.base.ConfigStore;
import app.base.session.UserSession;
import app.main.route.AppRouteRoot;
import app.service.ServiceLocator;
import stubserver.StubServer;

/**
 * WeChat login with an unbound WeChat account: WeChat's answer (WXEntryActivity) makes the login screen send the
 * code, the server asks for a binding, the bind page (/activity/bztBindWx) gets an SMS code for the phone, and
 * the login screen, still open, logs in with phone, code and openid. A wrong code is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class BztBindWxActivityTest {
    /**
     * Controllers closed in tearDown, each through pause, stop and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        PluginApplication app = (PluginApplication) RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        // Modules and components are set up before the router and the server URLs.
        app.initModules();
        app.initComponents();
        PageRouter.init(app, new AppRouteRoot());
        server = StubServer.start(0);
        ServiceLocator.getService(ICommonInfoProvider.class).setPlatformUrl(server.platformUrl());
        ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
        ConfigStore.INSTANCE.putString("sm2-public-key", server.publicKeyHex());
        Thread.sleep(2100); // an earlier test's answer may still be repeated by the SSO manager
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Tries up to 1000 times, sleeping 10 ms and idling the main looper each round, which is about
     * 10 seconds. It returns quietly on timeout, so callers assert afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Scans the server log from the newest line and returns the digits after "verification code ",
     * or null if no line has them. For example, "sent verification code 482913" gives "482913".
     */
    private String lastSmsCode() {
        List<String> log = server.log();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).contains("verification code ")) {
                return log.get(i).replaceAll(".*verification code (\\d+).*", "$1");
            }
        }
        return null;
    }

    @Test
    public void wechatLoginBindsThePhone() throws Exception {
        ActivityController<BztLoginActivity> login = Robolectric.buildActivity(BztLoginActivity.class).setup();
        opened.add(login);
        // The ivCheckSecret click comes before WeChat's answer arrives.
        login.get().binding.ivCheckSecret.performClick();

        ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class).setup();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c0de";
        resp.errCode = 0;
        // Delivers a successful WeChat auth response with code "c0de" straight to the entry
        // activity.
        wx.get().onResp(resp);
        Intent[] bind = new Intent[1];
        // peek keeps the intent queued instead of consuming it.
        waitFor(() -> (bind[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null);
        assertNotNull(bind[0]);
        assertEquals(BztBindWxActivity.class.getName(), bind[0].getComponent().getClassName());
        // The bind page receives the openid "wx-c0de" for that code.
        assertEquals("wx-c0de", bind[0].getStringExtra("openid"));

        ActivityController<BztBindWxActivity> page = Robolectric.buildActivity(BztBindWxActivity.class, bind[0]).setup();
        opened.add(page);
        BztBindWxActivity activity = page.get();
        activity.binding.etPhone.setText("13800000001");
        activity.binding.tvGetcode.performClick();
        // Waits until the server has logged a code and the page has started its countdown.
        waitFor(() -> lastSmsCode() != null && activity.countdownDisposable != null);
        String code = lastSmsCode();
        assertNotNull(code);

        Thread.sleep(2100); // the SSO manager repeats its last answer (the binding request) for 2 s
        ShadowToast.reset();
        // Enters a code that always differs from the real one: "111111" when the real code is
        // "000000", otherwise "000000".
        activity.binding.etCode.setText(code.equals("000000") ? "111111" : "000000");
        activity.binding.btnLogin.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("验证码错误或已失效"));
        // The wrong code is refused with a toast, and the session stays logged out.
        assertTrue(!UserSession.getInstance().isLoggedIn());

        // Waits out the SSO manager's repeated answer again, for the same reason as above.
        Thread.sleep(2100);
        activity.binding.etCode.setText(code);
        activity.binding.btnLogin.performClick();
        // Success is seen on the login screen, which finishes once the login completes.
        waitFor(() -> login.get().isFinishing());
        assertTrue(login.get().isFinishing());
        assertTrue(UserSession.getInstance().isLoggedIn());
        // The server logs the binding of openid wx-c0de to the phone number.
        assertTrue(server.log().toString().contains("bound WeChat openid wx-c0de to 13800000001"));
    }
}
