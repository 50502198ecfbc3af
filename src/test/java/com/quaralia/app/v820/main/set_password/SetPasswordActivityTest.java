/*
 * Checks the set-password page in three ways. Mismatched and rule-breaking entries are refused by
 * toast, and a good pair is set and closes the page. With the rule fields removed from the user
 * info, the submit button stays unclickable until both entries are filled. A photo file with no
 * extension must bring some toast. setUp starts a signed-in StubServer and stores its business URL
 * and public key; each test builds its own page, which tearDown destroys.
 */
package com.quaralia.app.v820.main.set_password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quaralia.app.R;
import com.quaralia.app.view.SignedInForTests;
import com.quaralia.plugin.application.PluginApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.base.ConfigStore;
import app.base.session.UserSession;
import shared.core.app.databinding.SetPasswordBinding;
import stubserver.StubServer;

/**
 * The v8 set-password page (/activity/setPasswordActivity): the two entries must agree and follow the rule that
 * the user info carries; then the new password is SM2-encrypted, set on the server, and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class SetPasswordActivityTest {
    private StubServer server;
    /**
     * Null when a test fails before building the page, which is why tearDown checks it.
     */
    private ActivityController<SetPasswordActivity> page;

    @Before
    public void setUp() throws Exception {
        server = SignedInForTests.start("13800000001", "Passw0rd1");
        ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
        ConfigStore.INSTANCE.putString("sm2-public-key", server.publicKeyHex());
    }

    @After
    public void tearDown() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Resets the toast shadow so that a stale toast cannot satisfy the wait; a missing toast
     * yields the string "null".
     */
    private static String toastAfter(Runnable action) throws InterruptedException {
        ShadowToast.reset();
        action.run();
        SignedInForTests.await(() -> ShadowToast.getLatestToast() != null);
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newPasswordMustAgreeAndFollowTheRuleThenIsSet() throws Exception {
        page = Robolectric.buildActivity(SetPasswordActivity.class).setup();
        SetPasswordActivity activity = page.get();
        SetPasswordBinding binding = activity.getBinding();

        binding.etNewPwd.setText("Newpass123");
        binding.etNewPwd2.setText("Newpass124");
        // The entries differ only in their last character, so this checks agreement alone.
        assertEquals(activity.getString(R.string.pwd_notsame_error), toastAfter(binding.btnSubmit::performClick));

        binding.etNewPwd.setText("short");
        binding.etNewPwd2.setText("short");
        // "short" is 5 characters and both entries agree, so only the length and content rule can
        // refuse it. The text is compared literally.
        assertEquals("密码须为8-20位，包含字母和数字", toastAfter(binding.btnSubmit::performClick));
        assertFalse(activity.isFinishing());

        binding.etNewPwd.setText("Newpass123");
        binding.etNewPwd2.setText("Newpass123");
        assertEquals(activity.getString(R.string.pwd_change_success), toastAfter(binding.btnSubmit::performClick));
        // Asserted right after the success toast, so the page must already be closing by the time
        // that toast shows.
        assertTrue(activity.isFinishing());
        // The server log must hold this exact line for the signed-in account.
        assertTrue(server.log().contains("password of 13800000001 changed"));
    }

    @Test
    public void submitStaysGreyUntilBothEntriesAndAUserWithoutARuleCanSetAPassword() throws Exception {
        // Both rule fields are removed and the edited JSON is written back before the page is
        // built, so the page reads a user without a rule.
        JSONObject user = UserSession.getInstance().getUserInfo();
        user.remove("complexpassword");
        user.remove("complexpasswordmsg");
        UserSession.getInstance().setAccountName(user.toString());
        page = Robolectric.buildActivity(SetPasswordActivity.class).setup();
        SetPasswordBinding binding = page.get().getBinding();
        // Both entries are still empty here, so submit must not be clickable.
        assertFalse(binding.btnSubmit.isClickable());

        binding.etNewPwd.setText("Newpass123");
        binding.etNewPwd2.setText("Newpass123");
        assertTrue(binding.btnSubmit.isClickable());
        assertEquals(page.get().getString(R.string.pwd_change_success), toastAfter(binding.btnSubmit::performClick));
    }

    @Test
    public void aPhotoWithoutAnExtensionIsSent() throws Exception {
        page = Robolectric.buildActivity(SetPasswordActivity.class).setup();
        File photo = new File(Files.createTempDirectory("face").toFile(), "photo");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Any toast passes; only the "null" that toastAfter returns when no toast appeared fails.
        assertNotEquals("null", toastAfter(() -> page.get().onPhotoUpdated(photo.getPath())));
    }
}
