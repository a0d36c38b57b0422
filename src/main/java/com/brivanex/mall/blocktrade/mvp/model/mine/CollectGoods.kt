/*
 * Describes a collected product together with its shop and SKU, and moves it between Android
 * components as a Parcelable. writeToParcel writes all thirteen fields in declaration order, and
 * CREATOR.createFromParcel reads them back in that same order, so the two must always change
 * together.
 */
package com.brivanex.mall.blocktrade.mvp.model.mine

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

/**
 * Silences the deprecation warning on the untyped Parcel.readSerializable calls used for the two
 * BigDecimal fields.
 */
@Suppress("DEPRECATION")
data class CollectGoods(
        val collectId: Int, //	收藏id
        val image: String,  //图片
        val originalPrice: BigDecimal, //原始价格
        val price: BigDecimal, //售价
        val productId: Int, //	产品id
        val productName: String, //产品名
        val selected: Int, //是否被选
        val shelveState: Int, //上下架状态
        val shopId: Int, //	店铺id
        val shopLogo: String, //店铺logo
        val shopName: String, //店铺名
        val skuId: Int, //	skuID
        val person: Int // 用户
) : Parcelable {
        /**
         * Naming the companion CREATOR exposes the static CREATOR field that the Parcelable
         * framework looks up. It also lets CollectGoodslistEntity call createFromParcel directly.
         */
        companion object CREATOR : Parcelable.Creator<CollectGoods>{
                override fun createFromParcel(parcel: Parcel): CollectGoods {
                        // Each readString uses !! and throws NullPointerException if a null string
                        // was written, since these fields are non-null. The BigDecimal casts throw
                        // ClassCastException if the reads fall out of step with the writes.
                        return CollectGoods(
                                parcel.readInt(),
                                parcel.readString()!!,
                                parcel.readSerializable() as BigDecimal,
                                parcel.readSerializable() as BigDecimal,
                                parcel.readInt(),
                                parcel.readString()!!,
                                parcel.readInt(),
                                parcel.readInt(),
                                parcel.readInt(),
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readInt(),
                                parcel.readInt()
                        )
                }

                override fun newArray(size: Int): Array<CollectGoods?> {
                        return arrayOfNulls(size)
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(collectId)
                parcel.writeString(image)
                // BigDecimal has no dedicated Parcel method, so both prices go through Java
                // serialization, which costs more than the primitive writes around them.
                parcel.writeSerializable(originalPrice)
                parcel.writeSerializable(price)
                parcel.writeInt(productId)
                parcel.writeString(productName)
                parcel.writeInt(selected)
                parcel.writeInt(shelveState)
                parcel.writeInt(shopId)
                parcel.writeString(shopLogo)
                parcel.writeString(shopName)
                parcel.writeInt(skuId)
                parcel.writeInt(person)
        }
}
