/*
 * Runs a started Android service that owns one DetailMqttClient, builds its broker settings from
 * intent extras and reposts arriving messages on the EventBus as MqttEvent objects.
 * startMqttService packs the extras, and onStartCommand passes them to buildConnectOptions. It
 * then starts a new client when there is none or the current one is not connected. Messages are
 * dropped while isLoggedIn is false; payload text containing "LiveControl" is tagged with that
 * code and everything else with "20210506". onDestroy stops a connected client and closes an idle
 * one.
 */
package com.quaralia.app.project.bjm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.mqtt2.DetailMqttClient;
import app.mqtt2.MqttEvent;
import app.service.ServiceLocator;
import mqtt.MqttConfig;
import mqtt.MqttEventListener;
import mqtt.OutgoingMessage;
import mqtt.Subscriptions;
import app.core.base.util.device.DeviceInfo;
import app.base.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

public class MqttDetailService extends Service implements MqttEventListener {

    /**
     * Replaced by onStartCommand when absent or disconnected and the intent yields options; set to
     * null by onDestroy.
     */
    public DetailMqttClient mqttClient;

    public final ICommonInfoProvider infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    /**
     * 连接配置
     */
    public MqttConfig connectOptions;


    /**
     * Each call reaches onStartCommand of an already running instance, so new values only take
     * effect when the current client is not connected; mIp is stored under "uri".
     */
    public static void startMqttService(Context context, String biaoduanguid, String danweiguid, String userguid, String mIp, String mUsername, String mPassword) {
        Intent intent = new Intent(context, MqttDetailService.class);
        intent.putExtra("biaoduanguid", biaoduanguid);
        intent.putExtra("danweiguid", danweiguid);
        intent.putExtra("userguid", userguid);
        intent.putExtra("uri", mIp);
        intent.putExtra("username", mUsername);
        intent.putExtra("pwd", mPassword);
        context.startService(intent);
    }


    public static void stopMqttService(Context context) {
        Intent intent = new Intent(context, MqttDetailService.class);
        context.stopService(intent);
    }

    /**
     * This and the other send, connection and subscription callbacks have empty bodies, so those
     * client events cause no action here.
     */
    @Override
    public void onSendSuccess(OutgoingMessage message) {

    }

    @Override
    public void onSendFailed(OutgoingMessage message) {

    }

    /**
     * Called by the client for each message; topic and payload text go into a map under "topic"
     * and "message", the keys the subscribers read back with requireNonNull.
     */
    @Override
    public void onMessageArrived(String topic, MqttMessage mqttMessage) {
        // Messages that arrive while isLoggedIn is false are discarded, not kept for later.
        if (!isLoggedIn()) {
            return;
        }
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("topic", topic);
            map.put("message", mqttMessage.toString());
            MqttEvent mqttEvent = null;
            // A plain substring test on the whole payload, so "LiveControl" anywhere in the text
            // picks that code; BjmMqEjsWebLoader handles it, while BjmMainFragment does not.
            if (mqttMessage.toString().contains("LiveControl")) {
                mqttEvent = new MqttEvent("LiveControl", map);
            } else {
                mqttEvent = new MqttEvent("20210506", map);
            }

            EventBus.getDefault().post(mqttEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectionLost(Throwable cause) {

    }

    @Override
    public void onConnected() {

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
    public void onConnectFailed(Throwable e) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

    /**
     * START_STICKY lets the system recreate the service with a null intent; buildConnectOptions
     * then returns null and no client is started.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        /**
         * 初始化或连接Mqtt
         */
        if (mqttClient == null || !mqttClient.isConnected()) {
            try {
                connectOptions = buildConnectOptions(intent);

                if (connectOptions != null) {
                    if (mqttClient != null) {
                        // Closing a client that is not connected waits up to 30 s, so it runs off
                        // the main thread.
                        DetailMqttClient oldClient = mqttClient;
                        // The old client was copied to a local first, so this thread closes that
                        // instance even though the field is reassigned below.
                        new Thread(() -> {
                            try {
                                oldClient.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }).start();
                    }
                    // Passing this makes the service the listener that receives the new client's
                    // callbacks.
                    mqttClient = new DetailMqttClient(connectOptions, this);
                    mqttClient.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return START_STICKY;
    }

    public final boolean isLoggedIn() {
        return infoProvider.isBiometricEnabled();
    }

    /**
     * Returns null for a null intent or an empty biaoduanguid, which leaves onStartCommand doing
     * nothing. Example: biaoduanguid "B1" and userguid "U7" subscribe "B1_U7" and "B1" at QoS 1
     * each, with client ID "B1_" plus the device ID.
     */
    public final MqttConfig buildConnectOptions(Intent intent) {
        if (intent == null) {
            return null;
        }
        String biaoduanguid = intent.getStringExtra("biaoduanguid");
        String userguid = intent.getStringExtra("userguid");
        String uri = intent.getStringExtra("uri");
        String username = intent.getStringExtra("username");
        String pwd = intent.getStringExtra("pwd");
        if (TextUtils.isEmpty(biaoduanguid)) {
            return null;
        }
        String[] topic = new String[]{biaoduanguid + "_" + userguid, biaoduanguid};
        int[] qos = new int[]{1, 1};
        String clientId = biaoduanguid + "_" + DeviceInfo.deviceId(AppContext.getApplication());
        MqttConfig connectOptions = new MqttConfig(uri, clientId, username, pwd);
        connectOptions.setLogEnabled(false);
        // With a clean session the broker keeps no subscriptions between connections, so the
        // topics set below are the whole subscription list each time.
        connectOptions.setCleanSession(true);
        connectOptions.setTopics(new Subscriptions(topic, qos));
        return connectOptions;
    }
}
