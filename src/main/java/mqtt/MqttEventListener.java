/*
 * Receives the outcome of each MQTT action and incoming messages from MqttClientImpl; send
 * callbacks get back the OutgoingMessage carried in the action token.
 */
package mqtt;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface MqttEventListener {

    void onConnected();
    void onDisconnected();
    void onDisconnectFailed();
    void onConnectFailed(Throwable cause);
    void onSubscribed();
    void onSubscribeFailed();
    void onMessageArrived(String topic, MqttMessage message);
    void onSendSuccess(OutgoingMessage message);
    void onSendFailed(OutgoingMessage message);

    void connectionLost(Throwable cause);
}
