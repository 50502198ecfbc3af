/*
 * Service hook that decides on a URL in an EJSWebView and returns a Boolean.
 */
package com.quaralia.ejs.service

import app.service.spi.Service2
import com.quaralia.ejs.view.webview.EJSWebView

interface IEjsWebViewServiceProvider : Service2 {

    fun shouldOverrideUrl(ejsWebView: EJSWebView, url: String): Boolean
}
