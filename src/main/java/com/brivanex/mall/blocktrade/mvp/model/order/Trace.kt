/*
 * Carries one tracking entry, a station string and a time string, between Android components by
 * flattening it into a Parcel.
 */
package com.brivanex.mall.blocktrade.mvp.model.order

import android.os.Parcel
import android.os.Parcelable

data class Trace(val acceptStation:String,val acceptTime:String):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(acceptStation)
        parcel.writeString(acceptTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Trace> {
        override fun createFromParcel(parcel: Parcel): Trace {
            // Reads follow the write order in writeToParcel, station then time; a null string here
            // throws a NullPointerException.
            return Trace(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Trace?> {
            return arrayOfNulls(size)
        }
    }

}
