/*
 * Plugin entry point that registers a message provider with the router under the plugin name
 * "message".
 */
package com.quaralia.message.plugin;

import app.core.message.provider.MessageProvider;
import app.core.plugin.base.PluginLogic;
import app.router.Router;

public class ApplicationLogic extends PluginLogic {
    public String pluginName = "message";

    @Override
    public void onCreate() {
        super.onCreate();
        Router.getInstance().registerProvider(pluginName, "provider", new MessageProvider());
    }

}
