/*
 * Registers this plugin's provider with the shared Router when the application starts, keyed by
 * plugin name and "provider".
 */
package com.quaralia.epointhandwrite.plugin;

import app.router.Router;
import core.plugin.framework.application.BaseApplication;

public class ApplicationLogic extends BaseApplication {
    public String pluginName = "epointhandwrite";

    @Override
    public void onCreate() {
        super.onCreate();
        Router.getInstance().registerProvider(pluginName, "provider", new SignPadProvider());        // 注册业务
    }
}
