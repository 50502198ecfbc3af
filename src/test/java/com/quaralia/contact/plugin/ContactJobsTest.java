/*
 * Exercises the contact jobs end to end against a StubServer, either through router actions under
 * "contact.provider." or by driving a presenter with a recording view. setUp starts a signed-in
 * server, stores its business URL, marks the session logged in and builds the FrmBaseActivity
 * whose pageControl every presenter here receives; tearDown stops the server. Replies arrive
 * asynchronously, so waitFor idles the main looper until a condition holds, and call turns a
 * router reply into a value the assertions read. detail builds a detail presenter for a chosen
 * person.
 */
package com.quaralia.contact.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.presenter.ComingCallPresenter;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.app.presenter.ContactPresenter;
import com.quaralia.app.presenter.SearchPresenter;
import com.quaralia.app.service.PhoneService;
import com.quaralia.plugin.application.PluginApplication;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.base.ConfigStore;
import app.base.session.UserSession;
import app.net.ResponseCallback;
import app.router.Router;
import app.view.ContactView;
import d.h.a.o.ContactDetailView;
import sdk.frame.app.contract.ISearchView;
import stubserver.StubServer;

/**
 * The address-book jobs through the contact provider (registered at start as the plugin "contact") and the
 * stand-in server: org sync then caller-ID lookup, browsing units, person detail with its recent-contact
 * record (and an unknown person), search (and an empty one), and the common groups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class ContactJobsTest {
    private StubServer server;
    private FrmBaseActivity page;

    @Before
    public void setUp() throws Exception {
        // The server is started first because its business URL is needed for the config entry that
        // follows.
        server = com.quaralia.app.view.SignedInForTests.start("13800000001", "Passw0rd1");
        ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
        UserSession.getInstance().setLoggedIn(true);
        // The page's intent starts with "u-0002"; detail() overwrites this extra for each person
        // it opens.
        page = Robolectric.buildActivity(FrmBaseActivity.class,
                new Intent().putExtra("userguid", "u-0002")).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 1000 times, 10 ms apart (about 10 s), idling the main looper so posted callbacks
     * run; if the condition never holds, the final assert fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Pairs alternate key and value, so ("method", "getRecentContacts") gives
     * {method=getRecentContacts}; an odd count throws ArrayIndexOutOfBoundsException on the last
     * key, and a repeated key keeps its last value.
     */
    private static JsonObject[] call(String action, String... pairs) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        // Slot 0 takes a success body and slot 1 a failure rebuilt as an object holding only
        // "msg"; an array is used because the anonymous callback can only write through an
        // effectively final reference.
        JsonObject[] answer = new JsonObject[2];
        Router.getInstance().routePathWithParams(RuntimeEnvironment.getApplication(), "contact.provider." + action, params,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject o) {
                        answer[0] = o;
                    }

                    @Override
                    public void onFailure(int code, String msg, JsonObject data) {
                        answer[1] = new JsonObject();
                        answer[1].addProperty("msg", msg);
                    }
                });
        // Returns as soon as either slot is set; callers that index [0] get null on failure, so a
        // failed job surfaces as a NullPointerException in the test.
        waitFor(() -> answer[0] != null || answer[1] != null);
        return answer;
    }

    @Test
    public void orgSyncFeedsTheCallerIdLookup() throws Exception {
        // A full sync ("issynall" = "1") is expected to report 5 users and to write the last sync
        // time into the MMKV "config" store.
        JsonObject synced = call("serverOperation", "method", "synOrganization", "issynall", "1")[0];
        assertEquals(5, synced.get("usercount").getAsInt());
        assertNotNull(MMKV.mmkvWithID("config", MMKV.MULTI_PROCESS_MODE, "config").decodeString("key_lastSynTime"));

        // Clearing earlier started services lets getNextStartedService below see only what the
        // ringing call starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        ComingCallPresenter calls = new ComingCallPresenter(RuntimeEnvironment.getApplication());
        // A ringing call from a synced number should start PhoneService with the person's name and
        // department joined by a newline.
        calls.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "13900000003");
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("王五\n技术部", shown.getStringExtra(PhoneService.EXTRA_INFO));

        // A number that is not in the synced data starts no service.
        calls.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "13000000000");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void browsesUnitsDownAndBackUp() throws Exception {
        // Each showOuAndUser call appends a copy, so shown.size() counts the refreshes and earlier
        // snapshots stay intact even if the presenter reuses its list.
        List<List<Map<String, String>>> shown = new ArrayList<>();
        ContactPresenter presenter = new ContactPresenter(page.pageControl, new ContactView() {
            public void showOuAndUser(List<Map<String, String>> parents, List<Map<String, String>> ous) {
                shown.add(new ArrayList<>(ous));
            }
            public void showRecentContacts(List<Map<String, String>> recentContacts) {
            }
            public void showParentOu(List<Map<String, String>> parents) {
            }
            public void stopRefreshing() {
            }
        });
        // start loads the top level, which is expected to hold the single unit "测试单位".
        presenter.start();
        waitFor(() -> shown.size() == 1);
        assertEquals("测试单位", shown.get(0).get(0).get("ouname"));

        // Inside that unit, child units come before people: index 0 is a unit, while index 2 is a
        // person, marked by itemtype "1".
        presenter.locate2OU(shown.get(0).get(0));
        waitFor(() -> shown.size() == 2);
        assertEquals("办公室", shown.get(1).get(0).get("ouname"));
        assertEquals("赵六", shown.get(1).get(2).get("displayname"));
        assertEquals("1", shown.get(1).get(2).get("itemtype"));

        // Going up from the child unit returns true and shows the one top unit again; a second
        // call at the top returns false.
        assertTrue(presenter.locate2ParentOU());
        waitFor(() -> shown.size() == 3);
        assertEquals(1, shown.get(2).size());
        assertFalse(presenter.locate2ParentOU());
    }

    /**
     * The userguid extra is set on the shared page intent before start so the presenter opens the
     * requested person; loaded is a one-element array that loadUserInfo sets to true.
     */
    private ContactDetailPresenter detail(String userguid, boolean[] loaded) {
        page.getIntent().putExtra("userguid", userguid);
        ContactDetailPresenter[] presenter = new ContactDetailPresenter[1];
        presenter[0] = new ContactDetailPresenter(page.pageControl, new ContactDetailView() {
            public void loadUserInfo() {
                loaded[0] = true;
            }
            public void showShortcutMenu() {
            }
        });
        presenter[0].start();
        return presenter[0];
    }

    @Test
    public void personDetailIsShownAndRecordedAsRecent() throws Exception {
        boolean[] loaded = new boolean[1];
        ContactDetailPresenter presenter = detail("u-0002", loaded);
        waitFor(() -> loaded[0]);
        TextView name = new TextView(page);
        LinearLayout info = new LinearLayout(page);
        // addUserInfo fills the views passed in; for u-0002 the name view reads 李四 and the info
        // layout gets three rows.
        presenter.addUserInfo(name, new TextView(page), new ImageView(page), info, new LinearLayout(page));
        assertEquals("李四", name.getText().toString());
        assertEquals(3, info.getChildCount());
        // The recent-contact record can land after the detail has loaded, so the local list is
        // polled until it holds one entry.
        waitFor(() -> call0("getRecentContacts").getAsJsonArray("infolist").size() == 1);
        assertEquals("u-0002", call0("getRecentContacts").getAsJsonArray("infolist").get(0).getAsJsonObject().get("userguid").getAsString());
    }

    /**
     * Wraps call for use inside BooleanSupplier lambdas, which cannot throw checked exceptions; an
     * interruption becomes an AssertionError, and only slot 0 is returned, so a failure reads as
     * null.
     */
    private static JsonObject call0(String method) {
        try {
            return call("localOperation", "method", method)[0];
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void unknownPersonIsRefusedAndNotRecorded() throws Exception {
        boolean[] loaded = new boolean[1];
        // Reset first so a toast from an earlier step cannot satisfy the wait.
        ShadowToast.reset();
        // For an unknown guid the expected outcome is a "人员不存在" toast, no loadUserInfo call and an
        // empty recent list.
        detail("u-9999", loaded);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("人员不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(loaded[0]);
        assertEquals(0, call0("getRecentContacts").getAsJsonArray("infolist").size());
    }

    @Test
    public void searchFindsPeopleAndAnEmptySearchNothing() throws Exception {
        List<String> titles = new ArrayList<>();
        List<List<Map<String, String>>> results = new ArrayList<>();
        SearchPresenter presenter = new SearchPresenter(page.pageControl, new ISearchView() {
            public void refreshItem(int pos) {
            }
            public void showSearchResult(List<Map<String, String>> data) {
                results.add(new ArrayList<>(data));
            }
            public void showModules(List<ModuleBean> modules) {
            }
            public void showResultTitle(String resultCount) {
                titles.add(resultCount);
            }
            public void addSearchRecord(String searchHint) {
            }
        });
        // "李" is expected to match exactly one person, 李四.
        presenter.startSearch("李");
        waitFor(() -> results.size() == 1);
        assertEquals("李四", results.get(0).get(0).get("displayname"));
        assertEquals(1, results.get(0).size());

        // A whitespace-only query is expected to give an empty result and an empty title;
        // titles.get(1) is the second search's title, so each search reports one title.
        presenter.startSearch("  ");
        waitFor(() -> results.size() == 2);
        assertTrue(results.get(1).isEmpty());
        assertEquals("", titles.get(1));
    }

    @Test
    public void commonGroupsAreAddedRenamedReorderedAndDeleted() throws Exception {
        // Adds a group with an empty type and keeps its generated guid, then renames it, orders it
        // before g-2 and deletes g-2; the intermediate replies are not checked, but each call
        // waits for its answer, so the steps run in sequence.
        String added = call("serverOperation", "method", "addMyGroup", "groupname", "新组", "type", "")[0].get("groupguid").getAsString();
        call("serverOperation", "method", "editMyGroup", "groupguid", added, "groupname", "改名组");
        call("serverOperation", "method", "orderMyGroup", "groups", "{\"grouplist\":[{\"groupguid\":\"" + added + "\"},{\"groupguid\":\"g-2\"}]}");
        call("serverOperation", "method", "deleteMyGroup", "groupguid", "g-2");
        // After these steps the list should hold the renamed group first and g-1 second, with
        // g-1's addresscount still "2".
        com.google.gson.JsonArray list = call("serverOperation", "method", "getMyGroupList", "type", "")[0].getAsJsonArray("grouplist");
        assertEquals(2, list.size());
        assertEquals("改名组", list.get(0).getAsJsonObject().get("groupname").getAsString());
        assertEquals("g-1", list.get(1).getAsJsonObject().get("groupguid").getAsString());
        assertEquals("2", list.get(1).getAsJsonObject().get("addresscount").getAsString());
    }
}
