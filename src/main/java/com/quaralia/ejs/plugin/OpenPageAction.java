/*
 * Builds an EJSBean from the routed map, starts EJSWebLoader with it, then reports the outcome to
 * the optional callback.
 */
package com.quaralia.ejs.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;

import java.util.Map;

import app.base.util.NumberUtils;
import app.core.plugin.BaseAction;
import app.net.ResponseCallback;

/** Opens "pageurl" in the app's web page screen, with its "pagestyle" (-1: without the title bar). */
public class OpenPageAction extends BaseAction {
    @Override
    public void invoke(Context context, Map<String, String> map, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(map, callback)) {
            return;
        }
        String url = map.get("pageurl");
        // An absent or empty pageurl fails with code -1 and opens nothing.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailure(-1, "pageurl is empty", null);
            }
            return;
        }
        EJSBean bean = new EJSBean(url);
        bean.pageStyle = NumberUtils.parseInt(map.get("pagestyle"), 0);
        Intent intent = new Intent(context, EJSWebLoader.class).putExtra("bean", bean);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Success is reported as soon as the start is requested, with an empty JSON object; the
        // page load is not awaited.
        if (callback != null) {
            callback.onResponse(new JsonObject());
        }
    }
}
