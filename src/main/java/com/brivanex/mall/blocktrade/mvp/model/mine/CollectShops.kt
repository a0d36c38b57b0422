/*
 * Carries one collected shop's data and flattens it into an Android Parcel. writeToParcel writes
 * the ten scalar fields in declaration order, then the sku count and each sku. The private
 * constructor, reached through CREATOR, reads them back in exactly that order, so changing one
 * side alone misaligns every later value.
 */
package com.brivanex.mall.blocktrade.mvp.model.mine

import android.os.Parcel
import android.os.Parcelable

/**
 * 收藏的店铺Model
 */
data class CollectShops(
    val authenType: String,
    val authenticationState: String,
    val collectId: Int,
    val commitmentProtocol: String,
    val person: Int,
    val selected: Int,
    val shopId: Int,
    val shopLogo: String,
    val shopName: String,
    val shopType: Int,
    val skus: List<Sku>
) : Parcelable {
    /**
     * A null string at any of the four String slots makes !! throw. The list is rebuilt by reading
     * the count, then that many Sku records, so a count of 2 consumes two records.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        MutableList<Sku>(parcel.readInt(), { Sku.CREATOR.createFromParcel(parcel) })
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authenType)
        parcel.writeString(authenticationState)
        parcel.writeInt(collectId)
        parcel.writeString(commitmentProtocol)
        parcel.writeInt(person)
        parcel.writeInt(selected)
        parcel.writeInt(shopId)
        parcel.writeString(shopLogo)
        parcel.writeString(shopName)
        parcel.writeInt(shopType)
        // The count goes first so the reader knows how many Sku records follow.
        parcel.writeInt(skus.size)
        skus.forEach { item:Sku ->
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CollectShops> {
        override fun createFromParcel(parcel: Parcel): CollectShops {
            return CollectShops(parcel)
        }

        override fun newArray(size: Int): Array<CollectShops?> {
            return arrayOfNulls(size)
        }
    }


}
