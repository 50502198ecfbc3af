/*
 * Service hook that launches an epth5 app from an Epth5UriBean and returns a Boolean.
 */
package com.quaralia.ejs.service

import app.service.spi.Service2
import com.quaralia.ejs.epth5.bean.Epth5UriBean

interface IEpth5LauncherServiceProvider: Service2 {

    fun launchEpth5(epth5UriBean: Epth5UriBean): Boolean
}
