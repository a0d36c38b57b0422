/*
 * Holds two flags and parcels each one as an Int, isSchool first, then isSchoolShop.
 */
package com.brivanex.mall.blocktrade.mvp.model.mine

import android.os.Parcel
import android.os.Parcelable

data class EntTypeAppOnlyEntity(
    val isSchool: Boolean,
    val isSchoolShop: Boolean
) : Parcelable {
    /**
     * Any nonzero Int reads as true, which matches the 1 or 0 written by writeToParcel. The order
     * of the two reads must mirror the order of the writes.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isSchool) 1 else 0)
        parcel.writeInt(if (isSchoolShop) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EntTypeAppOnlyEntity> {
        override fun createFromParcel(parcel: Parcel): EntTypeAppOnlyEntity {
            return EntTypeAppOnlyEntity(parcel)
        }

        override fun newArray(size: Int): Array<EntTypeAppOnlyEntity?> {
            return arrayOfNulls(size)
        }
    }


}
