/*
 * Walks the contact screens against a StubServer signed in through SignedInForTests and reads the
 * results back from the views. ContactActivity browses units level by level and backs out of them,
 * ContactDetailActivity shows a known person and answers an unknown id with a toast, and
 * SearchActivity searches, records the keyword and opens a result. Each test waits for replies
 * with waitFor, which idles the main looper between polls, and reads list rows through row, which
 * lays the list out first. The server is started and the session marked logged in before each
 * test, and stopped after it.
 */
package app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.view.ContactActivity;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.plugin.application.PluginApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.base.ConfigStore;
import app.base.session.UserSession;
import stubserver.StubServer;

/**
 * The contact screens as a person uses them, on the stand-in server's address book: browse the units
 * and open a person, the signed-in user's own unit ("my department"), the person's page (and an unknown
 * person), and the search page (and a search that finds nothing).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class ContactScreensTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = com.quaralia.app.view.SignedInForTests.start("13800000001", "Passw0rd1");
        ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
        UserSession.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 1000 polls, 10 ms apart; each one idles the main looper so replies posted to it are
     * delivered, and the closing assert reports a timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The first line of the row at position, once the list has laid it out. */
    private static String row(RecyclerView list, int position) {
        // Lays the list out at a fixed 1080 by 1920 so row holders exist; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Reads the first child of the row's root as a TextView, so it relies on every row layout
        // starting with its text; a missing holder gives null and waitFor keeps polling.
        return holder == null ? null : ((TextView) ((android.view.ViewGroup) holder.itemView).getChildAt(0)).getText().toString();
    }

    @Test
    public void browsesUnitsAndOpensAPerson() throws Exception {
        // With "type" 0 the screen opens on the top level of the unit tree, whose first row is the
        // root unit.
        ContactActivity page = Robolectric.buildActivity(ContactActivity.class, new Intent().putExtra("type", 0)).setup().get();
        RecyclerView list = page.contactFragment.binding.recyclerView;
        waitFor(() -> "测试单位".equals(row(list, 0)));

        // Opening a unit replaces the rows of the same RecyclerView, so that list is polled until
        // its first row is the sub-unit; position 2 then holds a person.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> "办公室".equals(row(list, 0)));
        assertEquals("赵六", row(list, 2));

        // A person row starts ContactDetailActivity instead of going deeper, with the person's id
        // in the "userguid" extra.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("u-0004", opened.getStringExtra("userguid"));

        // The first back press steps up one level inside the same screen, where the list shrinks
        // back to its single top-level row; only the second press finishes the activity.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void myDepartmentOpensTheUsersOwnUnit() throws Exception {
        // With "type" 1 the screen opens directly on the signed-in user's own unit, whose first
        // two rows are people.
        ContactActivity page = Robolectric.buildActivity(ContactActivity.class, new Intent().putExtra("type", 1)).setup().get();
        RecyclerView list = page.contactFragment.binding.recyclerView;
        waitFor(() -> "张三".equals(row(list, 0)));
        assertEquals("李四", row(list, 1));
    }

    @Test
    public void personPageShowsThePersonAndRefusesAnUnknownOne() throws Exception {
        ContactDetailActivity page = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().putExtra("userguid", "u-0002")).setup().get();
        // The name is filled only after the reply arrives, so the wait is on the name text; the
        // info area must then hold exactly three child views.
        waitFor(() -> "李四".equals(page.binding.nameView.getText().toString()));
        assertEquals(3, page.binding.infoView.getChildCount());

        // Robolectric keeps shown toasts across pages, so they are cleared before the second page
        // is built, making the next latest toast the one raised for the unknown id.
        ShadowToast.reset();
        ContactDetailActivity unknown = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().putExtra("userguid", "u-9999")).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("人员不存在", ShadowToast.getTextOfLatestToast());
        // An unknown id must leave the name view empty.
        assertEquals("", unknown.binding.nameView.getText().toString());
    }

    @Test
    public void searchPageFindsPeopleAndSaysWhenNothingIsFound() throws Exception {
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("search_keyword", "").putExtra("TAG", 0)).setup().get();
        page.searchHolder.etSearch.setText("李");
        // Calling onEditorAction with IME_ACTION_SEARCH acts as pressing the keyboard's search key
        // and starts the search.
        page.searchHolder.etSearch.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> page.binding.resultLayout.getVisibility() == View.VISIBLE);
        assertEquals("李四", row(page.rvResult, 0));
        assertEquals(View.VISIBLE, page.binding.resultTitleLayout.getVisibility());
        // The keyword must also be stored as the newest search record, at index 0.
        assertEquals("李", page.searchRecordView.records.get(0));

        page.rvResult.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("u-0002", opened.getStringExtra("userguid"));

        page.searchHolder.etSearch.setText("无此人");
        page.searchHolder.etSearch.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // A keyword with no match must empty the adapter and hide the result title.
        waitFor(() -> page.searchAdapter.getItemCount() == 0);
        assertEquals(View.GONE, page.binding.resultTitleLayout.getVisibility());
    }
}
