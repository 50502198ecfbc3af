package com.quaralia.ejs.plugin;

import app.router.Router;
import core.plugin.framework.application.BaseApplication;

/** The web container's plugin: its provider opens a web page in the app ("ejs.provider.openNewPage"). */
public class ApplicationLogic extends BaseApplication {
    public String pluginName = "ejs";

    @Override
    public void onCreate() {
        super.onCreate();
        Router.getInstance().registerProvider(pluginName, "provider", new EjsProvider());
    }
}
