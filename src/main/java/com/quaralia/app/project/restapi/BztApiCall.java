/*
 * Builds ready-to-run HTTP calls for a certificate app's REST service. Each request method asks
 * RestClient for an IBztApi proxy bound to a base URL, packs its arguments and config values into
 * a JSON object, and passes that JSON text to the matching interface method. The base URL comes
 * from the shared provider's app key plus "mcert/app/". Some methods add a segment such as
 * "common/", "user/" or "message/", or swap in "mcert/v4/". Calls are returned unexecuted, and
 * null comes back whenever RestClient yields no proxy, so callers must check before enqueueing.
 * refreshToken uses the tenant-based OAuth URL and a form map, and upLoadLog sends a multipart
 * file.
 */
package com.quaralia.app.project.restapi;

import android.text.TextUtils;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.sso.bean.SsoConfigBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.cert.bzt.AppUtils;
import app.base.AppContext;
import app.base.ConfigStore;
import app.core.base.util.device.DeviceInfo;
import com.quaralia.platform.service.providers.ISecurityProvider;
import app.service.ServiceLocator;
import app.core.base.net.RestClient;
import frame.base.store.secure.prefs.StoreUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class BztApiCall {

    /**
     * Looked up once when the class loads and shared by every method. It supplies the app key, the
     * tenant id, the current token, user info and the security parameter.
     */
    public static final ICommonInfoProvider mCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    public static String getDefalutBaseUrl() {
        String url = mCommonInfoProvider.getAppKey() + "mcert/app/";
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getOAuthUrl() {
        String url = mCommonInfoProvider.getTenantId();
        return url.endsWith("/") ? url + "mobilelogin/" : url + "/" + "mobilelogin/";
    }

    /**
     * Records consent to one agreement version. The area code comes from config key
     * "ejs_areacode", the same key the other area-scoped requests read.
     */
    public static Call<ResponseBody> consentAgreement(String infoTag, String infoVersion) {
        IBztApi service = RestClient.create(getDefalutBaseUrl() + "common/", IBztApi.class);
        if (service == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("areacode", ConfigStore.INSTANCE.getString("ejs_areacode"));
        jsonObject.addProperty("infotag", infoTag);
        jsonObject.addProperty("infoversion", infoVersion);
        return service.consentAgreement(jsonObject.toString());
    }

    /**
     * The single id is wrapped in a one-element array, so "X" is sent as {"adcode":["X"]}.
     */
    public static Call<ResponseBody> getAdInfo(String cerfId) {
        IBztApi service = RestClient.create(getDefalutBaseUrl() + "common/", IBztApi.class);
        if (service == null) {
            return null;
        }
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(cerfId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("adcode", jsonArray);
        return service.getAdInfo(jsonObject.toString());
    }

    /**
     * Asks the common endpoint whether the given operation on this phone needs a verification code
     * before proceeding.
     */
    public static Call<ResponseBody> checkNeedVCode(String operateType, String phone) {
        IBztApi service = RestClient.create(getDefalutBaseUrl() + "common/", IBztApi.class);
        if (service == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("operatetype", operateType);
        jsonObject.addProperty("phone", phone);
        return service.checkNeedVCode(jsonObject.toString());
    }

    /**
     * The code type tells the server which issued code the value is checked against.
     */
    public static Call<ResponseBody> checkVcode(String vCodeType, String vCode) {
        IBztApi service = RestClient.create(getDefalutBaseUrl() + "common/", IBztApi.class);
        if (service == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("vcodetype", vCodeType);
        jsonObject.addProperty("vcode", vCode);
        return service.checkVcode(jsonObject.toString());
    }

    /**
     * Unlike checkVcode, this request is area-scoped, adding the configured area code after type
     * and tag.
     */
    public static Call<ResponseBody> getHelpInfo(String type, String tag) {
        IBztApi service = RestClient.create(getDefalutBaseUrl() + "common/", IBztApi.class);
        if (service == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("tag", tag);
        jsonObject.addProperty("areacode", ConfigStore.INSTANCE.getString("ejs_areacode"));
        return service.getHelpInfo(jsonObject.toString());
    }

    /**
     * Returns null before any network work if the SSO config is missing, because the client secret
     * is always read from it.
     */
    public static Call<ResponseBody> refreshToken(SsoConfigBean ssoConfigBean, Map<String, String> param) {
        if (ssoConfigBean == null) {
            return null;
        }
        IBztApi service = RestClient.create(getOAuthUrl(), IBztApi.class);
        if (service == null) {
            return null;
        }
        Map<String, String> jsonObj = new HashMap<>();
        // Chooses where client id and refresh token come from. When config "ejs_isByt" is "1",
        // they come from the stored sub-info JSON. Otherwise they come from the SSO bean and the
        // provider's current token. TextUtils.equals gives false for an unset (null) value, which
        // takes the else branch.
        if (TextUtils.equals(ConfigStore.INSTANCE.getString("ejs_isByt"), "1")) {
            String subInfo = ConfigStore.INSTANCE.getString("ejs_subInfo");
            // With an empty sub-info neither client_id nor refresh_token is added. Malformed JSON
            // makes the parser throw, and a non-object makes getAsJsonObject throw
            // IllegalStateException.
            if (!TextUtils.isEmpty(subInfo)) {
                JsonObject subInfoObject = new JsonParser().parse(subInfo).getAsJsonObject();
                // The sub-info key only gates the field; the token itself is read from secure
                // prefs under "refreshToken".
                if (subInfoObject.has("refreshToken")) {
                    jsonObj.put("refresh_token", StoreUtils.getString("refreshToken"));
                }
                // The key is spelled "clienId" here and must match what was stored.
                if (subInfoObject.has("clienId")) {
                    jsonObj.put("client_id", subInfoObject.get("clienId").getAsString());
                }
            }
        } else {
            jsonObj.put("client_id", ssoConfigBean.oauthclientid);
            jsonObj.put("refresh_token", mCommonInfoProvider.getToken().optString("refresh_token"));
        }
        // Secret and grant type are set after the branch, and caller params are merged after them.
        // A caller entry with the same key, for example "grant_type", therefore replaces the
        // default.
        jsonObj.put("client_secret", ssoConfigBean.oauthclientsecret);
        jsonObj.put("grant_type", "refresh_token");
        if (param != null && !param.isEmpty()) {
            jsonObj.putAll(param);
        }
        Map<String, String> newParam = new HashMap<>();
        // With security on, the whole map becomes one JSON string encrypted with the provider's
        // security parameter and sent as the single field "params". Otherwise each entry goes as
        // its own form field.
        if (AppUtils.isSecurityEnabled()) {
            String params = new Gson().toJson(jsonObj);
            String securityParam = ServiceLocator.getService(ISecurityProvider.class).encrypt(params, mCommonInfoProvider.getSecurityParam());
            newParam.put("params", securityParam);
        } else {
            newParam.putAll(jsonObj);
        }
        return service.refreshToken(newParam);

    }

    public static Call<ResponseBody> getHomePageReminder() {
        IBztApi service = RestClient.create(getDefalutBaseUrl().replace("mcert/app/", "mcert/v4/") + "common/", IBztApi.class);
        if (service == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        return service.getHomePageReminder(object.toString());
    }

    public static Call<ResponseBody> getUserInfo() {
        // No extra segment, so the path "getuserinfo_guid_v7" sits directly under "mcert/app/".
        // The body is this device's number.
        IBztApi iBztApi = RestClient.create(getDefalutBaseUrl(), IBztApi.class);
        if (iBztApi == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("devicenumber", DeviceInfo.getDeviceNumber(AppContext.getApplication()));
        return iBztApi.getUserInfo(jsonObject.toString());
    }

    /**
     * Sends the given device number along with the user's display name and this install's channel
     * id, both read at call time.
     */
    public static Call<ResponseBody> updateDeviceNum(String devicenumber) {
        IBztApi iBztApi = RestClient.create(getDefalutBaseUrl(), IBztApi.class);
        if (iBztApi == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", mCommonInfoProvider.getUserInfo().optString("displayname"));
        jsonObject.addProperty("channelid", AppUtils.getUserDeviceId());
        jsonObject.addProperty("devicenumber", devicenumber);
        return iBztApi.updateDeviceNum(jsonObject.toString());
    }

    public static Call<ResponseBody> getUndealMessageNum() {
        // The "message/" segment is used only by this request.
        IBztApi iBztApi = RestClient.create(getDefalutBaseUrl() + "message/", IBztApi.class);
        if (iBztApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        String deviceNumber = DeviceInfo.getDeviceNumber(AppContext.getApplication());
        object.addProperty("devicenumber", deviceNumber);
        return iBztApi.getUndealMessageNum(object.toString());
    }

    public static Call<ResponseBody> getCertCount(String platformCode) {
        // The interface path "cert/getcertcount" supplies its own segment under the plain base
        // URL.
        IBztApi iBztApi = RestClient.create(getDefalutBaseUrl(), IBztApi.class);
        if (iBztApi == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("platformcode", platformCode);
        return iBztApi.getCertCount(jsonObject.toString());
    }

    /**
     * 发送手机验证码
     */
    public static Call<ResponseBody> sendsmsvcode(String vcodeType, String mobile, String operateType) {
        // The area code and the autotest flag are both read from config on each call, so a config
        // change takes effect on the next request.
        IBztApi service = RestClient.create(getDefalutBaseUrl() + "common/", IBztApi.class);
        if (service == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("vcodetype", vcodeType);
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("operatetype", operateType);
        jsonObject.addProperty("areacode", ConfigStore.INSTANCE.getString("ejs_areacode"));
        jsonObject.addProperty("autotest", ConfigStore.INSTANCE.getString("ejs_autotest"));
        return service.sendSmsvcode(jsonObject.toString());
    }

    /**
     * Coordinates and limit are added as JSON numbers, not strings, e.g.
     * {"longitude":116.4,"latitude":39.9,"limit":5}.
     */
    public static Call<ResponseBody> getnearestplatforms(double longitude, double latitude, int limit) {
        IBztApi iBztApi = RestClient.create(getDefalutBaseUrl(), IBztApi.class);
        if (iBztApi == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("longitude", longitude);
        jsonObject.addProperty("latitude", latitude);
        jsonObject.addProperty("limit", limit);
        return iBztApi.getnearestplatforms(jsonObject.toString());
    }


    public static Call<ResponseBody> selectplatform(String platformCode) {
        // Selects a platform by code under "platform/selectplatform" on the plain base URL.
        IBztApi iBztApi = RestClient.create(getDefalutBaseUrl(), IBztApi.class);
        if (iBztApi == null) {
            return null;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("platformcode", platformCode);
        return iBztApi.selectplatform(jsonObject.toString());
    }

    /**
     * 获取已选择的门户
     */
    public static Call<ResponseBody> getSelectedUnitOrg(double longitude, double latitude) {
        // Uses the v4 common base, like getHomePageReminder and setDeviceNum, rather than the
        // "mcert/app/" one.
        IBztApi iBztApi = RestClient.create(getDefalutBaseUrl().replace("mcert/app/", "mcert/v4/") + "common/", IBztApi.class);
        if (iBztApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("longitude", longitude);
        object.addProperty("latitude", latitude);
        return iBztApi.getSelectedUnitOrg(object.toString());
    }

    /**
     * 选择门户 groupguid
     */
    public static Call<ResponseBody> selectUnitOrg(String groupguid) {
        // The unit is chosen by group guid. "testcode" is always sent as an empty string, followed
        // by the configured area code.
        IBztApi iBztApi = RestClient.create(getDefalutBaseUrl() + "common/", IBztApi.class);
        if (iBztApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("groupguid", groupguid);
        object.addProperty("testcode", "");
        object.addProperty("areacode", ConfigStore.INSTANCE.getString("ejs_areacode"));
        return iBztApi.selectUnitOrg(object.toString());
    }

    public static Call<ResponseBody> getplatform(double longitude, double latitude) {
        // Posts the location to "platform/getplatform" without a limit, unlike
        // getnearestplatforms.
        IBztApi iBztApi = RestClient.create(getDefalutBaseUrl(), IBztApi.class);
        if (iBztApi == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("longitude", longitude);
        jsonObject.addProperty("latitude", latitude);
        return iBztApi.getplatform(jsonObject.toString());
    }

    public static Call<ResponseBody> getMainpageInfo() {
        // The path "user/mainpage" comes from the interface, so this uses the plain base and not
        // the "user/" segment.
        IBztApi iBztApi = RestClient.create(getDefalutBaseUrl(), IBztApi.class);
        if (iBztApi == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("areacode", ConfigStore.INSTANCE.getString("ejs_areacode"));
        return iBztApi.getMainpageInfo(jsonObject.toString());
    }

    /**
     * 通过 cmcclogintoken 获取用户信息
     */
    public static Call<ResponseBody> getUserInfoToEmp(String cmcLoginToken) {
        // The extra object is sent as a JSON string nested inside the outer JSON. Token "T" gives
        // {"loginid":"","token":"","extvalue":"{\"cmcclogintoken\":\"T\"}"}.
        IBztApi iBztApi = RestClient.create(getDefalutBaseUrl() + "user/", IBztApi.class);
        if (iBztApi == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        JsonObject jsonobject2 = new JsonObject();
        jsonObject.addProperty("loginid", "");
        jsonObject.addProperty("token", "");
        jsonobject2.addProperty("cmcclogintoken", cmcLoginToken);
        jsonObject.addProperty("extvalue", jsonobject2 + "");
        return iBztApi.getUserInfoToEmp(jsonObject.toString());
    }

    /**
     * 检查协议同意状态
     */
    public static Call<ResponseBody> checkAgreement(String infoTag) {
        // Queries agreement state by tag and area code, the read-side counterpart of
        // consentAgreement.
        IBztApi service = RestClient.create(getDefalutBaseUrl() + "user/", IBztApi.class);
        if (service == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("areacode", ConfigStore.INSTANCE.getString("ejs_areacode"));
        jsonObject.addProperty("infotag", infoTag);
        return service.checkAgreement(jsonObject.toString());
    }

    /**
     * 修改用户密码
     */
    public static Call<ResponseBody> editPassWord(String settype, String oldWord, String newWord) {
        // The login id is taken from the provider's current user, not from the caller. Old and new
        // values are placed in the body as given, with "encrypttype" fixed at "1".
        IBztApi iBztApi = RestClient.create(getDefalutBaseUrl() + "user/", IBztApi.class);
        if (iBztApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        String userId = mCommonInfoProvider.getUserInfo().optString("loginid");
        object.addProperty("settype", settype);
        object.addProperty("loginid", userId);
        object.addProperty("prepwd", oldWord);
        object.addProperty("newpwd", newWord);
        object.addProperty("encrypttype", "1");
        return iBztApi.editPassWord(object.toString());
    }

    public static Call<ResponseBody> getApplicationList() {
        // The only request using the v4 "service/" segment. The application class is sent as the
        // number 1.
        IBztApi service = RestClient.create(getDefalutBaseUrl().replace("mcert/app/", "mcert/v4/") + "service/", IBztApi.class);
        if (service == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("applicationclass", 1);
        return service.getApplicationList(jsonObject.toString());
    }

    /**
     * 获取密码状态
     */
    public static Call<ResponseBody> getPwdStatus() {
        // Empty body; the server is left to identify the user on its own.
        IBztApi service = RestClient.create(getDefalutBaseUrl() + "user/", IBztApi.class);
        if (service == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        return service.getPwdStatus(jsonObject.toString());
    }

    public static Call<ResponseBody> genVerifyCode() {
        // Requests a new image verification code; its id is what sendSmsVCodeWithVerifyCode later
        // sends as "vcodeid".
        IBztApi service = RestClient.create(getDefalutBaseUrl() + "common/", IBztApi.class);
        if (service == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        return service.genVerifyCode(jsonObject.toString());
    }

    /**
     * 图形验证码和短信验证码同时验证
     */
    public static Call<ResponseBody> sendSmsVCodeWithVerifyCode(String vcodeId, String verifyCode,
                                                                String operateType, String vcodeType, String mobile) {
        // Both codes travel in one request. The mobile number is sent twice, under "mobile" and
        // "phone", and the image code goes under the camel-case key "verifyCode".
        IBztApi service = RestClient.create(getDefalutBaseUrl() + "common/", IBztApi.class);
        if (service == null) {
            return null;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("vcodeid", vcodeId);
        jsonObject.addProperty("verifyCode", verifyCode);
        jsonObject.addProperty("operatetype", operateType);
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("phone", mobile);
        jsonObject.addProperty("areacode", ConfigStore.INSTANCE.getString("ejs_areacode"));
        jsonObject.addProperty("autotest", ConfigStore.INSTANCE.getString("ejs_autotest"));
        jsonObject.addProperty("vcodetype", vcodeType);
        return service.sendSmsVCodeWithVerifyCode(jsonObject.toString());
    }

    public static Call<ResponseBody> getCertlist() {
        // Status is fixed at "1", so this method has no parameter to fetch certificates of any
        // other status.
        IBztApi service = RestClient.create(getDefalutBaseUrl(), IBztApi.class);
        if (service == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("certstatus", "1");
        jsonObject.addProperty("areacode", ConfigStore.INSTANCE.getString("ejs_areacode"));
        return service.getCertlist(jsonObject.toString());
    }

    /**
     * 设置设备号
     */
    public static Call<ResponseBody> setDeviceNum(String deviceNum) {
        // The key here is "devicenum", while the other device requests send "devicenumber".
        IBztApi iBztApi = RestClient.create(getDefalutBaseUrl().replace("mcert/app/", "mcert/v4/") + "common/", IBztApi.class);
        if (iBztApi == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("devicenum", deviceNum);
        return iBztApi.setDeviceNum(jsonObject.toString());
    }

    /**
     * 上传zip文件
     */
    public static Call<ResponseBody> upLoadLog(File file) {
        // The file is sent as the multipart part "log" under its own file name with media type
        // application/zip. OkHttp reads the file's bytes when the request body is written, not
        // here.
        IBztApi iBztApi = RestClient.create(getDefalutBaseUrl() + "common/", IBztApi.class);
        if (iBztApi == null) {
            return null;
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/zip"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("log", file.getName(), requestBody);
        return iBztApi.upLoadLog(part);
    }
}
