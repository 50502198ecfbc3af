/*
 * Refreshes the cached service application list. refresh builds the list request and runs it
 * through SimpleRequest. On success it saves the "applicationlist" array under
 * bzt_application_list_key plus the current user's loginid, the same key format that
 * MainApiImpl.getServiceApplicationList reads back.
 */
package app.user.api;

import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.login.impl.BaseService;
import app.home.callback.Refreshable;
import app.service.ServiceLocator;
import app.util.JsonTextUtils;

import app.net.ResponseCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 请求服务应用列表数据
 */
public class AppListApiImpl extends BaseService implements Refreshable {
    /**
     * Looked up once when the object is built; its user info supplies the loginid suffix of the
     * cache key on every success.
     */
    public final ICommonInfoProvider infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    @Override
    public void refresh() {
        // A null request means nothing is sent and nothing is saved.
        Call<ResponseBody> request = BztApiCall.getApplicationList();
        if (null != request) {
            SimpleRequest req = new SimpleRequest(request, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject info) {
                    if (null != info && info.has("applicationlist")) {
                        JsonTextUtils.saveJsonArray("bzt_application_list_key" + infoProvider.getUserInfo().optString("loginid"), info.get("applicationlist"));
                    }
                }

                // Failures write nothing, so any list saved earlier under the key is left
                // untouched.
                @Override
                public void onFailure(int code, String desc, JsonObject info) {

                }
            });
            req.call();
        }
    }
}
