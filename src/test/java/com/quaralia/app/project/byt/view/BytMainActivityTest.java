/*
 * Checks how the sub-platform main screen turns its stored tab list into pages. Each test writes
 * the list under "ejs_bytTabList" before building the activity, because the screen reads it while
 * starting up. The tests then inspect the pager, the tab row and the status container through the
 * activity's binding.
 */
package com.quaralia.app.project.byt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import app.base.ConfigStore;
import app.contact.MainStatusFragment;
import app.ejs.EJSFragment;
import app.main.route.AppRouteRoot;

/**
 * The sub-platform main screen: the tabs a page stored ("ejs_bytTabList") become one page each, the default tab
 * is shown first, a tab of unknown type gets the status page, and no tabs give the status page alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BytMainActivityTest {

    @Before
    public void setUp() {
        // Runs before each test so that the key-value store, the app context and the page router
        // all exist before any activity is built. The order is kept as shown.
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        PageRouter.init(app, new AppRouteRoot());
    }

    /**
     * Builds one tab object as JSON text, using the name also as the tabguid. isDefault goes in
     * unquoted as a number, so tab("odd", "7", 1) yields "type":"7" and "ismaindefault":1. Name
     * and type are pasted in unescaped, so they must not contain quotes.
     */
    private static String tab(String name, String type, int isDefault) {
        return "{\"name\":\"" + name + "\",\"type\":\"" + type + "\",\"h5\":\"file:///android_asset/x.html\",\"tabguid\":\"" + name
                + "\",\"ismaindefault\":" + isDefault + ",\"selecttextcolor\":\"#1E88E5\",\"unselecttextcolor\":\"#999999\"}";
    }

    @Test
    public void storedTabsBecomePagesWithTheDefaultSelected() {
        // The second tab has type 7, which the screen does not know, and it is the one marked as
        // default.
        ConfigStore.INSTANCE.putString("ejs_bytTabList", "[" + tab("web", "1", 0) + "," + tab("odd", "7", 1) + "]");
        BytMainActivity activity = Robolectric.buildActivity(BytMainActivity.class).setup().get();

        FragmentPagerAdapter adapter = (FragmentPagerAdapter) activity.binding.vp.getAdapter();
        assertEquals(2, adapter.getCount());
        // Type 1 becomes a web page, and the unknown type 7 falls back to the status page.
        assertTrue(adapter.getItem(0) instanceof EJSFragment);
        assertTrue(adapter.getItem(1) instanceof MainStatusFragment);
        // The pager opens on index 1 because that tab carries ismaindefault 1.
        assertEquals(1, activity.binding.vp.getCurrentItem());
        // The tab row holds one view per stored tab.
        assertEquals(2, activity.binding.llTab.getChildCount());

        // Tapping the first tab's view moves the pager back to index 0.
        activity.binding.llTab.getChildAt(0).performClick();
        assertEquals(0, activity.binding.vp.getCurrentItem());
    }

    @Test
    public void noTabsShowTheStatusPage() {
        // An empty string counts as no tabs at all.
        ConfigStore.INSTANCE.putString("ejs_bytTabList", "");
        BytMainActivity activity = Robolectric.buildActivity(BytMainActivity.class).setup().get();

        // With no tabs, the status container is shown and holds the status fragment itself.
        assertEquals(View.VISIBLE, activity.binding.flStatus.getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_status) instanceof MainStatusFragment);
    }
}
