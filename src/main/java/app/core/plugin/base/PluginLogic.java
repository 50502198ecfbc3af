package app.core.plugin.base;

import android.app.Application;

/**
 * Entry of one plugin: the host application sets {@link #mApplication} and calls {@link #onCreate()} at start,
 * where the plugin registers its router providers.
 */
public class PluginLogic {
    public Application mApplication;

    public void onCreate() {
    }
}
