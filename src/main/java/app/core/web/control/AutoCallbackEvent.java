package app.core.web.control;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.quaralia.ejs.view.webview.EJSWebView;

/**
 * Page events (such as "OnClickBack") a page registered to handle itself; a registered event is sent to the page
 * as a bridge event instead of the native handling.
 */
public class AutoCallbackEvent {
    private final EJSWebView webView;
    private final Set<String> events = Collections.synchronizedSet(new HashSet<>());

    public AutoCallbackEvent(EJSWebView webView) {
        this.webView = webView;
    }

    public void register(String event) {
        events.add(event);
    }

    public void unregister(String event) {
        events.remove(event);
    }

    public boolean isRegistered(String event) {
        return events.contains(event);
    }

    /** The navigation bar's back button: tells the page "OnClickBack". */
    public void onClickNbBack() {
        if (webView != null) {
            webView.evaluateJavascript("window.EJSBridge&&EJSBridge.onEvent&&EJSBridge.onEvent(\"OnClickBack\")", null);
        }
    }
}
