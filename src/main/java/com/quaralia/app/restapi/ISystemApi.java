package com.quaralia.app.restapi;

import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Each method binds one server path, given in its POST annotation, to a call returning Observable of
 * BaseData. The path strings must stay exactly as written, including case: the two getUserAuthCode
 * paths mix case while the rest are lower case, and they differ only in the "common/" and "frame/"
 * prefix. Every method except uploaderrorlog takes a single String sent under the name "params",
 * so callers must pack all arguments into that one string before calling. uploaderrorlog instead
 * uses Multipart and Part, with a RequestBody named "params" and an unnamed MultipartBody.Part file part, and decodes its
 * result as a String. The two update checks decode to UpdateBean and the auth-code calls to a Map.
 * All others return a raw JsonObject, so callers read its fields by name and no type check guards
 * them.
 */
public interface ISystemApi {

    /**
     * app快速启动
     */
    @FormUrlEncoded
    @POST("system/appquickstart")
    Observable<BaseData<JsonObject>> getAppQuickStart(@Field("params") String param);

    /**
     * 应用中心应用列表
     */
    @FormUrlEncoded
    @POST("appcenter/getallapplicationforsearch")
    Observable<BaseData<JsonObject>> getAllApplication(@Field("params") String param);

    /**
     * 应用中心我的应用列表
     */
    @FormUrlEncoded
    @POST("appcenter/getmyapplicationfornative")
    Observable<BaseData<JsonObject>> getCardApplications(@Field("params") String param);

    /**
     * App版本更新
     */
    @FormUrlEncoded
    @POST("update/checkappupdate")
    Observable<BaseData<UpdateBean>> update(@Field("params") String param);

    /**
     * 灰度更新
     */
    @FormUrlEncoded
    @POST("update/checkgrayupdate")
    Observable<BaseData<UpdateBean>> grayUpdate(@Field("params") String param);

    /**
     * 短信登录接口
     */
    @FormUrlEncoded
    @POST("mobilelogin/smslogin")
    Observable<BaseData<JsonObject>> smsLogin(@Field("params") String param);

    /**
     * app热启动请求
     */
    @FormUrlEncoded
    @POST("mobilelogin/apphotstart")
    Observable<BaseData<JsonObject>> appHotStart(@Field("params") String param);

    /**
     * 校验登录用户名
     */
    @FormUrlEncoded
    @POST("mobilelogin/checkloginid")
    Observable<BaseData<JsonObject>> checkLoginId(@Field("params") String param);

    /**
     * 校验登录密码
     */
    @FormUrlEncoded
    @POST("mobilelogin/checkpassword")
    Observable<BaseData<JsonObject>> checkPassword(@Field("params") String param);

    /**
     * 获取用户可操作的卡片
     */
    @FormUrlEncoded
    @POST("usercard/getcanoperatecard")
    Observable<BaseData<JsonObject>> getCanOperateCard(@Field("params") String param);

    /**
     * 订阅我的卡片
     */
    @FormUrlEncoded
    @POST("usercard/ordermycard")
    Observable<BaseData<JsonObject>> orderMyCard(@Field("params") String param);

    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST("mobilelogin/getsmscode")
    Observable<BaseData<JsonObject>> sendSmsCode(@Field("params") String param);

    /**
     * 校验短信验证码
     */
    @FormUrlEncoded
    @POST("mobilelogin/verifysmscode")
    Observable<BaseData<JsonObject>> verifySms(@Field("params") String param);

    /**
     * 通过短信绑定设备
     */
    @FormUrlEncoded
    @POST("mobilelogin/addreliablebysms")
    Observable<BaseData<JsonObject>> addReliableBySms(@Field("params") String param);

    /**
     * 获取设备码
     */
    @FormUrlEncoded
    @POST("mobilelogin/getdevicecode")
    Observable<BaseData<JsonObject>> getDeviceCode(@Field("params") String param);

    /**
     * 通过设备码绑定设备
     */
    @FormUrlEncoded
    @POST("mobilelogin/addreliablebydevicecode")
    Observable<BaseData<JsonObject>> addReliableByDeviceCode(@Field("params") String param);

    /**
     * 添加我的应用
     */
    @FormUrlEncoded
    @POST("appcenter/addmyapplication")
    Observable<BaseData<JsonObject>> addMyApplication(@Field("params") String param);

    /**
     * 删除我的应用
     */
    @FormUrlEncoded
    @POST("appcenter/delmyapplication")
    Observable<BaseData<JsonObject>> delMyApplication(@Field("params") String param);

    /**
     * 获取tab列表
     */
    @FormUrlEncoded
    @POST("system/tablist")
    Observable<BaseData<JsonObject>> getTabList(@Field("params") String param);

    /**
     * 忘记密码后的修改密码接口
     */
    @FormUrlEncoded
    @POST("mobilelogin/resetpwd")
    Observable<BaseData<JsonObject>> changePasswordBySms(@Field("params") String param);

    /**
     * 忘记密码后的修改密码接口(V8)
     */
    @FormUrlEncoded
    @POST("framepub/personal_resetpassword_v8")
    Observable<BaseData<JsonObject>> changePasswordBySmsV8(@Field("params") String param);

    /**
     * 人脸信息登录
     */
    @FormUrlEncoded
    @POST("face/facelogin")
    Observable<BaseData<JsonObject>> faceLogin(@Field("params") String param);

    /**
     * 通过人脸信息绑定设备
     */
    @FormUrlEncoded
    @POST("face/addreliablebyface")
    Observable<BaseData<JsonObject>> addReliableByFace(@Field("params") String param);

    /**
     * 发送短信验证码（手机号）（v8）
     */
    @FormUrlEncoded
    @POST("framepub/personal_sendshellsmsverifycode_mobile_v8")
    Observable<BaseData<JsonObject>> sendShellSmsVerifyCode(@Field("params") String param);

    /**
     * 发送短信验证码（登录ID）（v8）
     */
    @FormUrlEncoded
    @POST("framepub/personal_sendshellsmsverifycode_id_v8")
    Observable<BaseData<JsonObject>> sendShellSmsVerifyId(@Field("params") String param);

    /**
     * 校验验证码（v8）
     */
    @FormUrlEncoded
    @POST("framepub/personal_checkshellsmsverifycode_v8")
    Observable<BaseData<JsonObject>> verifySmsV8(@Field("params") String param);

    /**
     * 获取手机客户端启动参数
     */
    @FormUrlEncoded
    @POST("system/appstartparams")
    Observable<BaseData<JsonObject>> getAppStartParams(@Field("params") String param);

    /**
     * 上传日志文件
     */
    @Multipart
    @POST("error/uploaderror")
    Observable<BaseData<String>> uploaderrorlog(@Part("params") RequestBody params, @Part MultipartBody.Part errorFile);

    /**
     *  上传下载记录
     */
    @FormUrlEncoded
    @POST("error/uploadappdownloadtag")
    Observable<BaseData<JsonObject>> uploadAppDownloadTag(@Field("params") String param);

    /**
     * 获取portal
     */
    @FormUrlEncoded
    @POST("system/getportal")
    Observable<BaseData<JsonObject>> getPortal(@Field("params") String param);

    /**
     * 根据门户guid获取卡片
     */
    @FormUrlEncoded
    @POST("system/getcardbyprotalguid")
    Observable<BaseData<JsonObject>> getCardByProtalGuid(@Field("params") String param);

    /**
     * 获取授权信息
     */
    @FormUrlEncoded
    @POST("common/getUserAuthCode")
    Observable<BaseData<Map<String,Object>>> getUserAuthCode(@Field("params") String param);

    /**
     * soa获取授权信息
     */
    @FormUrlEncoded
    @POST("frame/getUserAuthCode")
    Observable<BaseData<Map<String,Object>>> getUserAuthCodeSoa(@Field("params") String param);
}
