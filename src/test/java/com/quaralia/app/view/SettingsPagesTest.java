/*
 * Exercises the settings pages with Robolectric while a user is signed in on a StubServer started
 * in setUp. Lists are given a size through layOut so that their rows exist before they are
 * clicked. Asynchronous server work is awaited through SignedInForTests.await. Pages that keep
 * their state are checked by building a fresh instance and reading it back.
 */
package com.quaralia.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.project.view.BztSecuritySettingActivity;
import com.quaralia.app.v820.main.usercenter.SystemSettingActivity;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.plugin.application.PluginApplication;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import lib.base.ui.security.finger.state.FingerprintHelper;
import stubserver.StubServer;

/**
 * The settings pages reached from the "mine" tab: system settings opens its sub-pages, marks a new version
 * and logs out (and is left cleanly), other settings clears the cache, notification settings keep the switches
 * and the server keeps a message type's "do not disturb", the security page turns fingerprint unlock on after a
 * verified fingerprint, and about opens the privacy policy with the server's text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class SettingsPagesTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = SignedInForTests.start("13800000001", "Passw0rd1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Robolectric does not lay out a RecyclerView on its own. Measuring it exactly 1000 pixels
     * wide and at most 3000 high, then laying it out, creates the row views that findViewById and
     * getChildAt look up.
     */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 3000);
    }

    @Test
    public void systemSettingsOpensSecurityOtherAndAbout() {
        SystemSettingActivity activity = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        RecyclerView rows = activity.binding.recyclerView;
        layOut(rows);
        // Parallel arrays: the row with ids[i] must start the activity named opened[i]. The about
        // page is given by its class name as a string.
        String[] opened = {BztSecuritySettingActivity.class.getName(), OtherSettingActivity.class.getName(),
                "com.quaralia.app.project.view.BztAboutActivity"};
        int[] ids = {R.id.setting_item_safe, R.id.setting_item_setting, R.id.setting_item_about};
        for (int i = 0; i < ids.length; i++) {
            rows.findViewById(ids[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each round sees only the
            // start caused by its own click.
            assertEquals(opened[i], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void systemSettingsMarksANewVersionAndLogsOut() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Sets the installed version name to 4.1.0, so the version the server offers counts as
        // newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "4.1.0";
        org.robolectric.android.controller.ActivityController<SystemSettingActivity> page = Robolectric.buildActivity(SystemSettingActivity.class).setup();
        SystemSettingActivity activity = page.get();
        com.quaralia.app.bean.SettingItemBean version = null;
        // Scans the settings items and keeps the last one whose view id is the version row; it
        // stays null if there is none.
        for (com.quaralia.app.bean.SettingItemBean item : activity.getSettingItems()) {
            version = item.getViewId() == R.id.setting_item_version ? item : version;
        }
        com.quaralia.app.bean.SettingItemBean checked = version;
        // -1 means the version row has no right icon yet; it changes once the server's version
        // answer has arrived.
        SignedInForTests.await(() -> checked.getRightIcon() != -1); // the server offers 4.1.3
        assertEquals(R.mipmap.settings_icon_new, checked.getRightIcon());

        activity.binding.logoutButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the logout dialog finishes the page once the logout completes.
        SignedInForTests.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The controller is kept so that the page can be taken through pause, stop and destroy
        // after logging out.
        page.pause().stop().destroy();
    }

    @Test
    public void otherSettingsClearsTheCache() throws Exception {
        // 4096 zero bytes in the cache directory make the shown cache size something other than
        // "0B" before the clear.
        File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "page.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        OtherSettingActivity activity = Robolectric.buildActivity(OtherSettingActivity.class).setup().get();
        assertEquals(activity.getString(R.string.user_center_other_setting), activity.getNbViewHolder().titleText.getText().toString());
        assertFalse("0B".contentEquals(activity.binding.cacheSizeText.getText()));
        activity.binding.clearCacheItem.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work, which deletes the file and refreshes the size text.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        assertEquals("0B", activity.binding.cacheSizeText.getText().toString());
    }

    @Test
    public void notificationSettingsStandAfterReopening() throws Exception {
        NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        // The adapter is set only after the server's list of message types arrives.
        SignedInForTests.await(() -> activity.messageTypeAdapter != null);
        layOut(activity.binding.messageTypeList);
        // Row 1 is the second message type; its do-not-disturb switch starts off.
        SwitchButton todo = activity.binding.messageTypeList.getChildAt(1).findViewById(R.id.tb_msg_nodisturb);
        assertFalse(todo.isChecked());
        todo.setChecked(true);
        // Waits until the presenter's copy of that type records nodisturb as "1", the value the
        // reopened page must show.
        SignedInForTests.await(() -> "1".equals(activity.presenter.types.get(1).get("nodisturb")));
        // The sound switch is read back below by a new instance, so its state must be stored when
        // it changes.
        activity.binding.soundSwitch.setChecked(false);

        NotificationSettingActivity reopened = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        // The switches are read right after setup, without waiting; notification and vibrate stay
        // on, and only sound is off.
        assertTrue(reopened.binding.notificationSwitch.isChecked());
        assertFalse(reopened.binding.soundSwitch.isChecked());
        assertTrue(reopened.binding.vibrateSwitch.isChecked());
        SignedInForTests.await(() -> reopened.messageTypeAdapter != null);
        layOut(reopened.binding.messageTypeList);
        assertTrue(((SwitchButton) reopened.binding.messageTypeList.getChildAt(1).findViewById(R.id.tb_msg_nodisturb)).isChecked());
        // Row 0 was not touched and stays off, so the change affected one type only.
        assertFalse(((SwitchButton) reopened.binding.messageTypeList.getChildAt(0).findViewById(R.id.tb_msg_nodisturb)).isChecked());

        reopened.binding.notificationSwitch.setChecked(false);
        // A third instance shows that turning notifications off is kept as well.
        NotificationSettingActivity third = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        assertFalse(third.binding.notificationSwitch.isChecked());
    }

    @Test
    public void fingerprintUnlockTurnsOnAfterAVerifiedFingerprint() {
        // Robolectric reports no fingerprint hardware by default; enabling the feature and letting
        // BiometricManager authenticate makes the page offer fingerprint unlock.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(true);
        BztSecuritySettingActivity activity = Robolectric.buildActivity(BztSecuritySettingActivity.class).setup().get();
        assertEquals("13800000001", activity.binding.tvLoginid.getText().toString());
        assertEquals(View.VISIBLE, activity.binding.llLockfinger.getVisibility());
        assertFalse(activity.binding.tbLockfinger.isChecked());
        assertEquals(0, activity.binding.rlLogOut.getHeight()); // logout not offered: no empty row

        // The switch is not turned on directly: the click starts FingerLoginActivity for a result,
        // and only a RESULT_OK from it turns the switch on.
        activity.binding.tbLockfingerBtn.performClick();
        Intent verify = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FingerLoginActivity.class.getName(), verify.getComponent().getClassName());
        shadowOf(activity).receiveResult(verify, Activity.RESULT_OK, null);
        assertTrue(activity.binding.tbLockfinger.isChecked());
        assertTrue(FingerprintHelper.isEnabled());

        // A fresh page reads the enabled state stored by FingerprintHelper.
        BztSecuritySettingActivity reopened = Robolectric.buildActivity(BztSecuritySettingActivity.class).setup().get();
        assertTrue(reopened.binding.tbLockfinger.isChecked());
    }

    @Test
    public void languageChoiceIsKeptTheTabsAreFetchedAgainAndCaptionsFollowIt() throws Exception {
        // Starting from Chinese makes the page title show the Chinese caption first.
        app.locale.LocaleManager.INSTANCE.setLanguage("zh-cn");
        com.quaralia.workplatform.setting.view.LanguageSettingActivity activity =
                Robolectric.buildActivity(com.quaralia.workplatform.setting.view.LanguageSettingActivity.class).setup().get();
        assertEquals("多语言", activity.getTitle().toString());
        // Until a language is picked, the save button cannot be clicked.
        assertFalse(activity.getNbViewHolder().nbRight[0].isClickable());
        RecyclerView rows = activity.findViewById(R.id.rv_language);
        layOut(rows);
        // Row 1 is the language the test expects to become en-us.
        rows.getChildAt(1).performClick();
        activity.getNbViewHolder().nbRight[0].performClick();
        // The tab list is stored under a key that ends in the login id; the wait ends once it is
        // refetched and stored.
        SignedInForTests.await(() -> !app.base.ConfigStore.INSTANCE.getString("tab_list_13800000001").isEmpty());
        assertEquals("en-us", app.locale.LocaleManager.INSTANCE.getCurrentLocaleName());
        assertTrue(app.base.ConfigStore.INSTANCE.getString("tab_list_13800000001").contains("/fragment/usercenter"));
        // Pages opened after the switch show the chosen language's captions.
        assertEquals("Language", Robolectric.buildActivity(
                com.quaralia.workplatform.setting.view.LanguageSettingActivity.class).setup().get().getTitle().toString());
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPolicy() throws Exception {
        // BztAboutActivity is built, and its page is read through AboutActivity's binding.
        AboutActivity activity = (AboutActivity) Robolectric.buildActivity(com.quaralia.app.project.view.BztAboutActivity.class).setup().get();
        assertTrue(activity.binding.tvVersion.getText().toString().startsWith("V"));
        activity.binding.rlPrivacy.performClick();
        android.content.Intent secret = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.quaralia.app.project.view.BztSecretActivity", secret.getComponent().getClassName());
        // SignedInForTests does not store the business URL, so it is put here, before the privacy
        // page asks the server for its text.
        app.base.ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
        android.webkit.WebView page = Robolectric.buildActivity(com.quaralia.app.project.view.BztSecretActivity.class, secret)
                .setup().get().binding.wvSecret;
        // The page shows the server's text through loadDataWithBaseURL, so the wait ends once that
        // call has been made.
        SignedInForTests.await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<body><p>隐私政策（测试服务器）</p></body>"));
    }
}
