/*
 * Builds JSON request payloads and sends them to server endpoints through IEmpApi proxies made by
 * RestClient, each call serialising its payload into the single "params" form field. Device,
 * version, region and user details come from the static common info provider, which is looked up
 * once when the class loads. Two base URLs are derived from the provider's tenant id: getBaseUrl
 * adds a trailing slash, while getBaseUrlToken moves up one path level and adds "/frame/". Each
 * request method returns null when RestClient yields no proxy, and uploaderrorlog first writes the
 * crash text to a local file through errorLogFilePath.
 */
package com.quaralia.app.restapi;

import android.os.Build;

import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.cert.bzt.AppUtils;
import app.util.QueryParser;
import app.base.AppContext;
import app.service.ServiceLocator;

import app.core.base.net.RestClient;
import lib.mobile.core.common.file.StorageUtil;
import app.core.base.util.device.DeviceInfo;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class EmpApiCall {
    public static ICommonInfoProvider sCommonInfoProvider;

    static {
        // Filled once at class load, so the service locator must already offer the provider before
        // this class is first touched.
        sCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    }

    /**
     * 获取模块列表
     */
    public static Observable<BaseData<JsonObject>> getModuleList() {
        // Uses the "/frame/" base from getBaseUrlToken, unlike getAppConfig and feedback, which
        // use the tenant base.
        IEmpApi restApi = RestClient.create(getBaseUrlToken(), IEmpApi.class);
        // Callers must handle null here as well as the usual Observable errors.
        if (restApi == null) {
            return null;
        }
        JsonObject productObject = new JsonObject();
        productObject.addProperty("appguid", sCommonInfoProvider.getRegion());
        productObject.addProperty("platform", sCommonInfoProvider.getAccountName());
        return restApi.modulelist(productObject.toString());
    }

    /**
     * 检查用户信息
     */
    public static Observable<BaseData<JsonObject>> checkUser(String appStoreYYBVersion) {
        IEmpApi restApi = RestClient.create(getBaseUrlToken(), IEmpApi.class);
        if (restApi == null) {
            return null;
        }
        JsonObject productObject = new JsonObject();
        // Manufacturer, model and release joined by spaces; the same string is sent under both
        // devicedetailinfo and deviceinfo.
        String deviceInfo = android.os.Build.MANUFACTURER + " " +
                android.os.Build.MODEL + " " +
                android.os.Build.VERSION.RELEASE;
        productObject.addProperty("devicedetailinfo", deviceInfo);
        productObject.addProperty("displayname", appStoreYYBVersion);
        productObject.addProperty("deviceid", DeviceInfo.getDeviceId(AppContext.getApplication()));
        productObject.addProperty("appguid", sCommonInfoProvider.getRegion());
        productObject.addProperty("appversion", AppUtils.getVersionName(AppContext.getApplication()));
        productObject.addProperty("deviceinfo", deviceInfo);
        return restApi.checkUser(productObject.toString());
    }

    public static Observable<BaseData<JsonObject>> getAppConfig() {
        IEmpApi empRestApi = RestClient.create(getBaseUrl(), IEmpApi.class);
        if (empRestApi == null) {
            return null;
        }
        JsonObject productObject = new JsonObject();
        productObject.addProperty("appguid", sCommonInfoProvider.getRegion());
        return empRestApi.getAppParams(productObject.toString());
    }

    public static Observable<BaseData<JsonObject>> feedback(String content) {
        IEmpApi empRestApi = RestClient.create(getBaseUrl(), IEmpApi.class);
        if (empRestApi == null) {
            return null;
        }
        JsonObject productObject = new JsonObject();
        productObject.addProperty("userid", sCommonInfoProvider.getUserInfo().optString("userguid"));
        productObject.addProperty("content", content);
        productObject.addProperty("appguid", sCommonInfoProvider.getRegion());
        productObject.addProperty("deviceinfo", DeviceInfo.getDeviceInfo());
        productObject.addProperty("displayname", sCommonInfoProvider.getUserInfo().optString("displayname"));
        return empRestApi.feedback(productObject.toString());
    }


    /**
     * 检测版本
     */
    public static Observable<BaseData<JsonObject>> checkMobileVersion(String appStoreYYBVersion) {
        // createBasic is used here and in update, while the other requests use create.
        IEmpApi empRestApi = RestClient.createBasic(getBaseUrl(), IEmpApi.class);
        if (empRestApi == null) {
            return null;
        }
        JsonObject productObject = new JsonObject();
        productObject.addProperty("mobileversion", appStoreYYBVersion);
        return empRestApi.checkMobileVersion(productObject.toString());
    }

    /**
     * 检测版本
     */
    public static Observable<BaseData<UpdateBean>> update() {
        IEmpApi empRestApi = RestClient.createBasic(getBaseUrl(), IEmpApi.class);
        if (empRestApi == null) {
            return null;
        }
        JsonObject productObject = new JsonObject();
        productObject.addProperty("appguid", sCommonInfoProvider.getRegion());
        productObject.addProperty("platform", sCommonInfoProvider.getAccountName());
        return empRestApi.update(productObject.toString());
    }


    /**
     * 提交一个可信设备
     */
    public static Observable<BaseData<JsonObject>> addReliableDevice(String identifier) {
        IEmpApi restApi = RestClient.create(getBaseUrlToken(), IEmpApi.class);
        if (restApi == null) {
            return null;
        }
        JsonObject productObject = new JsonObject();
        productObject.addProperty("code", identifier);
        productObject.addProperty("appversion", AppUtils.getVersionName(AppContext.getApplication()));
        // Manufacturer and model only, without the release, and the device keys below use camel
        // case, unlike the lowercase keys in checkUser.
        productObject.addProperty("devicedetailinfo", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
        productObject.addProperty("appguid", sCommonInfoProvider.getRegion());
        productObject.addProperty("deviceId", DeviceInfo.getDeviceId(AppContext.getApplication()));
        productObject.addProperty("deviceInfo", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
        return restApi.addReliableDevice(productObject.toString());
    }

    public static Observable<BaseData<JsonObject>> getHeadPicOrBackgroundColor(String params) {
        // The one input string supplies both the base URL and the query map, both split out by
        // QueryParser.
        IEmpApi empRestApi = RestClient.create(QueryParser.getBaseUrl(params), IEmpApi.class);
        if (empRestApi == null) {
            return null;
        }
        return empRestApi.getHeadPicOrBackgroundColor(QueryParser.getParams(params));
    }

    /**
     * Retrofit needs a base URL ending in "/", so one is added when missing; for example
     * "x/a/rest" becomes "x/a/rest/".
     */
    public static String getBaseUrl() {
        String baseUrl = sCommonInfoProvider.getTenantId();
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        return baseUrl;
    }

    /**
     * Drops one trailing slash, then cuts at the last remaining slash and appends "/frame/":
     * "x/a/rest/" becomes "x/a/rest", then "x/a", then "x/a/frame/".
     */
    public static String getBaseUrlToken() {
        String baseUrl = sCommonInfoProvider.getTenantId();
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.lastIndexOf("/"));
        }
        baseUrl = baseUrl.substring(0, baseUrl.lastIndexOf("/"));
        baseUrl += "/frame/";

        return baseUrl;
    }

    public static Observable<BaseData<JsonObject>> uploaderrorlog(Map<String, String> params) {
        IEmpApi uploadRestApi = RestClient.create(getBaseUrl(), IEmpApi.class);
        if (uploadRestApi == null) {
            return null;
        }
        // The millisecond timestamp names the local crash file and is also sent as filename, so
        // both carry the same "yyyyMMddHHmmssSSS.crash" name.
        String errorTime = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        JSONObject userobj = sCommonInfoProvider.getUserInfo();
        JsonObject productObject = new JsonObject();
        productObject.addProperty("appguid", sCommonInfoProvider.getRegion());
        productObject.addProperty("appversion", AppUtils.getVersionName(AppContext.getApplication()));
        productObject.addProperty("systemversion", android.os.Build.VERSION.RELEASE);
        productObject.addProperty("devicemodel", android.os.Build.MODEL);
        productObject.addProperty("manufacturer", android.os.Build.MANUFACTURER);
        productObject.addProperty("userguid", userobj.optString("userguid"));
        productObject.addProperty("loginid", userobj.optString("loginid"));
        productObject.addProperty("displayname", userobj.optString("displayname"));
        productObject.addProperty("filename", errorTime + ".crash");
        productObject.addProperty("contenttype", ".crash");
        // Expects params "time" in "yyyy-MM-dd HH:mm:ss" form and sends it as epoch milliseconds;
        // "log" holds the crash text written below.
        productObject.addProperty("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(params.get("time"), new ParsePosition(0)).getTime());
        File file = errorLogFilePath(errorTime, params.get("log"));
        // No upload is made when the crash text was empty or the file could not be written.
        if (file == null) {
            return null;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // Sent as multipart: the JSON metadata as a plain-text "params" part and the crash file as
        // a binary part whose field name and file name are both the file's name.
        return uploadRestApi.uploaderrorlog(RequestBody.create(MediaType.parse("text/plain"), productObject.toString()), MultipartBody.Part.createFormData(file.getName(), file.getName(), requestBody));
    }

    /**
     * 错误信息写入文本文件
     */
    public static File errorLogFilePath(String filename, String crash) {
        // Crash files live in a "Crash/" folder under the storage path, created on first use.
        File file = new File(StorageUtil.getStoragePath() + "Crash/");
        if (!file.exists()) {
            file.mkdirs();
        }
        String filePath;
        byte[] data = null;
        try {
            data = crash.getBytes();
            // Empty crash text yields null, so nothing is written or uploaded.
            if (data.length == 0) {
                return null;
            }
            // The file name is the caller's timestamp plus ".crash"; an existing file of that name
            // is overwritten because the stream opens without append.
            filePath = file.getPath() + "/" + filename + ".crash";
            File cache = new File(filePath);
            if (!cache.exists()) {
                cache.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(cache);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
            return cache;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
