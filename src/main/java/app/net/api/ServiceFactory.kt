/*
 * Contract for obtaining Retrofit service proxies, any of which may be null. The Default variants
 * read the security parameter from the common-info provider. In both factories, the Cached
 * variants build clients with needCache set to true and the others with false.
 */
package app.net.api

import com.quaralia.core.util.security.SecurityParam

interface ServiceFactory {
    fun <T> getCachedService(
            baseUrl: String, serviceClass: Class<*>, param: SecurityParam?,
            connectTimeout: Long, readTimeout: Long): T?

    fun <T> getDefaultService(
            baseUrl: String, serviceClass: Class<*>,
            connectTimeout: Long, readTimeout: Long): T?

    fun <T> getService(
            baseUrl: String, serviceClass: Class<*>, param: SecurityParam?,
            connectTimeout: Long, readTimeout: Long): T?

    fun <T> getCachedDefaultService(
            baseUrl: String, serviceClass: Class<*>,
            connectTimeout: Long, readTimeout: Long): T?
}
