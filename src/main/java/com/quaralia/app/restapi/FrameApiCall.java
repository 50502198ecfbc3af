/*
 * Sends JSON payloads to IFrameApi endpoints for my-applications, home-page tips, gesture
 * passwords, phone-number changes and rate-limit checks, each wrapped in the "params" form field.
 * Base URLs come from getDefalutBaseUrl, which falls back to the provider's app key when no base
 * is given and ensures a trailing slash; getTips is the only method that passes its own base. The
 * common info provider is looked up once at class load and shared by all methods. Each request
 * method returns null when RestClient gives no proxy.
 */
package com.quaralia.app.restapi;

import android.text.TextUtils;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.log.Logger;
import app.service.ServiceLocator;

import app.core.base.net.RestClient;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class FrameApiCall {
    public static ICommonInfoProvider sCommonInfoProvider;

    static {
        // Resolved once at class load, so the service must be available before any method here
        // runs.
        sCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    }

    /**
     * 获取RestApi 基础地址
     */
    public static String getBaseUrl() {
        String baseUrl = sCommonInfoProvider.getTenantId();
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        // Builds the tenant id with a trailing slash plus "mobileappmodule/", for example "x/a"
        // gives "x/a/mobileappmodule/", and logs the result at verbose level.
        baseUrl += "mobileappmodule/";
        String message = "IAppCenterApiCall->getBaseUrl->" + baseUrl;
        Logger.logVerbose(() -> message);
        return baseUrl;
    }

    /**
     * Passing null or "" selects the provider's app key; a slash is appended only to a non-null
     * result, so "x/b" becomes "x/b/" and a null app key stays null.
     */
    public static String getDefalutBaseUrl(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = sCommonInfoProvider.getAppKey();
        }
        if (baseUrl != null && !baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return baseUrl;
    }

    /**
     * 添加到我的应用
     */
    public static Observable<BaseData<JsonObject>> addMyApplication(String applicationguid) {
        // The empty string forces the app-key base, as in the other calls here except getTips.
        IFrameApi restApi = RestClient.create(getDefalutBaseUrl(""), IFrameApi.class);
        if (restApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("applicationguid", applicationguid);
        return restApi.addMyApplication(object.toString());
    }

    /**
     * 删除我的应用
     */
    public static Observable<BaseData<JsonObject>> delMyApplication(String applicationguid) {
        IFrameApi restApi = RestClient.create(getDefalutBaseUrl(""), IFrameApi.class);
        if (restApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("applicationguid", applicationguid);
        return restApi.delMyApplication(object.toString());
    }

    @Deprecated
    public static Call<ResponseBody> getModuleTips(String param) {
        // Relies on IFrameApi.getModuleTips taking its URL per call, so param is the request URL
        // itself rather than a JSON payload.
        IFrameApi restApi = RestClient.create(getDefalutBaseUrl(""), IFrameApi.class);
        if (restApi == null) {
            return null;
        }
        return restApi.getModuleTips(param);
    }

    /**
     * 获取首页提示信息
     */
    public static Call<ResponseBody> getTips(String base, String typestr) {
        // An empty base falls back to the app key; a caller-supplied base gets a trailing slash
        // added if missing.
        IFrameApi restApi = RestClient.create(getDefalutBaseUrl(base), IFrameApi.class);
        if (restApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("typestr", typestr);

        return restApi.getTips(param.toString());
    }


    /**
     * 手势密码上传
     */
    public static Observable<BaseData<JsonObject>> uploadGesturePassword(String gesturePassword) {
        IFrameApi restApi = RestClient.create(getDefalutBaseUrl(""), IFrameApi.class);
        if (restApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("gesturepassword", gesturePassword);
        return restApi.uploadGesturePassword(object.toString());
    }

    /**
     * 手势密码校验
     */
    public static Observable<BaseData<JsonObject>> checkGesturePassword(String gesturePassword) {
        IFrameApi restApi = RestClient.create(getDefalutBaseUrl(""), IFrameApi.class);
        if (restApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("gesturepassword", gesturePassword);
        return restApi.checkGesturePassword(object.toString());
    }

    /**
     * 手势密码启动
     */
    public static Observable<BaseData<JsonObject>> checkEnableGesturePassword() {
        IFrameApi restApi = RestClient.create(getDefalutBaseUrl(""), IFrameApi.class);
        if (restApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        // Only the region is sent; the server decides whether gesture passwords are enabled for
        // it.
        object.addProperty("appguid", sCommonInfoProvider.getRegion());
        return restApi.checkEnableGesturePassword(object.toString());

    }

    /**
     * 手势密码删除
     */
    public static Observable<BaseData<JsonObject>> deleteGesturePassword() {
        IFrameApi restApi = RestClient.create(getDefalutBaseUrl(""), IFrameApi.class);
        if (restApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        // Sends an empty JSON object, so the body is "{}".
        return restApi.deleteGesturePassword(object.toString());

    }

    /**
     * v8，发送手机验证码
     */
    public static Observable<BaseData<JsonObject>> sendShellSmsVerifyCode(String mobile) {
        IFrameApi restApi = RestClient.create(getDefalutBaseUrl(""), IFrameApi.class);
        if (restApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("phonenum", mobile);
        return restApi.sendShellSmsVerifyCode(object.toString());
    }

    /**
     * v8，更新手机号码
     */
    public static Observable<BaseData<JsonObject>> updatePhoneNum(String pwd, String mobile, String verifyCode) {
        IFrameApi restApi = RestClient.create(getDefalutBaseUrl(""), IFrameApi.class);
        if (restApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("pwd", pwd);
        object.addProperty("mobile", mobile);
        object.addProperty("verifycode", verifyCode);
        return restApi.updatePhoneNum(object.toString());
    }


    /**
     * 过于频繁的请求频率限制验证
     *
     * @param password               用户输入的密码
     */
    public static Observable<BaseData<Object>> tooManyRequestValidate(String operationRateLimitUuid, String mode, String password) {
        IFrameApi restApi = RestClient.create(getDefalutBaseUrl(""), IFrameApi.class);
        if (restApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("operationratelimituuid", operationRateLimitUuid);
        object.addProperty("mode", mode);
        object.addProperty("password", password);
        // The region is sent as the clientid header, separate from the JSON body with the
        // rate-limit id, mode and password.
        return restApi.tooManyRequestValidate(sCommonInfoProvider.getRegion(), object.toString());
    }
}
