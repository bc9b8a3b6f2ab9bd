/*
 * A parcelable base item holding an id, a title and a file path. The fields are written and read
 * in the same order, so subclasses can add their own fields after calling super.
 */
package com.belvaren.screenassistant.video.model

import android.os.Parcel
import android.os.Parcelable

open class ItemParcel : Parcelable {

    var id: Int = -1
    var title: String? = null
    var filePath: String? = null

    constructor() : super()
    /**
     * The read order must match writeToParcel exactly, or the fields shift.
     */
    constructor(source: Parcel) : super() {
        id = source.readInt()
        title = source.readString()
        filePath = source.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // With a null destination, nothing is written.
        dest?.writeInt(id)
        dest?.writeString(title)
        dest?.writeString(filePath)
    }

    companion object CREATOR : Parcelable.Creator<ItemParcel> {
        override fun createFromParcel(source: Parcel): ItemParcel {
            return ItemParcel(source)
        }

        override fun newArray(size: Int): Array<ItemParcel?> {
            return arrayOfNulls(size)
        }
    }

}
