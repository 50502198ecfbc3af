/*
 * Service contract grouping WebView client hooks: request and URL loading overrides, two SSL error
 * hooks, and a check on whether a URL uses an external scheme.
 */
package com.quaralia.ejs

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.service.spi.Service2

interface IWebClientService : Service2 {

    fun shouldOverrideRequest(view: WebView, request: WebResourceRequest): Boolean

    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean

    fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError)

    fun handleSslError(view: WebView, handler: SslErrorHandler, error: SslError): Boolean

    fun isExternalScheme(url: String?): Boolean
}
