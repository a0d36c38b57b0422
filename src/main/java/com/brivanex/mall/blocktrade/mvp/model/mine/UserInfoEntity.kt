/*
 * Holds a user's profile and turns it into an Android Parcel and back, so it can pass between
 * components. writeToParcel and Creator.createFromParcel must visit the ten fields in the same
 * order, using matching string and int calls. The platform finds the static CREATOR field to
 * rebuild the object.
 */
package com.brivanex.mall.blocktrade.mvp.model.mine

import android.os.Parcel
import android.os.Parcelable

data class UserInfoEntity(
    val account: String,
    val birthday: String,
    val buyerUserId: Int = 0,
    val headImage: String = "",
    val id: String = "",
    val name: String,
    val phone: String = "",
    val realName: String = "",
    val sex: Int = 0,
    val notRead: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(account)
        parcel.writeString(birthday)
        parcel.writeInt(buyerUserId)
        parcel.writeString(headImage)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeString(realName)
        parcel.writeInt(sex)
        parcel.writeInt(notRead)
    }

    class Creator : Parcelable.Creator<UserInfoEntity> {
        override fun createFromParcel(parcel: Parcel): UserInfoEntity {
            // Reads the fields back in exactly the order writeToParcel wrote them. If any string
            // in the parcel is null, the !! throws a NullPointerException.
            return UserInfoEntity(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<UserInfoEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfoEntity> = Creator()
    }
}
