/*
 * Fetches one contact's detail from the server contact provider, keeps the parsed bean for
 * getPersonDetail, and then records the person as a recent contact in the local provider. The
 * caller's callback receives the raw JSON after personDetail has been updated and before the
 * recent-contact write is issued, so getPersonDetail already reflects this reply inside that
 * callback.
 */
package app.contact.people;

import android.text.TextUtils;

import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.net.ResponseCallback;
import app.base.AppContext;
import app.router.Router;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系人的具体信息
 */
public class PeopleDetailRepository {
    public final Gson gson = new Gson();
    /**
     * Holds the last parsed detail. If a later parse fails, the value is cleared so that an earlier
     * load does not stay.
     */
    public ContactPeopleDetailBean personDetail;

    public ContactPeopleDetailBean getPersonDetail() {
        return personDetail;
    }

    public void loadPersonDetail(String userGuid, String sequenceid, String dimensionGuid, ResponseCallback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>(4);
        params.put("method", "getUserDetailDimension");
        params.put("photourl_optimize", "1");
        // userGuid takes priority: sequenceid is sent only when userGuid is null or empty, and
        // then only sequenceid identifies the person.
        if (!TextUtils.isEmpty(userGuid)) {
            params.put("userguid", userGuid);
        } else {
            params.put("sequenceid", sequenceid);
        }
        // dimensionGuid is put in as given, with no empty-string default.
        params.put("dimensionguid", dimensionGuid);
        Router.getInstance().routePathWithParams(AppContext.getApplication(), "contact.provider.serverOperation",
                params, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        try {
                            personDetail = gson.fromJson(jsonObject, new TypeToken<ContactPeopleDetailBean>() {
                            }.getType());
                        } catch (Exception e) {
                            personDetail = null;
                            e.printStackTrace();
                        }
                        if (null != callback) {
                            callback.onResponse(jsonObject);
                        }
                        // The recent-contact write happens only after a successful parse, and its
                        // null callback means its result is ignored.
                        if (null != personDetail) {
                            Map<String, String> param1 = new HashMap<>(6);
                            param1.put("method", "addRecentContact");
                            param1.put("userguid", personDetail.getUserguid());
                            param1.put("photourl", personDetail.getPhotourl());
                            param1.put("displayname", personDetail.getDisplayname());
                            param1.put("title", personDetail.getTitle());
                            param1.put("sequenceid", personDetail.getSequenceid());
                            Router.getInstance().routePathWithParams(AppContext.getApplication(), "contact.provider.localOperation",
                                    param1, null);
                        }
                    }

                    @Override
                    public void onFailure(int error, String msg, JsonObject data) {
                        // Failures skip parsing and the recent-contact write, and they leave
                        // personDetail as it was.
                        if (null != callback) {
                            callback.onFailure(error, msg, data);
                        }
                    }
                });
    }
}
