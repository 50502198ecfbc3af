/*
 * Provides an InitActivityProvider that does nothing: every InitActivity hook is an empty body and
 * every flag query returns false. The startup code that calls it therefore sees no mode switched
 * on, and no lifecycle step gets any added behaviour.
 */
package com.quaralia.app.providers.impl

import android.os.Bundle
import app.platform.frame.event.EventMessage
import lib.mobile.ui.page.control.PageControl
import com.quaralia.app.providers.base.IInitActivityProvider
import com.quaralia.app.view.InitActivity

class InitActivityProvider : IInitActivityProvider {

    /**
     * All hooks from here to onPermissionsResult ignore their arguments, so callers can invoke
     * them in any order.
     */
    override fun onControlAttached(control: PageControl) {

    }

    override fun onControlDetached(control: PageControl) {

    }

    override fun onActivityCreated(activity: InitActivity, savedInstanceState: Bundle?) {

    }

    override fun onActivityResumed(activity: InitActivity) {

    }

    override fun onActivityEvent(activity: InitActivity, event: EventMessage) {

    }

    override fun onActivityPaused(activity: InitActivity) {

    }

    override fun onActivityDestroyed(activity: InitActivity) {

    }

    override fun onActivityStopped(activity: InitActivity) {

    }

    override fun onActivityInit(activity: InitActivity) {

    }

    override fun onPermissionsResult(
        activity: InitActivity,
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {

    }

    /**
     * Each flag is fixed at false, including isPrivacyAccepted and isLaunchBlocked, whatever the
     * app state.
     */
    override fun isDebugMode() = false

    override fun isGuestMode() = false

    override fun isNetworkRequired() = false

    override fun isLoginRequired() = false

    override fun isUpdateRequired() = false

    override fun isPrivacyAccepted() = false

    override fun isSplashEnabled() = false

    override fun isOfflineAllowed() = false

    override fun isFirstLaunch() = false

    override fun isLaunchBlocked() = false
}
