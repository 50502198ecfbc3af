/*
 * Drives GroupFragment inside FrmFragmentActivity under Robolectric, with a signed-in session and
 * a router provider under "ccim"/"provider" whose "serverOperation" action answers every call with
 * two groups, only one of them public, and one discussion room. setUp signs in and registers that
 * provider, and tearDown removes it and stops the server, so each test starts from the same
 * router. Each test waits through waitFor until the fragment's adapters exist and refreshing has
 * stopped, then checks what each tab lists and that the empty-groups text stays hidden.
 */
package app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaralia.plugin.application.PluginApplication;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.function.BooleanSupplier;

import app.base.ConfigStore;
import app.base.session.UserSession;
import app.component.ActionProvider;
import app.core.plugin.BaseAction;
import app.net.ResponseCallback;
import app.router.Router;
import stubserver.StubServer;

/**
 * The groups tab ("/fragment/group") of a signed-in user, on the groups of an IM plugin the test plays: tab 0
 * lists all groups and discussion rooms, tab 1 (loaded when first opened) the user's public ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class GroupFragmentTest {
    /**
     * Started afresh in setUp and stopped in tearDown for each test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Starts the server with this account signed in, then points the business REST URL at it
        // so the fragment's requests reach it.
        server = com.quaralia.app.view.SignedInForTests.start("13800000001", "Passw0rd1");
        ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
        UserSession.getInstance().setLoggedIn(true);
        // The fake action ignores its params and replies at once with the same lists, so the
        // all-groups load and the my-groups load both see g1, g2 and r1.
        Router.getInstance().registerProvider("ccim", "provider", new ActionProvider() {
            @Override
            public void registerActions() {
                registerAction("serverOperation", new BaseAction() {
                    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
                        JsonObject reply = new JsonObject();
                        JsonArray groups = new JsonArray();
                        // The last argument is the ispublic flag: only g2 is "1", which is why tab
                        // 1 ends up with a single group.
                        groups.add(group("groupid", "g1", "groupname", "项目群", "0"));
                        groups.add(group("groupid", "g2", "groupname", "全员群", "1"));
                        JsonArray rooms = new JsonArray();
                        rooms.add(group("roomid", "r1", "roomname", "讨论组一", "0"));
                        reply.add("grouplist", groups);
                        reply.add("roomlist", rooms);
                        callback.onResponse(reply);
                    }
                });
            }
        });
    }

    @After
    public void tearDown() {
        // Drops the entry keyed "ccim.provider" so this provider does not carry over into later
        // tests in the same JVM.
        Router.getInstance().getActions().remove("ccim.provider");
        server.stop();
    }

    /**
     * idName and nameName let one helper build both groups (groupid/groupname) and rooms
     * (roomid/roomname).
     */
    static JsonObject group(String idName, String id, String nameName, String name, String open) {
        JsonObject g = new JsonObject();
        g.addProperty(idName, id);
        g.addProperty(nameName, name);
        g.addProperty("ispublic", open);
        return g;
    }

    /**
     * Checks the condition before each wait, so one already true costs nothing; otherwise up to
     * 1000 rounds of 10 ms sleep plus draining the main looper, about 10 seconds, before failing
     * with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void groupsTabListsTheGroupsAndMyGroups() throws Exception {
        Intent intent = new Intent().putExtra("fragment", GroupFragment.class.getName());
        FrmFragmentActivity page = Robolectric.buildActivity(FrmFragmentActivity.class, intent).setup().get();
        // Runs posted work so the fragment is attached before it is read from the fragment
        // manager.
        shadowOf(Looper.getMainLooper()).idle();
        GroupFragment tab = (GroupFragment) page.getSupportFragmentManager().getFragments().get(0);
        // The adapter appears when the reply arrives; also waiting for refreshing to stop makes
        // sure the lists have been filled.
        waitFor(() -> tab.adapter != null && !tab.binding.refreshLayout.isRefreshing());
        // Group 0 holds the two groups and group 1 the single room.
        assertEquals(2, tab.adapter.getChildrenCount(0));
        assertEquals(1, tab.adapter.getChildrenCount(1));
        assertEquals("项目群", tab.adapter.getChild(0, 0).get("groupname"));

        // Opening the right tab makes the first load of the user's public groups, and its adapter
        // replaces the one on groupListView.
        tab.binding.rightTab.performClick();
        waitFor(() -> tab.myGroupAdapter != null);
        assertEquals(tab.myGroupAdapter, tab.binding.groupListView.getExpandableListAdapter());
        assertEquals(1, tab.myGroupAdapter.getChildrenCount(0));
        assertEquals("全员群", tab.myGroupAdapter.getChild(0, 0).get("groupname"));
        page.finish();
    }

    @Test
    public void noGroupsTextShowsOverNeitherTabWhileGroupsAreListed() throws Exception {
        Intent intent = new Intent().putExtra("fragment", GroupFragment.class.getName());
        FrmFragmentActivity page = Robolectric.buildActivity(FrmFragmentActivity.class, intent).setup().get();
        GroupFragment tab = (GroupFragment) page.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> tab.adapter != null && !tab.binding.refreshLayout.isRefreshing());
        tab.binding.rightTab.performClick();
        waitFor(() -> tab.myGroupAdapter != null && !tab.binding.refreshLayout.isRefreshing());
        // With one public group the empty text must stay hidden on tab 1, and again after
        // switching back to tab 0.
        assertEquals(View.GONE, tab.binding.myGroupsEmptyView.getVisibility());
        tab.binding.leftTab.performClick();
        // Lets the tab switch finish before the visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tab.binding.myGroupsEmptyView.getVisibility());
        page.finish();
    }
}
