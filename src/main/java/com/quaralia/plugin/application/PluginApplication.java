package com.quaralia.plugin.application;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.util.EpointAppManager;

import app.core.plugin.base.PluginLogic;

/**
 * Application that starts the plugins (each plugin's ApplicationLogic registers its router providers), lets
 * the app adjust their actions in {@link #registerProviderActions()}, and reports when the app goes to the
 * foreground or the background, counted from the started activities.
 */
public class PluginApplication extends FrmApplication {

    /** The plugins of this app, by the class name of their ApplicationLogic. */
    public static final String[] PLUGINS = {
            "com.quaralia.app.plugin.ApplicationLogic",
            "com.quaralia.sso.plugin.ApplicationLogic",
            "com.quaralia.sm.plugin.ApplicationLogic",
            "com.quaralia.message.plugin.ApplicationLogic",
            "com.quaralia.epointpush.plugin.ApplicationLogic",
            "com.quaralia.epointhandwrite.plugin.ApplicationLogic",
            "com.quaralia.contact.plugin.ApplicationLogic",
            "com.quaralia.ejs.plugin.ApplicationLogic",
            "com.quaralia.ccim.plugin.ApplicationLogic",
            "com.quaralia.baidumap.plugin.ApplicationLogic",
    };

    private Activity currentActivity;
    private int startedCount;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
                EpointAppManager.getInstance().push(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                if (startedCount == 1) {
                    EpointAppManager.getInstance().setForeground(activity, true);
                    onAppStateChanged(activity, true);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                if (startedCount == 0) {
                    EpointAppManager.getInstance().setForeground(activity, false);
                    onAppStateChanged(activity, false);
                    onEnterBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                EpointAppManager.getInstance().remove(activity);
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    /**
     * Builds each plugin's ApplicationLogic and starts it; plugins whose classes are not in the app are
     * skipped. The app's action overrides are applied again, as a second run registers the providers anew.
     */
    public void initModules() {
        for (String name : PLUGINS) {
            PluginLogic plugin;
            try {
                plugin = (PluginLogic) Class.forName(name).newInstance();
            } catch (ClassNotFoundException e) {
                continue;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("plugin " + name + " can not be created", e);
            }
            plugin.mApplication = this;
            plugin.onCreate();
        }
        registerProviderActions();
    }

    /**
     * Runs once the plugins' providers are registered.
     */
    public void initComponents() {
        registerProviderActions();
    }

    /**
     * Replaces or adds actions on the registered providers; the app overrides it.
     */
    public void registerProviderActions() {
    }

    public void onAppStateChanged(Activity activity, boolean isForeground) {
    }

    public void onEnterBackground() {
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
