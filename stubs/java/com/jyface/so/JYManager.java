// Stand-in for the JYFace liveness/face SDK (com.jyface.so), which no registry serves: a plain stand-in that
// keeps the key the app starts it with, so that the app's code runs.
package com.jyface.so;

import android.content.Context;

public class JYManager {
    private static Context context;
    private static String appKey;

    public static void initialize(Context ctx, String key) {
        context = ctx.getApplicationContext();
        appKey = key;
    }
}
