/*
 * Models a tree node with an id, title, icon URL and a flag for whether it has children. It is
 * made Parcelable by writing these four fields in order and reading them back in the same order in
 * Creator.
 */
package com.brivanex.mall.blocktrade.mvp.model.industrychain

import android.os.Parcel
import android.os.Parcelable

data class TreeNodeEty(
    val id: String = "",
    val title: String = "",
    val iconUrl: String = "",
    val hasChildren: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(iconUrl)
        // Stored as 1 or 0, and read back as true for any non-zero value.
        parcel.writeInt(if (hasChildren) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TreeNodeEty> {
        override fun createFromParcel(parcel: Parcel): TreeNodeEty {
            return TreeNodeEty(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TreeNodeEty?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TreeNodeEty> = Creator()
    }
}
