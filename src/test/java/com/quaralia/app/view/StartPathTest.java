/*
 * Runs the launch path under App, the manifest's Application, against a StubServer that all tests
 * of the class share. launch() starts the launcher activity. next() keeps running queued work,
 * granting any permissions asked for, until some other activity is started. The first test depends
 * on its own order: terms, guide, login, then a second launch. Refusing the terms is observed
 * through a SecurityManager that catches System.exit.
 */
package com.quaralia.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.quaralia.app.BztAppApplication;
import com.quaralia.app.project.plugin.epointandwrite.CustomHandWritePlugin;
import com.quaralia.app.project.view.BztGuideActivity;
import com.quaralia.app.project.view.BztInitStatusActivity;
import com.quaralia.app.project.view.BztLoginActivity;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.base.ConfigStore;
import app.dialog2.PrivacyAgreementDialog;
import app.router.Router;
import app.service.ServiceLocator;
import stubserver.StubServer;

/**
 * The start path under the manifest's Application: the launcher shows the privacy terms on a first launch;
 * accepting them asks for the permissions, then the guide opens (the app's provider actions standing) and its "go"
 * leads to the login screen; a second start goes straight to the login screen; refusing the terms ends the program.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartPathTest.App.class)
public class StartPathTest {
    /**
     * Static, so it is started once before the class's tests and stopped once after them.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        // Checks that the @Config Application is in use, so the start path really runs under
        // BztAppApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BztAppApplication);
        ServiceLocator.getService(ICommonInfoProvider.class).setPlatformUrl(server.platformUrl());
        ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
        ConfigStore.INSTANCE.putString("sm2-public-key", server.publicKeyHex());
    }

    /**
     * The manifest's Application; OkDownload keeps its download manager for the whole process, and an earlier
     * test's Application may have set it, so it is cleared before this one sets it again.
     */
    public static class App extends BztAppApplication {
        @Override
        public void onCreate() {
            try {
                // Clears OkDownload's static singleton field through reflection, before
                // super.onCreate sets it again. If the field is missing, the error is rethrown.
                java.lang.reflect.Field singleton = com.liulishuo.okdownload.OkDownload.class.getDeclaredField("singleton");
                singleton.setAccessible(true);
                singleton.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /** Runs queued work, granting the permissions a screen asks for, until a screen other than {@code from} starts. */
    private static Intent next(Activity from) throws InterruptedException {
        // Up to 300 rounds of idling and a 10 ms sleep. If nothing but permission requests is
        // started in that time, it returns null.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Read from the application's shadow, so starts made by any activity are seen, not
            // only those made by from.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                ShadowActivity.PermissionsRequest r = shadowOf(from).getLastRequestedPermission();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
                // An all-zero results array equals PERMISSION_GRANTED for every permission,
                // matching the grant made just before.
                from.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
            } else if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /**
     * The launch intent is resolved from the manifest, so the check shows that InitActivity is
     * still the launcher.
     */
    private static Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(InitActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(InitActivity.class, launcher).setup().get();
    }

    @Test
    public void firstLaunchShowsTermsThenGuideThenLogin_secondGoesStraightToLogin() throws Exception {
        Activity init = launch();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms instanceof PrivacyAgreementDialog && terms.isShowing());
        // bt_commit accepts the terms, which leads to the permission requests and then to the
        // guide.
        terms.findViewById(R.id.bt_commit).performClick();

        Intent guide = next(init);
        assertEquals(BztGuideActivity.class.getName(), guide.getComponent().getClassName());
        BztGuideActivity guidePage = Robolectric.buildActivity(BztGuideActivity.class, guide).setup().get();
        // the guide starts the plugins again: the app's own actions still stand over theirs
        assertTrue(Router.getInstance().getActions().get("epointhandwrite.provider").findAction("openNewPage")
                instanceof CustomHandWritePlugin);
        guidePage.findViewById(R.id.v_go).performClick();
        Intent login = next(guidePage);
        assertEquals(BztLoginActivity.class.getName(), login.getComponent().getClassName());
        // The login activity is built so the start path runs through to it.
        Robolectric.buildActivity(BztLoginActivity.class, login).setup();

        // Reset so that the dialog from the first launch cannot pass for one on the second.
        ShadowDialog.reset();
        Activity second = launch();
        // No dialog appears on the second launch, since the terms were accepted earlier in this
        // test.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(BztLoginActivity.class.getName(), next(second).getComponent().getClassName());
    }

    @Test
    public void guideLeadsToTheStatusPageWhenTheStartParametersCannotBeFetched() throws Exception {
        // Port 1 on the local host has nothing listening, so fetching the start parameters fails.
        ServiceLocator.getService(ICommonInfoProvider.class).setPlatformUrl("http://127.0.0.1:1/rest/mobile/"); // no server there
        Intent guide = new Intent(RuntimeEnvironment.getApplication(), BztGuideActivity.class).putExtra("isInitData", true);
        BztGuideActivity guidePage = Robolectric.buildActivity(BztGuideActivity.class, guide).setup().get();
        guidePage.findViewById(R.id.v_go).performClick();
        Intent status = next(guidePage);
        // Compares against null when nothing was started, so a timeout fails as a mismatch and not
        // as a NullPointerException.
        assertEquals(BztInitStatusActivity.class.getName(), status == null ? null : status.getComponent().getClassName());
    }

    @Test
    public void refusingTheTermsEndsTheProgram() {
        Activity init = launch();
        Dialog terms = ShadowDialog.getLatestDialog();
        // Saved so that the original manager can be put back in finally, whatever the click does.
        SecurityManager before = System.getSecurityManager();
        int[] exit = {-1};
        // The installed manager allows every permission but stops System.exit: it records the
        // status and throws, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            terms.findViewById(R.id.bt_cancel).performClick();
        } catch (SecurityException expected) {
            // System.exit(0) from the refuse listener
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, exit[0]);
        // Refusing must not store the flag for accepted terms.
        assertFalse("1".equals(ConfigStore.INSTANCE.getString("bzt_user_init_check_secret")));
        // After refusing, no further screen is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
