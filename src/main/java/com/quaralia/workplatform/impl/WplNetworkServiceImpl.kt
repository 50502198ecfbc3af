/*
 * Builds the extra OkHttp interceptors, starting with one that adds a languagetype header holding
 * the current locale name, followed by the parent's interceptors for the same parameters.
 */
package com.quaralia.workplatform.impl

import app.locale.LocaleManager
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.business.NetworkServiceImpl
import okhttp3.Interceptor

/**
 * 网络服务实现类，主要提供添加拦截器功能
 */
open class WplNetworkServiceImpl : NetworkServiceImpl() {

    override fun provideExtraInterceptors(param: SecurityParam?, hasPrefix: Boolean): MutableList<Interceptor> {
        val list = mutableListOf<Interceptor>()

        // 添加语言拦截器
        list.add(Interceptor { chain ->
            val headers = chain.request().newBuilder()
            // The locale name is read on every request, so a language change affects later calls
            // without rebuilding the list.
            headers.addHeader(LANGUAGE_TYPE, LocaleManager.getCurrentLocaleName())
            val result = chain.proceed(headers.build())
            result
        })
        // 其他拦截器
        list.addAll(super.provideExtraInterceptors(param, hasPrefix))
        return list
    }

    companion object {

        const val LANGUAGE_TYPE = "languagetype"
    }

}
