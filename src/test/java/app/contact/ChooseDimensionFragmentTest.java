/*
 * Tests two parts of the person picker against a StubServer signed in through SignedInForTests. A
 * ChooseDimensionFragment added to ChoosePersonActivity loads the server's dimensions into its
 * list, and a tap stores the chosen dimension and switches the picker's page type. A
 * ChooseOrderDialogFragment reads what saveChoosed stored, shows a count per kind, and its confirm
 * button hands the choice back. setUp points the business REST URL at the server and marks the
 * session logged in before any screen is built, and tearDown stops the server.
 */
package app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseOrderDialogFragment;
import com.quaralia.plugin.application.PluginApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.base.ConfigStore;
import app.base.session.UserSession;
import app.contact.dimension.ChooseDimensionFragment;
import client.suite.app.feature.choose.contract.PageType;
import stubserver.StubServer;

/** The person picker's dimension list (the server's address-book dimensions, a tap opens the chosen one) and its "selected" sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class ChooseDimensionFragmentTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Starts the server and signs in with these credentials; the returned server is kept so
        // tearDown can stop it.
        server = com.quaralia.app.view.SignedInForTests.start("13800000001", "Passw0rd1");
        // Set before any activity is built, so requests issued while the screens set up already go
        // to this server.
        ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
        UserSession.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep, about ten seconds plus idle time, idling the main
     * looper each round so callbacks posted there by network replies get to run; the final assert
     * fails with "timed out" if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Under Robolectric nothing lays the list out by itself, and
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is measured and laid out at an exact 1080 by 1920 before each lookup.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String row(RecyclerView list, int position) {
        RecyclerView.ViewHolder h = holder(list, position);
        // Returns null for a row that is not bound yet, letting waitFor keep polling instead of
        // failing on a null holder.
        return h == null ? null : ((TextView) h.itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void listsTheServersDimensionsAndOpensTheTappedOne() throws Exception {
        ChoosePersonActivity picker = Robolectric.buildActivity(ChoosePersonActivity.class).setup().get();
        ChooseDimensionFragment page = new ChooseDimensionFragment();
        // commitNow adds the fragment synchronously, so its view binding already exists on the
        // next line.
        picker.getSupportFragmentManager().beginTransaction().add(R.id.baseContent, page).commitNow();
        RecyclerView list = page.getViewBinding().recyclerView;
        // The list fills only after the server replies, so the wait covers both a missing adapter
        // and an adapter that is not yet holding the two dimensions.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("组织架构", row(list, 0));
        assertEquals("外部单位", row(list, 1));

        // Tapping row 1 must make that dimension the picker's selected one and move the picker to
        // the DimensionOu page.
        holder(list, 1).itemView.performClick();
        assertEquals("外部单位", picker.getSelectedDimension().getTitle());
        assertEquals(PageType.DimensionOu, picker.getPageType());
        picker.finish();
    }

    @Test
    public void selectedSheetCountsTheChoiceAndHandsGroupsBackWithDiscussions() {
        ChoosePersonActivity picker = Robolectric.buildActivity(ChoosePersonActivity.class).setup().get();
        // The first list is empty, and the two group beans differ in which id is filled: the one
        // with only the first id counts as a group and the one with only the second id as a
        // discussion, so the summary reads 2 people, 1 group and 1 discussion group.
        picker.saveChoosed(new ArrayList<>(), Arrays.asList(new UserBean("u1", "张三"), new UserBean("u2", "李四")),
                Arrays.asList(new ChatGroupBean("g1", "", "项目群"), new ChatGroupBean("", "r1", "讨论组")));
        ChooseOrderDialogFragment sheet = new ChooseOrderDialogFragment();
        sheet.show(picker.getSupportFragmentManager(), "order");
        // show commits the sheet asynchronously, so the main looper is idled before its view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView summary = sheet.requireView().findViewById(R.id.selected_text);
        assertEquals(picker.getString(R.string.wpl_choose_preson_bottom_selected) + "2" + picker.getString(R.string.wpl_choose_preson_bottom_selected_person)
                + ",1" + picker.getString(R.string.wpl_choose_preson_bottom_selected_group)
                + ",1" + picker.getString(R.string.wpl_choose_preson_bottom_selected_discussion_group), summary.getText().toString());

        sheet.requireView().findViewById(R.id.confirm_button).performClick();
        // Confirming returns the group and the discussion together in the single chat-group list,
        // hence a size of 2, while both users are kept.
        assertEquals(2, picker.getChoosedChatGroup().size());
        assertEquals(2, picker.getChoosedUser().size());
        picker.finish();
    }
}
