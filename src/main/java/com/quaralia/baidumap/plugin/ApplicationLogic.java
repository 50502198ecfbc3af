package com.quaralia.baidumap.plugin;

import app.component.ActionProvider;
import app.core.plugin.base.PluginLogic;
import app.router.Router;

/**
 * The Baidu map plugin: its provider "baidumap.provider" holds the "location" action, which the app replaces with
 * its own (BztAppApplication.registerProviderActions).
 */
public class ApplicationLogic extends PluginLogic {
    public String pluginName = "baidumap";

    @Override
    public void onCreate() {
        super.onCreate();
        Router.getInstance().registerProvider(pluginName, "provider", new ActionProvider() {
            @Override
            public void registerActions() {
                registerAction("location", new LocationAction());
            }
        });
    }
}
