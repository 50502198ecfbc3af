/*
 * Hosts MainMessageFragment in FrmFragmentActivity, finds its MsgNoticeFragment child, and waits
 * until the notice adapter holds the signed-in user's three types. It then checks the row order,
 * the first row's unread count and that the presenter reports notice tips. Finally, addMessage for
 * a type already listed must move that type's row to the top without adding a row. setUp signs in
 * against the stub server and initialises the page router before any activity is built.
 */
package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.quaralia.app.presenter.MainMessagePresenter;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;

import app.core.message.provider.MessageProviderTest;
import app.main.message.MainMessageFragment;
import app.main.route.AppRouteRoot;
import app.message.notice.MsgNoticeFragment;
import stubserver.StubServer;

/** The old message centre (MainMessageFragment with its /fragment/msg_notice tab) on the stand-in server's messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldMessageCentreTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = MessageProviderTest.startSignedIn(RuntimeEnvironment.getApplication());
        // The router is set up here so it is ready before the activity in the test is built.
        PageRouter.init(RuntimeEnvironment.getApplication(), new AppRouteRoot());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void noticeTabListsTheLatestMessageOfEachTypeNewestFirst() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrmFragmentActivity.class)
                .putExtra("fragment", MainMessageFragment.class.getName()).putExtra("data", new Bundle());
        ActivityController<FrmFragmentActivity> controller = Robolectric.buildActivity(FrmFragmentActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainMessageFragment centre = (MainMessageFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        MsgNoticeFragment notices = null;
        // If several children are MsgNoticeFragment, the last one wins. If none is, notices stays
        // null and the loop below throws.
        for (Object child : centre.getChildFragments()) if (child instanceof MsgNoticeFragment) notices = (MsgNoticeFragment) child;
        // Polls at most 1000 rounds of 10 ms, idling the main looper, until there are three rows.
        // The null check covers the adapter not yet being set.
        for (int i = 0; i < 1000 && (notices.getAdapter() == null || notices.getAdapter().getItemCount() != 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(3, notices.getAdapter().getItemCount());
        Map<String, Object> first = notices.getAdapter().getItem(0);
        // Type id and unread count are joined so one assert checks both: t-notice carries one
        // unread message.
        assertEquals("t-notice 1", MainMessagePresenter.MessageDataUtil.getTypeId(first) + " " + MainMessagePresenter.MessageDataUtil.getUnreadCount(first));
        assertEquals("t-cert", MainMessagePresenter.MessageDataUtil.getTypeId(notices.getAdapter().getItem(2)));
        assertTrue(centre.getPresenter().getNoticeTips() > 0);

        // a new message of a type already listed takes that type's row, first
        centre.addMessage(java.util.Collections.singletonMap("typeid", "t-cert"));
        assertEquals(3, notices.getAdapter().getItemCount());
        assertEquals("t-cert", MainMessagePresenter.MessageDataUtil.getTypeId(notices.getAdapter().getItem(0)));
        // Destroying the controller ends the activity's lifecycle before the server stops in
        // tearDown.
        controller.destroy();
    }
}
