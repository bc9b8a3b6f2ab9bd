/*
 * A screenshot item that adds a last-modified time to the base fields, parcelled after them.
 */
package com.belvaren.screenassistant.video.model

import android.os.Parcel
import android.os.Parcelable

class ScreenShotItemParcel : ItemParcel {

    var dateAdded: Long = 0

    constructor() : super()
    /**
     * super reads the id, title and path first, and dateAdded comes after them, matching the order
     * in writeToParcel.
     */
    constructor(source: Parcel) : super(source) {
        dateAdded = source.readLong()
    }

    override fun describeContents(): Int {
        return super.describeContents()
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        super.writeToParcel(dest, flags)
        dest?.writeLong(dateAdded)
    }

    /**
     * Its own CREATOR, so unparcelling gives this subclass instead of the base item.
     */
    companion object CREATOR : Parcelable.Creator<ScreenShotItemParcel> {
        override fun createFromParcel(source: Parcel): ScreenShotItemParcel {
            return ScreenShotItemParcel(source)
        }

        override fun newArray(size: Int): Array<ScreenShotItemParcel?> {
            return arrayOfNulls(size)
        }
    }
}
