package com.quaralia.platform.service.providers

import com.quaralia.core.util.security.SecurityParam
import app.service.spi.Service2
import app.error.ApiException
import okhttp3.Interceptor
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.X509TrustManager

/**
 * 网络Provider接口 - 处理自定义网络异常、证书策略、以及附加拦截器。
 */
interface INetworkProvider : Service2 {
    /**
     * 拦截并处理网络异常，业务方可将底层异常转为 ApiException
     * @param throwable 原始异常
     * @return 处理后的异常
     */
    fun handleException(throwable: Throwable?): ApiException

    /**
     * 提供自定义的 TrustManager
     */
    fun provideTrustManager(): X509TrustManager?

    /**
     * 提供主机名校验器
     */
    fun provideHostnameVerifier(): HostnameVerifier?

    /**
     * 追加自定义的拦截器列表
     */
    fun provideExtraInterceptors(param: SecurityParam?, useCache: Boolean): List<Interceptor>?
}
