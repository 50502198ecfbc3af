package modules.core.frame.status;

import app.base.ConfigStore;

/** Records a module's status (for example "epointPushStatus" = "1") in the app settings, where it can be read back. */
public final class StatusReporter {
    private StatusReporter() {
    }

    public static void report(String key, String value) {
        ConfigStore.INSTANCE.putString(key, value);
    }
}
