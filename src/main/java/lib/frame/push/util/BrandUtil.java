/*
 * Tells whether Build.MANUFACTURER or Build.BRAND, compared ignoring case, equals either name of a
 * pair; a match on one field is enough.
 */
package lib.frame.push.util;

import android.os.Build;

/**
 * Which phone maker's push channel the device has.
 */
public class BrandUtil {

    public static boolean isXiaomi() {
        return is("xiaomi") || is("redmi");
    }

    public static boolean isHuawei() {
        return is("huawei") || is("honor");
    }

    private static boolean is(String brand) {
        return brand.equalsIgnoreCase(Build.MANUFACTURER) || brand.equalsIgnoreCase(Build.BRAND);
    }
}
