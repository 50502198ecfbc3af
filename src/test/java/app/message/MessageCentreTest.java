/*
 * Drives the message centre's notice tab and one type's history page against the stub server,
 * signed in through MessageProviderTest.startSignedIn. open() hosts each fragment in
 * FrmFragmentActivity by class name. Loads finish off the main thread, so await() alternates
 * idling the main looper with short sleeps until a condition holds. The swipe actions mute, pin
 * and delete go through the tab's item-action handler. The list is then cleared and refreshed, so
 * the assertions read what the server returns rather than the local edit. Other tests cover
 * rebinding a row's picture, marking a history message read and the search button's route.
 */
package app.message;

import app.core.message.provider.MessageProviderTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.v820.basemessage.bean.BaseMessageBean;
import com.quaralia.app.v820.main.message_refactor.adapter.AbstractSwipeAdapter;
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorSwipeMessageAdapter;
import com.quaralia.app.view.SearchActivity;
import com.sun.net.httpserver.HttpServer;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.contact.MessageHistoryFragment;
import app.main.route.AppRouteRoot;
import app.message.separate.SeparateMessageFragment;
import app.notice.refactor.RefactorMsgNoticeFragment;
import stubserver.StubServer;

/** The message centre's notice tab and a type's history, on the stand-in server's messages of the signed-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCentreTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = MessageProviderTest.startSignedIn(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 1000 times with 10 ms sleeps, about ten seconds, and idles the main looper
     * each round so posted callbacks run. The final assert fails the test if the condition never
     * held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private Fragment open(Class<?> fragment, Bundle args) {
        // FrmFragmentActivity is given the fragment's class name as "fragment" and the argument
        // bundle as "data".
        Intent intent = new Intent(app, FrmFragmentActivity.class).putExtra("fragment", fragment.getName()).putExtra("data", args);
        FrmFragmentActivity activity = Robolectric.buildActivity(FrmFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Taking index 0 assumes the activity holds exactly the one requested fragment after
        // setup.
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** The notice tab once it shows the latest message of each of the user's three types. */
    private RefactorMsgNoticeFragment noticeTab() throws InterruptedException {
        RefactorMsgNoticeFragment tab = (RefactorMsgNoticeFragment) open(RefactorMsgNoticeFragment.class, new Bundle());
        // Three rows is the number of message types the signed-in user has on the server.
        await(() -> tab.getAdapter() != null && tab.getAdapter().getMessageList().size() == 3);
        // the page loads on creation and again on resume: let the second load land too
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return tab;
    }

    /**
     * Linear search by type id. It returns null when the type is absent, which the delete test
     * relies on.
     */
    private static BaseMessageBean row(RefactorMsgNoticeFragment tab, String typeId) {
        for (BaseMessageBean m : tab.getAdapter().getMessageList()) if (m.getTypeId().equals(typeId)) return m;
        return null;
    }

    /** Taps the swipe-menu button with the given action (0 mute, 1 pin, 2 delete) of a type's row, then pulls to refresh. */
    private void swipeAction(RefactorMsgNoticeFragment tab, String typeId, int action, BooleanSupplier shown) throws InterruptedException {
        // A plain view tagged with the action code is passed as the tapped button.
        View button = new View(app);
        button.setTag(action);
        // The position is the row's current index in the list; a missing type would give -1.
        tab.onItemAction(button, tab.getAdapter().getMessageList().indexOf(row(tab, typeId)), 0);
        // Waiting for the local change first ensures the action has been handled before the list
        // is cleared.
        await(shown);
        // Clearing the list first means any row seen afterwards came from the refresh, and so from
        // the server.
        tab.getAdapter().getMessageList().clear();
        tab.refreshData();
    }

    @Test
    public void noticeTabListsTheLatestMessageOfEachTypeNewestFirst() throws Exception {
        RefactorMsgNoticeFragment tab = noticeTab();
        List<BaseMessageBean> list = tab.getAdapter().getMessageList();
        // The first row must be the newest type; its type id, title and tips are joined so that
        // one assert checks all three.
        assertEquals("t-notice 新版本发布 1", list.get(0).getTypeId() + " " + list.get(0).getMsgTitle() + " " + list.get(0).getTips());
        assertEquals("t-cert", list.get(2).getTypeId());
    }

    @Test
    public void pinningATypeIsKeptByTheServer() throws Exception {
        RefactorMsgNoticeFragment tab = noticeTab();
        swipeAction(tab, "t-bid", 1, () -> row(tab, "t-bid").isTop());
        // Three rows again means the refreshed list from the server has arrived, so the flags
        // checked next are the server's.
        await(() -> tab.getAdapter().getMessageList().size() == 3);
        assertTrue(row(tab, "t-bid").isTop());
        assertFalse(row(tab, "t-notice").isTop());
    }

    @Test
    public void mutingATypeIsKeptByTheServer() throws Exception {
        RefactorMsgNoticeFragment tab = noticeTab();
        swipeAction(tab, "t-notice", 0, () -> row(tab, "t-notice").isBlocked());
        await(() -> tab.getAdapter().getMessageList().size() == 3);
        assertTrue(row(tab, "t-notice").isBlocked());
        assertFalse(row(tab, "t-bid").isBlocked());
    }

    @Test
    public void deletingATypeRemovesItsMessages() throws Exception {
        RefactorMsgNoticeFragment tab = noticeTab();
        swipeAction(tab, "t-cert", 2, () -> row(tab, "t-cert") == null);
        // Only two rows come back after the refresh, so the type was removed on the server, not
        // just from the local list.
        await(() -> tab.getAdapter().getMessageList().size() == 2);
        assertEquals(null, row(tab, "t-cert"));
    }

    @Test
    public void aRowReboundBeforeItsPictureCameShowsNoOtherRowsPicture() throws Exception {
        RefactorMsgNoticeFragment tab = noticeTab();
        // asked opens when the picture request reaches the server, and release lets the handler
        // answer. answered opens once the response is sent. Together they hold the picture back
        // until the row has been rebound.
        java.util.concurrent.CountDownLatch asked = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
        // Port 0 picks a free local port, which is read back through getAddress() to build the
        // URL.
        HttpServer icons = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        icons.createContext("/", exchange -> {
            asked.countDown();
            try {
                release.await(5, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            // An 8 by 8 PNG is a valid image body, so the picture would decode if it were ever
            // applied to the row.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
            answered.countDown();
        });
        icons.start();
        try {
            RecyclerView list = tab.binding.recyclerView;
            // Measuring and laying out the list at 1080 by 1920 creates the row views; only then
            // are rows bound and their pictures requested.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            BaseMessageBean first = tab.getAdapter().getMessageList().get(0);
            first.setIconUrl("http://127.0.0.1:" + icons.getAddress().getPort() + "/head.png");
            tab.getAdapter().notifyItemChanged(0);
            // A second layout rebinds the changed row, so it starts loading the new URL.
            list.layout(0, 0, 1080, 1920);
            await(() -> asked.getCount() == 0); // the picture is on its way
            // Clearing the URL and rebinding before release leaves the pending picture addressed
            // to a row that no longer wants it.
            first.setIconUrl("");
            tab.getAdapter().notifyItemChanged(0);
            list.layout(0, 0, 1080, 1920);
            android.widget.ImageView icon = ((RefactorSwipeMessageAdapter.MessageHolder) ((AbstractSwipeAdapter.SwipeViewHolder<?>) list.findViewHolderForAdapterPosition(0)).getContent()).getIcon();
            // Only now is the picture sent; the idling below gives a late result time to land on
            // the row.
            release.countDown();
            answered.await(5, java.util.concurrent.TimeUnit.SECONDS);
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // The row must still show img_apply_normal, the resource expected for an empty URL,
            // and not the late picture.
            assertEquals(com.quaralia.mobileframenew.mshield.upperversion.R.mipmap.img_apply_normal, shadowOf(icon.getDrawable()).getCreatedFromResId());
        } finally {
            // Stopping with a delay of 0 frees the port at once, including when an assert has
            // failed.
            icons.stop(0);
        }
    }

    private MessageHistoryFragment history(String typeId) throws InterruptedException {
        Bundle args = new Bundle();
        args.putString("typeid", typeId);
        args.putString("typename", "通知公告");
        MessageHistoryFragment history = (MessageHistoryFragment) open(MessageHistoryFragment.class, args);
        // Two items is what the server holds for the requested type.
        await(() -> history.adapter != null && history.adapter.getItemCount() == 2);
        return history;
    }

    @Test
    public void historyListsTheTypesMessagesNewestFirst() throws Exception {
        MessageHistoryFragment history = history("t-notice");
        // m-002 before m-001 shows the history is ordered newest first.
        assertEquals("m-002", history.adapter.list.get(0).get("messageguid"));
        assertEquals("m-001", history.adapter.list.get(1).get("messageguid"));
    }

    @Test
    public void tappingAnUnreadMessageMarksItRead() throws Exception {
        MessageHistoryFragment history = history("t-notice");
        Map<String, Object> unread = history.adapter.list.get(0);
        // In these maps "0" marks a message unread and "1" marks it read.
        assertEquals("0", unread.get("status"));
        RecyclerView list = history.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Child 0 exists only after the layout above. Clicking it is what triggers the read
        // request.
        list.getChildAt(0).performClick();
        await(() -> "1".equals(unread.get("status")));
        // read back from the server
        history.presenter.swipeRefresh();
        // A reload yields new map objects, so a different first object proves the list came back
        // rather than the same locally edited map.
        await(() -> history.adapter.list.size() == 2 && history.adapter.list.get(0) != unread);
        assertEquals("1", history.adapter.list.get(0).get("status"));
    }

    @Test
    public void searchOfTheMessageCentreOpensTheSearchPage() {
        // The router needs the app's route table before the search button can resolve its target.
        PageRouter.init(app, new AppRouteRoot());
        Intent intent = new Intent(app, FrmFragmentActivity.class).putExtra("fragment", SeparateMessageFragment.class.getName());
        org.robolectric.android.controller.ActivityController<FrmFragmentActivity> page = Robolectric.buildActivity(FrmFragmentActivity.class, intent).setup();
        page.get().findViewById(com.quaralia.mobileframenew.mshield.upperversion.R.id.msg_search_button).performClick();
        // Only the started intent's class is checked; the search page itself is never built.
        assertEquals(SearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The page is run through pause, stop and destroy so it does not outlive the test.
        page.pause().stop().destroy();
    }
}
