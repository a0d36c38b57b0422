/*
 * Carries one order's header fields and its list of line items as immutable values. Prices and
 * totals are BigDecimal, so amounts keep an exact decimal scale. Several integer codes come paired
 * with a text form, such as status with statusValue and payMode with payModeValue. Both classes
 * implement Serializable so an order can be serialized whole, with its nested items.
 */
package com.brivanex.mall.blocktrade.mvp.model.life

import java.io.Serializable
import java.math.BigDecimal

/**
 * 订单详情实体
 */
data class WaterOrderDetailEntity(
    val cancelReason: String,
    val createDept: String,
    val createTime: String,
    val createUser: String,
    val details: List<Detail>,
    val id: String,
    val isDeleted: Int,
    val logisticsPrice: BigDecimal,
    val orderFrom: String,
    val orderNumber: String,
    val orderPrice: BigDecimal,
    val payMode: Int,
    val payModeValue: String,
    val payStatus: Int,
    val payStatusValue: String,
    val payTime: String,
    val platformOrderId: String,
    val receiveAdress: String,
    val receiveDetailAddress: String,
    val receiveLatitude: String,
    val receiveLongitude: String,
    val receiveName: String,
    val receivePhone: String,
    val receiveTime: String,
    val remarks: String,
    val status: Int,
    val statusValue: String,
    val totalPrice: BigDecimal,
    val updateTime: String,
    val updateUser: String
) : Serializable {
    /**
     * One line item of the order. It must be Serializable too, because serializing the parent also
     * serializes each item in details and fails with NotSerializableException on any item that is
     * not.
     */
    data class Detail(
        val createDept: String,
        val createTime: String,
        val createUser: String,
        val goodsId: String,
        val goodsImage: String,
        val goodsName: String,
        val goodsNum: Int,
        val goodsOriginalPrice: BigDecimal,
        val goodsPrice: BigDecimal,
        val goodsUnit: String,
        val goodsVideo: String,
        val goodsWarehouseId: Int,
        val id: String,
        val isDeleted: Int,
        val orderId: String,
        val originalTotalPrice: BigDecimal,
        val status: Int,
        val totalPrice: BigDecimal,
        val updateTime: String,
        val updateUser: String
    ) : Serializable
}
