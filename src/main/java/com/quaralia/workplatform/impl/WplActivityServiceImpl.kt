/*
 * Supplies activities' base context, passing any non-null context through
 * LocaleManager.wrapContext to apply the current locale, and returning null unchanged.
 */
package com.quaralia.workplatform.impl

import android.content.Context
import app.locale.LocaleManager
import com.quaralia.ui.baseactivity.service.IBaseActivityServiceProvider

class WplActivityServiceImpl : IBaseActivityServiceProvider {
    override fun attachBaseContext(baseContext: Context?): Context? {
        return if (baseContext != null) {
            LocaleManager.wrapContext(baseContext)
        } else {
            baseContext
        }
    }
}
