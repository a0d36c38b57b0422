/*
 * Holds one product's ids, prices, pay-back terms and stock as an immutable value that Android can
 * pass through a Parcel. writeToParcel and Creator.createFromParcel must handle the fields in the
 * same order, because a Parcel stores values by position only. CREATOR exposes the Creator so
 * Android can rebuild instances.
 */
package com.brivanex.mall.blocktrade.mvp.model.credit

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * 商品实体类
 */
data class GoodsEty(
    val creditId: Int = 0,
    val groupDesc: String = "",
    val groupName: String = "",
    val image: String = "",
    val originalPrice: BigDecimal = BigDecimal("0"),
    val payBackDate: String = "",
    val payBackDays: Int = 0,
    val payBackType: Int = 0,
    val price: BigDecimal = BigDecimal("0"),
    val productId: Int = 0,
    val productName: String = "",
    val shopId: Int = 0,
    val skuId: Int = 0,
    val stockNumber: Int = 0,
    val creditDays: String = ""
): Parcelable {

    /**
     * Fields are written in constructor order. The two BigDecimal prices go through Java
     * serialization. Adding or reordering a field here needs the same change in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(creditId)
        parcel.writeString(groupDesc)
        parcel.writeString(groupName)
        parcel.writeString(image)
        parcel.writeSerializable(originalPrice)
        parcel.writeString(payBackDate)
        parcel.writeInt(payBackDays)
        parcel.writeInt(payBackType)
        parcel.writeSerializable(price)
        parcel.writeInt(productId)
        parcel.writeString(productName)
        parcel.writeInt(shopId)
        parcel.writeInt(skuId)
        parcel.writeInt(stockNumber)
        parcel.writeString(creditDays)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<GoodsEty> {
        /**
         * Arguments are read positionally, mirroring writeToParcel. The !! casts throw
         * NullPointerException if a string reads back null.
         */
        override fun createFromParcel(parcel: Parcel): GoodsEty {
            return GoodsEty(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readSerializable() as BigDecimal,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readSerializable() as BigDecimal,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        /**
         * The framework fills the null slots.
         */
        override fun newArray(size: Int): Array<GoodsEty?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GoodsEty> = Creator()
    }
}
