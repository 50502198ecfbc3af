/*
 * Holds a parsed boot check: its type, plus an Android entry with a link and a list of
 * version-range strings.
 */
package com.quaralia.appboot.bean

class AppBootCheckBean(
    /**
     *检测的类型
     */
    var type: String? = null,
    /**
     *当前Android满足检测
     */
    var android: AndroidBean? = null
) {
    data class AndroidBean(
        /**
         *链接数据
         */
        var link: String? = null,
        /**
         *满足条件的版本号范围
         */
        var version: List<String>? = null
    )
}
