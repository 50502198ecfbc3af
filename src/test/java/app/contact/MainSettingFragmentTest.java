/*
 * Gets MainSettingFragment from PageRouter's "/fragment/mainsetting" route and adds it to a bare
 * AppCompatActivity with commitNow, after signing in against the stub server. The first test
 * checks the user and department shown, the activities started from the name row and the security
 * row, and that the second department chosen in ouRecycler shows in tvOu and again in a newly
 * opened fragment. The second test opens the fragment with show_logout set, confirms the logout
 * dialog and expects the session to be logged out. layOut gives a RecyclerView a size so its rows
 * exist to be clicked.
 */
package app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.project.view.BztSecuritySettingActivity;
import com.quaralia.app.view.PersonalInfoActivity;
import com.quaralia.app.view.SignedInForTests;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.application.PluginApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.base.session.UserSession;

import stubserver.StubServer;

/**
 * The older "mine" tab (/fragment/mainsetting): it shows the signed-in user, its rows open personal info and
 * the security settings, and a department chosen in its list is kept by the server, so a new page shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class MainSettingFragmentTest {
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
     * Waits until ouRecycler has an adapter, that is until the department list has arrived; it is
     * static so the first test can open a second fragment.
     */
    static MainSettingFragment open() throws InterruptedException {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MainSettingFragment fragment = (MainSettingFragment) PageRouter.getsInstance().build("/fragment/mainsetting").navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        SignedInForTests.await(() -> fragment.getBinding().ouRecycler.getAdapter() != null);
        return fragment;
    }

    static void layOut(RecyclerView list) {
        // A RecyclerView makes its row views only during layout; measuring it 1000 px wide and up
        // to 3000 px tall, then laying it out, creates the rows that findViewById and getChildAt
        // look for.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 3000);
    }

    @Test
    public void showsTheUserOpensPagesAndKeepsTheChosenDepartment() throws Exception {
        MainSettingFragment fragment = open();
        // The host is taken from the fragment so the activities it starts can be read from its
        // shadow.
        AppCompatActivity host = (AppCompatActivity) fragment.requireActivity();
        assertEquals("张三", fragment.getBinding().tvDisplayName.getText().toString());
        assertEquals("办公室", fragment.getBinding().tvOu.getText().toString());

        fragment.getBinding().tvDisplayName.performClick();
        // getNextStartedActivity takes the intent off the recorded ones, so the next check sees
        // only the security settings start.
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        layOut(fragment.getBinding().moduleRecycler);
        fragment.getBinding().moduleRecycler.findViewById(R.id.setting_item_safe).performClick();
        assertEquals(BztSecuritySettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        fragment.getBinding().tvOu.performClick();
        assertEquals(View.VISIBLE, fragment.getBinding().flOuList.getVisibility());
        layOut(fragment.getBinding().ouRecycler);
        // Child 1 is the second department row; the choice goes to the server, so the test waits
        // for tvOu to change.
        fragment.getBinding().ouRecycler.getChildAt(1).performClick();
        SignedInForTests.await(() -> "技术部".contentEquals(fragment.getBinding().tvOu.getText()));
        assertEquals("技术部", fragment.getBinding().tvOu.getText().toString());

        // A second fragment in a new activity loads the departments again and must show the saved
        // choice.
        assertEquals("技术部", open().getBinding().tvOu.getText().toString());
    }

    @Test
    public void logoutEndsTheSessionSoTheNextStartShowsTheLoginPage() throws Exception {
        // Built like open() but with show_logout set, and without waiting for the department list.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MainSettingFragment fragment = (MainSettingFragment) PageRouter.getsInstance().build("/fragment/mainsetting")
                .withBoolean("show_logout", true).navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getBinding().btnLogout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserSession.getInstance().isLoggedIn());
    }
}
