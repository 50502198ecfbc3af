/*
 * Drives the phone change end to end: the password page is passed with the right password, and the
 * intent it starts is used to build the bind page. That page is then given a malformed number, a
 * valid one, a wrong code and finally the code the server logged. Each step clicks a button and
 * then polls with waitFor, which idles the main looper so callbacks posted back from the network
 * can run. Results are read from the server log, the toast shadow, whether the page is finishing,
 * and the stored mobile number.
 */
package com.quaralia.app.v820.main.bind_phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quaralia.app.view.SignedInForTests;

import org.junit.After;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.base.ConfigStore;
import stubserver.StubServer;

/**
 * Binding a new phone (/activity/bindPhoneActivity), reached from the password check: a malformed number sends
 * nothing, a wrong code is refused and the page stays, the code the server sent binds the number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.quaralia.plugin.application.PluginApplication.class)
public class BindPhoneActivityTest {
    /**
     * Every controller built in a test is added here so tearDown can destroy it, in the order it
     * was opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StubServer server;

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Checks the condition before each 10 ms sleep and gives up after 1000 rounds (about 10 s plus
     * idle time) without failing. Callers assert afterwards, so a timeout shows up as a failed
     * assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void bindsTheNewPhoneWithTheSentCode() throws Exception {
        server = SignedInForTests.start("13800000001", "Passw0rd1");
        ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
        ConfigStore.INSTANCE.putString("sm2-public-key", server.publicKeyHex());

        ActivityController<CheckPwdActivity> check = Robolectric.buildActivity(CheckPwdActivity.class).setup();
        opened.add(check);
        check.get().binding.etPwd.setText("Passw0rd1");
        check.get().binding.btnConfirm.performClick();
        waitFor(() -> check.get().isFinishing());
        // Consumes the intent that the password page started. It is reused below, so its extras,
        // including "pwd", reach the bind page.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("pwd"));

        ActivityController<BindPhoneActivity> bind = Robolectric.buildActivity(BindPhoneActivity.class, next).setup();
        opened.add(bind);
        BindPhoneActivity page = bind.get();
        page.getBinding().etPhone.setText("1390000");
        page.getBinding().verifyBtn.performClick();
        // Asserted straight after the click with no wait: the 7-digit number must be refused
        // before any binding request is logged.
        assertFalse(server.log().stream().anyMatch(l -> l.contains("phone binding")));

        page.getBinding().etPhone.setText("13900000009");
        page.getBinding().verifyBtn.performClick();
        waitFor(() -> server.log().stream().anyMatch(l -> l.contains("phone binding")));
        // A missing line gives an empty string, so the assertion below fails with an empty message
        // instead of throwing.
        String sent = server.log().stream().filter(l -> l.contains("SMS to 13900000009")).findFirst().orElse("");
        Matcher code = Pattern.compile("code (\\d{6})").matcher(sent);
        assertTrue(sent, code.find());

        // Picks a six-digit code that differs from the real one: if the server sent 000000 the
        // test types 111111, otherwise it types 000000.
        page.getBinding().etVerification.setText("000000".equals(code.group(1)) ? "111111" : "000000");
        // Cleared so that the toast awaited next can only come from this click.
        ShadowToast.reset();
        page.getBinding().bindBtn.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        page.getBinding().etVerification.setText(code.group(1));
        page.getBinding().bindBtn.performClick();
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        // The bound number is stored under a key prefixed with the account that signed in.
        assertEquals("13900000009", ConfigStore.INSTANCE.getString("13800000001_mobile"));
    }
}
