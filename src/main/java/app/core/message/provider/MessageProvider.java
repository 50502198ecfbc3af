/*
 * Dispatches router calls by their "method" parameter. Every server call first makes sure the
 * shared ConfigHolder holds settings for the current user, then either sends one REST request and
 * passes its result or error to the callback, or starts or stops the push service. Those settings
 * are the only state the actions and config() share. Clearing them through unRegisterMqttPush or
 * disconnectDb makes the next call rebuild them from the user and ConfigStore. A null callback is
 * accepted on every path and then receives nothing.
 */
package app.core.message.provider;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.message.service.MessageMqttService;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.json.JSONObject;

import java.util.Map;

import app.base.ConfigStore;
import app.base.message.config.ConfigHolder;
import app.base.message.config.MessageConfig;
import app.component.ActionProvider;
import app.core.base.util.device.DeviceInfo;
import app.core.plugin.BaseAction;
import app.mobile.core.rx.observer.ApiObserver;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.net.ResponseCallback;
import app.service.ServiceLocator;
import io.reactivex.Observable;
import message.api.MessageRequests;
import mqtt.Subscriptions;

/**
 * The message plugin's router provider ("message.provider"): "serverOperation" calls the message REST service
 * (MessageRequests) and starts or stops the message-centre MQTT push (MessageMqttService); "localOperation"
 * answers the device-side requests. The module's settings (ConfigHolder) are made from the signed-in user and
 * the app settings on first use: REST base "message-rest-url" (else the business REST base), broker
 * "mqtt-server-uri" with "mqtt-username"/"mqtt-password" (else the login id and no password).
 */
public class MessageProvider extends ActionProvider {
    public static final String KEY_REST_URL = "message-rest-url";
    public static final String KEY_MQTT_URI = "mqtt-server-uri";
    public static final String KEY_MQTT_USER = "mqtt-username";
    public static final String KEY_MQTT_PASSWORD = "mqtt-password";
    /**
     * Joined to the user GUID to form the single topic this user subscribes to; e.g. GUID u1 gives
     * "topic-common-message-u1".
     */
    public static final String TOPIC_PREFIX = "topic-common-message-";

    @Override
    public void registerActions() {
        // The action name is the last part of the route path, so
        // "message.provider.serverOperation" reaches ServerOperation.
        registerAction("serverOperation", new ServerOperation());
        registerAction("localOperation", new LocalOperation());
    }

    /** The module's settings for the signed-in user, made on first use. */
    public static MessageConfig config(Context context) {
        ICommonInfoProvider info = ServiceLocator.getService(ICommonInfoProvider.class);
        JSONObject user = info.getUserInfo();
        String userGuid = user.optString("userguid");
        MessageConfig config = ConfigHolder.getInstance().getConfig();
        // The cached settings are reused only while their client id still contains the current
        // user's GUID. After another user signs in the check fails and fresh settings replace
        // them.
        if (config != null && config.getClientId().contains(userGuid)) {
            return config;
        }
        String deviceId = DeviceInfo.getDeviceId(context);
        String user_ = ConfigStore.INSTANCE.getString(KEY_MQTT_USER);
        // The client id joins the user GUID and the device id, so one user on two devices gets two
        // ids; e.g. GUID u1 on device d9 gives "msg_u1_d9". The password is read from ConfigStore
        // with no fallback.
        config = new MessageConfig(ConfigStore.INSTANCE.getString(KEY_MQTT_URI), "msg_" + userGuid + "_" + deviceId,
                TextUtils.isEmpty(user_) ? user.optString("loginid") : user_, ConfigStore.INSTANCE.getString(KEY_MQTT_PASSWORD));
        // With a clean session the broker keeps no subscriptions or queued messages from an
        // earlier connection under this client id.
        config.setCleanSession(true);
        // One topic per user, subscribed at QoS 1, which means at-least-once delivery.
        config.setTopics(new Subscriptions(new String[]{TOPIC_PREFIX + userGuid}, new int[]{1}));
        // The device id is used again as the channel id.
        config.channelid = deviceId;
        String restUrl = ConfigStore.INSTANCE.getString(KEY_REST_URL);
        config.messageresturl = TextUtils.isEmpty(restUrl) ? info.getAppKey() : restUrl;
        // The settings are stored before returning, so later calls in this process take the early
        // return above until they are cleared.
        ConfigHolder.getInstance().setConfig(config);
        return config;
    }

    public static class ServerOperation extends BaseAction {
        @Override
        public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
            // A null params map is answered as a parameter error and nothing below runs.
            if (!checkNotNull(params, callback)) return;
            String method = params.get("method");
            // Builds or refreshes the shared settings before any request is made, so a change of
            // user is picked up on the first call; the returned value is not needed here.
            config(context);
            if ("getLastMsg".equals(method)) {
                send(MessageRequests.listFirstMessageEachType(), callback);
            } else if ("setMsgTop".equals(method)) {
                // typeid and istop pass through as strings, and are null when absent.
                send(MessageRequests.setTypeTop(params.get("typeid"), params.get("istop")), callback);
            } else if ("setMsgNoDisturb".equals(method)) {
                // The caller sends the type's enable flag under this name: "0" silences the type.
                send(MessageRequests.setTypeEnabled(params.get("typeid"), params.get("isnodisturb")), callback);
            } else if ("deleteMsgByTypeId".equals(method)) {
                send(MessageRequests.deleteMessagesByType(params.get("typeid")), callback);
            } else if ("setStatusByMessageguid".equals(method)) {
                // A missing or non-numeric status is sent as 0; see parseStatus.
                send(MessageRequests.setMessageStatus(params.get("messageguid"), parseStatus(params.get("status"))), callback);
            } else if ("registerMqttPush".equals(method)) {
                // Without a broker URI the push is not started, and the caller gets a failure with
                // code -1.
                if (TextUtils.isEmpty(config(context).getServerUri())) {
                    if (callback != null) callback.onFailure(-1, "未配置消息推送服务地址", null);
                    return;
                }
                MessageMqttService.start(context);
                // The callback gets an empty object as soon as start has been called; the response
                // carries no connection result.
                if (callback != null) callback.onResponse(new JsonObject());
            } else if ("unRegisterMqttPush".equals(method)) {
                MessageMqttService.stop(context);
                // Dropping the settings after the stop makes the next register or request rebuild
                // them, for example for a user who has just signed in.
                ConfigHolder.getInstance().setConfig(null);
                if (callback != null) callback.onResponse(new JsonObject());
            } else {
                // Any other method, or a missing one, is a parameter error.
                dataError(callback);
            }
        }

        /**
         * Integer.parseInt throws NumberFormatException for null as well as for text such as
         * "read", so both become 0; "2" gives 2.
         */
        private static int parseStatus(String status) {
            try {
                return Integer.parseInt(status);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /**
         * A null request fails at once with code -1. Otherwise the request runs through the io
         * scheduler transformer, and the observer's success or error (code, message and data) goes
         * to the callback unchanged.
         */
        private void send(Observable<BaseData<JsonObject>> request, ResponseCallback<JsonObject> callback) {
            if (request == null) {
                if (callback != null) callback.onFailure(-1, "未配置消息服务地址", null);
                return;
            }
            request.compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
                @Override
                public void onSuccess(JsonObject data) {
                    if (callback != null) callback.onResponse(data);
                }

                @Override
                public void onError(int code, String message, JsonObject data) {
                    if (callback != null) callback.onFailure(code, message, data);
                }
            });
        }
    }

    public static class LocalOperation extends BaseAction {
        @Override
        public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
            if (!checkNotNull(params, callback)) return;
            // Only "disconnectDb" is understood, and it answers success with a null body.
            if ("disconnectDb".equals(params.get("method"))) {
                // The module keeps no database of its own; what it holds for the user is its settings.
                ConfigHolder.getInstance().setConfig(null);
                if (callback != null) callback.onResponse(null);
            } else {
                dataError(callback);
            }
        }
    }
}
