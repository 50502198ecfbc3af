package framework.mobile.ejs.frame.tab;

import android.text.TextUtils;

/**
 * Platform address against which the EJS tabs' page addresses are taken (set when a page opens a
 * region with its own platform).
 */
public class TabHelper {
    private static String platformUrl = "";

    public static void setPlatformUrl(String url) {
        platformUrl = TextUtils.isEmpty(url) ? "" : url;
    }

    public static String getPlatformUrl() {
        return platformUrl;
    }
}
