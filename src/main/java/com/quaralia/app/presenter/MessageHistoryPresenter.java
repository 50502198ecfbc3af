/*
 * Loads the message history of one message type page by page through MessageRequests and hands the
 * growing list to the view, passing the same list object every time. start and swipeRefresh go
 * back to page 1, getMoreMsgList appends the next page, and setPageIndex followed by updateList
 * reloads every page seen so far in one request. A tap marks a row read and a long press deletes
 * one; each waits for the server and then changes the local list in place. Every request's
 * Disposable goes into one CompositeDisposable that onDestroy disposes before clearing the view,
 * and callbacks check the view before drawing.
 */
package com.quaralia.app.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.R;
import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.app.view.MessageSetActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.message.provider.MessageProvider;
import app.mobile.core.rx.observer.ApiObserver;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import lib.mobile.ui.page.control.PageControl;
import message.api.MessageRequests;
import mobile.suite.app.contract.MessageHistoryView;
import sdk.frame.ui.widget.dialog.DialogUtil;

/**
 * The history of one message type (page arguments "typeid", "typename"), a page at a time from the message
 * service: a tap marks a message read, a long press offers to delete it, the title bar's button opens the
 * type's settings (MessageSetActivity).
 */
public class MessageHistoryPresenter implements IMessageHistory.IPresenter {
    /**
     * Page size for start and getMoreMsgList; updateList multiplies it by pageIndex to fetch every
     * loaded page at once.
     */
    public static final int PAGE_SIZE = 20;

    public PageControl host;
    public MessageHistoryView view;
    /**
     * The rows shown, each a JSON object parsed to a map; a page-1 load or clearData empties it,
     * later pages append to it, and taps and deletes edit it in place.
     */
    public final List<Map<String, Object>> list = new ArrayList<>();
    /**
     * 1-based page last asked for; getMoreMsgList raises it before loading and start sets it back
     * to 1.
     */
    public int pageIndex = 1;
    /**
     * Stays empty unless the page arguments carry "typeid"; sent with every list request and
     * passed on to the settings screen.
     */
    public String typeId = "";
    public String typeName = "";
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Whether the server reported more rows than are loaded; a tap or delete redraws with this
     * value unchanged.
     */
    private boolean hasMore = false;

    public MessageHistoryPresenter(PageControl host, MessageHistoryView view) {
        this.host = host;
        this.view = view;
        // the message service's address and channel for the signed-in user
        MessageProvider.config(host.getContext());
        // Arguments come from the hosting fragment; without a fragment or arguments the type id
        // and name stay empty and the nav bar title is left as it is.
        Bundle args = host.getFragment() == null ? null : host.getFragment().getArguments();
        if (args != null) {
            typeId = args.getString("typeid", "");
            typeName = args.getString("typename", "");
            if (!TextUtils.isEmpty(typeName)) host.getNavBar().setTitle(typeName);
        }
    }

    @Override
    public void start() {
        pageIndex = 1;
        load(1, PAGE_SIZE);
    }

    /** Loads the given page and shows the messages loaded so far; page 1 starts the list again. */
    private void load(int page, int size) {
        Observable<BaseData<JsonObject>> request = MessageRequests.listMessagesByType(typeId, page, size);
        // No request object: the loading indicator is hidden and the current list is redrawn as a
        // failure with no more pages.
        if (request == null) {
            host.hideLoading();
            view.showMessageList(false, false, list, pageIndex);
            return;
        }
        request.compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onSuccess(JsonObject data) {
                // The page may have been destroyed while the request ran, since onDestroy sets the
                // view to null.
                if (view == null) return;
                List<Map<String, Object>> page1 = new ArrayList<>();
                // Rows come from the "infolist" array; a missing or non-array value counts as an
                // empty page.
                JsonElement infolist = data == null ? null : data.get("infolist");
                if (infolist != null && infolist.isJsonArray()) {
                    page1 = new Gson().fromJson(infolist, new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
                }
                // Page 1 replaces the list (start, swipeRefresh and updateList all load page 1);
                // any other page is appended.
                if (page == 1) list.clear();
                list.addAll(page1);
                // Without "total" the loaded count is taken as the total, so hasMore ends false.
                // Example: total 45 gives hasMore true after page 1 (20 rows) and page 2 (40
                // rows), and false after page 3 (45 rows).
                int total = data != null && data.has("total") ? data.get("total").getAsInt() : list.size();
                hasMore = list.size() < total;
                view.showMessageList(true, hasMore, list, pageIndex);
            }

            @Override
            public void onError(int code, String message, JsonObject data) {
                if (view == null) return;
                // On error the server message is toasted and the rows already loaded stay on
                // screen.
                host.toast(message);
                view.showMessageList(false, false, list, pageIndex);
            }
        });
    }

    @Override
    public boolean swipeRefresh() {
        start();
        return true;
    }

    @Override
    public void getMoreMsgList() {
        // Raised before the request; success appends because the page argument is not 1, not
        // because of pageIndex.
        pageIndex++;
        load(pageIndex, PAGE_SIZE);
    }

    @Override
    public void clearData() {
        // Only empties the list; pageIndex and hasMore keep their values.
        list.clear();
    }

    @Override
    public void onClickNbRight() {
        // the type's settings; clearing its messages comes back as RESULT_OK on request 1
        Intent intent = new Intent(host.getContext(), MessageSetActivity.class).putExtra("typeid", typeId).putExtra("typename", typeName);
        host.getFragment().startActivityForResult(intent, 1);
    }

    private static String text(Map<String, Object> item, String key) {
        Object value = item.get(key);
        // A missing key reads as an empty string, so it never equals "0" in the status check.
        return value == null ? "" : value.toString();
    }

    @Override
    public void onMsgItemClick(int position) {
        // A position past the end of the list does nothing.
        if (position >= list.size()) return;
        Map<String, Object> item = list.get(position);
        // Only rows whose status reads as "0" are sent; any other status, including a missing one,
        // leaves the row alone.
        if (!"0".equals(text(item, "status"))) return;
        Observable<BaseData<JsonObject>> request = MessageRequests.setMessageStatus(text(item, "messageguid"), 1);
        if (request == null) return;
        request.compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onSuccess(JsonObject data) {
                // The local row becomes "1" only after the server accepts, so a failed call leaves
                // it unread and tappable again.
                item.put("status", "1");
                if (view != null) view.showMessageList(true, hasMore, list, pageIndex);
            }

            @Override
            public void onError(int code, String message, JsonObject data) {
                if (view != null) host.toast(message);
            }
        });
    }

    @Override
    public void onMsgItemLongClick(int position) {
        if (position >= list.size()) return;
        Map<String, Object> item = list.get(position);
        // A one-entry list dialog; picking its only entry deletes the message.
        DialogUtil.showListDialog(host.getContext(), null, true, new String[]{host.getContext().getString(R.string.msg_remove)}, (dialog, which) -> {
            dialog.dismiss();
            // The row map was captured when the dialog opened, so the delete targets the pressed
            // message even if positions change meanwhile.
            Observable<BaseData<JsonObject>> request = MessageRequests.deleteMessages(new String[]{text(item, "messageguid")});
            if (request == null) return;
            request.compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onSuccess(JsonObject data) {
                    // Removes the first row equal to the captured map, not whatever now sits at
                    // the old position.
                    list.remove(item);
                    if (view != null) view.showMessageList(true, hasMore, list, pageIndex);
                }

                @Override
                public void onError(int code, String message, JsonObject data) {
                    if (view != null) host.toast(message);
                }
            });
        });
    }

    @Override
    public void setPageIndex(int pageIndex) {
        // Only stores the value; call updateList afterwards to reload that many pages.
        this.pageIndex = pageIndex;
    }

    @Override
    public void updateList() {
        // Reloads from page 1 with a size covering every page seen so far and replaces the list;
        // with pageIndex 3 it asks for page 1 with 60 rows.
        load(1, pageIndex * PAGE_SIZE);
    }

    @Override
    public void onDestroy() {
        // Cancels every tracked request, then drops the view that the callbacks check before
        // drawing.
        disposables.dispose();
        view = null;
    }
}
