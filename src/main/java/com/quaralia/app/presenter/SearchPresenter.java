/*
 * Searches the address book with a keyword through the router path
 * "contact.provider.serverOperation" and shows people and units as one list. startSearch records
 * the keyword and sends the request. When the answer still belongs to the latest keyword, show
 * refills people, ous and results in place and tags each row with its group. onItemClick then
 * opens the contact detail for a person or the contact page for a unit, indexing into that group's
 * own list.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.impl.ISearch;
import com.quaralia.pagerouter.core.PageRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.ResponseCallback;
import app.platform.frame.event.EventMessage;
import app.router.Router;
import app.base.session.UserSession;
import lib.mobile.ui.page.control.PageControl;
import sdk.frame.app.contract.ISearchView;

/**
 * Global search: people and units of the address book whose name (or mobile) holds the keyword. Results
 * are one list (people first, then units), each row carrying its "group" (0 people, 1 units), refilled in
 * place on every search so the page's adapter keeps showing it.
 */
public class SearchPresenter implements ISearch.IPresenter {
    /**
     * Group tags written into each row's "group" key and passed back to onItemClick to choose
     * between people and ous.
     */
    public static final int GROUP_PEOPLE = 0;
    public static final int GROUP_OU = 1;

    public PageControl control;
    public ISearchView view;
    /**
     * The list shown, people first and then units; the same object goes to the view each time and
     * is cleared and refilled, never replaced.
     */
    public final List<Map<String, String>> results = new ArrayList<>();
    /**
     * People and units are also kept apart so onItemClick can index within one group.
     */
    public final List<Map<String, String>> people = new ArrayList<>();
    public final List<Map<String, String>> ous = new ArrayList<>();
    /** The keyword of the search last asked for; older answers are dropped. */
    public String keyword = "";

    public SearchPresenter(PageControl control, ISearchView view) {
        this.control = control;
        this.view = view;
    }

    @Override
    public void start() {
        // Module choices: contacts, my group only for a signed-in user, then the app centre.
        List<ModuleBean> modules = new ArrayList<>();
        modules.add(new ModuleBean(control.getContext().getString(R.string.tab_contact), 0));
        if (UserSession.getInstance().isLoggedIn()) {
            modules.add(new ModuleBean(control.getContext().getString(R.string.contact_my_group), 2));
        }
        modules.add(new ModuleBean(control.getContext().getString(R.string.app_center), 5));
        view.showModules(modules);
    }

    @Override
    public int getSearchHintResId() {
        return R.string.search_contact_dept_hint;
    }

    @Override
    public void startSearch(String kw) {
        // A null keyword becomes empty; surrounding spaces are trimmed before both the empty check
        // and the request.
        keyword = kw == null ? "" : kw.trim();
        // An empty keyword clears the results and the title without a request or a search record.
        if (TextUtils.isEmpty(keyword)) {
            show(new JsonArray(), new JsonArray());
            return;
        }
        // The record is added before the request, so a search that later fails is still
        // remembered.
        view.addSearchRecord(keyword);
        // Captured copy compared in the callbacks: typing "li" and then "lin" drops the answer for
        // "li".
        final String asked = keyword;
        Map<String, String> params = new HashMap<>();
        params.put("method", "searchOuAndUser");
        params.put("keyword", asked);
        params.put("currentpageindex", "1");
        // Only the first page of 50 is asked for; no further pages are loaded.
        params.put("pagesize", "50");
        params.put("photourl_optimize", "1");
        Router.getInstance().routePathWithParams(control.getContext(), "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject custom) {
                // Answers that come after onDestroy or belong to an older keyword are ignored; a
                // missing list counts as empty.
                if (view == null || !asked.equals(keyword)) return;
                show(custom.has("userlist") ? custom.getAsJsonArray("userlist") : new JsonArray(),
                        custom.has("oulist") ? custom.getAsJsonArray("oulist") : new JsonArray());
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (view == null || !asked.equals(keyword)) return;
                control.toast(msg);
                // A failure toasts the message and empties the results.
                show(new JsonArray(), new JsonArray());
            }
        });
    }

    private void show(JsonArray userlist, JsonArray oulist) {
        Gson gson = new Gson();
        people.clear();
        ous.clear();
        results.clear();
        // Gson parses each array into maps that can take the added group tag; an empty array gives
        // an empty list.
        List<Map<String, String>> u = gson.fromJson(userlist, new TypeToken<List<Map<String, String>>>() {}.getType());
        List<Map<String, String>> o = gson.fromJson(oulist, new TypeToken<List<Map<String, String>>>() {}.getType());
        for (Map<String, String> row : u) {
            row.put("group", String.valueOf(GROUP_PEOPLE));
            people.add(row);
        }
        for (Map<String, String> row : o) {
            row.put("group", String.valueOf(GROUP_OU));
            ous.add(row);
        }
        results.addAll(people);
        results.addAll(ous);
        // The title is empty when nothing matched, otherwise the count string filled with the
        // total of both groups.
        view.showResultTitle(results.isEmpty() ? "" : control.getContext().getString(R.string.contact_search_count, results.size()));
        view.showSearchResult(results);
    }

    @Override
    public void onItemClick(int group, String kw, int position) {
        // position indexes the chosen group's list, not results; any group other than GROUP_PEOPLE
        // means units.
        List<Map<String, String>> list = group == GROUP_PEOPLE ? people : ous;
        // Positions out of range, including negative ones, do nothing.
        if (position < 0 || position >= list.size()) return;
        Map<String, String> row = list.get(position);
        if (group == GROUP_PEOPLE) {
            PageRouter.getsInstance().build("/activity/ContactDetailActivity")
                    .withString("userguid", row.get("userguid"))
                    .navigation(control.getContext());
        } else {
            PageRouter.getsInstance().build("/activity/contact")
                    .withString("ouguid", row.get("ouguid"))
                    .withString("ouname", row.get("ouname"))
                    .withInt("type", 3)
                    .navigation(control.getContext());
        }
    }

    @Override
    public void onReceiveMsg(EventMessage msg) {
    }

    @Override
    public void onDestroy() {
        // With view cleared, pending search callbacks return before they touch control.
        view = null;
        control = null;
    }
}
