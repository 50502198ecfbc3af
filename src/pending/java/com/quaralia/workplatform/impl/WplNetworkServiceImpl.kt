package com.quaralia.workplatform.impl

import app.locale.LocaleManager
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.business.NetworkServiceImpl
import l.a0

/**
 * 网络服务实现类，主要提供添加拦截器功能
 */
open class WplNetworkServiceImpl : NetworkServiceImpl() {

    /**
     * The language interceptor is placed before the superclass's interceptors.
     */
    override fun provideExtraInterceptors(param: SecurityParam?, hasPrefix: Boolean): MutableList<a0> {
        val list = mutableListOf<a0>()

        // 添加语言拦截器
        list.add(a0 { chain ->
            val headers = chain.H().g()
            // The locale name is read for each request, so a language change applies without
            // rebuilding this list.
            headers.a(LANGUAGE_TYPE, LocaleManager.currentLocaleName)
            val result = chain.a(headers.b())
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
