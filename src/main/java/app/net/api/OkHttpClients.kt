/*
 * Holds the replaceable builder factory that both service factories use, along with state shared
 * by every client the default factory builds: a global interceptor list and a host-keyed cookie
 * store. The default factory sets cookies, timeouts in seconds, TLS and hostname checks from the
 * network provider or SslConfig, and a connection pool, then adds interceptors in a fixed order.
 */
package app.net.api

import app.net.HeaderInterceptor
import app.net.LogInterceptor
import app.net.SslConfig
import app.service.ServiceLocator
import com.quaralia.core.net.SimpleRequest
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.INetworkProvider
import okhttp3.ConnectionPool
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext

object OkHttpClients {
    /**
     * Read each time a builder is made, so an interceptor added later reaches only clients built
     * afterward.
     */
    val interceptors = ArrayList<Interceptor>()
    /**
     * Keyed by host alone; each response replaces that host's whole list, and every client's
     * cookie jar shares this map.
     */
    val cookieStore = HashMap<String, List<Cookie>>()
    /**
     * Resolved once, when the object is first initialized.
     */
    private val networkProvider = ServiceLocator.getService(INetworkProvider::class.java)
    @JvmStatic
    var builderFactory: ClientBuilderFactory = object : ClientBuilderFactory {
        override fun newClientBuilder(param: SecurityParam?, needCache: Boolean, connectTimeout: Long, readTimeout: Long): OkHttpClient.Builder {
            val builder = OkHttpClient().newBuilder()
            // 添加共享cookie支持
            builder.cookieJar(SharedCookieJar())
            // Timeouts are taken in seconds, so 15 means a 15-second connect limit.
            builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
            builder.readTimeout(readTimeout, TimeUnit.SECONDS)
            // A provider trust manager takes precedence and becomes the sole trust manager of a
            // fresh TLS context; otherwise SslConfig supplies both the socket factory and the
            // trust manager.
            if (networkProvider.provideTrustManager() != null) {
                val trustManager = networkProvider.provideTrustManager()!!
                val sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, arrayOf(trustManager), null)
                val sslSocketFactory = sslContext.socketFactory
                builder.sslSocketFactory(sslSocketFactory, trustManager)
            } else {
                builder.sslSocketFactory(SslConfig.sslSocketFactory(), SslConfig.trustManager())
            }
            if (networkProvider.provideHostnameVerifier() != null) {
                val hostnameVerifier = networkProvider
                        .provideHostnameVerifier()
                builder.hostnameVerifier(hostnameVerifier!!)
            } else {
                builder.hostnameVerifier(SslConfig.hostnameVerifier())
            }
            // 设置一个自动管理连接的数量
            builder.connectionPool(ConnectionPool(5, 1, TimeUnit.SECONDS))
            // Interceptors run in the order added: headers, then the body logger, then provider
            // extras, then the global list.
            builder.addInterceptor(HeaderInterceptor())
            if (SimpleRequest.NEED_LOG) {
                val logInterceptor = LogInterceptor()
                logInterceptor.setLevel(LogInterceptor.Level.BODY)
                builder.addInterceptor(logInterceptor)
            }
            // This is the only place where the param and needCache arguments affect the built
            // client.
            val providerInterceptors = networkProvider.provideExtraInterceptors(param, needCache)
            if (providerInterceptors != null && providerInterceptors.isNotEmpty()) {
                for (interceptor in providerInterceptors) {
                    builder.addInterceptor(interceptor)
                }
            }
            for (interceptor in interceptors) {
                builder.addInterceptor(interceptor)
            }
            return builder
        }
    }

    private class SharedCookieJar : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            synchronized(cookieStore) { cookieStore[url.host] = cookies.toMutableList() }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            // An unknown host yields a new empty list rather than null.
            return synchronized(cookieStore) { cookieStore[url.host] } ?: ArrayList()
        }
    }

    fun isAppParamsUrl(url: String): Boolean {
        // Matching is case-insensitive, so a URL containing "GetAppParams" returns true.
        val lowerUrl = url.lowercase(Locale.ROOT)
        return lowerUrl.contains("getappparams") || lowerUrl.contains("appstartparams")
    }
}
