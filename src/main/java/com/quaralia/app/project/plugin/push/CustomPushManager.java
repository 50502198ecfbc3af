/*
 * Registers the device with the XG push service, with the Xiaomi, Meizu and OPPO vendor channels
 * enabled, and syncs the resulting token to the business backend through updateDeviceNum. A lazily
 * created singleton holds the context set by init, which register, enableDebug and unRegisterXG
 * all use, so init must run first. ConfigStore keeps pushStatus and the cached token. pushStatus
 * is "1" after the backend accepted a real token and "0" otherwise, and registerXG reads it to
 * decide between full registration and resending the cached token. unRegisterXG clears the backend
 * token and unregisters from XG. It lowers XGRegisterFlag until XG answers, and register calls
 * made meanwhile are retried through handler.
 */
package com.quaralia.app.project.plugin.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import app.net.ResponseCallback;
import app.base.ConfigStore;
import lib.frame.push.util.PushHelper;
import lib.frame.push.util.BrandUtil;
import lib.frame.push.util.PushSync;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 推送管理器：注册信鸽推送并将设备号同步到业务后台
 */
public class CustomPushManager {

    public static CustomPushManager instance;
    public Context context;

    /**
     * Appended to every token before it is cached and sent. For example, token "abc" becomes
     * "abc;androidnew".
     */
    public static String OS_ANDROID = ";androidnew";
    /**
     * ConfigStore key for the suffixed token cached after every successful registration, whatever
     * the device brand.
     */
    public static String PUSH_HUAWEI_TOKEN = "pushTokenHw";
    public static String PUSH_STATUS = "pushStatus";
    /**
     * False only from the unregisterPush call in unRegisterXG until XG reports success or failure.
     */
    public Boolean XGRegisterFlag = true;

    public static final CustomPushManager getInsatance() {
        if (instance == null) {
            instance = new CustomPushManager();
        }
        return instance;
    }

    // 反注册未完成时延迟重试注册
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            register((ResponseCallback) msg.obj);
        }

    };

    private void register(final ResponseCallback<JsonObject> simpleCallBack) {
        // While an unregister is pending, the request is reposted 5000 ms later. This repeats
        // until XG answers and the flag is true again.
        if (!XGRegisterFlag) {
            Message message = new Message();
            message.obj = simpleCallBack;
            handler.sendMessageDelayed(message, 5 * 1000);
            return;
        }
        // Drops every pending retry message so queued retries do not trigger extra registrations
        // after this one proceeds.
        handler.removeCallbacksAndMessages(null);
        // Vendor channel settings are applied before registerPush so they take effect for this
        // registration.
        XGPushConfig.enableOtherPush(context, true);
        XGPushConfig.setMiPushAppId(context, context.getString(R.string.epoint_push_xiaomi_appid));
        XGPushConfig.setMiPushAppKey(context, context.getString(R.string.epoint_push_xiaomi_appkey));
        XGPushConfig.setMzPushAppId(context, context.getString(R.string.epoint_push_meizu_appid));
        XGPushConfig.setMzPushAppKey(context, context.getString(R.string.epoint_push_meizu_appkey));
        XGPushConfig.setOppoPushAppId(context, context.getString(R.string.epoint_push_oppo_appkey));
        XGPushConfig.setOppoPushAppKey(context, context.getString(R.string.epoint_push_oppo_appsecret));
        XGPushManager.registerPush(context.getApplicationContext(), new XGIOperateCallback() {

            @Override
            public void onFail(Object o, int i, String s) {
                if (simpleCallBack != null) {
                    // XG's error code is passed on. The message is the data object's text, or
                    // empty when that object is null.
                    simpleCallBack.onFailure(i, (o == null) ? "" : o.toString(), null);
                }
            }

            @Override
            public void onSuccess(Object o, int i) {
                // The suffixed token is cached before the backend update, so a later registerXG
                // can resend it without registering again.
                String otherPushToken = o.toString() + OS_ANDROID;
                ConfigStore.INSTANCE.putString(PUSH_HUAWEI_TOKEN, otherPushToken);
                updateDeviceNum(otherPushToken, simpleCallBack);
                // 小米设置别名，华为绑定厂商token
                if (BrandUtil.isXiaomi()) {
                    // On Xiaomi devices an alias from PushHelper is set on MiPush. Alias failures
                    // are ignored.
                    PushHelper.registerAlias(context, new ResponseCallback<String>() {
                        @Override
                        public void onResponse(String s) {
                            MiPushClient.setAlias(context, s, null);
                        }

                        @Override
                        public void onFailure(int retCode, String message, JsonObject data) {

                        }
                    });
                }
                else if (BrandUtil.isHuawei()) {
                    PushHelper.bindToken(context,
                            XGPushConfig.getOtherPushToken(context));
                }
                // Runs for every brand, after the brand-specific step.
                PushSync.report(context, XGPushConfig.getOtherPushToken(context));
            }
        });

    }

    /** 设置是否开启debug模式
     * @param isDebug boolean
     * @return CustomPushManager
     */
    public CustomPushManager enableDebug(boolean isDebug) {
        // Sets the same debug flag on both XG and the Huawei channel.
        XGPushConfig.enableDebug(context, isDebug);
        XGPushConfig.setHuaweiDebug(isDebug);
        return this;
    }

    /** 初始化
     * @param context
     * @return CustomPushManager
     */
    public CustomPushManager init(Context context) {
        this.context = context;
        // Only the resource value "0" disables pulling up other apps. Any other value leaves XG's
        // default.
        if (TextUtils.equals("0", context.getString(R.string.xg_enable_pullupotherapp))) {
            // 关闭信鸽拉起其他应用
            XGPushConfig.enablePullUpOtherApp(context, false);
        }
        return this;
    }

    /** 重新注册推送
     * @param simpleCallBack
     */
    public void reRegisterXG(final ResponseCallback<JsonObject> simpleCallBack) {
        register(simpleCallBack);
    }

    /** 初始化推送
     * @param simpleCallBack
     */
    public void registerXG(final ResponseCallback<JsonObject> simpleCallBack) {
        // Any status other than "1", including an unset one, triggers full registration.
        if (!TextUtils.equals("1", ConfigStore.INSTANCE.getString(PUSH_STATUS))) {
            register(simpleCallBack);
        }
        else {
            String devicenumber = ConfigStore.INSTANCE.getString(PUSH_HUAWEI_TOKEN);
            // When the status is "1" the cached token is resent. If no token is cached, the call
            // succeeds with null data.
            if (!TextUtils.isEmpty(devicenumber)) {
                updateDeviceNum(devicenumber, simpleCallBack);
            }
            else {
                if (simpleCallBack != null) {
                    simpleCallBack.onResponse(null);
                }
            }
        }
    }

    /** 关闭推送
     * @param simpleCallBack
     */
    public void unRegisterXG(final ResponseCallback<JsonObject> simpleCallBack, Boolean issqueezed) {
        // The status is reset before the squeezed check, so both paths mark push as off locally.
        ConfigStore.INSTANCE.putString(PUSH_STATUS, "0");
        // When squeezed, only the local status is cleared. The backend token and the XG
        // registration are left alone.
        if (!issqueezed) {
            // Sends "clean" as the device number. On success updateDeviceNum stores status "0" for
            // it.
            updateDeviceNum("clean", simpleCallBack);
            // The flag is lowered before unregisterPush so that any register call in the meantime
            // is deferred.
            XGRegisterFlag = false;
            XGPushManager.unregisterPush(context, new XGIOperateCallback() {

                @Override
                public void onFail(Object o, int i, String s) {
                    // Both outcomes re-enable registration, so retries queued in handler can then
                    // proceed.
                    XGRegisterFlag = true;
                }

                @Override
                public void onSuccess(Object o, int i) {
                    XGRegisterFlag = true;
                }
            });
        }
    }

    /** 绑定设备号
     * @param devicenumber
     * @param simpleCallBack
     */
    public void updateDeviceNum(final String devicenumber, final ResponseCallback<JsonObject> simpleCallBack) {
        // When BztApiCall returns no call, nothing is sent and the callback is never invoked.
        Call<ResponseBody> call = BztApiCall.updateDeviceNum(devicenumber);
        if (call != null) {
            new SimpleRequest(call, new ResponseCallback<JsonObject>() {

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject errorInfo) {
                    // An empty device number counts as cleared even on failure: status becomes "0"
                    // and the callback gets null data.
                    if (TextUtils.isEmpty(devicenumber)) {
                        ConfigStore.INSTANCE.putString(PUSH_STATUS, "0");
                        if (simpleCallBack != null) {
                            simpleCallBack.onResponse(null);
                        }
                    }
                    else {
                        if (simpleCallBack != null) {
                            simpleCallBack.onFailure(errorCode, errorMessage, errorInfo);
                        }
                    }
                }

                @Override
                public void onResponse(JsonObject element) {
                    if (TextUtils.isEmpty(devicenumber)) {
                        ConfigStore.INSTANCE.putString(PUSH_STATUS, "0");
                        if (simpleCallBack != null) {
                            simpleCallBack.onResponse(null);
                        }
                    }
                    else {
                        // "clean" stores "0" and any other token stores "1". The callback then
                        // receives {"token": devicenumber}.
                        ConfigStore.INSTANCE.putString(PUSH_STATUS, TextUtils.equals("clean", devicenumber) ? "0" : "1");
                        if (simpleCallBack != null) {
                            JsonObject object = new JsonObject();
                            object.addProperty("token", devicenumber);
                            simpleCallBack.onResponse(object);
                        }
                    }
                }
            }).call();
        }
    }
}
