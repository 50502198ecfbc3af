package com.quaralia.core.application;

import android.app.Application;
import android.content.Context;

/**
 * Base application of the framework: keeps the application context for code that has none at hand.
 */
public class FrmApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }
}
