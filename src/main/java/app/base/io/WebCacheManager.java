package app.base.io;

import android.webkit.CookieManager;
import android.webkit.WebStorage;

/** Clears what the app's web pages leave behind: web storage (local storage, databases, app caches) and cookies. */
public class WebCacheManager {
    private static final WebCacheManager INSTANCE = new WebCacheManager();

    public static WebCacheManager getInstance() {
        return INSTANCE;
    }

    public void clearCache() {
        WebStorage.getInstance().deleteAllData();
    }

    public void clearCookies() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.removeAllCookies(null);
        cookies.flush();
    }
}
