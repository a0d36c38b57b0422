/*
 * Carries one delivery tracking entry as three strings that are written to a Parcel and read back
 * in the same order.
 */
package com.dratetra.mall.blocktrade.mvp.model.order

import android.os.Parcel
import android.os.Parcelable

data class OrderDileveryEntityItem(val acceptStation:String,val acceptTime:String,var status:String):Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(acceptStation)
        parcel.writeString(acceptTime)
        parcel.writeString(status)
    }

    override fun describeContents(): Int= 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderDileveryEntityItem> = object : Parcelable.Creator<OrderDileveryEntityItem> {
            // Reads must follow the write order of station, then time, then status; a mismatch
            // swaps fields, and a null read throws.
            override fun createFromParcel(source: Parcel): OrderDileveryEntityItem {
                return OrderDileveryEntityItem(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!
                    )
            }

            override fun newArray(size: Int): Array<OrderDileveryEntityItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
