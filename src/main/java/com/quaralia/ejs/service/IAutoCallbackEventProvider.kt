package com.quaralia.ejs.service

import app.service.spi.Service2
import com.quaralia.ejs.view.webview.EJSWebView

/**
 * 自定义事件处理提供者
 * <br> 说明：通过该服务可以自定义提供监听事件，然后根据监听事件执行业务代码。
 */
interface IAutoCallbackEventProvider: Service2 {

    /**
     * 返回值说明：event事件自己处理后返回true
     */
    fun handleAutoCallback(event: String, webView: EJSWebView, callbackDataMap: Map<String, Any>): Boolean

}
