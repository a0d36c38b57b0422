/*
 * Models a selectable tree node and flattens it into a Parcel together with its whole subtree.
 * writeToParcel writes the fields in a fixed order, with the children written recursively after
 * their count. Creator.createFromParcel reads them back in that same order, so a change on one
 * side must be matched on the other. The level, hasChildren, isCollapse, isShow and isChecked
 * fields are mutable display state that is carried through the parcel.
 */
package com.brivanex.mall.blocktrade.mvp.model.industrychain

import android.os.Parcel
import android.os.Parcelable

data class SelectTreeNodeEty(
    val id: String = "",
    val title: String = "",
    val iconUrl: String = "",
    val intro: String = "",
    val sort: Int = 0,
    val parentId: String = "",
    val parentTitle: String = "",
    val children: List<SelectTreeNodeEty> = listOf(),
    val parentIds: MutableList<String> = mutableListOf(),
    var level: Int = 0,
    var hasChildren: Boolean = false,
    var isCollapse: Boolean = true,
    var isShow: Boolean = true,
    var isChecked: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(iconUrl)
        parcel.writeString(intro)
        parcel.writeInt(sort)
        parcel.writeString(parentId)
        parcel.writeString(parentTitle)
        // The count tells the reader how many child records follow, so an empty list writes just
        // 0.
        parcel.writeInt(children.size)
        // Children are written inline, without a class name header
        children.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeStringList(parentIds)
        parcel.writeInt(level)
        // Booleans are stored as ints, 1 for true and 0 for false, and the reader takes any
        // non-zero value as true.
        parcel.writeInt(if (hasChildren) 1 else 0)
        parcel.writeInt(if (isCollapse) 1 else 0)
        parcel.writeInt(if (isShow) 1 else 0)
        parcel.writeInt(if (isChecked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<SelectTreeNodeEty> {
        override fun createFromParcel(parcel: Parcel): SelectTreeNodeEty {
            // Arguments are read positionally in exactly the order writeToParcel wrote them, since
            // the parcel holds no field names.
            return SelectTreeNodeEty(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                ArrayList<SelectTreeNodeEty>().apply {
                    // Reads the child count and then decodes each child recursively, consuming
                    // that child's fields and its own subtree in place.
                    repeat(parcel.readInt()) {
                        add(CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.createStringArrayList()!!,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SelectTreeNodeEty?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelectTreeNodeEty> = Creator()
    }
}
