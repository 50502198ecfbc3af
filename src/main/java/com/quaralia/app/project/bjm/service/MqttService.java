/*
 * Runs a started Android service around one HomeMqttClient that subscribes to topics built from
 * intent extras and reposts each message it accepts on the EventBus with code "20210506".
 * startMqttService packs the extras. onStartCommand turns them into options through
 * buildConnectOptions and creates and starts a client when none is connected. Message delivery is
 * gated by isLoggedIn, and onDestroy stops or closes the client depending on whether it is
 * connected.
 */
package com.quaralia.app.project.bjm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.mqtt2.HomeMqttClient;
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

public class MqttService extends Service implements MqttEventListener {

    public HomeMqttClient mqttClient;

    public final ICommonInfoProvider infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    /**
     * 连接配置
     */
    public MqttConfig connectOptions;


    /**
     * projectguid is attached only when it differs from the empty string; in buildConnectOptions
     * the mere presence of that extra adds a third subscription.
     */
    public static void startMqttService(Context context, String projectguid, String biaoduanguid, String danweiguid, String userguid, String mIp, String mUsername, String mPassword) {
        Intent intent = new Intent(context, MqttService.class);
        intent.putExtra("biaoduanguid", biaoduanguid);
        intent.putExtra("danweiguid", danweiguid);
        intent.putExtra("userguid", userguid);
        intent.putExtra("uri", mIp);
        intent.putExtra("username", mUsername);
        intent.putExtra("pwd", mPassword);
        if (!TextUtils.equals(projectguid, "")) {
            intent.putExtra("projectguid", projectguid);
        }

        context.startService(intent);
    }


    public static void stopMqttService(Context context) {
        Intent intent = new Intent(context, MqttService.class);
        context.stopService(intent);
    }

    @Override
    public void onSendSuccess(OutgoingMessage message) {

    }

    @Override
    public void onSendFailed(OutgoingMessage message) {

    }

    /**
     * Unlike MqttDetailService there is no "LiveControl" split: every accepted message carries
     * code "20210506", which both the home fragment and the monitor screen forward to their page.
     */
    @Override
    public void onMessageArrived(String topic, MqttMessage mqttMessage) {
        // Dropped rather than queued while infoProvider reports biometrics disabled.
        if (!isLoggedIn()) {
            return;
        }
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("topic", topic);
            map.put("message", mqttMessage.toString());
            MqttEvent mqttEvent = new MqttEvent("20210506", map);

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

    /**
     * stop is used for a connected client and close otherwise; any exception from either is
     * printed and swallowed.
     */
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
     * Skipped while a client is connected, so a repeated start with new extras keeps the current
     * subscriptions; a sticky restart delivers a null intent, which builds no options.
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
                    mqttClient = new HomeMqttClient(connectOptions, this);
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
     * Example: biaoduanguid "B1", userguid "U7" and projectguid "P3" give topics "B1_U7", "P3" and
     * "B1"; without a projectguid extra only "B1_U7" and "B1". Every topic gets QoS 1, and the two
     * arrays keep the same length and order.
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
        String[] topic = null;
        int[] qos = null;
        String user_topic = biaoduanguid + "_" + userguid;
        // hasExtra tests the key, not its value, so the project branch follows whether
        // startMqttService attached the extra.
        if (intent.hasExtra("projectguid")) {
            String project_topic = intent.getStringExtra("projectguid");
            qos = new int[]{1, 1, 1};
            topic = new String[]{user_topic, project_topic, biaoduanguid};
        } else {
            qos = new int[]{1, 1};
            topic = new String[]{user_topic, biaoduanguid};
        }

        // The client ID uses the same formula as MqttDetailService: biaoduanguid, an underscore,
        // then the device ID.
        String clientId = biaoduanguid + "_" + DeviceInfo.deviceId(AppContext.getApplication());
        MqttConfig connectOptions = new MqttConfig(uri, clientId, username, pwd);
        connectOptions.setLogEnabled(false);
        connectOptions.setCleanSession(true);
        connectOptions.setTopics(new Subscriptions(topic, qos));
        return connectOptions;
    }
}
