package app.ui.util;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.pagerouter.core.PageRouter;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import app.router.Router;

/** Opens the target of a push or scheme link: a native page by its route ("androidEnter"), else the web page. */
public class UrlRouter {

    public static void openUrl(Context context, String url, String androidEnter, String urlType) {
        if (!TextUtils.isEmpty(androidEnter)) {
            PageRouter.getsInstance().build(androidEnter).withString("url", url).navigation(context);
        } else if (!TextUtils.isEmpty(url)) {
            Map<String, String> params = new HashMap<>(2);
            params.put("pageurl", url);
            Router.getInstance().routePathWithParams(context, "ejs.provider.openNewPage", params, null);
        }
    }

    /** The name=value pairs of a query string ("a=1&b=2"), decoded. */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(query)) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                params.put(name, value);
            }
        }
        return params;
    }
}
