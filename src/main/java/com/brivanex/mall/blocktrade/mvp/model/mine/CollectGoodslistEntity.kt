/*
 * Wraps a list of CollectGoods with a total count and parcels it as a length-prefixed list
 * followed by that total. Each item is written by CollectGoods.writeToParcel and read by
 * CollectGoods.createFromParcel on the same Parcel cursor.
 */
package com.brivanex.mall.blocktrade.mvp.model.mine

import android.os.Parcel
import android.os.Parcelable

data class CollectGoodslistEntity(
        val list: List<CollectGoods>,
        val total: Int // 数量
) : Parcelable{
        companion object CREATOR : Parcelable.Creator<CollectGoodslistEntity>{
                override fun createFromParcel(parcel: Parcel): CollectGoodslistEntity {
                        val list = mutableListOf<CollectGoods>()
                        // The range end is read once, before looping, so the first int is the item
                        // count. For a count of 3, three items are read and the next int becomes
                        // total.
                        for (i in 0 until parcel.readInt()){
                                list.add(CollectGoods.createFromParcel(parcel))
                        }
                        return CollectGoodslistEntity(
                                list,
                                parcel.readInt()
                        )
                }

                override fun newArray(size: Int): Array<CollectGoodslistEntity?> {
                        return arrayOfNulls(size)
                }
        }
        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {

                // Items are written inline with no markers, so reading depends on each item
                // consuming exactly its own fields. An empty list writes just 0 followed by total.
                parcel.writeInt(list.size)
                for (data in list){
                        data.writeToParcel(parcel,flags)
                }
                parcel.writeInt(total)
        }

}
