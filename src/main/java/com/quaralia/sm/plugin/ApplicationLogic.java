/*
 * Plugin entry point: when the plugin logic is created, it registers the SM2 provider with the
 * router under the plugin name "sm".
 */
package com.quaralia.sm.plugin;

import app.core.plugin.base.PluginLogic;
import app.router.Router;

public class ApplicationLogic extends PluginLogic {
    public String pluginName = "sm";

    @Override
    public void onCreate() {
        super.onCreate();
        // Callers reach SM2 encryption under "sm.provider.operation".
        Router.getInstance().registerProvider(pluginName, "provider", new SmProvider());
    }
}
