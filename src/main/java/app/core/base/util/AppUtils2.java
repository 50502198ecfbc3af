package app.core.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/** Facts about this app: version name, launch intent. */
public class AppUtils2 {

    /** versionName from the package manager, "" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The launcher intent of this app, started as a fresh task. */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    /** Class name of the page the login route opens, "" when the route has no class. */
    public static String getLoginActivityName(Context context) {
        Class<?> page = com.quaralia.pagerouter.core.PageRouter.getsInstance().findRoute("/activity/bztNewLogin");
        return page == null ? "" : page.getName();
    }

    /** Clears the app's notifications (a null context does nothing). */
    public static void reset(Context context) {
        if (context == null) {
            return;
        }
        android.app.NotificationManager manager =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
