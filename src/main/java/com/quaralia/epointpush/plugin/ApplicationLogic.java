/*
 * Plugin entry point that runs app initialization when created and registers a push provider under
 * the plugin name "epointpush".
 */
package com.quaralia.epointpush.plugin;

import app.core.plugin.base.PluginLogic;
import app.router.Router;
import app.core.push.provider.PushProvider;
import app.core.startup.AppInitializer;

public class ApplicationLogic extends PluginLogic {
    public String pluginName = "epointpush";

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialization runs before the provider is registered, so the provider becomes available
        // only after init has returned.
        AppInitializer.getInstance().init(mApplication);
        Router.getInstance().registerProvider(pluginName, "provider", new PushProvider());
    }

}
