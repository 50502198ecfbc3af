/*
 * Tests the main screen's service tab against a test server started with a signed-in user. setUp
 * stores a tab list with that tab alone as the main default, which is why adapter item 0 is a
 * BztServiceFragment. The first test fills the stored application list before building the screen
 * and polls until the fragment's adapter exists; the second checks the tab indicator on a bare
 * BztCustomTabLayout. tearDown destroys the screen when one was built and stops the server.
 */
package app.bzt.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quaralia.app.project.util.BztCustomTabLayout;
import com.quaralia.app.project.view.BztMainActivity;
import com.quaralia.app.view.SignedInForTests;
import com.quaralia.plugin.application.PluginApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import app.base.ConfigStore;
import app.core.ui.widget.tab.model.TabData;
import app.ejs.EJSFragment;
import app.user.api.AppListApiImpl;
import stubserver.StubServer;

/**
 * The service tab (/fragment/bzt/service) in the main screen: the service applications the server lists
 * (fetched by AppListApiImpl) become the title tabs over a pager of their H5 pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class BztServiceFragmentTest {
    private StubServer server;
    private ActivityController<BztMainActivity> main;

    @Before
    public void setUp() throws Exception {
        // The login id given here also ends the config keys used below.
        server = SignedInForTests.start("13800000001", "Passw0rd1");
        ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
        ConfigStore.INSTANCE.putString("tab_list_13800000001", "[{\"tabguid\":\"tab-service\",\"name\":\"服务\",\"type\":\"0\","
                + "\"android\":\"/fragment/bzt/service\",\"ismaindefault\":1}]");
    }

    @After
    public void tearDown() {
        // tabIndicatorSpansTheChosenTab never builds the main screen, which leaves main null.
        if (main != null) {
            main.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void showsTheServersApplicationsAsTabs() throws Exception {
        // The list is fetched and stored before the screen is built, and the await blocks until
        // the stored value is non-empty.
        new AppListApiImpl().refresh();
        SignedInForTests.await(() -> !ConfigStore.INSTANCE.getString("bzt_application_list_key13800000001").isEmpty());
        main = Robolectric.buildActivity(BztMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BztMainActivity.class)).setup();
        BztServiceFragment service = (BztServiceFragment) main.get().adapter.getItem(0);
        // The adapter is set after setup returns, so the test polls for it instead of reading it
        // at once.
        SignedInForTests.await(() -> service.adapter != null);

        assertNotNull(service.adapter);
        assertEquals(Collections.singletonList("办事指南"), service.binding.tabCustom.getmTitleList());
        assertEquals("about:blank", ((EJSFragment) service.getFragments().get(0)).getBean().pageUrl);
    }

    @Test
    public void tabIndicatorSpansTheChosenTab() {
        // two service applications, with the indicator the service tab builds (no width: the whole tab)
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BztCustomTabLayout tabs = new BztCustomTabLayout(activity);
        activity.setContentView(tabs);
        TabData data = new TabData();
        data.setTitles(Arrays.asList("办事指南", "办件查询"));
        tabs.setTabData(data);
        // Runs the pending main-thread work so the tabs are laid out and have bounds before one is
        // chosen.
        shadowOf(Looper.getMainLooper()).idle();
        tabs.setCurrentTab(1);
        // Lets the indicator finish moving to the second tab before its rectangle is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View second = tabs.tabContainer.getChildAt(1);
        assertEquals(second.getLeft(), tabs.indicatorRect.left);
        assertEquals(second.getRight(), tabs.indicatorRect.right);
    }
}
