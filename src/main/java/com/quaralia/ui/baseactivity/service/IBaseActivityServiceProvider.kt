/*
 * Service contract for wrapping an activity's base context, which its comment says is for
 * switching language.
 */
package com.quaralia.ui.baseactivity.service

import android.content.Context
import app.service.spi.Service2

interface IBaseActivityServiceProvider : Service2 {

    /**
     * 用来切换语言的
     */
    fun attachBaseContext(baseContext: Context?): Context?
}
