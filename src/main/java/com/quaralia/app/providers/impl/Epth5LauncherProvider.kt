/*
 * Implements the epth5 launch service by returning false for every bean without acting on it.
 */
package com.quaralia.app.providers.impl

import com.quaralia.ejs.epth5.bean.Epth5UriBean
import com.quaralia.ejs.service.IEpth5LauncherServiceProvider

class Epth5LauncherProvider : IEpth5LauncherServiceProvider {

    override fun launchEpth5(epth5UriBean: Epth5UriBean) = false
}
