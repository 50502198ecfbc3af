/*
 * Service that supplies a PopupViewCallback, or null, as the loading view.
 */
package com.quaralia.ejs.service

import app.service.spi.Service2
import app.ui.view.PopupViewCallback

/**
 * description:
 *
 * 对展示页面前的预加载页面接口契约
 */
interface IEjsLoadingViewProvider: Service2 {

    fun getLoadingView(): PopupViewCallback?

}
