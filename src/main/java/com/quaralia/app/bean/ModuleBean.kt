/*
 * A serializable module name and int type, defaulting to null and -1.
 */
package com.quaralia.app.bean

import java.io.Serializable

data class ModuleBean(
    var modulename: String? = null,
    var type: Int = -1
) : Serializable
