/*
 * Holds version-update details and makes them Parcelable by hand. writeToParcel writes the nine
 * fields in declaration order, and Creator.createFromParcel reads them back in that same order, so
 * the two lists must change together.
 */
package com.brivanex.mall.blocktrade.mvp.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 版本更新数据实体类
 */
data class VerUpdatedEntity(
    val appType: Int,
    val appUrl: String,
    val createTime: String,
    val id: Long,
    val versionCode: Int,
    val versionDesc: String,
    val versionName: String,
    val versionType: Int,
    val isGray: Int
    
) : Parcelable {
    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel){
            writeInt(appType)
            writeString(appUrl)
            writeString(createTime)
            writeLong(id)
            writeInt(versionCode)
            writeString(versionDesc)
            writeString(versionName)
            writeInt(versionType)
            writeInt(isGray)
        }
    }
    
    class Creator : Parcelable.Creator<VerUpdatedEntity> {
        override fun createFromParcel(parcel: Parcel): VerUpdatedEntity {
            // Reads in write order: Int, two Strings, Long, Int, two Strings, two Ints.
            return VerUpdatedEntity(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt()
      )
        }
        
        override fun newArray(size: Int): Array<VerUpdatedEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VerUpdatedEntity> = Creator()
    }
}
