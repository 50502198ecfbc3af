/*
 * Service contract for showing toasts, with a separate check on whether toasts are enabled.
 */
package com.quaralia.core.util.service

import android.app.Application
import app.service.spi.Service2

interface IToastProvider: Service2 {

    fun isToastEnabled(): Boolean

    fun showToast(application: Application, message: String?, duration: Int)

}
