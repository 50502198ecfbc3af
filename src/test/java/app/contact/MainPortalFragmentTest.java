/*
 * Opens BztMainActivity with a stored tab list holding only the portal tab, so adapter item 0 is a
 * MainPortalFragment, and openPortalTab waits until the default portal's three cards are shown.
 * The tests check the card kinds and the drawer's portal list, switch portal through
 * portalChangeFragment.loadCards, request a portal after the server has stopped, and round-trip
 * the edit-card screen by building EditCardActivity from the captured intent and handing its
 * result back with receiveResult. tearDown pauses, stops and destroys the activity when a test
 * opened it, then stops the server.
 */
package app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;

import com.quaralia.app.project.view.BztMainActivity;
import com.quaralia.app.view.EditCardActivity;
import com.quaralia.app.view.SignedInForTests;
import com.quaralia.app.widget.card.BannerCardView;
import com.quaralia.app.widget.card.gridcard.GridCardView;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.base.ConfigStore;
import stubserver.StubServer;

/**
 * The portal tab (/fragment/mainmodule) in the main screen against the stand-in server: it opens on the tab's
 * default portal with that portal's cards; the title opens the drawer, which lists every portal of the tab, and
 * a portal chosen there brings its own cards and title; the cards as ordered on the edit-card screen come back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class MainPortalFragmentTest {
    private StubServer server;
    /**
     * Kept so tearDown can shut the activity down; it stays null when a test fails before opening
     * the tab.
     */
    private ActivityController<BztMainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = SignedInForTests.start("13800000001", "Passw0rd1");
        // The key carries the login id; the one tab has type "0", routes to "/fragment/mainmodule"
        // and is marked as the main default, so the main screen shows only the portal tab.
        ConfigStore.INSTANCE.putString("tab_list_13800000001", "[{\"tabguid\":\"tab-portal\",\"name\":\"门户\",\"type\":\"0\","
                + "\"android\":\"/fragment/mainmodule\",\"ismaindefault\":1}]");
    }

    @After
    public void tearDown() {
        // Null when openPortalTab never ran.
        if (main != null) {
            main.pause().stop().destroy();
        }
        server.stop();
    }

    private MainPortalFragment openPortalTab() throws Exception {
        // setup() takes the activity through create, start and resume, so its pager adapter exists
        // before item 0 is read.
        main = Robolectric.buildActivity(BztMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BztMainActivity.class)).setup();
        MainPortalFragment portal = (MainPortalFragment) main.get().adapter.getItem(0);
        // binding is null until the fragment's view exists; three children means the grid, banner
        // and web cards checked in the first test.
        SignedInForTests.await(() -> portal.binding != null && portal.binding.cardContainer.getChildCount() == 3);
        return portal;
    }

    @Test
    public void showsThePortalsCardsAndSwitchesPortalInTheDrawer() throws Exception {
        MainPortalFragment portal = openPortalTab();

        assertEquals("工作台", portal.titleView.getText().toString());
        GridCardView apps = (GridCardView) portal.binding.cardContainer.getChildAt(0);
        assertEquals("公文办理", apps.getAppBeans().get(0).getApplicationname());
        assertEquals(1, apps.getPageCount());
        assertTrue(portal.binding.cardContainer.getChildAt(1) instanceof BannerCardView);
        assertTrue(portal.binding.cardContainer.getChildAt(2) instanceof com.quaralia.ejs.view.cardview.ExpandableWebCardView);

        // Tapping the title opens the drawer, and the test waits for isExpanded before reading its
        // sections.
        portal.getPortalHolder().titleLayout.performClick();
        SignedInForTests.await(() -> portal.portalChangeFragment.isExpanded());
        List<String> listed = new ArrayList<>();
        // Section 0 lists the tab's portals in order, and their titles are collected for the
        // comparison below.
        for (int i = 0; i < portal.portalChangeFragment.getSectionList().get(0).getItemCount(); i++) {
            listed.add(portal.portalChangeFragment.getSectionList().get(0).getItemAt(i).title);
        }
        assertEquals(java.util.Arrays.asList("工作台", "生活服务"), listed);

        // Loads the second listed portal as if it had been chosen in the drawer, using the
        // drawer's current showing key.
        portal.portalChangeFragment.loadCards(portal.portalChangeFragment.getSectionList().get(0).getItemAt(1),
                portal.portalChangeFragment.getShowingKey(), true);
        // The title changing marks the switch; the new portal has a single grid card.
        SignedInForTests.await(() -> "生活服务".contentEquals(portal.titleView.getText()));
        assertEquals(1, portal.binding.cardContainer.getChildCount());
        assertEquals("水电缴费", ((GridCardView) portal.binding.cardContainer.getChildAt(0)).getAppBeans().get(0).getApplicationname());
    }

    @Test
    public void offlineAPortalWithNothingCachedShowsNoneOfTheLastPortalsCards() throws Exception {
        MainPortalFragment portal = openPortalTab();
        // Stopping the server first makes the request for "portal-life" fail; with nothing cached
        // the container must end up empty instead of keeping the default portal's three cards.
        server.stop();
        portal.presenter.getCards("portal-life");
        SignedInForTests.await(() -> portal.binding.cardContainer.getChildCount() == 0);
        assertEquals(0, portal.binding.cardContainer.getChildCount());
    }

    @Test
    public void cardsOrderedOnTheEditScreenComeBack() throws Exception {
        MainPortalFragment portal = openPortalTab();
        portal.binding.editButton.performClick();
        // The edit button starts its screen for a result; Robolectric only records that intent, so
        // the test builds EditCardActivity from it by hand.
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        EditCardActivity edit = Robolectric.buildActivity(EditCardActivity.class, request.intent).setup().get();
        SignedInForTests.await(() -> edit.listView.getCount() == 3);
        // The first two cards start out checked.
        assertTrue(edit.listView.isItemChecked(0) && edit.listView.isItemChecked(1));

        // the notice card moves above the applications, then the choice is saved
        edit.listView.getOnItemLongClickListener().onItemLongClick(edit.listView, null, 1, 1);
        // nbRight[0] saves the order, and the edit screen finishes with RESULT_OK.
        edit.getNbViewHolder().nbRight[0].performClick();
        SignedInForTests.await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Hands the result back without a data intent; the portal then shows its cards in the
        // saved order, banner first and grid second.
        shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_OK, null);
        SignedInForTests.await(() -> portal.binding.cardContainer.getChildAt(0) instanceof BannerCardView);
        assertTrue(portal.binding.cardContainer.getChildAt(0) instanceof BannerCardView);
        assertTrue(portal.binding.cardContainer.getChildAt(1) instanceof GridCardView);
    }
}
