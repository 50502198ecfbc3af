package com.quaralia.app.bean

import android.text.TextUtils

/**
 * entranceType codes: "0" means H5, "1" or "2" means ePH5, and "3" or "4" means Android. Null or
 * any other code enables none.
 */
interface Entrance {
    val guid: String?
    val entranceType: String?
    val ePH5Entrance: String?

    val h5Entrance: String?

    val androidEntrance: String?

    fun hasEPH5Entrance(): Boolean {
        // True only when the type matches and the matching target is non-empty.
        return if (TextUtils.equals("1", entranceType) || TextUtils.equals("2", entranceType)) {
            !TextUtils.isEmpty(ePH5Entrance)
        } else false
    }

    fun hasH5Entrance(): Boolean {
        return if (TextUtils.equals("0", entranceType)) {
            !TextUtils.isEmpty(
                h5Entrance
            )
        } else false
    }

    fun hasAndroidEntrance(): Boolean {
        return if (TextUtils.equals("3", entranceType) || TextUtils.equals("4", entranceType)) {
            !TextUtils.isEmpty(
                androidEntrance
            )
        } else false
    }
}
