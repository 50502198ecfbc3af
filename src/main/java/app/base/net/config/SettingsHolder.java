package app.base.net.config;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings of the network layer kept in memory for the running process.
 */
public class SettingsHolder {
    private static final SettingsHolder INSTANCE = new SettingsHolder();

    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static SettingsHolder getInstance() {
        return INSTANCE;
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
