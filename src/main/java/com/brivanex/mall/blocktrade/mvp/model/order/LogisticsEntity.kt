/*
 * Logistics record made Parcelable by hand so it can be passed between Android components.
 * writeToParcel writes four strings, then the trace count, then each trace. CREATOR reads the same
 * fields back in exactly that order, so any field change must be made on both sides.
 */
package com.brivanex.mall.blocktrade.mvp.model.order

import android.os.Parcel
import android.os.Parcelable
import com.dratetra.mall.blocktrade.mvp.model.order.OrderDileveryEntityItem

data class LogisticsEntity(val companyName:String,val logisticCode:String,
                           val state:String,val stateText:String,val traces: List<OrderDileveryEntityItem>
      ): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(companyName)
        parcel.writeString(logisticCode)
        parcel.writeString(state)
        parcel.writeString(stateText)

        // The count goes before the traces so createFromParcel knows how many items to read.
        parcel.writeInt(traces.size)
        traces.forEach {
            it.writeToParcel(parcel,flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LogisticsEntity> {
        override fun createFromParcel(parcel: Parcel): LogisticsEntity {
            // Each read uses !!, so a null string in the parcel throws here.
            val companyName = parcel.readString()!!
            val logisticCode = parcel.readString()!!
            val state = parcel.readString()!!
            val stateText = parcel.readString()!!
            val size = parcel.readInt()
            val tracesList = mutableListOf<OrderDileveryEntityItem>()
            // When size is 0 the range 0..-1 is empty, so an empty trace list comes back empty.
            for(i in 0..size-1){
                tracesList.add(OrderDileveryEntityItem.CREATOR.createFromParcel(parcel))
            }
            return LogisticsEntity(companyName, logisticCode, state,stateText, tracesList)
        }

        override fun newArray(size: Int): Array<LogisticsEntity?> {
            return arrayOfNulls(size)
        }
    }
}
