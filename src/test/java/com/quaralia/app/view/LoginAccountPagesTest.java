/*
 * Runs the account-login page and the pages it leads to against a StubServer set up fresh for each
 * test. setUp rebuilds storage, context, modules, components and router, and points the platform
 * URL, business URL and public key at the server. It then sleeps past the SSO manager's repeat
 * window. Tests drive views through their bindings and read outcomes from toasts, dialog text,
 * started intents, result codes, ConfigStore keys and the server's log, where the SMS codes are
 * found.
 */
package com.quaralia.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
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
 * The account-login variant and its pages against the stand-in server: account + password login (privacy tick,
 * empty fields, wrong password, success, and the new-device refusal that opens the device check), the device
 * check's SMS way, the forgot-password account check, and switching the server environment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class, qualifiers = "zh-rCN")
public class LoginAccountPagesTest {
    /**
     * Every page opened through open, kept so tearDown can destroy them in opening order.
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
        // 2100 ms is just over the 2 s for which the SSO manager repeats its last answer, as noted
        // in the login test.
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
     * Up to 1000 rounds of a 10 ms sleep plus a main-looper idle, with the condition checked
     * before each sleep. It returns on timeout without failing, so each caller asserts afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds the activity through its whole setup and records the controller for tearDown; the
     * intent's extras reach the page.
     */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Collects the text of a view tree depth first: a TextView gives its own text, a ViewGroup the
     * concatenation of its children's text, and any other view an empty string. Because no
     * separator is added, contains may match across two adjacent views.
     */
    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The text of the latest dialog (the page's ToastBuilder banner) once it shows the expected text. */
    private static String bannerAfter(Runnable action, String expected) throws InterruptedException {
        // The latest dialog is not cleared first. The text returned is whatever shows when the
        // wait ends, even on timeout, so the caller's assertion message shows it.
        action.run();
        waitFor(() -> latestDialogText().contains(expected));
        return latestDialogText();
    }

    private static String latestDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives an empty string when there is no dialog yet or it has no window, so waits built on
        // it keep polling.
        return d == null || d.getWindow() == null ? "" : text(d.getWindow().getDecorView());
    }

    /** The last code the server logged on a line containing {@code marker}. */
    private String loggedCode(String marker) throws InterruptedException {
        // Waits for the first line with the marker, then the loop keeps the last such line, so a
        // code sent again later wins.
        waitFor(() -> server.log().stream().anyMatch(l -> l.contains(marker)));
        String line = "";
        for (String l : server.log()) {
            if (l.contains(marker)) {
                line = l;
            }
        }
        // Takes six digits after "code" or ": ", with optional spaces: for "... code 123456" it
        // returns "123456". With no match it returns an empty string, which is typed into the code
        // field and fails the check that follows.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:code|: )\\s*(\\d{6})").matcher(line);
        return m.find() ? m.group(1) : "";
    }

    /** Opens the page that the front page started last. */
    private <T extends android.app.Activity> T openStarted(Class<T> type) throws InterruptedException {
        // Waits with peek, which leaves the intent queued, then consumes it, so the page gets the
        // extras it was started with.
        waitFor(() -> started(type));
        return open(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private LoginAccountActivity loginPage() {
        return open(LoginAccountActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginAccountActivity.class));
    }

    private static boolean started(Class<?> type) {
        // Peeks without consuming, so it can be polled repeatedly and the intent stays for
        // getNextStartedActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName());
    }

    @Test
    public void accountLoginThenNewDeviceGoesToDeviceCheck() throws Exception {
        LoginAccountActivity page = loginPage();
        page.binding.etAccount.setText("13800000001");
        page.binding.etPassword.setText("Passw0rd1");
        ShadowToast.reset();
        page.binding.btnLogin.performClick(); // privacy not ticked
        // Read straight after the click with no wait, so the privacy refusal must be shown at
        // once.
        assertEquals(page.getString(com.quaralia.app.R.string.login_privacy_toast), ShadowToast.getTextOfLatestToast());

        page.binding.ivPrivacyCheck.performClick();
        page.binding.tvSmsLogin.performClick(); // the SMS login is the phone login page
        assertTrue(started(com.quaralia.app.project.view.BztLoginActivity.class));
        // Cleared so that later started checks only see activities started from here on.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Whitespace-only input counts as empty and brings the empty tip.
        page.binding.etPassword.setText("  ");
        page.binding.btnLogin.performClick();
        assertEquals(View.VISIBLE, page.binding.tvEmptyTip.getVisibility());

        page.binding.etPassword.setText("nope");
        String refusal = bannerAfter(page.binding.btnLogin::performClick, "用户名或密码错误");
        assertTrue(refusal, refusal.contains("用户名或密码错误"));
        assertFalse(page.isFinishing());

        Thread.sleep(2100); // the SSO manager repeats its last answer for 2 s
        page.binding.etPassword.setText("Passw0rd1");
        page.binding.btnLogin.performClick();
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals("13800000001", ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid"));

        // the same account from another device: refused with 1001, so the device check opens with the bindings
        Thread.sleep(2100);
        // A different device model makes the next login come from another device.
        ShadowBuild.setModel("Other phone");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LoginAccountActivity again = loginPage();
        again.binding.ivPrivacyCheck.performClick();
        again.binding.etAccount.setText("13800000001");
        again.binding.etPassword.setText("Passw0rd1");
        again.binding.btnLogin.performClick();
        waitFor(() -> started(LoginDeviceCheckActivity.class));
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginDeviceCheckActivity.class.getName(), check.getComponent().getClassName());
        assertTrue(check.getBooleanExtra("isphone", false));
        assertEquals("13800000001", check.getStringExtra("phone"));
        assertEquals("Passw0rd1", check.getStringExtra("pwd"));
        // The device check gets the account's phone, the typed password and the isphone flag,
        // while the login page stays open beneath it.
        assertFalse(again.isFinishing());

        // the code that the trusted device shows makes this device trusted: the next login goes through
        LoginDeviceCheckActivity checkPage = open(LoginDeviceCheckActivity.class, check);
        // Child 0 is the trusted-device way; it starts the code page, which is opened next with
        // the intent it was started with.
        checkPage.binding.llVerifyWays.getChildAt(0).performClick();
        LoginSmsCodeActivity codePage = openStarted(LoginSmsCodeActivity.class);
        ((TextView) codePage.findViewById(com.quaralia.app.R.id.et_code)).setText(loggedCode("trusted device of 13800000001"));
        codePage.findViewById(com.quaralia.app.R.id.btn_confirm).performClick();
        waitFor(codePage::isFinishing);
        assertTrue(server.log().toString(), codePage.isFinishing());
        Thread.sleep(2100);
        // The same page logs in again with its fields unchanged; now that this device is trusted,
        // the login finishes the page.
        again.binding.btnLogin.performClick();
        waitFor(again::isFinishing);
        assertTrue(again.isFinishing());
    }

    @Test
    public void deviceCheckSendsAnSmsCodeToTheBoundPhone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginDeviceCheckActivity.class)
                .putExtra("loginid", "13800000001").putExtra("pwd", "Passw0rd1").putExtra("phone", "13800000001")
                .putExtra("isphone", true).putExtra("isface", false);
        LoginDeviceCheckActivity page = open(LoginDeviceCheckActivity.class, intent);
        // Built with isphone true and isface false, the page lists two ways.
        assertEquals(2, page.binding.llVerifyWays.getChildCount()); // old-device code, SMS

        // Child 1 is the SMS way; the log line it causes must name both the phone and the device
        // check.
        page.binding.llVerifyWays.getChildAt(1).performClick();
        waitFor(() -> server.log().stream().anyMatch(l -> l.contains("device check of 13800000001")));
        assertTrue(server.log().toString(), server.log().stream().anyMatch(l -> l.contains("SMS to 13800000001")
                && l.contains("device check of 13800000001")));

        // the code typed on the validate page trusts this device, and the answer closes the device check
        LoginSmsCodeActivity codePage = openStarted(LoginSmsCodeActivity.class);
        ((TextView) codePage.findViewById(com.quaralia.app.R.id.et_code)).setText(loggedCode("device check of 13800000001"));
        codePage.findViewById(com.quaralia.app.R.id.btn_confirm).performClick();
        waitFor(codePage::isFinishing);
        // The validate page finishes with 101 here, while the password-reset flow below ends with
        // 100.
        assertEquals(101, shadowOf(codePage).getResultCode());
        assertTrue(server.log().stream().anyMatch(l -> l.contains("verified by SMS")));
    }

    @Test
    public void forgotPasswordChecksTheAccount() throws Exception {
        FrogetPwdInputActivity page = open(FrogetPwdInputActivity.class, new Intent(RuntimeEnvironment.getApplication(), FrogetPwdInputActivity.class));
        // With an empty account the next button is disabled; any text enables it.
        assertFalse(page.getBinding().btnNext.isEnabled());

        page.getBinding().etLoginId.setText("nobody");
        assertTrue(page.getBinding().btnNext.isEnabled());
        ShadowToast.reset();
        page.getBinding().btnNext.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());

        page.getBinding().etLoginId.setText("13800000001");
        page.getBinding().btnNext.performClick();
        // Waits on the stored flag because the lookup answers after the click returns; both flags
        // are stored per account as strings.
        waitFor(() -> "true".equals(ConfigStore.INSTANCE.getString("13800000001_isPhone")));
        assertEquals("true", ConfigStore.INSTANCE.getString("13800000001_isPhone"));
        assertEquals("false", ConfigStore.INSTANCE.getString("13800000001_isFace"));

        // a bound phone: the SMS page resets the password with the code sent to it
        LoginSmsCodeActivity codePage = openStarted(LoginSmsCodeActivity.class);
        // Asks for the code, which the server logs with the same device-check marker used above.
        codePage.findViewById(com.quaralia.app.R.id.bt_getcode).performClick();
        ((TextView) codePage.findViewById(com.quaralia.app.R.id.et_code)).setText(loggedCode("device check of 13800000001"));
        ((TextView) codePage.findViewById(com.quaralia.app.R.id.et_new_pwd)).setText("NewPass9");
        codePage.findViewById(com.quaralia.app.R.id.btn_confirm).performClick();
        waitFor(codePage::isFinishing);
        assertEquals(100, shadowOf(codePage).getResultCode());
        assertTrue(server.log().stream().anyMatch(l -> l.contains("password of 13800000001 reset by SMS code")));
    }

    @Test
    public void changeEnvironmentSwitchesToTheNewServer() throws Exception {
        ChangeEnvironmentActivity page = open(ChangeEnvironmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChangeEnvironmentActivity.class));
        ShadowToast.reset();
        page.getBinding().etPlatformName.setText("");
        page.getBinding().btnSave.performClick();
        // An empty platform name is refused at once, with no wait before the toast is read.
        assertEquals(page.getString(com.quaralia.app.R.string.change_platform_name), ShadowToast.getTextOfLatestToast());

        page.getBinding().etPlatformName.setText("测试环境");
        page.getBinding().etPlatformUrl.setText(server.platformUrl());
        page.getBinding().etPlatformKey.setText("test-key");
        page.getBinding().btnSave.performClick();
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals("测试环境", ConfigStore.INSTANCE.getString("current-env-app-name"));
        // The saved environment record must contain the server's URL, and the provider must now
        // report that URL.
        assertTrue(ConfigStore.INSTANCE.getString("platform-environment-myself").contains(server.platformUrl()));
        assertEquals(server.platformUrl(), ServiceLocator.getService(ICommonInfoProvider.class).getPlatformUrl());
        ChangeEnvironmentActivity reopened = open(ChangeEnvironmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChangeEnvironmentActivity.class));
        // A fresh page shows the saved key, so the setting outlives the page that saved it.
        assertEquals("test-key", reopened.getBinding().etPlatformKey.getText().toString());
    }
}
