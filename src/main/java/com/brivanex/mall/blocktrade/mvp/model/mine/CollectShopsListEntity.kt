/*
 * Parcels a list of collected shops together with a total: the list size, then each CollectShops
 * record in turn, then total. The private constructor reads them back in that same order.
 */
package com.brivanex.mall.blocktrade.mvp.model.mine

import android.os.Parcel
import android.os.Parcelable

data class CollectShopsListEntity(
    val list: List<CollectShops>,
    val total: Int
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        MutableList<CollectShops>(parcel.readInt(), { CollectShops.CREATOR.createFromParcel(parcel) }),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(list.size)
        list.forEach { item:CollectShops ->
            item.writeToParcel(parcel, flags)
        }
        // Total is written after the list, so reading it requires first consuming every element.
        // An empty list writes just 0, then total.
        parcel.writeInt(total)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CollectShopsListEntity> {
        override fun createFromParcel(parcel: Parcel): CollectShopsListEntity {
            return CollectShopsListEntity(parcel)
        }

        override fun newArray(size: Int): Array<CollectShopsListEntity?> {
            return arrayOfNulls(size)
        }
    }


}
