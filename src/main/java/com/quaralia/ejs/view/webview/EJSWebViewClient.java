/*
 * Sends each navigation, certificate error and resource request of the WebView through outside
 * handlers, falling back to the WebViewClient defaults. The service is looked up anew on every
 * call, so with none registered every navigation stays in the WebView. A request-based navigation
 * first asks shouldOverrideRequest, then takes the string path, which asks
 * shouldOverrideUrlLoading and then hands external schemes to the system.
 */
package com.quaralia.ejs.view.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaralia.ejs.IWebClientService;

import app.service.ServiceLocator;
import web.intercept.WebInterceptor;

/**
 * The WebViewClient of every {@link EJSWebView}: the app's {@link IWebClientService} (ServiceLocator) decides
 * on URL loading, external schemes and certificate errors; {@link WebInterceptor} may answer a resource
 * request itself.
 */
public class EJSWebViewClient extends WebViewClient {

    private static IWebClientService service() {
        return ServiceLocator.findService(IWebClientService.class);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        IWebClientService service = service();
        // Returning true stops the WebView from loading the URL itself.
        if (service != null && service.shouldOverrideRequest(view, request)) {
            return true;
        }
        // Reusing the String overload keeps both entry points under the same checks.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        IWebClientService service = service();
        if (service == null) {
            return false;
        }
        if (service.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        // true is returned even when no app handles the scheme, so the WebView never tries to load
        // such a URL.
        if (service.isExternalScheme(url)) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException ignored) {
                // no app for this scheme: the page stays where it is
            }
            return true;
        }
        return false;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        IWebClientService service = service();
        // The service receives the handler only when handleSslError returns true; otherwise the
        // base class decides.
        if (service != null && service.handleSslError(view, handler, error)) {
            service.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A null response means WebInterceptor left the request to the WebView.
        WebResourceResponse response = WebInterceptor.INSTANCE.shouldIntercept(request);
        return response != null ? response : super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = WebInterceptor.INSTANCE.interceptUrl(url);
        return response != null ? response : super.shouldInterceptRequest(view, url);
    }
}
