package com.quaralia.core.util.reflect;

import app.base.AppContext;

/** Resources looked up by name at run time (resources a build may leave out). */
public class ResManager {

    /** The id of the string resource of that name, 0 when the app has none. */
    public static int getStringInt(String name) {
        android.content.Context context = AppContext.getApplication();
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
