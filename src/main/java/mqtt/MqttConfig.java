package mqtt;

import android.os.Environment;

/**
 * Settings read once by the MqttClientImpl constructor, so later changes need a new client.
 * autoReconnect defaults to true and cleanSession to false. When topics is null, nothing is
 * subscribed after connecting.
 */
public class MqttConfig {
    public String serverUri;
    public String clientId;
    public boolean cleanSession;
    public String userName;
    public String password;
    public boolean autoReconnect = true;
    public Subscriptions topics;
    public boolean logEnabled;
    /**
     * Evaluated when the config is created, so it is a path under external storage ending in
     * "/acme/mqtt". It is used only when logging is enabled.
     */
    public String logDir = Environment.getExternalStorageDirectory().getPath() + "/acme/mqtt";

    /**
     * @param serverUri Server Uri
     * @param clientId  Client Id
     * @param userName  User name
     * @param password  User password
     */
    public MqttConfig(String serverUri, String clientId, String userName, String password){
        this.serverUri=serverUri;
        this.clientId=clientId;
        this.userName=userName;
        this.password=password;
    }

    public String getClientId() {
        return clientId;
    }

    public String getLogDir() {
        return logDir;
    }

    public String getServerUri() {
        return serverUri;
    }

    public String getPassword() {
        return password;
    }

    public Subscriptions getTopics() {
        return topics;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public boolean isCleanSession() {
        return cleanSession;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * @param cleanSession Tells server to clean persisted session from older clients connection
     */
    public void setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
    }

    /**
     * @param logEnabled True to log messages to file. Defaults to folder hardcoded path.
     */
    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    /**
     * @param logDir Directory path to save logs
     */
    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    /**
     * @param topics Topics that service will subscribe and receive messages
     */
    public void setTopics(Subscriptions topics) {
        this.topics = topics;
    }
}
