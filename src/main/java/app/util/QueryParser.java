package app.util;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/** Splits an address into its base (up to and including the last "/" before the query) and its query values. */
public class QueryParser {
    public static String getBaseUrl(String url) {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(0, slash + 1);
    }

    /** The query values (decoded); a name given twice keeps its first value. */
    public static Map<String, String> getParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (url == null || url.indexOf('?') < 0) {
            return params;
        }
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
