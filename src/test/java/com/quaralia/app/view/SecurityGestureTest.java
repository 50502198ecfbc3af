/*
 * Tests the gesture lock with Robolectric. One test signs in through the login screen against a
 * StubServer, creates a gesture that is uploaded, and then unlocks with the gesture checked by the
 * server. The other test checks a gesture kept only on the device. setUp readies the app without
 * signing in, and every controller made through open() or added to opened is paused, stopped and
 * destroyed in tearDown.
 */
package com.quaralia.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quaralia.app.project.view.BztLoginActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.application.PluginApplication;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.base.AppContext;
import app.base.ConfigStore;
import app.main.route.AppRouteRoot;
import app.service.ServiceLocator;
import sdk.frame.ui.component.lockpattern.store.GesturePasswordStore;
import stubserver.StubServer;

/**
 * Gesture lock with the server: a gesture created on /activity/securityCreateGestureActivity is uploaded; on
 * /activity/securityGestureLoginActivity the server checks drawn gestures, a wrong one shows the tries left, the
 * right one unlocks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class SecurityGestureTest {
    /**
     * L is the gesture that is created and later accepted; Z shares only its first cell with L and
     * is the one rejected.
     */
    private static final List<LockPatternView.Cell> L = Arrays.asList(LockPatternView.Cell.of(0, 0),
            LockPatternView.Cell.of(1, 0), LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(2, 1));
    private static final List<LockPatternView.Cell> Z = Arrays.asList(LockPatternView.Cell.of(0, 0),
            LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(1, 1), LockPatternView.Cell.of(2, 2));
    /**
     * Collected so that tearDown can take each activity through pause, stop and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The same app start-up as SignedInForTests.start, but with no sign-in, because the server
        // test signs in through the login screen itself.
        PluginApplication app = (PluginApplication) RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        app.initModules();
        app.initComponents();
        PageRouter.init(app, new AppRouteRoot());
        server = StubServer.start(0);
        ServiceLocator.getService(ICommonInfoProvider.class).setPlatformUrl(server.platformUrl());
        // Unlike the user-centre helper, this also stores the business URL and the server's public
        // key in ConfigStore, where the login and gesture calls read them.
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
     * Up to 1000 rounds of a 10 ms sleep, so about 10 s. idle() runs only the work that is due,
     * without moving the looper clock forward, unlike SignedInForTests.await. It returns quietly
     * on timeout and leaves the failure to the assertions.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Records the controller in opened so that tearDown closes the activity.
     */
    private <T extends Activity> T open(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        opened.add(c);
        return c.get();
    }

    @Test
    public void createdGestureIsCheckedByTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BztLoginActivity.class)
                .putExtra("isQuitLoginByApi", true);
        ActivityController<BztLoginActivity> login = Robolectric.buildActivity(BztLoginActivity.class, intent).setup();
        opened.add(login);
        login.get().binding.etLoginAccount.setText("13800000001");
        login.get().binding.etPwdAccount.setText("Passw0rd1");
        login.get().binding.ivCheckSecret.performClick();
        login.get().binding.btnLogin.performClick();
        // Login finishes its activity once the server accepts the account; the assertion after the
        // wait catches a timeout.
        waitFor(() -> login.get().isFinishing());
        assertTrue(login.get().isFinishing());

        SecurityCreateGestureActivity create = open(SecurityCreateGestureActivity.class);
        // The pattern is drawn twice, first to enter it and then to confirm it; the page finishes
        // after the gesture is uploaded.
        create.onPatternComplete(L);
        create.onPatternComplete(L);
        waitFor(create::isFinishing);
        assertTrue(create.isFinishing());

        SecurityGestureLoginActivity unlock = open(SecurityGestureLoginActivity.class);
        unlock.onPatternComplete(Z);
        // The server's rejection lowers failCount from 5, and the test waits for that. One wrong
        // gesture leaves 4 tries, which the message must show.
        waitFor(() -> unlock.failCount < 5);
        assertEquals(4, unlock.failCount);
        assertTrue(unlock.messageView.getText().toString().contains("4"));
        assertTrue(!unlock.isFinishing());

        // The right gesture unlocks: the page finishes with RESULT_OK.
        unlock.onPatternComplete(L);
        waitFor(unlock::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }

    @Test
    public void gestureCheckedOnTheDeviceIsKeptOnlyAsAHash() {
        GesturePasswordStore.savePattern(GesturePasswordStore.patternToString(L));
        // The stored value under PATTERN_KEY must not contain "0367".
        assertTrue(!ConfigStore.INSTANCE.getString(GesturePasswordStore.PATTERN_KEY).contains("0367"));
        GestureLoginActivity unlock = open(GestureLoginActivity.class);
        // The check runs synchronously, so the result code can be read without waiting.
        unlock.onPatternComplete(L);
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }
}
