package web.intercept

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

/**
 * Consulted only through WebInterceptor.handler, so at most one implementation is active at a
 * time.
 */
interface InterceptHandler {

    /**
     * Intercept a resource request.
     *
     * @param request the resource request from WebView
     * @return WebResourceResponse if intercepted, null to let WebView handle normally
     */
    fun handleRequest(request: WebResourceRequest?): WebResourceResponse?

    /**
     * Intercept a URL.
     *
     * @param url the URL to intercept
     * @return WebResourceResponse if intercepted, null to let WebView handle normally
     */
    fun handleUrl(url: String?): WebResourceResponse?
}
