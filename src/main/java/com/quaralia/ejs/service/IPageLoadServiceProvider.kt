/*
 * Service hook for web view page load errors, given the URL, error code and description.
 */
package com.quaralia.ejs.service

import android.webkit.WebView
import app.service.spi.Service2

interface IPageLoadServiceProvider : Service2 {

    fun onReceivedError(view: WebView?, url: String?, errorCode: Int, description: String?): Boolean
}
