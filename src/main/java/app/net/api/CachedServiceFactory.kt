/*
 * Returns Retrofit service proxies while reusing OkHttp clients and Retrofit instances that stay
 * in two concurrent maps for the life of the factory. Each public entry point first turns the
 * security parameter and a needCache flag into a client key through ensureClient, which builds the
 * client if it is absent. resolveService then builds or reuses the Retrofit instance for that base
 * URL and key through ensureRetrofit and creates the proxy. Timeouts are not part of the client
 * key, so the first call for a given flag and parameter fixes the timeouts that later calls with
 * that pair reuse.
 */
package app.net.api

import android.text.TextUtils
import app.service.ServiceLocator
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.ICommonInfoProvider
import okhttp3.OkHttpClient
import java.util.concurrent.ConcurrentHashMap
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import app.net.converter.ConverterFactories

/**
 * A cached on-demand api factory: OkHttp clients and Retrofit instances
 * are kept by key and reused.
 */
class CachedServiceFactory : ServiceFactory {
    /**
     * Keyed by the needCache flag and the parameter's toString, for example "true_P"; nothing in
     * this class removes entries.
     */
    private val clientCache: MutableMap<String, OkHttpClient> = ConcurrentHashMap()
    /**
     * Keyed by base URL plus client key, for example "B_true_P", so each Retrofit instance is tied
     * to exactly one cached client.
     */
    private val serviceCache = ConcurrentHashMap<String, Retrofit>()
    override fun <T> getCachedService(baseUrl: String, serviceClass: Class<*>,
                                      param: SecurityParam?,
                                      connectTimeout: Long,
                                      readTimeout: Long): T? {
        // A null param yields a null key, which makes resolveService return null.
        val okHttpClientKey = getCachedClientKey(param, connectTimeout, readTimeout)
        return resolveService(baseUrl, serviceClass, okHttpClientKey)
    }

    override fun <T> getDefaultService(baseUrl: String, serviceClass: Class<*>,
                                       connectTimeout: Long, readTimeout: Long): T? {
        val param = ServiceLocator.getService(ICommonInfoProvider::class.java).securityParam
        return getService(baseUrl, serviceClass, param, connectTimeout, readTimeout)
    }

    override fun <T> getService(baseUrl: String, serviceClass: Class<*>,
                                param: SecurityParam?, connectTimeout: Long, readTimeout: Long): T? {
        // Unlike getCachedService, a null param throws NullPointerException here, outside
        // resolveService's catch.
        val okHttpClientKey = getClientKey(param!!, connectTimeout, readTimeout)
        return resolveService(baseUrl, serviceClass, okHttpClientKey)
    }

    override fun <T> getCachedDefaultService(baseUrl: String,
                                             serviceClass: Class<*>, connectTimeout: Long,
                                             readTimeout: Long): T? {
        val param = ServiceLocator.getService(ICommonInfoProvider::class.java).securityParam
        return getCachedService(baseUrl, serviceClass, param, connectTimeout, readTimeout)
    }

    fun <T> resolveService(
            baseUrl: String?, serviceClass: Class<*>, okHttpClientKey: String?): T? {
        var serviceInstance: T? = null
        // Any exception from building Retrofit or the proxy, such as one for an invalid base URL,
        // is printed and turned into a null result.
        try {
            if (TextUtils.isEmpty(baseUrl)) {
                return null
            }
            if (TextUtils.isEmpty(okHttpClientKey)) {
                return null
            }
            // This check also covers ensureRetrofit, which reads the same client back from the
            // map.
            val okHttpClient = clientCache[okHttpClientKey!!] ?: return null
            val serviceKey = ensureRetrofit(baseUrl!!, okHttpClientKey)
            val retrofit = serviceCache[serviceKey] ?: throw Exception(
                    "instance of retrofit is Uninstantiated (null)")
            serviceInstance = retrofit.create(serviceClass as Class<T>) as T?
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return serviceInstance
    }

    private fun getClientKey(param: SecurityParam, connectTimeout: Long, readTimeout: Long): String? {
        return ensureClient(param, false, connectTimeout, readTimeout)
    }

    private fun ensureClient(
            param: SecurityParam?, needCache: Boolean, connectTimeout: Long, readTimeout: Long): String {
        val canonicalName = "$needCache" + "_" + param.toString()
        // Double-checked creation: the lock-free read serves the common case, and the second check
        // inside the lock keeps two threads from building separate clients for the same key.
        if (clientCache[canonicalName] == null) {
            synchronized(clientCache) {
                if (clientCache[canonicalName] == null) {
                    val builder = OkHttpClients.builderFactory
                            .newClientBuilder(param, needCache, connectTimeout, readTimeout)
                    clientCache[canonicalName] = builder.build()
                }
            }
        }
        return canonicalName
    }

    private fun getCachedClientKey(param: SecurityParam?, connectTimeout: Long, readTimeout: Long): String? {
        if (param == null) {
            return null
        }
        return ensureClient(param, true, connectTimeout, readTimeout)
    }

    fun ensureRetrofit(baseurl: String, okHttpClientKey: String): String? {
        val canonicalName = baseurl + "_" + okHttpClientKey
        // Same double-checked pattern as ensureClient, locked on serviceCache.
        if (serviceCache[canonicalName] == null) {
            synchronized(serviceCache) {
                if (serviceCache[canonicalName] == null) {
                    val builder = Retrofit.Builder()
                    builder.baseUrl(baseurl)
                    builder.client(clientCache[okHttpClientKey])
                    builder.addConverterFactory(ConverterFactories.create())
                    builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    val retrofit = builder.build()
                    serviceCache[canonicalName] = retrofit
                }
            }
        }
        return canonicalName
    }
}
