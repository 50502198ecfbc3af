package com.quaralia.pagerouter.annotation.bean

/**
 * 标记一个func
 */
class FuncMate : AbsMate() {


    companion object {

        /**
         * 构建一个 FuncMate，@JvmStatic 使其在 java 中可作为静态方法调用
         *
         * @param type 路由类型
         * @param funnName  目标类
         * @param path   路径
         * @param group  分组
         * @return 构建好的 FuncMate
         */
        @JvmStatic
        fun build(type: RouteType,funnName: Class<*>?, path: String?,group: String?): FuncMate {
            // Each call returns a new instance. destination, path and group stay null when null is
            // passed.
            val mate = FuncMate()
            mate.type = type
            mate.destination = funnName
            mate.path = path
            mate.group = group
            return mate
        }
    }


}
