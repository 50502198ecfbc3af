/*
 * One shared instance holds the Application given to init, which must run before anything relies
 * on it; calling init again replaces it.
 */
package com.quaralia.appboot.utils;

import android.app.Application;

/** Holds the application for the boot pages. */
public class CommonUtil {
    private static final CommonUtil INSTANCE = new CommonUtil();

    private Application application;

    public static CommonUtil getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
