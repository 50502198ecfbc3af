/*
 * Keeps the card order in the cards list and the ticks in the ListView's checked state, which is
 * held by row position, so both must stay aligned. The load fills cards from the server, showCards
 * rebuilds the adapter's names from cards, and only then are the ticks set from each card's
 * "isorder" flag. moveUp changes cards first, rebuilds the rows, then swaps the two ticks by hand.
 * Saving reads the ticks by the same positions, so the order sent is exactly the list order shown.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.frame.net.observer.CustomDataCallback;
import app.mobile.core.rx.observer.ListObserver;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import io.reactivex.schedulers.Schedulers;
import shared.core.frame.util.toast.ToastUtil;

/**
 * Card editing of a portal (the portal tab's edit button, MainPortalFragment): the cards the user may have
 * on the portal (usercard/getcanoperatecard), ticked where they are shown now. A tap ticks a card on or off,
 * a long press moves it up one place; saving sends the ticked cards in their order (usercard/ordermycard)
 * and ends with RESULT_OK, so the portal tab loads its cards again.
 */
public class EditCardActivity extends FrmBaseActivity {
    public static final String PORTAL_GUID = "portalguid";
    public static final String TAB_GUID = "tabguid";

    /**
     * The order of this list is the card order on screen and in the saved result; every reorder
     * changes it first and then calls showCards.
     */
    public final List<JsonObject> cards = new ArrayList<>();
    public ListView listView;
    public ArrayAdapter<String> adapter;
    public String portalGuid;

    /**
     * The guids travel as extras; the fragment receives the outcome through its onActivityResult
     * under requestCode.
     */
    public static void startForResult(Fragment fragment, String portalGuid, String tabGuid, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), EditCardActivity.class);
        intent.putExtra(PORTAL_GUID, portalGuid);
        intent.putExtra(TAB_GUID, tabGuid);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getNavBar().setTitle(getString(R.string.main_edit_card));
        portalGuid = getIntent().getStringExtra(PORTAL_GUID);
        // The nav bar's first right button becomes the save button; its tap arrives in onNbRight.
        getNbViewHolder().nbRight[0].setText(getString(R.string.save));
        getNbViewHolder().nbRight[0].setVisibility(View.VISIBLE);
        listView = new ListView(this);
        // In multiple choice mode the ListView toggles a row's tick on each tap and remembers
        // ticks by position, which getOrderResult later reads.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        listView.setAdapter(adapter);
        // Returning true consumes the long press, so it is not also taken as a tap that would flip
        // the moved card's tick.
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            moveUp(position);
            return true;
        });
        setLayout(listView);
        // The tab guid is only needed for this load, so it is not kept in a field.
        loadCards(getIntent().getStringExtra(TAB_GUID));
    }

    public void loadCards(String tabGuid) {
        showLoading();
        SystemApiCall.getCanOperateCard(portalGuid, tabGuid)
                .compose(new CustomDataCallback<JsonObject, JsonArray>() {
                    @Override
                    public JsonArray handleCustomData(JsonObject data) {
                        return data.getAsJsonArray("cardlist");
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(SchedulerProvider.mainThread(true))
                .subscribe(new ListObserver<JsonArray>() {
                    @Override
                    public void onSuccess(JsonArray data) {
                        hideLoading();
                        // cards is not cleared first; loadCards is called only from onCreate,
                        // while the list is still empty.
                        for (JsonElement card : data) {
                            cards.add(card.getAsJsonObject());
                        }
                        showCards();
                        // Ticks are set after showCards because setItemChecked addresses rows by
                        // position; an "isorder" of "1" ticks the card, any other value or a
                        // missing key (str gives "") leaves it unticked.
                        for (int i = 0; i < cards.size(); i++) {
                            listView.setItemChecked(i, "1".equals(str(cards.get(i), "isorder")));
                        }
                    }

                    @Override
                    public void onError(int code, String message, JsonObject data) {
                        hideLoading();
                        ToastUtil.show(message);
                    }
                });
    }

    public void showCards() {
        adapter.clear();
        for (JsonObject card : cards) {
            adapter.add(str(card, "cardname"));
        }
    }

    /** Moves the card one place up; its tick goes with it. */
    public void moveUp(int position) {
        // Row 0 has nothing above it, so the first card stays where it is.
        if (position <= 0) {
            return;
        }
        // Both ticks are read before the move, because checked states stay with positions, not
        // with cards, when the rows are rebuilt.
        boolean checked = listView.isItemChecked(position);
        boolean aboveChecked = listView.isItemChecked(position - 1);
        // Removing at position and inserting at position - 1 swaps the card with its upper
        // neighbour; for A, B, C and position 2 the list becomes A, C, B.
        cards.add(position - 1, cards.remove(position));
        showCards();
        listView.setItemChecked(position - 1, checked);
        listView.setItemChecked(position, aboveChecked);
    }

    /** The rowguids of the ticked cards, in list order, joined by commas. */
    public String getOrderResult() {
        // For A ticked, B unticked and C ticked this gives "guidA,guidC"; with nothing ticked the
        // result is an empty string.
        List<String> guids = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            if (listView.isItemChecked(i)) {
                guids.add(str(cards.get(i), "rowguid"));
            }
        }
        return TextUtils.join(",", guids);
    }

    @Override
    public void onNbRight(View view, int position) {
        showLoading();
        // The response body is not inspected: handleCustomData returns true for any data, so any
        // successful answer counts as saved.
        SystemApiCall.orderMyCard(getOrderResult(), portalGuid)
                .compose(new CustomDataCallback<JsonObject, Boolean>() {
                    @Override
                    public Boolean handleCustomData(JsonObject data) {
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(SchedulerProvider.mainThread(true))
                .subscribe(new ListObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        hideLoading();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(int code, String message, JsonObject data) {
                        // On failure the page stays open with its order and ticks unchanged, so
                        // saving can be tried again.
                        hideLoading();
                        ToastUtil.show(message);
                    }
                });
    }

    /**
     * A missing key or a JSON null both give "", so names, the isorder flag and rowguids never
     * come back as null.
     */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
