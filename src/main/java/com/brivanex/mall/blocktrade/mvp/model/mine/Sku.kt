/*
 * Holds one SKU entry of a shop product (prices, stock counts, shop and promotion ids, integer
 * state flags) and lets Android pass it between components as a Parcelable. writeToParcel flattens
 * every property into the Parcel in constructor order, and the nested Creator rebuilds a Sku by
 * reading that same sequence back. CREATOR hands that Creator to the framework. The parcel stores
 * no field names, so the write order and the read order must match exactly.
 */
package com.brivanex.mall.blocktrade.mvp.model.mine

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * The three BigDecimal values have no primitive Parcel form, so they go through Java serialization
 * while the Int and String properties use direct writes.
 */
data class Sku(
    val activityType: Int,
    val afterState: Int,
    val category: Int,
    val checkNumber: Int,
    val checkTotal: Int,
    val commentId: Int,
    val deliveryState: Int,
    val enablePaymentMode: List<String>,
    val ifAdd: Int,
    val ifAfter: Int,
    val ifLogistics: Int,
    val ifOversold: Int,
    val image: String,
    val initPurchase: Int,
    val number: Int,
    val originalPrice: BigDecimal,
    val price: BigDecimal,
    val productId: Int,
    val productName: String,
    val selected: Int,
    val shelveState: Int,
    val shopDiscountId: Int,
    val shopGroupWorkId: Int,
    val shopId: Int,
    val shopSeckillId: Int,
    val shopType: Int,
    val sku: String,
    val skuId: Int,
    val stockNumber: Int,
    val supplyState: Int,
    val total: Int,
    val value: String,
    val values: List<String>,
    val weight: BigDecimal
) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(activityType)
        out.writeInt(afterState)
        out.writeInt(category)
        out.writeInt(checkNumber)
        out.writeInt(checkTotal)
        out.writeInt(commentId)
        out.writeInt(deliveryState)
        // Read back with createStringArrayList, so the rebuilt property holds an ArrayList.
        out.writeStringList(enablePaymentMode)
        out.writeInt(ifAdd)
        out.writeInt(ifAfter)
        out.writeInt(ifLogistics)
        out.writeInt(ifOversold)
        // All four String properties are non-nullable, and the reader asserts non-null with !!, so
        // a parcel holding a null here throws on read.
        out.writeString(image)
        out.writeInt(initPurchase)
        out.writeInt(number)
        // Serializing a BigDecimal keeps its exact scale, so an originalPrice of 19.90 comes back
        // as 19.90 rather than 19.9.
        out.writeSerializable(originalPrice)
        out.writeSerializable(price)
        out.writeInt(productId)
        out.writeString(productName)
        out.writeInt(selected)
        out.writeInt(shelveState)
        out.writeInt(shopDiscountId)
        out.writeInt(shopGroupWorkId)
        out.writeInt(shopId)
        out.writeInt(shopSeckillId)
        out.writeInt(shopType)
        out.writeString(sku)
        out.writeInt(skuId)
        out.writeInt(stockNumber)
        out.writeInt(supplyState)
        out.writeInt(total)
        out.writeString(value)
        out.writeStringList(values)
        // To add a property, write it here and read it at the matching position in
        // createFromParcel.
        out.writeSerializable(weight)
    }

    class Creator : Parcelable.Creator<Sku> {
        // Reads the fields in the same order writeToParcel writes them
        override fun createFromParcel(parcel: Parcel): Sku {
            // Casts on the Serializable reads throw ClassCastException if the parcel holds a
            // different type at that position.
            return Sku(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.createStringArrayList() as List<String>,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readSerializable() as BigDecimal,
                    parcel.readSerializable() as BigDecimal,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.createStringArrayList() as List<String>,
                    parcel.readSerializable() as BigDecimal)
        }

        /**
         * Gives the framework an empty Sku array of the requested size for unparcelling lists.
         */
        override fun newArray(size: Int): Array<Sku?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposes CREATOR as a static Java field, the form the Android Parcelable lookup expects.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Sku> = Creator()
    }
}
