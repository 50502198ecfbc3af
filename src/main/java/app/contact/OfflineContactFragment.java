/*
 * Builds its list view in code and fills it from the router path
 * "contact.provider.localOperation", one unit at a time. The parents stack drives the page: load
 * always asks for the children of its last entry, a unit tap pushes an entry and back pops one.
 * Each reply replaces all rows, and rows are tagged by which reply array they came from so a tap
 * can tell a unit from a person.
 */
package app.contact;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.R;
import com.quaralia.app.adapter.OuAndUserAdapter;
import com.quaralia.app.view.ContactDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.ResponseCallback;
import app.platform.ui.base.BaseFragment;
import app.router.Router;
import mobile.suite.ui.frame.control.PageLoader;

/**
 * The offline address book (the contacts tab's offline item): the organisation copied to the phone by the
 * organisation sync, browsed unit by unit from the top without the server. A unit row opens the unit, a
 * person row the person's detail; back goes up one unit, then closes the page.
 */
public class OfflineContactFragment extends BaseFragment {
    /** The units opened, from the top ("") to the one shown. */
    public final List<String> parents = new ArrayList<>();
    /**
     * Each row is a string map taken straight from the reply, plus an added "itemtype" key: "0"
     * for a unit, "1" for a person.
     */
    public final List<Map<String, String>> rows = new ArrayList<>();
    public OuAndUserAdapter adapter;
    public PageLoader pageLoader;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getNavBar().setTitle(getString(R.string.contact_offline));
        FrameLayout frame = new FrameLayout(requireContext());
        RecyclerView list = new RecyclerView(requireContext());
        FrameLayout status = new FrameLayout(requireContext());
        frame.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(status, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frame);
        // The status layer sits over the list, and the PageLoader switches between the empty
        // message and the list content.
        pageLoader = new PageLoader(pageControl, status, list);
        pageControl.setPageLoader(pageLoader);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OuAndUserAdapter(getContext(), rows);
        // The adapter position is used directly as an index into rows and is bounds-checked in
        // onRowClick.
        adapter.setItemClickListener((a, view, position) -> onRowClick(position));
        list.setAdapter(adapter);
        // "" is the top level; the stack never empties while the page is open, because onNbBack
        // never removes its last entry.
        parents.add("");
        load();
    }

    public void onRowClick(int position) {
        // Ignores positions outside the current rows.
        if (position < 0 || position >= rows.size()) {
            return;
        }
        Map<String, String> row = rows.get(position);
        // Only rows from userlist carry "1"; any other row is treated as a unit.
        if ("1".equals(row.get("itemtype"))) {
            ContactDetailActivity.go(getContext(), row.get("userguid"), row.get("sequenceid"), 1);
        } else {
            // Pushed before load, so load reads the newly opened unit.
            parents.add(row.get("ouguid"));
            load();
        }
    }

    /** The rows of the unit last opened, from the local store. */
    public void load() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getOuAndUserListDimension");
        // The last entry is the unit to show; for example, parents ["", "A", "B"] asks for B's
        // children.
        params.put("parentouguid", parents.get(parents.size() - 1));
        Router.getInstance().routePathWithParams(getContext(), "contact.provider.localOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // adapter becomes null in onDestroy, so a reply that arrives late is ignored.
                if (adapter == null) {
                    return;
                }
                // Rows are replaced as a whole, with units first and then persons.
                rows.clear();
                add(result.get("oulists"), "0");
                add(result.get("userlist"), "1");
                adapter.notifyDataSetChanged();
                // Shows the empty message when the unit has neither units nor persons.
                if (rows.isEmpty()) {
                    pageLoader.showEmpty(R.mipmap.load_icon_zwlxr, getString(R.string.contact_department_empty));
                } else {
                    pageLoader.showContent();
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                // rows and parents are not changed on failure; only a toast appears, and only
                // while the page is alive.
                if (adapter != null) {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * A missing or non-array field adds nothing. Each element must be a JSON object for Gson to
     * build a Map<String, String>.
     */
    void add(JsonElement list, String itemtype) {
        if (list == null || !list.isJsonArray()) {
            return;
        }
        List<Map<String, String>> got = new Gson().fromJson(list, new TypeToken<List<Map<String, String>>>() {}.getType());
        for (Map<String, String> row : got) {
            row.put("itemtype", itemtype);
            rows.add(row);
        }
    }

    @Override
    public void onNbBack() {
        // For example, ["", "A"] pops back to "" and reloads the top level; with only "" left, the
        // base class handles back.
        if (parents.size() > 1) {
            parents.remove(parents.size() - 1);
            load();
        } else {
            super.onNbBack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that callbacks still pending see null and skip their updates.
        adapter = null;
    }
}
