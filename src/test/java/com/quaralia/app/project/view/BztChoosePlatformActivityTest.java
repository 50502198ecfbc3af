package com.quaralia.app.project.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quaralia.app.project.adapter.BztPortalAdapter;

import com.quaralia.app.view.SignedInForTests;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.application.PluginApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.ConfigStore;
import app.platform.frame.event.EventMessage;
import stubserver.StubServer;

/**
 * Choose platform (/activity/choosePlatform) against the stand-in server: the nearest platforms and the portal's
 * platforms are listed, a search keeps the portal's platforms of that name; picking one tells the server, stores
 * the name and code, refreshes the tab list, tells the main screen (event 1114119) and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class BztChoosePlatformActivityTest {
    private StubServer server;
    private boolean tabsRefreshed;

    @Before
    public void setUp() throws Exception {
        server = SignedInForTests.start("13800000001", "Passw0rd1");
        // the business REST base, as the start (host.StartHost) sets it
        ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onEventMessage(EventMessage message) {
        tabsRefreshed |= message.code == 1114119;
    }

    /** Opens the chooser as BztModuleFragment.openPlatformChooser does, from Suzhou. */
    private static BztChoosePlatformActivity openedFromSuzhou() {
        PageRouter.getsInstance().build("/activity/choosePlatform")
                .withString("tabGuid", "tab-home").withString("lat", "31.3").withString("lng", "120.58").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(BztChoosePlatformActivity.class, intent).setup().get();
    }

    @Test
    public void listsPlatformsAndStoresTheChosenOne() throws Exception {
        BztChoosePlatformActivity page = openedFromSuzhou();
        SignedInForTests.await(() -> page.adapter != null);

        // three nearest (Suzhou first), then the portal's three children
        assertEquals(6, page.adapter.getItemCount());
        assertEquals("苏州市", page.displayedPlatforms.get(0).getPlatformname());
        assertEquals("江苏省", page.displayedPlatforms.get(3).getPlatformname());

        // searched with the keyboard's search key: the one 苏州 row of the portal (not the nearest ones)
        android.widget.EditText field = ((sdk.frame.ui.control.navbar.SearchNavBar) page.pageControl.getNbBar()).etSearch;
        field.requestFocus();
        field.setText("苏州");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        SignedInForTests.await(() -> page.displayedPlatforms.size() == 1);
        assertEquals(1, page.displayedPlatforms.size());
        assertEquals("苏州市", page.displayedPlatforms.get(0).getPlatformname());
        field.setText("");

        // 南京市, second nearest: its row on screen, tapped where its name is
        assertEquals("320100", page.displayedPlatforms.get(1).getPlatformcode());
        SignedInForTests.await(() -> page.binding.rvPlatform.findViewHolderForAdapterPosition(5) != null);
        android.view.View tapped = ((BztPortalAdapter.ViewHolder) page.binding.rvPlatform.findViewHolderForAdapterPosition(1)).tvTitle;
        while (!tapped.isClickable()) {
            tapped = (android.view.View) tapped.getParent();
        }
        tapped.performClick();
        SignedInForTests.await(() -> page.isFinishing() && tabsRefreshed);

        assertTrue(server.log().stream().anyMatch(line -> line.contains("13800000001 chose platform 320100")));
        assertEquals("南京市", ConfigStore.INSTANCE.getString("ejs_last_platform_name"));
        assertEquals("320100", ConfigStore.INSTANCE.getString("ejs_platformcode"));
        assertTrue(page.isFinishing());
        assertTrue(tabsRefreshed);
        assertTrue(ConfigStore.INSTANCE.getString("tab_list_13800000001").contains("tab-service"));
    }

    @Test
    public void aSearchBeforeAnyListHasLoadedFindsNothing() throws Exception {
        server.stop(); // offline: no list arrives
        BztChoosePlatformActivity page = openedFromSuzhou();
        page.onNbSearch("苏州");
        assertEquals(0, page.displayedPlatforms.size());
        assertEquals(android.view.View.VISIBLE, page.binding.rlNosearch.getVisibility());
    }

    @Test
    public void nearestPlatformsAreHeadedAsSuch() throws Exception {
        BztChoosePlatformActivity page = openedFromSuzhou();
        SignedInForTests.await(() -> page.binding.rvPlatform.findViewHolderForAdapterPosition(0) != null);

        android.widget.TextView header = ((BztPortalAdapter.ViewHolder) page.binding.rvPlatform.findViewHolderForAdapterPosition(0)).tvLetter;
        assertEquals(android.view.View.VISIBLE, header.getVisibility());
        assertEquals("最近访问", header.getText().toString());
    }
}
