/*
 * Robolectric tests that drive BztLoginActivity through its view binding and public fields, then
 * check visibility, toasts, ConfigStore values and UserSession. Every test gets the same
 * application setup in setUp. The network tests start a StubServer with port 0 and point the
 * platform URL at it; the password test also points the business URL and SM2 key at it. They then
 * poll the main looper until a toast, a stored value or the activity finishing shows that the
 * asynchronous work is done. Each server is stopped in a finally block, so a failed assertion does
 * not leave it running.
 */
package com.quaralia.app.project.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.application.PluginApplication;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.base.AppContext;
import app.base.ConfigStore;
import app.base.session.UserSession;
import app.login.impl.BaseService;
import app.main.route.AppRouteRoot;
import app.ui.util.UserInfoStore;
import app.service.ServiceLocator;
import stubserver.StubServer;

/**
 * The login screen (/activity/bztNewLogin): it opens in SMS-code mode with phone and code fields; it offers
 * one-click and WeChat login when the server's app parameters switch them on; a
 * phone + password login goes through the presenter, the SSO provider (SM2 with the server's key) and the
 * stand-in server: a wrong password is refused with the server's text, the right one saves the user, marks the
 * session logged in and closes the screen (the main screen it routes to is not in the build yet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class BztLoginActivityTest {

    @Before
    public void setUp() {
        // The cast holds because @Config names PluginApplication. MMKV is initialized first, then
        // the app context, modules, components and router, the same order every test class here
        // repeats.
        PluginApplication app = (PluginApplication) RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        app.initModules();
        app.initComponents();
        // The router gets AppRouteRoot so that the routes the login screen opens can be resolved
        // during the tests.
        PageRouter.init(app, new AppRouteRoot());
    }

    @Test
    public void opensInCodeModeWithPhoneAndCodeFields() {
        // setup() runs the activity through create, start and resume, so the binding is inflated
        // before the fields are read.
        BztLoginActivity activity = Robolectric.buildActivity(BztLoginActivity.class).setup().get();

        assertNotNull(activity.binding.etLoginAccount);
        assertEquals(View.VISIBLE, activity.binding.groupCode.getVisibility());
        assertEquals(View.INVISIBLE, activity.binding.groupPwd.getVisibility());
        assertEquals(View.INVISIBLE, activity.binding.etPwdAccount.getVisibility());
        assertTrue(activity.isCodeLogin);

        // One click switches to password mode: the password group and field become visible, the
        // code field is hidden and isCodeLogin turns false.
        activity.binding.btnOtherLogin.performClick();
        assertEquals(View.VISIBLE, activity.binding.groupPwd.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.etPwdAccount.getVisibility());
        assertEquals(View.INVISIBLE, activity.binding.etCodeAccount.getVisibility());
        assertTrue(!activity.isCodeLogin);
    }

    @Test
    public void deletingAFilteredHistoryEntryDropsThatEntry() {
        // The account history is one string with a ';' after each number; two numbers are seeded
        // before the screen reads them.
        ConfigStore.INSTANCE.putString(UserInfoStore.ACCOUNTS_KEY, "13800000001;13800000002;");
        BztLoginActivity activity = Robolectric.buildActivity(BztLoginActivity.class).setup().get();
        // Filtering with "0002" keeps only 13800000002, so position 0 of accountList is that
        // number and not the first stored one.
        activity.filterAccounts("0002");
        assertEquals("13800000002", activity.accountList.get(0));

        // A long click on position 0 of the filtered list removes "13800000002;" from the stored
        // string and leaves "13800000001;". This shows the position is resolved against the
        // filtered list, not the full history.
        activity.onItemLongClick(null, null, 0);
        assertEquals("13800000001;", ConfigStore.INSTANCE.getString(UserInfoStore.ACCOUNTS_KEY));
    }

    @Test
    public void oneClickAndWeChatLoginAreOfferedAsTheServersAppParametersSay() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            ServiceLocator.getService(ICommonInfoProvider.class).setPlatformUrl(server.platformUrl());
            // loadAppConfig answers asynchronously. The loop runs up to 1000 passes of 10 ms
            // (about 10 s) until "ejs_onekey_show" is stored, idling the main looper each pass so
            // that posted callbacks can run.
            new BaseService().loadAppConfig(null);
            for (int i = 0; i < 1000 && ConfigStore.INSTANCE.getString("ejs_onekey_show").isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The phone-state permission is granted before setup(), so the screen already has it
            // when it is created.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
            BztLoginActivity activity = Robolectric.buildActivity(BztLoginActivity.class).setup().get();
            assertEquals(View.VISIBLE, activity.binding.btnWxLogin.getVisibility());
            assertEquals(View.VISIBLE, activity.binding.btnOnepassLogin.getVisibility());

            // Cleared so that the toast read after the click can only come from this click.
            ShadowToast.reset();
            activity.binding.btnOnepassLogin.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // the carrier answers that no number can be identified on this device
            assertEquals("无法识别sim卡或没有sim卡", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    /**
     * Opens a login screen with "isQuitLoginByApi" set, types the phone and password, then clicks
     * login. It waits up to 1000 passes of 10 ms for a toast (a refusal) or for the activity to
     * finish (a success). It returns the activity in either case, or after about 10 s with
     * neither; callers tell the outcome apart by isFinishing() and the toast.
     */
    private static BztLoginActivity loginWithPassword(String phone, String password) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BztLoginActivity.class)
                .putExtra("isQuitLoginByApi", true);
        BztLoginActivity activity = Robolectric.buildActivity(BztLoginActivity.class, intent).setup().get();
        activity.binding.etLoginAccount.setText(phone);
        activity.binding.etPwdAccount.setText(password);
        activity.binding.ivCheckSecret.performClick();
        // Clears any earlier toast, so that a stale one cannot end the wait at once.
        ShadowToast.reset();
        activity.binding.btnLogin.performClick();
        for (int i = 0; i < 1000 && ShadowToast.getLatestToast() == null && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void passwordLoginAgainstTheServer() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            ServiceLocator.getService(ICommonInfoProvider.class).setPlatformUrl(server.platformUrl());
            // Login requests go to this business URL.
            ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
            // The SSO provider encrypts with this public key, which the server can decrypt.
            ConfigStore.INSTANCE.putString("sm2-public-key", server.publicKeyHex());

            Thread.sleep(2100); // an earlier test's answer may still be repeated by the SSO manager
            BztLoginActivity refused = loginWithPassword("13800000001", "nope");
            String refusal = ShadowToast.getTextOfLatestToast();
            // The toast text is passed as the assertion message, so a failure shows what the
            // server said; endsWith lets the server put text before the reason.
            assertTrue(refusal, refusal != null && refusal.endsWith("用户名或密码错误"));
            assertTrue(!UserSession.getInstance().isLoggedIn());
            // After a refusal the presenter must not still count as logging in, or the second
            // attempt below could not start.
            assertTrue(!refused.presenter.isLogining());

            Thread.sleep(2100); // the SSO manager repeats its last answer for 2 s
            BztLoginActivity activity = loginWithPassword("13800000001", "Passw0rd1");
            assertTrue(activity.isFinishing());
            assertTrue(UserSession.getInstance().isLoggedIn());
            // A successful login puts the phone number at the front of the stored account history.
            assertEquals("13800000001", UserInfoStore.getAccounts()[0]);
        } finally {
            server.stop();
        }
    }
}
