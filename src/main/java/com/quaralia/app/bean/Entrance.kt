/*
 * Decides which launch route an entrance supports. The entrance type code picks the route, and
 * that route's entrance string must also be non-empty.
 */
package com.quaralia.app.bean

import android.text.TextUtils

interface Entrance {
    fun getGuid(): String?
    fun getEntranceType(): String?
    fun getEPH5Entrance(): String?

    fun getH5Entrance(): String?

    fun getAndroidEntrance(): String?

    fun hasEPH5Entrance(): Boolean {
        // Types "1" and "2" both lead to the EPH5 route, and a null type fails every check.
        return if (TextUtils.equals("1", getEntranceType()) || TextUtils.equals("2", getEntranceType())) {
            !TextUtils.isEmpty(getEPH5Entrance())
        } else false
    }

    fun hasH5Entrance(): Boolean {
        return if (TextUtils.equals("0", getEntranceType())) {
            !TextUtils.isEmpty(
                getH5Entrance()
            )
        } else false
    }

    fun hasAndroidEntrance(): Boolean {
        return if (TextUtils.equals("3", getEntranceType()) || TextUtils.equals("4", getEntranceType())) {
            !TextUtils.isEmpty(
                getAndroidEntrance()
            )
        } else false
    }
}
