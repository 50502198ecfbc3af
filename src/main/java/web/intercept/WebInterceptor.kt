/*
 * Forwards WebView resource requests and URLs to one settable handler; with no handler set, both
 * methods return null and the WebView loads the resource itself.
 */
package web.intercept

import android.annotation.SuppressLint
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

object WebInterceptor {
    /** Active intercept handler. */
    @SuppressLint("StaticFieldLeak")
    var handler: InterceptHandler? = null

    fun shouldIntercept(request: WebResourceRequest?): WebResourceResponse? {
        return handler?.handleRequest(request)
    }

    fun interceptUrl(url: String?): WebResourceResponse? {
        return handler?.handleUrl(url)
    }
}
