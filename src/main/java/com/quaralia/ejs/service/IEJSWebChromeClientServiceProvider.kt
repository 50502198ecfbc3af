/*
 * Service contract for file chooser and permission requests raised by a web view.
 */
package com.quaralia.ejs.service

import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.service.spi.Service2
import base.frame.web.client.chrome.FileChooserCallback

/**
 * description: 处理EJSWebView 有关文件选择及权限请求的服务
 */
interface IEJSWebChromeClientServiceProvider : Service2 {

    /**
     * Takes the WebChromeClient file chooser arguments, each of which may be null, plus a
     * FileChooserCallback, and returns a Boolean.
     */
    fun handleFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?,
        callback: FileChooserCallback?
    ): Boolean

    fun handlePermissionRequest(request: PermissionRequest): Boolean
}
