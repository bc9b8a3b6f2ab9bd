/*
 * Carries the details of one screen recording job as a Parcelable: an output name and folder, a
 * result code with its Intent, and the capture width, height and density. writeToParcel flattens
 * the fields in a fixed order, and the CREATOR companion rebuilds an instance through the parcel
 * constructor, which reads them back in that same order.
 */
package com.belvaren.screenassistant.screen.model

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

class ScreenInfoParcel() : Parcelable{

    /**
     * Reads must match writeToParcel in order and type; adding or moving a field on one side only
     * shifts every later value read here.
     */
    constructor(parcel: Parcel) : this() {
        videoName = parcel.readString();
        savePath = parcel.readString();
        resultCode = parcel.readInt();
        resultIntent = parcel.readParcelable(Intent::class.java.classLoader);
        width = parcel.readInt();
        height = parcel.readInt();
        density = parcel.readInt();
    }

    var videoName : String = "";
    var savePath : String = "";
    var resultCode : Int = 0
    var resultIntent : Intent ?= null
    var width : Int = 0
    var height : Int = 0
    var density : Int = 0

    /**
     * Each write is null-safe, so a null dest writes nothing and raises no error.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(videoName);
        dest?.writeString(savePath);
        dest?.writeInt(resultCode);
        dest?.writeParcelable(resultIntent,flags);
        dest?.writeInt(width);
        dest?.writeInt(height);
        dest?.writeInt(density);
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ScreenInfoParcel> {
        override fun createFromParcel(parcel: Parcel): ScreenInfoParcel {
            return ScreenInfoParcel(parcel)
        }

        override fun newArray(size: Int): Array<ScreenInfoParcel?> {
            return arrayOfNulls(size)
        }
    }

}
