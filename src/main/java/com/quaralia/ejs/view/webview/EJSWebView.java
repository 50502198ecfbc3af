package com.quaralia.ejs.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.ejs.jsbridge.JSBridgeInterface;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.ejs.EJSFragment;
import app.service.ServiceLocator;

/**
 * The WebView of an EJS page: JavaScript on, the JS bridge added as {@value JSBridgeInterface#NAME}, and
 * {@link EJSWebViewClient} as its client.
 */
public class EJSWebView extends WebView {
    private final EJSFragment fragment;
    private final JSBridgeInterface bridgeInterface;

    public EJSWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public EJSWebView(Context context, EJSFragment fragment) {
        super(context);
        this.fragment = fragment;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new EJSWebViewClient());
        bridgeInterface = new JSBridgeInterface(this);
        addJavascriptInterface(bridgeInterface, JSBridgeInterface.NAME);
    }

    /** The page fragment hosting this view, or null. */
    public EJSFragment getFragment() {
        return fragment;
    }

    public JSBridgeInterface getBridgeInterface() {
        return bridgeInterface;
    }

    /**
     * Whether the loaded page may call the restricted APIs: its host is one of the authorized
     * domains (or a subdomain of one); with no domains configured every page is.
     */
    public boolean isTrustedPage() {
        ICommonInfoProvider info = ServiceLocator.findService(ICommonInfoProvider.class);
        String[] domains = info == null ? null : info.getPermissions();
        if (domains == null || domains.length == 0) {
            return true;
        }
        String host = getUrl() == null ? null : Uri.parse(getUrl()).getHost();
        if (host == null) {
            return false;
        }
        for (String domain : domains) {
            if (!TextUtils.isEmpty(domain) && (host.equals(domain) || host.endsWith("." + domain))) {
                return true;
            }
        }
        return false;
    }
}
