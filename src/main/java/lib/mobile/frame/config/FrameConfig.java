package lib.mobile.frame.config;

import app.base.ConfigStore;

/** The framework's settings, kept in the app's ConfigStore. */
public class FrameConfig {

    public static void setConfigValue(String key, String value) {
        ConfigStore.setValue(key, value);
    }
}
