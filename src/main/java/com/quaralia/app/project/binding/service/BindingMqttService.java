/*
 * Android service that keeps an MQTT client subscribed to one topic per guid passed at start, and
 * reposts each arriving message on the EventBus. startMqttService packs the connection extras into
 * an Intent. onStartCommand builds an MqttConfig from them through buildConnectOptions and starts
 * a new MqttManager only when no connected client exists; onDestroy stops or closes that client.
 * Messages are forwarded only while isLogin is true.
 */
package com.quaralia.app.project.binding.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.platform.frame.event.EventMessage;
import app.base.AppContext;
import app.core.base.util.device.DeviceInfo;
import app.mqtt.MqttManager;
import mqtt.MqttConfig;
import mqtt.MqttEventListener;
import mqtt.OutgoingMessage;
import mqtt.Subscriptions;
import app.service.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

public class BindingMqttService extends Service implements MqttEventListener {
    /**
     * Resolved once at construction; it serves both the login check and the ouguid in the client
     * id.
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    public MqttConfig connectOptions;
    public MqttManager mqttClient;

    /**
     * biaodiguid may hold several guids separated by ';'. These extras keys must match the ones
     * read in buildConnectOptions.
     */
    public static void startMqttService(Context context, String biaodiguid, String url, String username, String pwd) {
        Intent intent = new Intent(context, BindingMqttService.class);
        intent.putExtra("biaodiguid", biaodiguid);
        intent.putExtra("uri", url);
        intent.putExtra("username", username);
        intent.putExtra("pwd", pwd);
        context.startService(intent);
    }

    public static void stopMqttService(Context context) {
        Intent intent = new Intent(context, BindingMqttService.class);
        context.stopService(intent);
    }

    @Override
    public void onConnected() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConnectFailed(Throwable cause) {

    }

    @Override
    public void connectionLost(Throwable cause) {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onDisconnectFailed() {

    }

    @Override
    public void onSubscribed() {

    }

    @Override
    public void onSubscribeFailed() {

    }

    @Override
    public void onMessageArrived(String topic, MqttMessage message) {
        // Messages that arrive while isLogin is false are dropped, not queued.
        if (isLogin()) {
            try {
                Map<String, Object> map = new HashMap<>();
                map.put("topic", topic);
                map.put("message", message.toString());
                // Wraps the topic and payload text under the event code 20210409; subscribers must
                // filter on that same code.
                EventMessage msg = new EventMessage(20210409, map);
                EventBus.getDefault().post(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSendSuccess(OutgoingMessage message) {

    }

    @Override
    public void onSendFailed(OutgoingMessage message) {

    }

    /**
     * Returns the provider's isBiometricEnabled result; that flag alone decides whether
     * onMessageArrived forwards anything.
     */
    public final boolean isLogin() {
        return commonInfoProvider.isBiometricEnabled();
    }

    /**
     * 根据启动参数构建连接配置，每个标的订阅一个主题
     */
    public final MqttConfig buildConnectOptions(Intent intent) {
        // A null intent, as on a sticky restart, yields null, so no client is started.
        if (intent == null) {
            return null;
        }
        String biaodiGuid = intent.getStringExtra("biaodiguid");
        String uri = intent.getStringExtra("uri");
        String username = intent.getStringExtra("username");
        String pwd = intent.getStringExtra("pwd");
        String[] topics;
        if (TextUtils.isEmpty(biaodiGuid)) {
            return null;
        }
        // Example: "a;b" gives topics JingJiaApp_a and JingJiaApp_b, while a single "a" gives
        // JingJiaApp_a, the same as the loop would.
        String[] biaodiGuids = biaodiGuid.split(";");
        if (biaodiGuids.length > 1) {
            topics = new String[biaodiGuids.length];
            for (int i = 0; i < biaodiGuids.length; i++) {
                String biaodiGuidNew = "JingJiaApp" + "_" + biaodiGuids[i];
                topics[i] = biaodiGuidNew;
            }
        } else {
            topics = new String[]{"JingJiaApp" + "_" + biaodiGuid};
        }
        // The client id joins the first guid, the device id and the user's ouguid, so the same
        // user and device share one id per first guid.
        String cliendId = biaodiGuids[0] + "_" + DeviceInfo.deviceId(AppContext.getApplication()) + commonInfoProvider.getUserInfo().optString("ouguid");
        // Every topic is subscribed at QoS 1, and this array's length matches the topic array's.
        int qosArr[] = new int[biaodiGuids.length];
        for (int i = 0; i < biaodiGuids.length; i++) {
            qosArr[i] = 1;
        }

        MqttConfig options = new MqttConfig(uri, cliendId, username, pwd);
        options.setLogEnabled(false);
        options.setCleanSession(true);
        options.setTopics(new Subscriptions(topics, qosArr));
        return options;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // A connected client is stopped, any other only closed; any exception, including one
            // when no client was ever created, is caught and printed.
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

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeat start while connected keeps the existing client and ignores the new extras; a
        // disconnected client is replaced.
        if (mqttClient == null || !mqttClient.isConnected()) {
            try {
                connectOptions = buildConnectOptions(intent);
                if (connectOptions != null) {
                    mqttClient = new MqttManager(connectOptions, this);
                    mqttClient.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // START_STICKY has Android recreate the service after it is killed, passing a null intent.
        return START_STICKY;
    }
}
