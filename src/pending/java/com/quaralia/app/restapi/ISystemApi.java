package com.quaralia.app.restapi;

import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import l.k_2;

import java.util.Map;

import l.c0;
import l.h0;

import b.b_2;
import n.d_2;
import b.n.j_2;
import n.a0.m_2;
import l.o_2;

/**
 * Each method binds one server path, given in its m_2 annotation, to a call returning k_2 of
 * BaseData. The path strings must stay exactly as written, including case: the two getUserAuthCode
 * paths mix case while the rest are lower case, and they differ only in the "common/" and "frame/"
 * prefix. Every method except uploaderrorlog takes a single String sent under the name "params",
 * so callers must pack all arguments into that one string before calling. uploaderrorlog instead
 * uses j_2 and o_2, with an h0 named "params" and an unnamed c0.b_2 file part, and decodes its
 * result as a String. The two update checks decode to UpdateBean and the auth-code calls to a Map.
 * All others return a raw JsonObject, so callers read its fields by name and no type check guards
 * them.
 */
public interface ISystemApi {

    /**
     * app快速启动
     */
    @d_2
    @m_2("system/appquickstart")
    k_2<BaseData<JsonObject>> getAppQuickStart(@b_2("params") String param);

    /**
     * 应用中心应用列表
     */
    @d_2
    @m_2("appcenter/getallapplicationforsearch")
    k_2<BaseData<JsonObject>> getAllApplication(@b_2("params") String param);

    /**
     * 应用中心我的应用列表
     */
    @d_2
    @m_2("appcenter/getmyapplicationfornative")
    k_2<BaseData<JsonObject>> getCardApplications(@b_2("params") String param);

    /**
     * App版本更新
     */
    @d_2
    @m_2("update/checkappupdate")
    k_2<BaseData<UpdateBean>> update(@b_2("params") String param);

    /**
     * 灰度更新
     */
    @d_2
    @m_2("update/checkgrayupdate")
    k_2<BaseData<UpdateBean>> grayUpdate(@b_2("params") String param);

    /**
     * 短信登录接口
     */
    @d_2
    @m_2("mobilelogin/smslogin")
    k_2<BaseData<JsonObject>> smsLogin(@b_2("params") String param);

    /**
     * app热启动请求
     */
    @d_2
    @m_2("mobilelogin/apphotstart")
    k_2<BaseData<JsonObject>> appHotStart(@b_2("params") String param);

    /**
     * 校验登录用户名
     */
    @d_2
    @m_2("mobilelogin/checkloginid")
    k_2<BaseData<JsonObject>> checkLoginId(@b_2("params") String param);

    /**
     * 校验登录密码
     */
    @d_2
    @m_2("mobilelogin/checkpassword")
    k_2<BaseData<JsonObject>> checkPassword(@b_2("params") String param);

    /**
     * 获取用户可操作的卡片
     */
    @d_2
    @m_2("usercard/getcanoperatecard")
    k_2<BaseData<JsonObject>> getCanOperateCard(@b_2("params") String param);

    /**
     * 订阅我的卡片
     */
    @d_2
    @m_2("usercard/ordermycard")
    k_2<BaseData<JsonObject>> orderMyCard(@b_2("params") String param);

    /**
     * 发送短信验证码
     */
    @d_2
    @m_2("mobilelogin/getsmscode")
    k_2<BaseData<JsonObject>> sendSmsCode(@b_2("params") String param);

    /**
     * 校验短信验证码
     */
    @d_2
    @m_2("mobilelogin/verifysmscode")
    k_2<BaseData<JsonObject>> verifySms(@b_2("params") String param);

    /**
     * 通过短信绑定设备
     */
    @d_2
    @m_2("mobilelogin/addreliablebysms")
    k_2<BaseData<JsonObject>> addReliableBySms(@b_2("params") String param);

    /**
     * 获取设备码
     */
    @d_2
    @m_2("mobilelogin/getdevicecode")
    k_2<BaseData<JsonObject>> getDeviceCode(@b_2("params") String param);

    /**
     * 通过设备码绑定设备
     */
    @d_2
    @m_2("mobilelogin/addreliablebydevicecode")
    k_2<BaseData<JsonObject>> addReliableByDeviceCode(@b_2("params") String param);

    /**
     * 添加我的应用
     */
    @d_2
    @m_2("appcenter/addmyapplication")
    k_2<BaseData<JsonObject>> addMyApplication(@b_2("params") String param);

    /**
     * 删除我的应用
     */
    @d_2
    @m_2("appcenter/delmyapplication")
    k_2<BaseData<JsonObject>> delMyApplication(@b_2("params") String param);

    /**
     * 获取tab列表
     */
    @d_2
    @m_2("system/tablist")
    k_2<BaseData<JsonObject>> getTabList(@b_2("params") String param);

    /**
     * 忘记密码后的修改密码接口
     */
    @d_2
    @m_2("mobilelogin/resetpwd")
    k_2<BaseData<JsonObject>> changePasswordBySms(@b_2("params") String param);

    /**
     * 忘记密码后的修改密码接口(V8)
     */
    @d_2
    @m_2("framepub/personal_resetpassword_v8")
    k_2<BaseData<JsonObject>> changePasswordBySmsV8(@b_2("params") String param);

    /**
     * 人脸信息登录
     */
    @d_2
    @m_2("face/facelogin")
    k_2<BaseData<JsonObject>> faceLogin(@b_2("params") String param);

    /**
     * 通过人脸信息绑定设备
     */
    @d_2
    @m_2("face/addreliablebyface")
    k_2<BaseData<JsonObject>> addReliableByFace(@b_2("params") String param);

    /**
     * 发送短信验证码（手机号）（v8）
     */
    @d_2
    @m_2("framepub/personal_sendshellsmsverifycode_mobile_v8")
    k_2<BaseData<JsonObject>> sendShellSmsVerifyCode(@b_2("params") String param);

    /**
     * 发送短信验证码（登录ID）（v8）
     */
    @d_2
    @m_2("framepub/personal_sendshellsmsverifycode_id_v8")
    k_2<BaseData<JsonObject>> sendShellSmsVerifyId(@b_2("params") String param);

    /**
     * 校验验证码（v8）
     */
    @d_2
    @m_2("framepub/personal_checkshellsmsverifycode_v8")
    k_2<BaseData<JsonObject>> verifySmsV8(@b_2("params") String param);

    /**
     * 获取手机客户端启动参数
     */
    @d_2
    @m_2("system/appstartparams")
    k_2<BaseData<JsonObject>> getAppStartParams(@b_2("params") String param);

    /**
     * 上传日志文件
     */
    @j_2
    @m_2("error/uploaderror")
    k_2<BaseData<String>> uploaderrorlog(@o_2("params") h0 params, @o_2 c0.b_2 errorFile);

    /**
     *  上传下载记录
     */
    @d_2
    @m_2("error/uploadappdownloadtag")
    k_2<BaseData<JsonObject>> uploadAppDownloadTag(@b_2("params") String param);

    /**
     * 获取portal
     */
    @d_2
    @m_2("system/getportal")
    k_2<BaseData<JsonObject>> getPortal(@b_2("params") String param);

    /**
     * 根据门户guid获取卡片
     */
    @d_2
    @m_2("system/getcardbyprotalguid")
    k_2<BaseData<JsonObject>> getCardByProtalGuid(@b_2("params") String param);

    /**
     * 获取授权信息
     */
    @d_2
    @m_2("common/getUserAuthCode")
    k_2<BaseData<Map<String,Object>>> getUserAuthCode(@b_2("params") String param);

    /**
     * soa获取授权信息
     */
    @d_2
    @m_2("frame/getUserAuthCode")
    k_2<BaseData<Map<String,Object>>> getUserAuthCodeSoa(@b_2("params") String param);
}
