/*
 * Builds a new OkHttp client and a new Retrofit instance on every call and keeps nothing between
 * calls. Cached variants request a client with needCache set to true and the others with false,
 * both through OkHttpClients.builderFactory; the Default variants fetch the security parameter
 * first. Unlike in CachedServiceFactory, a null param is passed straight to the builder factory,
 * so the call neither returns null nor throws.
 */
package app.net.api

import android.text.TextUtils
import app.service.ServiceLocator
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.ICommonInfoProvider
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import app.net.converter.ConverterFactories

/**
 * A simple on-demand api factory: every call builds a new OkHttp client
 * and a new Retrofit instance.
 */
class SimpleServiceFactory : ServiceFactory {
    override fun <T> getCachedService(baseUrl: String, serviceClass: Class<*>,
                                      param: SecurityParam?, connectTimeout: Long,
                                      readTimeout: Long): T? {
        val client = buildClient(param, connectTimeout, readTimeout)
        return createService(baseUrl, serviceClass, client)
    }

    override fun <T> getDefaultService(baseUrl: String, serviceClass: Class<*>,
                                       connectTimeout: Long, readTimeout: Long
    ): T? {
        val param = ServiceLocator.getService(ICommonInfoProvider::class.java).securityParam
        return getService(baseUrl, serviceClass, param, connectTimeout, readTimeout)
    }

    override fun <T> getService(baseUrl: String, serviceClass: Class<*>,
                                param: SecurityParam?, connectTimeout: Long, readTimeout: Long): T? {
        // Each call gets a fresh client, and with the default builder factory a fresh connection
        // pool too.
        val builder = createClientBuilder(param, connectTimeout, readTimeout)
        val okHttpClient = builder.build()
        return createService(baseUrl, serviceClass, okHttpClient)
    }

    override fun <T> getCachedDefaultService(baseUrl: String, serviceClass: Class<*>,
                                             connectTimeout: Long, readTimeout: Long): T? {
        val param = ServiceLocator.getService(ICommonInfoProvider::class.java).securityParam
        return getCachedService(baseUrl, serviceClass, param, connectTimeout, readTimeout)
    }

    /**
     * Returns null for an empty base URL or a null client; any exception from building Retrofit or
     * creating the proxy is printed and also yields null.
     */
    fun <T> createService(
            baseUrl: String, serviceClass: Class<*>, client: OkHttpClient?): T? {
        var serviceInstance: Any? = null
        try {
            if (TextUtils.isEmpty(baseUrl)) {
                return null
            }
            if (client == null) {
                return null
            }
            val builder = Retrofit.Builder()
            builder.baseUrl(baseUrl)
            builder.client(client)
            builder.addConverterFactory(ConverterFactories.create())
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            val retrofit = builder.build()
            // Retrofit rejects a serviceClass that is not an interface by throwing an exception,
            // which the catch below absorbs.
            serviceInstance = retrofit.create(serviceClass)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Unchecked cast: a wrong T shows up as a ClassCastException where the caller uses the
        // result.
        return serviceInstance as T?
    }

    private fun createClientBuilder(param: SecurityParam?, connectTimeout: Long, readTimeout: Long): OkHttpClient.Builder {
        return OkHttpClients.builderFactory.newClientBuilder(param, false, connectTimeout, readTimeout)
    }

    private fun buildClient(param: SecurityParam?, connectTimeout: Long, readTimeout: Long): OkHttpClient {
        // Same builder factory call as in createClientBuilder; only the needCache flag differs.
        val builder = OkHttpClients.builderFactory.newClientBuilder(param, true, connectTimeout, readTimeout)
        return builder.build()
    }
}
