/*
 * Creates unexecuted Retrofit Calls for the bulk organization and user endpoints of OrgApi. The
 * caller runs each Call and reads the raw ResponseBody itself. The base URL comes from the value
 * ICommonInfoProvider.getAppKey() returns, with a trailing "/" added. Each method returns null
 * when the service cannot be created.
 */
package app.address.org;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.core.base.net.RestClient;

import app.service.ServiceLocator;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 组织同步
 */
public class OrgSync {
    public static Call<ResponseBody> getAllOuList() {
        OrgApi orgApi = RestClient.createService(getBaseUrl(), OrgApi.class);
        if (orgApi == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        return orgApi.getAllOuList(params.toString());
    }

    /**
     * Only paging varies: parentouguid and keyword are fixed at "", so successive pageIndex values
     * walk the whole user list.
     */
    public static Call<ResponseBody> getAllUserList(int pageIndex, int pageSize) {
        OrgApi orgApi = RestClient.createService(getBaseUrl(), OrgApi.class);
        if (orgApi == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("parentouguid", "");
        params.addProperty("keyword", "");
        params.addProperty("currentpageindex", pageIndex);
        params.addProperty("pagesize", pageSize);
        return orgApi.getAllUserList(params.toString());
    }

    public static String getBaseUrl() {
        ICommonInfoProvider iCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        String url = iCommonInfoProvider.getAppKey();
        if (url != null && !url.endsWith("/")) {
            url += "/";
        }
        return url;
    }

    /**
     * lasttime is forwarded as given to org_makesame_ou_v7; getSameUser does the same for users.
     */
    public static Call<ResponseBody> getSameOu(String lasttime) {
        OrgApi orgApi = RestClient.createService(getBaseUrl(), OrgApi.class);
        if (orgApi == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("lasttime", lasttime);
        return orgApi.makeSameOu(params.toString());
    }

    public static Call<ResponseBody> getSameUser(String lasttime) {
        JsonObject params = new JsonObject();
        params.addProperty("lasttime", lasttime);
        OrgApi orgApi = RestClient.createService(getBaseUrl(), OrgApi.class);
        if (orgApi == null) {
            return null;
        }
        return orgApi.makeSameUser(params.toString());
    }
}
