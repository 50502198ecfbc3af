/*
 * Exercises the user centre fragment reached through the page router at "/fragment/usercenter",
 * hosted in a plain AppCompatActivity, against a signed-in StubServer started for each test.
 * open() adds the fragment and waits for its part-time data before the tests read the bound views
 * and click rows. Started activities are read back from the host's shadow in the order they were
 * started. The department switch is checked by opening a second fragment in a new activity, so the
 * label there can only come from the server.
 */
package app.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.v820.main.usercenter.SystemSettingActivity;
import com.quaralia.app.view.PersonalInfoActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.application.PluginApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.quaralia.app.view.SignedInForTests;
import stubserver.StubServer;

/**
 * The "mine" tab (/fragment/usercenter): it shows the signed-in user, opens personal info and system
 * settings, and switching to another of the user's departments is kept by the server, so a new "mine"
 * page shows it too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class UserCenterFragmentTest {
    /**
     * Started in setUp and stopped in tearDown, so each test has its own server.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = SignedInForTests.start("13800000001", "Passw0rd1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static UserCenterFragment open(AppCompatActivity host) throws InterruptedException {
        // navigation() returns a general object; the cast relies on this route producing a
        // UserCenterFragment.
        UserCenterFragment fragment = (UserCenterFragment) PageRouter.getsInstance().build("/fragment/usercenter").navigation();
        // commitNow attaches the fragment synchronously, so its view binding exists before the
        // wait below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Blocks until the getPartTime condition holds, so the name and department views are
        // filled before the caller reads them.
        SignedInForTests.await(() -> fragment.getPartTime());
        return fragment;
    }

    @Test
    public void showsTheUserOpensPagesAndSwitchesDepartment() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserCenterFragment fragment = open(host);
        assertEquals("张三", fragment.getBinding().tvDisplayName.getText().toString());
        assertEquals("办公室", fragment.getBinding().tvOu.getText().toString());

        fragment.getBinding().ivEdit.performClick();
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        RecyclerView rows = fragment.getBinding().rvSettings;
        // RecyclerView creates child views only during layout, so it is measured and laid out by
        // hand here; without this, getChildAt would find no rows to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(rows.getChildCount() - 1).performClick(); // system settings, the last row
        assertEquals(SystemSettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        fragment.getBinding().tvOu.performClick();
        assertEquals(View.VISIBLE, fragment.getBinding().flOuList.getVisibility());
        RecyclerView ous = fragment.getBinding().rvOuList;
        ous.measure(0, 0);
        ous.layout(0, 0, 1000, 1000);
        // Clicks the second department row of the list that the click on tvOu made visible.
        ous.getChildAt(1).performClick();
        // The switch is confirmed through the server asynchronously, so the test waits for the
        // label to change before asserting its full text.
        SignedInForTests.await(() -> fragment.getBinding().tvOu.getText().toString().startsWith("技术部"));
        assertEquals("技术部-兼职工程师", fragment.getBinding().tvOu.getText().toString());

        // A fresh activity and fragment share no view state with the first ones, so the department
        // shown here must come from what the server kept.
        AppCompatActivity again = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertEquals("技术部-兼职工程师", open(again).getBinding().tvOu.getText().toString());
    }

    @Test
    public void aRecreatedViewListsEachSettingOnce() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserCenterFragment fragment = open(host);
        int rows = fragment.getSettingItems().size();
        // Detaching and attaching destroys and rebuilds the fragment's view while keeping the same
        // instance; the setting items must not be added a second time when the view is rebuilt.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals(rows, fragment.getSettingItems().size());
    }
}
