/*
 * Exposes collection storage and a token request to web pages through a named-method bridge.
 * callMethod matches the method string and forwards the same four arguments to one static handler;
 * provideMethodNames lists the six names it recognises. getToken posts an EventBus message and
 * answers at once. The collection handlers read the current user's guid from ICommonInfoProvider,
 * run the CollectionDao call on a new thread and report through the callback from that thread. The
 * only state they share is the DAO's stored rows, keyed by user guid.
 */
package com.quaralia.app.plugin;

import android.text.TextUtils;

import com.quaralia.baidumap.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;

import app.base.DateUtils;
import app.ejs.EJSFragment;
import app.service.ServiceLocator;
import app.collection.bean.CollectionBean;
import app.core.main.collection.storage.dao.CollectionDao;
import app.platform.frame.event.EventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏及token相关的EJS接口
 */
public class TBEJSApi implements IBridgeImpl {
    public static String RegisterName = "tbejsapi";

    public TBEJSApi() {
    }

    @Override
    public void callMethod(String method, EJSFragment fragment, EJSWebView parent, JSONObject arg_object, Callback callback) {
        if (TextUtils.equals("getToken", method)) {
            getToken(fragment, parent, arg_object, callback);
        } else if (TextUtils.equals("getCollections", method)) {
            getCollections(fragment, parent, arg_object, callback);
        } else if (TextUtils.equals("saveCollections", method)) {
            saveCollections(fragment, parent, arg_object, callback);
        } else if (TextUtils.equals("delCollection", method)) {
            delCollection(fragment, parent, arg_object, callback);
        } else if (TextUtils.equals("delAllCollections", method)) {
            delAllCollections(fragment, parent, arg_object, callback);
        } else if (TextUtils.equals("isCollection", method)) {
            isCollection(fragment, parent, arg_object, callback);
        }
    }

    /**
     * 获取token
     */
    public static void getToken(EJSFragment fragment, EJSWebView parent, JSONObject arg_object, Callback callback) {
        // Only the presence of the key is checked, so an empty loginId value still posts the event
        // and reports success.
        if (arg_object.has("loginId")) {
            String loginid = arg_object.optString("loginId");
            // The payload map uses the lowercase key "loginid", not the page's "loginId". Success
            // is reported right after posting, before any subscriber has handled the event.
            EventMessage eventMessage = new EventMessage(130001);
            Map<String,Object> map = new HashMap<>();
            map.put("loginid",loginid);
            eventMessage.data = map;
            EventBus.getDefault().post(eventMessage);
            callback.applySuccess();
            return;
        }
        callback.applyFail(parent.getContext().getString(com.quaralia.mobileframenew.mshield.upperversion.R.string.bzt_failed_to_get_dognum));
    }

    /**
     * 获取收藏
     */
    public static void getCollections(EJSFragment fragment, EJSWebView parent, JSONObject arg_object, Callback callback) {
        // optInt falls back to 20 and 1 when a key is missing or not numeric; other values,
        // including 0 or negatives, go to the query unchanged.
        int pageSize = arg_object.optInt("pageSize", 20);
        int pageIndex = arg_object.optInt("pageIndex", 1);
        // The provider is looked up on the calling thread and captured by the worker thread below.
        ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The user info is read twice, and a null result becomes an empty guid, so the
                // query then matches rows stored with an empty user guid.
                String userGuid = commonInfoProvider.getUserInfo().optString("userguid") == null ? "" : commonInfoProvider.getUserInfo().optString("userguid");
                List<Map<String, String>> result = CollectionDao.queryCollections(userGuid, pageSize, pageIndex);
                Map<String, Object> map = new HashMap<>();
                Gson gson = new Gson();
                try {
                    // Gson serialises the rows, and the JSON text is parsed back into a JSONArray
                    // under "collectionInfo". If the DAO returned null, Gson writes "null",
                    // JSONArray rejects it, and the page receives applyFail with the parse
                    // message.
                    map.put("collectionInfo", new JSONArray(gson.toJson(result)));
                    callback.applySuccess(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.applyFail(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 保存收藏
     */
    public static void saveCollections(EJSFragment fragment, EJSWebView parent, JSONObject arg_object, Callback callback) {
        Gson mGson = new Gson();
        // Gson fills the bean from the whole argument object. The next three lines then set type,
        // msgGuid and title with optString, so a missing key becomes "" rather than null.
        CollectionBean bean = mGson.fromJson(String.valueOf(arg_object), CollectionBean.class);
        bean.type = arg_object.optString("type");
        bean.msgGuid = arg_object.optString("msgGuid");
        bean.title = arg_object.optString("title");
        ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bean != null) {
                    String userGuid = commonInfoProvider.getUserInfo().optString("userguid") == null ? "" : commonInfoProvider.getUserInfo().optString("userguid");
                    // The collection time and user guid are set here on the worker thread and
                    // overwrite any values the page sent.
                    bean.collectionTime = DateUtils.getNow();
                    bean.userGuid = userGuid;
                    // Any insert result above -1 counts as success. A result of -1 or lower
                    // reports the generic operation-failed string.
                    if (CollectionDao.insert(bean.toContentValues()) > -1) {
                        callback.applySuccess();
                    } else {
                        callback.applyFail(parent.getContext().getString(R.string.toast_operation_fail));
                    }
                } else {
                    callback.applyFail(parent.getContext().getString(com.quaralia.mobileframenew.mshield.upperversion.R.string.bzt_request_parameter_error));
                }
            }
        }).start();
    }

    /**
     * 删除单个收藏
     */
    public static void delCollection(EJSFragment fragment, EJSWebView parent, JSONObject arg_object, Callback callback) {
        // A missing msgGuid becomes "", and the delete then runs against that empty id.
        String msgGuid = arg_object.optString("msgGuid");
        ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userGuid = commonInfoProvider.getUserInfo().optString("userguid") == null ? "" : commonInfoProvider.getUserInfo().optString("userguid");
                // Success needs at least one deleted row, so deleting a collection that does not
                // exist reports failure.
                if (CollectionDao.deleteByMsgGuid(userGuid, msgGuid) > 0) {
                    callback.applySuccess();
                } else {
                    callback.applyFail(parent.getContext().getString(R.string.toast_operation_fail));
                }
            }
        }).start();
    }

    /**
     * 删除当前用户的全部收藏
     */
    public static void delAllCollections(EJSFragment fragment, EJSWebView parent, JSONObject arg_object, Callback callback) {
        ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String userGuid = commonInfoProvider.getUserInfo().optString("userguid") == null ? "" : commonInfoProvider.getUserInfo().optString("userguid");
                // As with single delete, a user with no stored collections gets applyFail, not
                // success.
                if (CollectionDao.deleteAllByUser(userGuid) > 0) {
                    callback.applySuccess();
                } else {
                    callback.applyFail(parent.getContext().getString(R.string.toast_operation_fail));
                }
            }
        }).start();
    }

    /**
     * 判断是否收藏
     */
    public static void isCollection(EJSFragment fragment, EJSWebView parent, JSONObject arg_object, Callback callback) {
        String msgGuid = arg_object.optString("msgGuid");
        ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userGuid = commonInfoProvider.getUserInfo().optString("userguid") == null ? "" : commonInfoProvider.getUserInfo().optString("userguid");
                // The lookup always ends in success. The page reads 1 for collected and 0
                // otherwise, never a JSON boolean.
                boolean result = CollectionDao.isCollected(userGuid, msgGuid);
                Map<String, Object> map = new HashMap<>();
                map.put("isCollection", result ? 1 : 0);
                callback.applySuccess(map);
            }
        }).start();
    }

    @Override
    public ArrayList<String> provideMethodNames() {
        // These names must stay in step with the string checks in callMethod. A new method needs
        // an entry in both places.
        ArrayList<String> list = new ArrayList<>();
        list.add("getToken");
        list.add("getCollections");
        list.add("saveCollections");
        list.add("delCollection");
        list.add("delAllCollections");
        list.add("isCollection");
        return list;
    }
}
