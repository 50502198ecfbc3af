/*
 * Parcelable holder for a start and an end offset, both Long and both zero until set.
 */
package com.quaralia.ejs.epth5.updater

import android.os.Parcel
import android.os.Parcelable

class Epth5DownloadBean() : Parcelable {

    @JvmField
    var startOffset: Long = 0

    @JvmField
    var endOffset: Long = 0

    /**
     * Reads the two longs in the same order that writeToParcel writes them; swapping either order
     * would swap the offsets.
     */
    constructor(inParcel: Parcel) : this() {
        this.startOffset = inParcel.readLong()
        this.endOffset = inParcel.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.startOffset)
        dest.writeLong(this.endOffset)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android's Parcelable machinery can find it; each instance is rebuilt
     * through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<Epth5DownloadBean> {
        override fun createFromParcel(parcel: Parcel): Epth5DownloadBean {
            return Epth5DownloadBean(parcel)
        }

        override fun newArray(size: Int): Array<Epth5DownloadBean?> {
            return arrayOfNulls(size)
        }
    }
}
