/*
 * Checks whether a package is installed by asking PackageManager for its info.
 * NameNotFoundException means it is absent, and null or empty names return false without any
 * lookup.
 */
package app.mqtt2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtils {

    public static boolean isPackageInstalled(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        boolean flag = false;
        PackageManager packageManager = context.getPackageManager();

        try {
            packageManager.getPackageInfo(pkgName, 0);
            flag = true;
        } catch (PackageManager.NameNotFoundException e) {
            flag = false;
        }

        return flag;
    }
}
