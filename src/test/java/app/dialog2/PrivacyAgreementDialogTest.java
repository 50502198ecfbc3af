/*
 * Covers two dialogs. PrivacyAgreementDialog is shown over a FrmBaseActivity with listeners that
 * write "agree" or "refuse" into answers, and show() also checks that its web view loaded the
 * bundled privacy page. PrivacyDialog, shown as a fragment, must be gone after the activity is
 * recreated and must report no result then.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebView;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;

/** The first-launch privacy dialog: "agree" (bt_commit) goes on, "cancel" (bt_cancel) refuses the terms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyAgreementDialogTest {

    /**
     * JUnit makes a new test object for each test, so answers starts empty every time.
     */
    private final StringBuilder answers = new StringBuilder();

    private PrivacyAgreementDialog show() {
        FrmBaseActivity activity = Robolectric.buildActivity(FrmBaseActivity.class).setup().get();
        PrivacyAgreementDialog dialog = new PrivacyAgreementDialog(activity);
        dialog.setAgreeListener(() -> answers.append("agree"));
        dialog.setRefuseListener(() -> answers.append("refuse"));
        dialog.show();
        WebView page = dialog.findViewById(R.id.wv_privacy_agreement_content);
        // Robolectric's WebView shadow records the last loaded URL instead of rendering it.
        assertEquals("file:///android_asset/service_privacy.html", Shadows.shadowOf(page).getLastLoadedUrl());
        return dialog;
    }

    @Test
    public void commitAgreesAndCloses() {
        PrivacyAgreementDialog dialog = show();
        dialog.findViewById(R.id.bt_commit).performClick();
        assertEquals("agree", answers.toString());
        // Agreeing also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theChangedTermsDialogRebuiltByTheSystemCloses() {
        // Only this test sets up AppContext and MMKV, before the PrivacyDialog is made.
        app.base.AppContext.init(org.robolectric.RuntimeEnvironment.getApplication(), false);
        com.tencent.mmkv.MMKV.initialize(org.robolectric.RuntimeEnvironment.getApplication());
        ActivityController<FrmBaseActivity> screen = Robolectric.buildActivity(FrmBaseActivity.class).setup();
        PrivacyDialog dialog = new PrivacyDialog("file:///android_asset/service_privacy.html", "");
        dialog.setResultListener(agree -> answers.append(agree));
        dialog.showDialog(screen.get().getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        // recreate destroys and rebuilds the activity, as a rotation does, which would normally
        // restore a shown dialog fragment.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        // No fragment is found under the "privacy_dialog" tag after the rebuild.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("privacy_dialog"));
        assertEquals("", answers.toString()); // turning the screen is no refusal
    }

    @Test
    public void cancelRefusesTheTerms() {
        PrivacyAgreementDialog dialog = show();
        // The dialog is checked as showing first, so the click below acts on a visible dialog.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bt_cancel).performClick();
        assertEquals("refuse", answers.toString());
    }
}
