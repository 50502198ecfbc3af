/*
 * Creates a configured OkHttp client builder from a security parameter, cache flag and timeouts.
 */
package app.net.api

import com.quaralia.core.util.security.SecurityParam
import okhttp3.OkHttpClient

interface ClientBuilderFactory {
    fun newClientBuilder(
            param: SecurityParam?, needCache: Boolean, connectTimeout: Long, readTimeout: Long): OkHttpClient.Builder
}
