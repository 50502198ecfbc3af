/*
 * Builds and sends the app's platform REST requests: login and device trust, portal tabs and
 * cards, favourite applications, SMS verification and password change, startup parameters, update
 * checks, error-log upload and authorisation codes. Each request method picks a base URL from
 * getPlatformRestUrl, getBusinessFrameUrl or getOAuthUrl. It gets an ISystemApi proxy from
 * RestClient, packs its arguments into a Gson JsonObject and passes the object's string form to
 * the matching ISystemApi method, returning that Observable without subscribing. Several methods
 * switch base URL or endpoint when AppUtils.isFrameworkV8() is true. A request method returns null
 * instead of an Observable when RestClient yields no proxy, so callers must null-check before
 * subscribing.
 */
package com.quaralia.app.restapi;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.cert.bzt.AppUtils;
import app.core.base.net.RestClient;
import app.base.AppContext;
import app.base.ConfigStore;
import lib.mobile.core.common.file.StorageUtil;
import app.core.base.util.device.DeviceInfo;
import app.base.device.OsUtil;
import app.log.Logger;
import app.service.ServiceLocator;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SystemApiCall {

    /**
     * Resolved once when the class loads, so an ICommonInfoProvider must already be registered
     * with ServiceLocator by then. All three URL helpers and several payloads read from it, and if
     * it were null the first such call would throw NullPointerException.
     */
    public static final ICommonInfoProvider sCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    /**
     * Under framework V8 the login goes to the business-frame URL, otherwise to the platform REST
     * URL. The payload carries loginid, sms and deviceinfo.
     */
    public static Observable<BaseData<JsonObject>> smsLogin(String loginId, String sms) {
        String platformRestUrl = getPlatformRestUrl();
        ISystemApi systemApi = RestClient.createApi(AppUtils.isFrameworkV8() ? getBusinessFrameUrl() : platformRestUrl, ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("loginid", loginId);
        param.addProperty("sms", sms);
        param.addProperty("deviceinfo", DeviceInfo.getDeviceInfo());
        return systemApi.smsLogin(param.toString());
    }

    /**
     * Sends the fixed version string "8.2.0" rather than the installed app version, together with
     * the login id and device info.
     */
    public static Observable<BaseData<JsonObject>> checkLoginId(String loginId) {
        ISystemApi systemApi = RestClient.createApi(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("deviceinfo", DeviceInfo.getDeviceInfo());
        param.addProperty("loginid", loginId);
        param.addProperty("version", "8.2.0");
        return systemApi.checkLoginId(param.toString());
    }

    /**
     * Unlike smsLogin, this always targets the platform REST URL, even under framework V8.
     */
    public static Observable<BaseData<JsonObject>> addReliableBySms(String loginId, String sms) {
        ISystemApi systemApi = RestClient.createApi(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("loginid", loginId);
        param.addProperty("sms", sms);
        param.addProperty("version", "8.2.0");
        param.addProperty("deviceinfo", DeviceInfo.getDeviceInfo());
        return systemApi.addReliableBySms(param.toString());
    }

    /**
     * The face feature string is forwarded unchanged, next to the login id and device info.
     */
    public static Observable<BaseData<JsonObject>> faceLogin(String loginId, String facefeature) {
        ISystemApi systemApi = RestClient.createApi(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("loginid", loginId);
        param.addProperty("facefeature", facefeature);
        param.addProperty("deviceinfo", DeviceInfo.getDeviceInfo());
        return systemApi.faceLogin(param.toString());
    }

    /**
     * Same payload as faceLogin plus the fixed "8.2.0" version, sent to the addReliableByFace
     * endpoint instead.
     */
    public static Observable<BaseData<JsonObject>> addReliableByFace(String loginId, String facefeature) {
        ISystemApi systemApi = RestClient.createApi(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("loginid", loginId);
        param.addProperty("facefeature", facefeature);
        param.addProperty("version", "8.2.0");
        param.addProperty("deviceinfo", DeviceInfo.getDeviceInfo());
        return systemApi.addReliableByFace(param.toString());
    }

    /**
     * The request body is an empty JSON object, "{}", and the proxy comes from RestClient.create
     * instead of createApi.
     */
    public static Observable<BaseData<JsonObject>> getDeviceCode() {
        ISystemApi systemApi = RestClient.create(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        return systemApi.getDeviceCode(param.toString());
    }

    public static Observable<BaseData<JsonObject>> addReliableByDeviceCode(String loginId, String password, String code) {
        ISystemApi systemApi = RestClient.createApi(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("loginid", loginId);
        param.addProperty("code", code);
        param.addProperty("password", password);
        param.addProperty("deviceinfo", DeviceInfo.getDeviceInfo());
        // Only under framework V8, the value stored in ConfigStore under "mbframe-version-soa" is
        // copied into the payload under the same key. Otherwise that key is absent.
        if (AppUtils.isFrameworkV8()) {
            param.addProperty("mbframe-version-soa", ConfigStore.INSTANCE.getString("mbframe-version-soa"));
        }

        return systemApi.addReliableByDeviceCode(param.toString());
    }

    public static Observable<BaseData<JsonObject>> getPortal(String tabguid, String defaultPortal) {
        ISystemApi systemApi = RestClient.create(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("tabguid", tabguid);
        // defaultPortal is sent only when it is exactly "1". For null, empty or any other value
        // such as "0", the key is left out and only tabguid goes to the server.
        if (!TextUtils.isEmpty(defaultPortal) && TextUtils.equals(defaultPortal, "1")) {
            param.addProperty("defaultPortal", defaultPortal);
        }


        return systemApi.getPortal(param.toString());
    }

    public static Observable<BaseData<JsonObject>> getCardApplications(String portalguid, CardDetailBean cardDetailBean) {
        ISystemApi systemApi = RestClient.create(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("portalguid", portalguid);
        // When cardDetailBean or its card guid is null, portalcardguid is omitted entirely rather
        // than sent empty.
        if (null != cardDetailBean && null != cardDetailBean.getCardguid()) {
            // A card guid that starts with the localized R.string.app_center text sends an empty
            // portalcardguid. Any other card sends its row guid, not its card guid.
            if (cardDetailBean.getCardguid().startsWith(AppContext.getApplication().getBaseContext().getString(R.string.app_center))) {
                param.addProperty("portalcardguid", "");
            } else {
                param.addProperty("portalcardguid", cardDetailBean.getRowguid());
            }
        }


        return systemApi.getCardApplications(param.toString());
    }

    /**
     * 获取应用标签页
     *
     * @return Observable<BaseData < JsonObject>>
     */
    public static Observable<BaseData<JsonObject>> getTabList() {
        // The body is an empty JSON object; the server decides which tabs to return.
        ISystemApi systemApi = RestClient.create(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();


        return systemApi.getTabList(param.toString());
    }

    /**
     * 获取指定标签页的卡片信息
     *
     * @return Observable<BaseData < JsonObject>>
     */
    public static Observable<BaseData<JsonObject>> getCardByProtalGuid(String portalguid, String tabguid) {
        // Uses createWithTimeout with the arguments 3 and 3 instead of the default create, so this
        // card request runs on a client with its own timeout settings.
        ISystemApi systemApi = RestClient.createWithTimeout(getPlatformRestUrl(), ISystemApi.class, 3, 3);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("portalguid", portalguid);
        param.addProperty("tabguid", tabguid);


        return systemApi.getCardByProtalGuid(param.toString());
    }

    /**
     * 获取当前用户可设置的卡片
     *
     * @return Observable<BaseData < JsonObject>>
     */
    public static Observable<BaseData<JsonObject>> getCanOperateCard(String portalguid, String tabguid) {
        // Sends the same portalguid and tabguid pair as getCardByProtalGuid, but through the
        // default client and to the getCanOperateCard endpoint.
        ISystemApi systemApi = RestClient.create(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("portalguid", portalguid);
        param.addProperty("tabguid", tabguid);


        return systemApi.getCanOperateCard(param.toString());
    }

    /**
     * 卡片排序
     *
     * @return Observable<BaseData < JsonObject>>
     */
    public static Observable<BaseData<JsonObject>> orderMyCard(String orderresult, String portalguid) {
        ISystemApi systemApi = RestClient.create(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("portalguid", portalguid);
        // orderresult is forwarded as an opaque string; this method neither checks nor reshapes
        // it.
        param.addProperty("orderresult", orderresult);


        return systemApi.orderMyCard(param.toString());
    }

    /**
     * 收藏应用
     *
     * @return Observable<BaseData < JsonObject>>
     */
    public static Observable<BaseData<JsonObject>> addApplication(String applicationguid) {
        ISystemApi systemApi = RestClient.create(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("applicationguid", applicationguid);

        // Routed to the addMyApplication endpoint, whose name differs from this method's.
        return systemApi.addMyApplication(param.toString());
    }

    /**
     * 取消收藏应用
     *
     * @return Observable<BaseData < JsonObject>>
     */
    public static Observable<BaseData<JsonObject>> delApplication(String applicationguid) {
        ISystemApi systemApi = RestClient.create(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("applicationguid", applicationguid);

        // Mirror of addApplication, routed to delMyApplication with the same single-key payload.
        return systemApi.delMyApplication(param.toString());
    }

    /**
     * 搜索更多应用
     *
     * @return Observable<BaseData < JsonObject>>
     */
    public static Observable<BaseData<JsonObject>> getAllApplication(int pagesize, int pageindex, String keyword) {
        ISystemApi systemApi = RestClient.create(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        // pagesize and pageindex are added as JSON numbers, while keyword is added as a string.
        param.addProperty("pagesize", pagesize);
        param.addProperty("pageindex", pageindex);
        param.addProperty("keyword", keyword);

        return systemApi.getAllApplication(param.toString());
    }

    /**
     * 应用热启动接口
     *
     * @param addLoginLog 是否记录登录日志
     */
    public static Observable<BaseData<JsonObject>> appHotStart(boolean addLoginLog) {
        ISystemApi systemApi = RestClient.create(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        // Collects the device id, Build.MODEL, Build.DEVICE and Build.MANUFACTURER, plus the SDK
        // level as a string such as "33".
        param.addProperty("deviceid", DeviceInfo.getDeviceId(AppContext.getApplication()));
        param.addProperty("devicemodel", Build.MODEL);
        param.addProperty("devicename", Build.DEVICE);
        param.addProperty("manufacturer", Build.MANUFACTURER);
        param.addProperty("systemversion", String.valueOf(Build.VERSION.SDK_INT));
        // The OS name is "HarmonyOS" when OsUtil detects it, otherwise "Android".
        param.addProperty("systemname", OsUtil.isHarmonyOs() ? "HarmonyOS" : "Android");
        // Here appversion is the numeric version code turned into a string, unlike update, which
        // sends the version name.
        param.addProperty("appversion", String.valueOf(DeviceInfo.getAppVersionCode(AppContext.getApplication())));
        param.addProperty("ip", DeviceInfo.getIpAddress());
        // The flag is encoded as the text "1" for true and "0" for false, not as a JSON boolean.
        param.addProperty("addloginlog", addLoginLog ? "1" : "0");

        return systemApi.appHotStart(param.toString());
    }

    public static Observable<BaseData<JsonObject>> sendSmsCode(String loginId, String phoneNum) {
        // Under framework V8 a non-empty loginId wins. When both values are given only the
        // login-id variant is called, and when both are empty no request is made and null is
        // returned.
        if (AppUtils.isFrameworkV8()) {
            if (!TextUtils.isEmpty(loginId)) {
                return sendShellSmsVerifyId(loginId);
            } else if (!TextUtils.isEmpty(phoneNum)) {
                return sendShellSmsVerifyCode(phoneNum);
            }
            return null;
        }

        // Outside V8, both loginid and phonenum are always added, even when one of them is null or
        // empty.
        ISystemApi systemApi = RestClient.createApi(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }

        JsonObject param = new JsonObject();
        param.addProperty("loginid", loginId);
        param.addProperty("phonenum", phoneNum);

        return systemApi.sendSmsCode(param.toString());
    }

    /**
     * @param loginId 登录账号
     */
    public static Observable<BaseData<JsonObject>> sendShellSmsVerifyId(String loginId) {
        // Always uses the business-frame URL, whatever the framework mode; the payload holds only
        // loginid.
        ISystemApi shellService = RestClient.create(getBusinessFrameUrl(), ISystemApi.class);
        if (shellService == null) {
            return null;
        }

        JsonObject param = new JsonObject();
        param.addProperty("loginid", loginId);
        return shellService.sendShellSmsVerifyId(param.toString());
    }

    /**
     * @param phoneNumber 手机号码
     */
    public static Observable<BaseData<JsonObject>> sendShellSmsVerifyCode(String phoneNumber) {
        // Counterpart of sendShellSmsVerifyId, keyed by phonenum instead of loginid.
        ISystemApi shellService = RestClient.create(getBusinessFrameUrl(), ISystemApi.class);
        if (shellService == null) {
            return null;
        }

        JsonObject param = new JsonObject();
        param.addProperty("phonenum", phoneNumber);
        return shellService.sendShellSmsVerifyCode(param.toString());
    }

    public static Observable<BaseData<JsonObject>> verifySms(String loginId, String verifyCode) {
        String platformRestUrl = getPlatformRestUrl();
        // isFrameworkV8() picks the base URL here and the endpoint again below: V8 pairs the
        // business-frame URL with verifySmsV8, and other modes pair the platform URL with
        // verifySms.
        ISystemApi systemApi = RestClient.createApi(AppUtils.isFrameworkV8() ? getBusinessFrameUrl() : platformRestUrl, ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("loginid", loginId);
        param.addProperty("verifycode", verifyCode);

        if (AppUtils.isFrameworkV8()) {
            return systemApi.verifySmsV8(param.toString());
        } else {
            return systemApi.verifySms(param.toString());
        }
    }

    public static Observable<BaseData<JsonObject>> changePasswordBySms(String loginId, String code, String newpwd) {
        String platformRestUrl = getPlatformRestUrl();
        // Follows the same V8 switch as verifySms for both base URL and endpoint. The SMS code and
        // new password travel in the same payload.
        ISystemApi systemApi = RestClient.createApi(AppUtils.isFrameworkV8() ? getBusinessFrameUrl() : platformRestUrl, ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("loginid", loginId);
        param.addProperty("code", code);
        param.addProperty("newpwd", newpwd);

        if (AppUtils.isFrameworkV8()) {
            return systemApi.changePasswordBySmsV8(param.toString());
        } else {
            return systemApi.changePasswordBySms(param.toString());
        }
    }

    public static Observable<BaseData<JsonObject>> checkPassword(String password) {
        ISystemApi systemApi = RestClient.create(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        // The password is placed in the JSON body exactly as given.
        param.addProperty("password", password);

        return systemApi.checkPassword(param.toString());
    }

    public static Observable<BaseData<JsonObject>> getAppQuickStart() {
        ISystemApi systemApi = RestClient.create(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        // Sends an empty JSON object.
        JsonObject param = new JsonObject();

        return systemApi.getAppQuickStart(param.toString());
    }

    public static Observable<BaseData<JsonObject>> getAppStartParams() {
        ISystemApi systemApi = RestClient.createApi(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        // appguid is filled from getRegion() and platform from getAccountName(), and the version
        // is the fixed "8.2.0".
        param.addProperty("appguid", sCommonInfoProvider.getRegion());
        param.addProperty("platform", sCommonInfoProvider.getAccountName());
        param.addProperty("version", "8.2.0");


        return systemApi.getAppStartParams(param.toString());
    }

    public static Observable<BaseData<UpdateBean>> update() {
        ISystemApi systemApi = RestClient.create(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("platform", sCommonInfoProvider.getAccountName());
        // The version is the installed version name from AppUtils, so the server compares it
        // against what is actually running.
        param.addProperty("version", AppUtils.getVersionName(AppContext.getApplication()));


        return systemApi.update(param.toString());
    }

    public static Observable<BaseData<JsonObject>> uploadAppDownloadTag() {
        ISystemApi systemApi = RestClient.create(getPlatformRestUrl(), ISystemApi.class);
        // The channel tag is read from app config under "titleName" before the proxy check, though
        // it is only used after it.
        Object appTag = AppUtils.getConfigValue("titleName");
        if (systemApi == null) {
            return null;
        }
        // A missing value fails instanceof as well as a non-String one. Either case logs a verbose
        // message and returns null without sending anything.
        if (!(appTag instanceof String)) {
            Logger.logVerbose(() -> "未获取到正确的发布渠道tag信息");
            return null;
        }

        JsonObject param = new JsonObject();
        param.addProperty("tag", (String) appTag);
        param.addProperty("appversion", AppUtils.getAppVersion());


        return systemApi.uploadAppDownloadTag(param.toString());
    }

    public static Observable<BaseData<UpdateBean>> grayUpdate() {
        ISystemApi systemApi = RestClient.create(getPlatformRestUrl(), ISystemApi.class);
        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        // Same payload as update, sent to the grayUpdate endpoint instead.
        param.addProperty("platform", sCommonInfoProvider.getAccountName());
        param.addProperty("version", AppUtils.getVersionName(AppContext.getApplication()));


        return systemApi.grayUpdate(param.toString());
    }

    public static Observable<BaseData<String>> uploaderrorlog(File file) {
        ISystemApi appmanageapi = RestClient.create(getPlatformRestUrl(), ISystemApi.class);
        if (appmanageapi == null) {
            return null;
        }

        // Timestamp with millisecond precision, formatted in the default locale and time zone.
        String fileName = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());

        JsonObject param = new JsonObject();
        param.addProperty("deviceid", DeviceInfo.getDeviceId(AppContext.getApplication()));
        param.addProperty("devicemodel", Build.MODEL);
        param.addProperty("devicename", Build.DEVICE);
        param.addProperty("manufacturer", Build.MANUFACTURER);
        param.addProperty("systemversion", String.valueOf(Build.VERSION.SDK_INT));
        param.addProperty("systemname", OsUtil.isHarmonyOs() ? "HarmonyOS" : "Android");
        String versionName;
        try {
            // Reads VERSION_NAME reflectively from the class named by the package name plus
            // ".BuildConfig", for example "a.b" gives "a.b.BuildConfig".
            Class<?> buidConfigClass = Class.forName(AppContext.getApplication().getPackageName() + ".BuildConfig");
            Field versionNameField = buidConfigClass.getDeclaredField("VERSION_NAME");
            versionName = (String) versionNameField.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "8.2.0";
        }
        param.addProperty("appversion", versionName);
        param.addProperty("platform", sCommonInfoProvider.getAccountName());


        // The null check comes after the metadata is built, so a null file still costs the device
        // lookups but sends nothing.
        if (null == file) {
            return null;
        }
        // The file becomes the multipart part named "file" under its own file name. The metadata
        // JSON is Uri-encoded and sent as a separate text part.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return appmanageapi.uploaderrorlog(RequestBody.create(MediaType.parse("multipart/form-data"), Uri.encode(param.toString())), MultipartBody.Part.createFormData("file", file.getName(), requestBody));
    }

    /**
     * Variant that first writes params.get("log") to a .crash file via errorLogFilePath, then
     * uploads it with the same metadata as the File overload. params itself must be non-null.
     */
    public static Observable<BaseData<String>> uploaderrorlog(Map<String, String> params) {
        ISystemApi appmanageapi = RestClient.create(getPlatformRestUrl(), ISystemApi.class);
        if (appmanageapi == null) {
            return null;
        }

        // Used as the crash file name, so two calls within the same millisecond write to the same
        // file.
        String fileName = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());

        JsonObject param = new JsonObject();
        param.addProperty("deviceid", DeviceInfo.getDeviceId(AppContext.getApplication()));
        param.addProperty("devicemodel", Build.MODEL);
        param.addProperty("devicename", Build.DEVICE);
        param.addProperty("manufacturer", Build.MANUFACTURER);
        param.addProperty("systemversion", String.valueOf(Build.VERSION.SDK_INT));

        // Same OS-name choice as the File overload, written as an if/else.
        if (OsUtil.isHarmonyOs()) {
            param.addProperty("systemname", "HarmonyOS");
        } else {
            param.addProperty("systemname", "Android");
        }

        String versionName;
        try {
            Class<?> buidConfigClass = Class.forName(AppContext.getApplication().getPackageName() + ".BuildConfig");
            Field versionNameField = buidConfigClass.getDeclaredField("VERSION_NAME");
            versionName = (String) versionNameField.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "8.2.0";
        }
        param.addProperty("appversion", versionName);
        param.addProperty("platform", sCommonInfoProvider.getAccountName());




        // A missing or null "log" entry makes getBytes throw inside errorLogFilePath's try block.
        // That call returns null, and so does this method, with no upload.
        File file = errorLogFilePath(fileName, params.get("log"));
        if (null == file) {
            return null;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return appmanageapi.uploaderrorlog(RequestBody.create(MediaType.parse("multipart/form-data"), Uri.encode(param.toString())), MultipartBody.Part.createFormData("file", file.getName(), requestBody));
    }

    public static File errorLogFilePath(String Filename, String content) {
        // The folder path is plain string concatenation of the storage path and "Crash/". The
        // result of mkdirs is not checked; a failure shows up later when the file is written.
        File path = new File(StorageUtil.getStoragePath() + "Crash/");
        if (!path.exists()) {
            path.mkdirs();
        }

        try {
            // Uses the platform default charset. A null content throws NullPointerException here,
            // which the catch below turns into a null return.
            byte[] logByte = content.getBytes();


            // Empty content creates no file and returns null, so callers skip the upload.
            if (logByte.length == 0) {
                return null;
            }

            // Produces storage path, "Crash", then the given name plus ".crash".
            String filename = path.getPath() + "/" + Filename + ".crash";
            File file = new File(filename);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream without append truncates an existing file, so a repeated name
            // overwrites the earlier log. try-with-resources closes the stream even when write
            // throws.
            try (FileOutputStream outStream = new FileOutputStream(file)) {
                outStream.write(logByte);
            }

            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取统一认证授权码
     */
    public static Observable<BaseData<Map<String, Object>>> getUserAuthCode(String client_id) {
        // An empty "oauth-rest-url" setting sends the request to the business-frame URL and the
        // getUserAuthCodeSoa endpoint. Otherwise the request goes to the configured OAuth URL and
        // getUserAuthCode. The same emptiness test chooses both, so base URL and endpoint always
        // match.
        String oauthUrl = getOAuthUrl();
        ISystemApi systemApi;
        if (TextUtils.isEmpty(oauthUrl)) {
            systemApi = RestClient.create(getBusinessFrameUrl(), ISystemApi.class);
        } else {
            systemApi = RestClient.create(oauthUrl, ISystemApi.class);
        }

        if (systemApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("client_id", client_id);

        if (TextUtils.isEmpty(oauthUrl)) {
            return systemApi.getUserAuthCodeSoa(param.toString());
        } else {
            return systemApi.getUserAuthCode(param.toString());
        }
    }

    public static String getPlatformRestUrl() {
        // Appends a single "/" when missing, so "x/api" becomes "x/api/" and "x/api/" is kept as
        // is. A null value from getTenantId throws NullPointerException on endsWith.
        String restUrl = sCommonInfoProvider.getTenantId();
        if (!restUrl.endsWith("/")) {
            restUrl += "/";
        }
        return restUrl;
    }

    public static String getBusinessFrameUrl() {
        String baseUrl = sCommonInfoProvider.getAppKey();
        // Cuts everything after the first "/rest": "h/app/rest/v1" becomes "h/app/rest", which
        // returns "h/app/rest/frame/". Without "/rest", "h/app" becomes "h/app/frame/".
        if (!TextUtils.isEmpty(baseUrl) && baseUrl.contains("/rest")) {
            int index = baseUrl.indexOf("/rest");
            baseUrl = baseUrl.substring(0, index + "/rest".length());
        }
        // A null app key skips the cut because isEmpty(null) is true, then throws
        // NullPointerException here. An empty key yields "/frame/".
        return baseUrl.concat("/frame/");
    }

    public static String getOAuthUrl() {
        String url = ConfigStore.INSTANCE.getString("oauth-rest-url");
        // Returns "" when unset, which getUserAuthCode treats as the signal to use the
        // business-frame route.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Normalises the trailing slash before adding "rest/", so both "h/oauth" and "h/oauth/"
        // become "h/oauth/rest/".
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return url + "rest/";
    }
}
