package com.quaralia.ejs.epth5.bean;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * An EPTH5 applet entrance, {@code epth5://<appid>[/path][?query]}; {@code debug=1} (or true) in
 * the query opens the applet's debug version.
 */
public class Epth5UriBean implements Serializable {
    public static final String SCHEME = "epth5";

    private final String appid;
    private final String path;
    private final String query;
    private final boolean debug;

    public Epth5UriBean(String appid, String path, String query, boolean debug) {
        this.appid = appid;
        this.path = path;
        this.query = query;
        this.debug = debug;
    }

    /** The entrance's parts, or null when the text is not an EPTH5 entrance. */
    public static Epth5UriBean parse(String uriText) {
        if (TextUtils.isEmpty(uriText)) {
            return null;
        }
        Uri uri = Uri.parse(uriText.trim());
        if (!SCHEME.equalsIgnoreCase(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        String debug = uri.getQueryParameter("debug");
        return new Epth5UriBean(uri.getHost(), uri.getPath(), uri.getEncodedQuery(),
                "1".equals(debug) || "true".equalsIgnoreCase(debug));
    }

    public String getAppid() {
        return appid;
    }

    public String getPath() {
        return path;
    }

    public String getQuery() {
        return query;
    }

    public boolean isDebug() {
        return debug;
    }
}
