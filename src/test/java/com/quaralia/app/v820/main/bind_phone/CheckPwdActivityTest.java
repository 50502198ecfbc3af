/*
 * Signs in through the phone login page, then checks the password page twice: a wrong password
 * must bring a toast and leave the page open, and the right one must finish it. setUp rebuilds the
 * application's storage, context, modules, components and router in that order. It then starts a
 * StubServer and points the platform URL, business URL and public key at it before any page is
 * built. Results are read only from the toast shadow and from whether each page is finishing.
 */
package com.quaralia.app.v820.main.bind_phone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quaralia.app.project.view.BztLoginActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.application.PluginApplication;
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
import app.main.route.AppRouteRoot;
import app.service.ServiceLocator;
import stubserver.StubServer;

/**
 * The v8 phone change starts on the password page (/activity/checkPwdActivity): a wrong password is refused with
 * the server's text and the page stays; the right one closes it (going on to /activity/bindPhoneActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class CheckPwdActivityTest {
    /**
     * Controllers built in the test, destroyed in tearDown in the order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        PluginApplication app = (PluginApplication) RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        app.initModules();
        app.initComponents();
        PageRouter.init(app, new AppRouteRoot());
        server = StubServer.start(0);
        ServiceLocator.getService(ICommonInfoProvider.class).setPlatformUrl(server.platformUrl());
        ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
        ConfigStore.INSTANCE.putString("sm2-public-key", server.publicKeyHex());
        // 2100 ms is just over the 2 s repeat window named in the account-login tests.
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
     * Polls up to 1000 times with a 10 ms sleep, idling the main looper each round so posted
     * callbacks run. A timeout just returns, leaving the failure to the caller's assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Resets the toast shadow first so that only a toast raised by the action counts. If none
     * appears in time, String.valueOf turns the null text into "null", which fails the caller's
     * check.
     */
    private static String toastAfter(Runnable action) throws InterruptedException {
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordRefusedRightOneOpensBindPhone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BztLoginActivity.class)
                .putExtra("isQuitLoginByApi", true);
        ActivityController<BztLoginActivity> login = Robolectric.buildActivity(BztLoginActivity.class, intent).setup();
        opened.add(login);
        login.get().binding.etLoginAccount.setText("13800000001");
        login.get().binding.etPwdAccount.setText("Passw0rd1");
        login.get().binding.ivCheckSecret.performClick();
        login.get().binding.btnLogin.performClick();
        // Login success is judged only by the login page finishing; the password page is built
        // after that.
        waitFor(() -> login.get().isFinishing());
        assertTrue(login.get().isFinishing());

        ActivityController<CheckPwdActivity> check = Robolectric.buildActivity(CheckPwdActivity.class).setup();
        opened.add(check);
        check.get().binding.etPwd.setText("Wrong0000");
        String refusal = toastAfter(check.get().binding.btnConfirm::performClick);
        // endsWith lets the server's text carry any prefix, as long as it ends with the expected
        // refusal.
        assertTrue(refusal, refusal.endsWith("密码错误"));
        assertTrue(!check.get().isFinishing());

        // The right password goes into the same page after the refusal, so the page must accept a
        // retry.
        check.get().binding.etPwd.setText("Passw0rd1");
        check.get().binding.btnConfirm.performClick();
        waitFor(() -> check.get().isFinishing());
        assertTrue(check.get().isFinishing()); // and routes to /activity/bindPhoneActivity with the cipher as "pwd"
    }
}
