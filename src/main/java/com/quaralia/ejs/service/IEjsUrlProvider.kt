/*
 * Service that maps a nullable URL to a resolved URL, which may be null.
 */
package com.quaralia.ejs.service

import app.service.spi.Service2

interface IEjsUrlProvider : Service2 {

    fun resolveUrl(url: String?): String?

}
