/*
 * Loads one level of an organization tree through the Router, from either the local or the server
 * contact provider, and turns the JSON reply into an OrganizationBean. setOuGuidAndDimensionGuid
 * stores the parent unit and the dimension that the next loadOrganizations call sends. If it is
 * not called first, both are sent as empty strings.
 */
package app.contact.organization;

import com.quaralia.app.v820.main.contact.bean.OrganizationBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.net.ResponseCallback;
import app.base.AppContext;
import app.router.Router;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织架构数据源的实现
 */
public class OrganizationRemoteDataSource implements OrganizationDataSource {

    public final Gson gson = new Gson();
    public       String parentOuGuid;
    public String dimensionGuid;


    @Override
    public void loadOrganizations(ResponseCallback<OrganizationBean> callback, int type) {
        Map<String, String> params = new HashMap<>(4);
        params.put("method", "getOuAndUserListDimension");
        params.put("photourl_optimize", "1");
        params.put("parentouguid", parentOuGuid == null ? "" : parentOuGuid);
        params.put("dimensionguid", dimensionGuid == null ? "" : dimensionGuid);
        // type 0 selects the local provider; any other value, such as 1, selects the server
        // provider.
        String api = type == 0 ? "contact.provider.localOperation" : "contact.provider.serverOperation";
        Router.getInstance().routePathWithParams(AppContext.getApplication(), api, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                OrganizationBean bean = new OrganizationBean();

                // A parse error is printed and swallowed, and the bean is still delivered with
                // whichever lists were set before the error.
                try {
                    JsonArray oulists = jsonObject.getAsJsonArray("oulists");
                    bean.setOulist(gson.fromJson(oulists, new TypeToken<List<OrganizationBean.OulistBean>>() {
                    }.getType()));
                    JsonArray userlist = jsonObject.getAsJsonArray("userlist");
                    bean.setUserlist(gson.fromJson(userlist, new TypeToken<List<OrganizationBean.UserlistBean>>() {
                    }.getType()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != callback) {
                    callback.onResponse(bean);
                }
            }

            @Override
            public void onFailure(int error, String msg, JsonObject data) {
                // Failures are forwarded to the caller unchanged.
                if (null != callback) {
                    callback.onFailure(error, msg, data);
                }
            }
        });
    }

    @Override
    public void setOuGuidAndDimensionGuid(String parentOuGuid, String dimensionGuid) {
        this.parentOuGuid = parentOuGuid;
        this.dimensionGuid = dimensionGuid;
    }
}
