package app.base.message.config;

import mqtt.MqttConfig;

/**
 * Settings of the message module: the MQTT connection of the message-centre push plus the
 * message REST service's base URL (messageresturl) and this device's channel id (channelid).
 */
public class MessageConfig extends MqttConfig {
    public String channelid;
    public String messageresturl;

    public MessageConfig(String serverUri, String clientId, String userName, String password) {
        super(serverUri, clientId, userName, password);
    }
}
