/*
 * Shows BindEntryFragment over a FrmBaseActivity and appends each button's answer to one string,
 * so the order of the callbacks and the checked state are checked together.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.base.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The first-login bind tip: not cancelable, the check box flips on either image, the buttons reach their listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindEntryFragmentTest {

    @Test
    public void checkFlipsAndButtonsAnswer() {
        // AppContext is set up before the activity is built.
        AppContext.init(RuntimeEnvironment.getApplication(), false);
        StringBuilder answers = new StringBuilder();
        FrmBaseActivity activity = Robolectric.buildActivity(FrmBaseActivity.class).setup().get();
        BindEntryFragment dialog = new BindEntryFragment();
        dialog.setLeftClickListener(v -> answers.append("later;"));
        dialog.setRightClickListener(v -> answers.append("bind(" + dialog.isChecked() + ")"));
        dialog.show(activity.getSupportFragmentManager(), "bind");
        // show() commits the fragment asynchronously; idling the main looper creates its views
        // before getBinding is used.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isCancelable());
        assertTrue(dialog.getBinding().infoText.getText().toString().contains("我的-账号与安全"));
        // checkImage turns the box on; agreeImage clicked twice turns it off and back on, so the
        // right button still reports true.
        dialog.getBinding().checkImage.performClick();
        assertTrue(dialog.isChecked());
        dialog.getBinding().agreeImage.performClick();
        dialog.getBinding().agreeImage.performClick();
        dialog.getBinding().leftButton.performClick();
        dialog.getBinding().rightButton.performClick();
        // The left listener ran first, then the right one with the checked state.
        assertEquals("later;bind(true)", answers.toString());
    }
}
