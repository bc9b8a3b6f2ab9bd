/*
 * Parcelable reward option holding a selection flag, an amount string that defaults to "68", and
 * optional tips.
 */
package com.belvaren.module.base.entity

import android.os.Parcel
import android.os.Parcelable

class RewardEntity() : Parcelable {//创建的时候需要提供默认的构造函数
    var isSelected: Boolean = false
    var money: String = "68"
    var tips: String? = null

    /**
     * Fields are read in the order writeToParcel writes them (flag byte, money, tips), so the two
     * methods must change together.
     */
    constructor(parcel: Parcel) : this() {
        isSelected = parcel.readByte() != 0.toByte()
        // money is never null when written, so the !! holds for parcels produced by writeToParcel.
        money = parcel.readString()!!
        tips = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(money)
        parcel.writeString(tips)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RewardEntity> {
        override fun createFromParcel(parcel: Parcel): RewardEntity {
            return RewardEntity(parcel)
        }

        override fun newArray(size: Int): Array<RewardEntity?> {
            return arrayOfNulls(size)
        }
    }

}
