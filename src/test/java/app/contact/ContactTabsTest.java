/*
 * Exercises the contacts tab and the screens it leads to against a StubServer, mostly by hosting
 * fragments in FrmFragmentActivity through open and reading their bindings. Test data reaches the
 * app through the Router: call invokes "contact.provider" actions and waits for their reply, and
 * one test registers a "ccim" provider that answers group lookups and records in the static opened
 * list the chat pages it is asked to open. Further cases cover the offline address book after an
 * organisation sync, adding, reordering, saving and deleting common groups with a confirmation
 * dialog, and the text ChoosePersonBottomBar builds from selection counts.
 */
package app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaralia.app.view.ChatGroupActivity;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.plugin.application.PluginApplication;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.base.ConfigStore;
import app.base.session.UserSession;
import app.choose.person.bottom.ChoosePersonBottomBar;
import app.component.ActionProvider;
import app.contact.group.mine.ContactMineGroupCommonFragment;
import app.core.plugin.BaseAction;
import app.frame.main.widget.choose.model.SelectionState;
import app.net.ResponseCallback;
import app.router.Router;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import io.reactivex.subjects.PublishSubject;
import stubserver.StubServer;

/**
 * The contacts tab and the pages it leads to, on the stand-in server's address book: the tab's recent
 * contacts and entries, the offline address book, the chat groups (from an IM plugin the test plays), the
 * user's common groups (add, reorder and save, delete with a question first from a row menu that opens again),
 * and the picker's count text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class ContactTabsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = com.quaralia.app.view.SignedInForTests.start("13800000001", "Passw0rd1");
        ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
        UserSession.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        // The Router is a singleton that outlives each test instance, so the provider registered
        // by the chat-group test is removed here before the server stops; otherwise later tests
        // would still reach it.
        Router.getInstance().getActions().remove("ccim.provider");
        server.stop();
    }

    /**
     * Polls up to 1000 times, 10 ms apart, idling the main looper each round so posted replies
     * run; fails with "timed out" if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Builds the params from alternating key and value arguments, so an odd count throws
     * ArrayIndexOutOfBoundsException; for example "method", "addRecentContact", "userguid",
     * "u-0002" gives {method=addRecentContact, userguid=u-0002}.
     */
    private static void call(String action, String... pairs) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        boolean[] done = new boolean[1];
        // Routes to "contact.provider." plus the action name; a reply sets the flag that waitFor
        // polls, and a failure reply throws an AssertionError carrying the message.
        Router.getInstance().routePathWithParams(RuntimeEnvironment.getApplication(), "contact.provider." + action, params,
                new ResponseCallback<JsonObject>() {
                    public void onResponse(JsonObject o) {
                        done[0] = true;
                    }

                    public void onFailure(int code, String msg, JsonObject data) {
                        throw new AssertionError(msg);
                    }
                });
        waitFor(() -> done[0]);
    }

    /**
     * FrmFragmentActivity hosts the fragment named by class in the "fragment" extra; the main
     * looper is idled so that fragment is attached before the first one in the fragment manager is
     * returned.
     */
    private static Fragment open(Class<?> fragment) {
        Intent intent = new Intent().putExtra("fragment", fragment.getName());
        FrmFragmentActivity page = Robolectric.buildActivity(FrmFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page.getSupportFragmentManager().getFragments().get(0);
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String row(RecyclerView list, int position) {
        RecyclerView.ViewHolder h = holder(list, position);
        return h == null ? null : ((TextView) ((android.view.ViewGroup) h.itemView).getChildAt(0)).getText().toString();
    }

    @Test
    public void contactsTabShowsRecentContactsAndEntries() throws Exception {
        UserSession.getInstance().setCurrentUserId("u-0001");
        // The contact is added through the router before the tab is opened, so the tab finds it
        // when it loads its recent list.
        call("localOperation", "method", "addRecentContact", "userguid", "u-0002", "displayname", "李四", "title", "科员");
        MainContactFragment tab = (MainContactFragment) open(MainContactFragment.class);
        waitFor(() -> "李四".equals(row(tab.binding.recentRecyclerView, 0)));
        assertEquals(View.VISIBLE, tab.binding.chatGroupEntry.getVisibility());

        // A recent-contact row opens that person's detail page with the id in "userguid".
        holder(tab.binding.recentRecyclerView, 0).itemView.performClick();
        Intent opened = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("u-0002", opened.getStringExtra("userguid"));

        tab.binding.chatGroupEntry.performClick();
        assertEquals(ChatGroupActivity.class.getName(), shadowOf(tab.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineAddressBookBrowsesTheSyncedOrganisation() throws Exception {
        // A full organisation sync through the router has to finish before the offline page opens,
        // since that page browses the synced data.
        call("serverOperation", "method", "synOrganization", "issynall", "1");
        OfflineContactFragment page = (OfflineContactFragment) open(OfflineContactFragment.class);
        // The list has no field of its own, so it is reached as the first child of the first child
        // of baseContent.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) page.baseContent.getChildAt(0)).getChildAt(0);
        // At the top level the partner unit sits at row 0 and the test unit at row 1, and tapping
        // row 1 descends into the test unit.
        waitFor(() -> "测试单位".equals(row(list, 1)));
        assertEquals("合作单位", row(list, 0));
        holder(list, 1).itemView.performClick();
        waitFor(() -> "办公室".equals(row(list, 0)));
        assertEquals("赵六", row(list, 2));
        // onNbBack steps back to the top level, and the wait confirms the top-level rows return.
        page.onNbBack();
        waitFor(() -> "测试单位".equals(row(list, 1)));
    }

    /** The user's IM as the test plays it: two groups (one public) and a discussion room, and the chats it opens. */
    static final List<Map<String, String>> opened = new ArrayList<>();

    @Test
    public void chatGroupsAreListedPerTabAndOpenTheirChat() throws Exception {
        // Registers a "ccim" provider with two actions: serverOperation always replies with two
        // groups and one discussion room, and openNewPage records the params it receives in opened
        // and replies with an empty object.
        Router.getInstance().registerProvider("ccim", "provider", new ActionProvider() {
            @Override
            public void registerActions() {
                registerAction("serverOperation", new BaseAction() {
                    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
                        JsonObject reply = new JsonObject();
                        JsonArray groups = new JsonArray();
                        groups.add(group("groupid", "g1", "groupname", "项目群", "0"));
                        groups.add(group("groupid", "g2", "groupname", "全员群", "1"));
                        JsonArray rooms = new JsonArray();
                        rooms.add(group("roomid", "r1", "roomname", "讨论组一", "0"));
                        reply.add("grouplist", groups);
                        reply.add("roomlist", rooms);
                        callback.onResponse(reply);
                    }
                });
                registerAction("openNewPage", new BaseAction() {
                    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
                        opened.add(params);
                        callback.onResponse(new JsonObject());
                    }
                });
            }
        });
        // opened is static, so it keeps entries from earlier runs; it is cleared before the page
        // can open anything.
        opened.clear();
        ChatGroupActivity page = Robolectric.buildActivity(ChatGroupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ChatGroupFragment mine = (ChatGroupFragment) page.fragments.get(0);
        ChatGroupFragment joined = (ChatGroupFragment) page.fragments.get(1);
        // Both adapters are set only after the IM reply arrives, so the wait covers both tabs.
        waitFor(() -> mine.adapter != null && joined.adapter != null);
        // In the first tab, section 0 holds both groups and section 1 the room; the second tab
        // holds only the group whose "ispublic" is "1".
        assertEquals(2, mine.adapter.getChildrenCount(0));
        assertEquals(1, mine.adapter.getChildrenCount(1));
        assertEquals(1, joined.adapter.getChildrenCount(0));
        assertEquals("全员群", joined.adapter.getChild(0, 0).get("groupname"));

        // Clicking section 1, row 0, which is the room, must ask the IM to open a chat with method
        // goChatting and the room id r1 as sequenceid.
        mine.onChildClick(mine.binding.listView, null, 1, 0, 0);
        assertEquals("goChatting", opened.get(0).get("method"));
        assertEquals("r1", opened.get(0).get("sequenceid"));
        page.finish();
    }

    /**
     * Puts the id and the name under keys the caller names, so the same helper builds groups
     * (groupid, groupname) and rooms (roomid, roomname); open is stored as text under "ispublic".
     */
    static JsonObject group(String idName, String id, String nameName, String name, String open) {
        JsonObject g = new JsonObject();
        g.addProperty(idName, id);
        g.addProperty(nameName, name);
        g.addProperty("ispublic", open);
        return g;
    }

    @Test
    public void commonGroupsAreAddedReorderedAndSaved() throws Exception {
        ContactMineGroupCommonFragment page = (ContactMineGroupCommonFragment) open(ContactMineGroupCommonFragment.class);
        // The server starts with two common groups, and the list fills only after its reply.
        waitFor(() -> page.groups.size() == 2);

        // The add button opens an edit dialog; confirming with a name creates the group on the
        // server, and it is appended as the third entry.
        page.contentBinding.addButton.performClick();
        page.editDialogBinding.nameInput.setText("新组");
        page.editDialogBinding.confirmButton.performClick();
        waitFor(() -> page.groups.size() == 3);
        assertEquals("新组", page.groups.get(2).get("groupname"));

        RecyclerView list = page.contentBinding.recyclerView;
        // ItemMoveCallback is an inner class, so it is created through page; calling onMove
        // directly moves row 2, the new group, onto row 0 without a real drag.
        page.new ItemMoveCallback().onMove(list, holder(list, 2), holder(list, 0));
        List<Pair<Boolean, String>> saved = new ArrayList<>();
        // saveOrder reports through the subject, and a PublishSubject does not replay, so the
        // subscription is made before saveOrder is called; a true first value in the Pair marks
        // success.
        PublishSubject<Pair<Boolean, String>> subject = PublishSubject.create();
        subject.subscribe(saved::add);
        page.saveOrder(subject);
        waitFor(() -> saved.size() == 1);
        assertTrue(saved.get(0).first);

        // presenter.start reloads the groups from the server, so the order checked next is the
        // saved one rather than the local list.
        page.presenter.start();
        waitFor(() -> "新组".equals(page.groups.get(0).get("groupname")) && page.groups.size() == 3);
        assertEquals("常用联系人", page.groups.get(2).get("groupname"));
    }

    @Test
    public void aGroupWithMembersIsDeletedOnlyAfterAsking() throws Exception {
        ContactMineGroupCommonFragment page = (ContactMineGroupCommonFragment) open(ContactMineGroupCommonFragment.class);
        waitFor(() -> page.groups.size() == 2);
        // iv_after is the row's menu icon, and in this fragment the field named loadingDialog is
        // the menu it opens.
        View menu = holder(page.contentBinding.recyclerView, 0).itemView.findViewById(com.quaralia.app.R.id.iv_after);
        menu.performClick();
        // Dismissing the menu and clicking again checks that it can be shown a second time after
        // being closed.
        page.loadingDialog.dismiss();
        menu.performClick(); // the row menu opens again
        assertTrue(page.loadingDialog.isShowing());
        // Choosing item 1 does not delete anything yet: it opens an AlertDialog, and the group
        // count stays at 2 until the positive button is pressed.
        page.loadingDialog.itemListener.onItemClick(1, null);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, page.groups.size());
        // Only the positive button deletes; after the server reply, the one group left is the one
        // that was at row 1.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> page.groups.size() == 1);
        assertEquals("项目组", page.groups.get(0).get("groupname"));
    }

    @Test
    public void pickerBottomBarCountsWhatIsChosen() {
        // A bare FrmBaseActivity supplies the context and the pageControl that the bar needs.
        FrmBaseActivity page = Robolectric.buildActivity(FrmBaseActivity.class).setup().get();
        // The bar gets a hand-built view tree holding only the three views given its ids, so no
        // layout file is inflated.
        LinearLayout root = new LinearLayout(page);
        LinearLayout edit = new LinearLayout(page);
        edit.setId(com.quaralia.app.R.id.choose_person_edit_ll);
        QMUIRoundButton confirm = new QMUIRoundButton(page);
        confirm.setId(com.quaralia.app.R.id.qbt_choose_person_confirm);
        TextView text = new TextView(page);
        text.setId(com.quaralia.app.R.id.choose_person_tv_select);
        root.addView(edit);
        root.addView(confirm);
        root.addView(text);
        ChoosePersonBottomBar bar = new ChoosePersonBottomBar(page.pageControl, root, null);
        String selected = page.getString(com.quaralia.app.R.string.wpl_choose_preson_bottom_selected);
        String person = page.getString(com.quaralia.app.R.string.wpl_choose_preson_bottom_selected_person);
        String group = page.getString(com.quaralia.app.R.string.wpl_choose_preson_bottom_selected_group);
        String dept = page.getString(com.quaralia.app.R.string.wpl_choose_preson_bottom_selected_dept);

        // With counts {2, 0, 3} the text names 2 people and 3 groups; the zero middle count is
        // left out, and the group part has a space before its comma.
        bar.updateSelectionText(new int[]{2, 0, 3}, true, new SelectionState(true, true));
        assertEquals(selected + "2" + person + " ,3" + group, text.getText().toString());
        // With every count zero, false, and a SelectionState whose second flag is false, the text
        // reads as zero departments.
        bar.updateSelectionText(new int[]{0, 0, 0}, false, new SelectionState(true, false));
        assertEquals(selected + "0" + dept, text.getText().toString());
    }
}
