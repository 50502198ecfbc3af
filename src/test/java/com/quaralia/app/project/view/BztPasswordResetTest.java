/*
 * Robolectric tests of the password pages for a signed-in user, running on App so that setUp
 * performs the same init steps as the other test classes. Every activity is built through login or
 * open, which record its controller in opened so that tearDown destroys each one. setUp starts a
 * StubServer and stores its URLs, its SM2 key and the password complexity rule. The SMS code is
 * read back from the server's log. Sleeps of 2.1 s keep each SSO call clear of the answer the SSO
 * manager repeats for 2 s.
 */
package com.quaralia.app.project.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quaralia.app.BztAppApplication;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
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
 * Forgotten password of a signed-in user: the SMS code page (/activity/verificationCode) refuses a wrong code and
 * opens /activity/setPassword on the right one; the new password set there is the one the next login accepts.
 * Changing the password with a wrong old one (/activity/editPassword) is refused; that page's 忘记密码 link shows
 * and opens the SMS code page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BztPasswordResetTest.App.class)
public class BztPasswordResetTest {
    /** The program's Application type (the set-password page casts to it), set up by the test like the others. */
    public static class App extends BztAppApplication {
        /**
         * Empty, so the onCreate that Robolectric calls runs no startup; setUp runs the init steps
         * itself.
         */
        @Override
        public void onCreate() {
        }

        @Override
        public void onTerminate() {
        }
    }

    /**
     * Controllers of every activity built, destroyed in the order they were built.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        BztAppApplication app = (BztAppApplication) RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        app.initModules();
        app.initComponents();
        PageRouter.init(app, new AppRouteRoot());
        server = StubServer.start(0);
        ServiceLocator.getService(ICommonInfoProvider.class).setPlatformUrl(server.platformUrl());
        ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
        ConfigStore.INSTANCE.putString("sm2-public-key", server.publicKeyHex());
        // The rule needs at least one digit and one letter and 8 to 20 characters in all;
        // "Newpass123" and "Wrongpass1" both meet it, so only the server's check can refuse them.
        ConfigStore.INSTANCE.putString("ComplexPassWord_HuiYuan", "^(?=.*[0-9])(?=.*[a-zA-Z]).{8,20}$");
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
     * Up to 1000 passes of 10 ms (about 10 s), idling the main looper each pass; returns without
     * failing on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Logs in as 13800000001 with the given password and waits for a toast or for the screen to
     * finish. The 2.1 s sleep afterwards keeps the next SSO call from getting this answer again.
     * Callers use isFinishing() to tell whether the login was accepted.
     */
    private BztLoginActivity login(String password) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BztLoginActivity.class)
                .putExtra("isQuitLoginByApi", true);
        ActivityController<BztLoginActivity> c = Robolectric.buildActivity(BztLoginActivity.class, intent).setup();
        opened.add(c);
        BztLoginActivity activity = c.get();
        activity.binding.etLoginAccount.setText("13800000001");
        activity.binding.etPwdAccount.setText(password);
        activity.binding.ivCheckSecret.performClick();
        ShadowToast.reset();
        activity.binding.btnLogin.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null || activity.isFinishing());
        Thread.sleep(2100); // the SSO manager repeats its last answer for 2 s
        return activity;
    }

    private <T extends android.app.Activity> T open(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Scans the server log from the newest entry back. For the first entry containing
     * "verification code ", it returns the digits after that phrase; for example "… verification
     * code 123456 …" gives "123456". It returns null when no entry matches yet.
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

    /**
     * Clears toasts, runs the action and waits for a toast. String.valueOf turns a missing toast
     * into "null", so the caller's endsWith fails with a readable message rather than a
     * NullPointerException.
     */
    private static String toastAfter(Runnable action) throws InterruptedException {
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsCodeThenNewPasswordThenLogin() throws Exception {
        // The pages below need a signed-in user.
        assertTrue(login("Passw0rd1").isFinishing());

        BztVerificationCodeActivity verify = open(BztVerificationCodeActivity.class);
        verify.binding.btGetcode.performClick();
        // Both the code in the log and the started countdown mean the code request has been
        // answered.
        waitFor(() -> lastSmsCode() != null && verify.countdownDisposable != null);
        String code = lastSmsCode();
        assertNotNull(code);

        // The wrong code always differs from the real one: "111111" when the real code is
        // "000000", otherwise "000000".
        verify.binding.etCode.setText(code.equals("000000") ? "111111" : "000000");
        String refusal = toastAfter(verify.binding.btnSubmit::performClick);
        assertTrue(refusal, refusal.endsWith("验证码错误或已失效"));

        verify.binding.etCode.setText(code);
        verify.binding.btnSubmit.performClick();
        waitFor(verify::isFinishing);
        // Reads the intent the code page started when it finished; it must target the set-password
        // page.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BztSetPasswordActivity.class.getName(), next.getComponent().getClassName());

        // The set-password page is built directly with no extras, not from the intent read above.
        BztSetPasswordActivity set = open(BztSetPasswordActivity.class);
        set.binding.etNewpassword.setText("Newpass123");
        set.binding.etConfirmnewpassword.setText("Newpass123");
        String done = toastAfter(set.binding.btnConfirm::performClick);
        assertEquals(set.getString(com.quaralia.mobileframenew.mshield.upperversion.R.string.bzt_change_pwd_success), done);

        // Marks the session signed out, so the two logins below go through the server: the old
        // password must now be refused (the screen stays open) and the new one accepted.
        UserSession.getInstance().setLoggedIn(false);
        assertTrue(!login("Passw0rd1").isFinishing());
        assertTrue(login("Newpass123").isFinishing());
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        assertTrue(login("Passw0rd1").isFinishing());
        BztEditPasswordActivity edit = open(BztEditPasswordActivity.class);
        edit.binding.etPassword.setText("Wrongpass1");
        edit.binding.etNewpassword.setText("Newpass123");
        edit.binding.etConfirmnewpassword.setText("Newpass123");
        String refusal = toastAfter(edit.binding.btnConfirm::performClick);
        assertTrue(refusal, refusal.endsWith("原密码错误"));

        assertEquals("忘记密码", edit.binding.tvForgotpassword.getText().toString());
        // The link must start the SMS code page.
        edit.binding.tvForgotpassword.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BztVerificationCodeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backLeavesThePageOpenedFromTheSettings() {
        // Built with no extras; a back press must close the page.
        BztSetPasswordActivity set = open(BztSetPasswordActivity.class);
        set.onBackPressed();
        assertTrue(set.isFinishing());
    }
}
