package app.base.message.config;

/**
 * Holds the message module's current settings. A listener, when set, hears of each new config.
 */
public class ConfigHolder {

    public interface ConfigListener {
        void onConfigChanged(MessageConfig config);
    }

    private static final ConfigHolder instance = new ConfigHolder();

    private MessageConfig config;
    private ConfigListener configListener;

    public static ConfigHolder getInstance() {
        return instance;
    }

    /** Null until the message module has been configured. */
    public MessageConfig getConfig() {
        return config;
    }

    public void setConfig(MessageConfig config) {
        this.config = config;
        if (configListener != null) {
            configListener.onConfigChanged(config);
        }
    }

    public void setConfigListener(ConfigListener configListener) {
        this.configListener = configListener;
    }
}
