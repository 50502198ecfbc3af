/*
 * Integer flags numbered 1 to 8 that tag a daily record's kind: native or H5 mini program, HTTP
 * call, native API, network resource, user event, or page visit.
 */
package com.quaralia.dailyrecords

object RecordConstants {

    /**
     * 原生小程序记录
     */
    const val RECORD_FLAG_MP = 1

    /**
     * H5小程序记录
     */
    const val RECORD_FLAG_H5 = 2

    /**
     * http接口记录
     */
    const val RECORD_FLAG_HTTP = 3

    /**
     * 原生端接口记录
     */
    const val RECORD_FLAG_EJS_API = 4

    /**
     * 加载html等网络资源记录
     */
    const val RECORD_FLAG_NET = 5

    /**
     * 用户事件
     */
    const val RECORD_FLAG_USER = 6


    /**
     * 小程序页面访问记录
     */
    const val RECORD_FLAG_MP_PAGE_RECORD = 7

    /**
     * H5小程序页面访问记录
     */
    const val RECORD_FLAG_H5_PAGE_RECORD = 8
}
