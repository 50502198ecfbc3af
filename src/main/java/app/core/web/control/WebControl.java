package app.core.web.control;

import com.quaralia.ejs.view.webview.EJSWebView;

/**
 * The control of one EJS page's web view; {@link #autoCallbackEvent} holds the page events the page asked to
 * handle itself.
 */
public class WebControl {
    public final EJSWebView webView;
    public final AutoCallbackEvent autoCallbackEvent;

    public WebControl(EJSWebView webView) {
        this.webView = webView;
        this.autoCallbackEvent = new AutoCallbackEvent(webView);
    }
}
