/*
 * Defines the hooks a Service2 implementation receives from InitActivity: page control attach and
 * detach, each activity lifecycle step, events, and permission results. It also defines boolean
 * queries for startup flags such as guest, login, update, privacy, splash and offline modes, whose
 * meaning is left to the caller.
 */
package com.quaralia.app.providers.base

import android.os.Bundle
import app.platform.frame.event.EventMessage
import lib.mobile.ui.page.control.PageControl
import app.service.spi.Service2
import com.quaralia.app.view.InitActivity

interface IInitActivityProvider : Service2 {
    fun onControlAttached(control: PageControl)
    fun onControlDetached(control: PageControl)
    fun onActivityCreated(activity: InitActivity, savedInstanceState: Bundle?)
    fun onActivityResumed(activity: InitActivity)
    fun onActivityEvent(activity: InitActivity, event: EventMessage)
    fun onActivityPaused(activity: InitActivity)
    fun onActivityDestroyed(activity: InitActivity)
    fun onActivityStopped(activity: InitActivity)
    fun onActivityInit(activity: InitActivity)
    /**
     * Implementers must declare permissions as Array<String?>, with nullable elements, to match
     * this signature.
     */
    fun onPermissionsResult(
        activity: InitActivity,
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    )

    fun isDebugMode(): Boolean
    fun isGuestMode(): Boolean
    fun isNetworkRequired(): Boolean
    fun isLoginRequired(): Boolean
    fun isUpdateRequired(): Boolean
    fun isPrivacyAccepted(): Boolean
    fun isSplashEnabled(): Boolean
    fun isOfflineAllowed(): Boolean
    fun isFirstLaunch(): Boolean
    fun isLaunchBlocked(): Boolean
}
