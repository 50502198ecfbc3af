/*
 * Android started service that owns an MQTT client built from the shared config and receives its
 * callbacks as the event listener. onStartCommand creates and starts a client when none is
 * connected. onMessageArrived keeps only common-message topics meant for the logged-in user, posts
 * them on the event bus, and shows a notification while online. onDestroy tears the client down on
 * a background thread, and stop clears the config listener before stopping the service.
 */
package com.quaralia.message.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.platform.frame.event.EventMessage;
import app.base.ConfigStore;
import app.core.base.helper.notification.NotificationBuilder;
import app.core.base.util.UserKeyUtil;
import app.base.message.config.ConfigHolder;
import mqtt.MqttClientImpl;
import mqtt.MqttConfig;
import mqtt.MqttEventListener;
import mqtt.MqttService2;
import mqtt.OutgoingMessage;
import app.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

public class MessageMqttService extends Service implements MqttEventListener {

    /**
     * 操作mqtt的客户端
     */
    public MqttService2 mqttClient;

    /**
     * Uses startService, so the service runs until stop is called; onBind returns null, so it
     * cannot be bound.
     */
    public static void start(Context context) {
        Intent myIntent = new Intent(context, MessageMqttService.class);
        context.startService(myIntent);
    }

    /**
     * 停止服务
     */
    public static void stop(Context context) {
        ConfigHolder.getInstance().setConfigListener(null);
        Intent myIntent = new Intent(context, MessageMqttService.class);
        context.stopService(myIntent);

    }

    /**
     * 收到消息时，转发事件并弹出通知
     */
    @Override
    public void onMessageArrived(String topic, MqttMessage message) {
        // Messages are dropped unless the topic has the common-message prefix and this client's id
        // contains the current user's guid.
        if (!topic.startsWith("topic-common-message-") || !isCurrentUserClient()) {
            return;
        }
        try {

            Map<String, Object> data = new HashMap<>();
            data.put("topic", topic);
            data.put("message", message.toString());
            // The event carries code 4099 with the topic and raw payload, and it is posted even
            // when the user is offline.
            EventMessage eventMessage = new EventMessage(4099, data);

            EventBus.getDefault().post(eventMessage);
            ICommonInfoProvider provider = ServiceLocator.getService(ICommonInfoProvider.class);
            if (provider.isOnline()) {
                NotificationBuilder builder = new NotificationBuilder(this);


                // The payload must be a JSON object with title and typename fields; any parse or
                // lookup failure is caught below, after the event has already been posted.
                JsonObject jsonObject = new JsonParser().parse(message.toString())
                        .getAsJsonObject();
                String msgTitle = jsonObject.get("title").getAsString();
                builder.setType(jsonObject.get("typename").getAsString());
                builder.setTitle(msgTitle);
                // The notification is keyed by the MQTT message id, and its last argument is a
                // stored value read under a key derived from the user's loginid.
                builder.send(message.getId(), ConfigStore.INSTANCE.getString(UserKeyUtil.getKey(provider.getUserInfo().optString("loginid"))));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 登录用户和clientid的登录用户保持一致
     */
    public boolean isCurrentUserClient() {
        String userguid = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("userguid");
        return mqttClient.getClientId().contains(userguid);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stopping or closing runs on a new thread rather than the one calling onDestroy; a
        // connected client is stopped, otherwise it is closed, and the field is cleared only if
        // neither call throws.
        new Thread(() -> {
            if (mqttClient != null) {
                try {
                    if (mqttClient.isConnected()) {
                        mqttClient.stop();
                    } else {
                        mqttClient.close();
                    }
                    mqttClient = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new client is built only when there is none or the current one is disconnected; if the
        // config is null, no client is created.
        if (mqttClient == null || !mqttClient.isConnected()) {
            try {
                MqttConfig config = ConfigHolder.getInstance().getConfig();
                if (config != null) {
                    mqttClient = new MqttClientImpl(config, this);
                    if (!mqttClient.isConnected()) {
                        mqttClient.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // START_STICKY is returned in every case, so the system may recreate the service after
        // killing it, and the next start command retries the connection.
        return START_STICKY;
    }

    /**
     * The connection, subscription and send callbacks from here on do nothing, so losing the
     * connection or a failed send triggers no reconnect or retry in this class.
     */
    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectFailed(Throwable cause) {

    }

    @Override
    public void onSubscribed() {
    }

    @Override
    public void onSubscribeFailed() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onDisconnectFailed() {

    }


    @Override
    public void onSendSuccess(OutgoingMessage message) {


    }


    @Override
    public void onSendFailed(OutgoingMessage message) {


    }
}
