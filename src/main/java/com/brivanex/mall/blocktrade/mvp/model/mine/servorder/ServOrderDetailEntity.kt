/*
 * Holds the full detail of one service order as an immutable value covering buyer, shop, receiver,
 * payment, price and time-slot data, with nested bank info, bills and SKUs. Implementing
 * Serializable lets the object travel through Java serialization, which only succeeds if every
 * nested object held at runtime is serializable too.
 */
package com.brivanex.mall.blocktrade.mvp.model.mine.servorder

import com.brivanex.mall.blocktrade.mvp.model.goods.SkuEntity
import java.io.Serializable
import java.math.BigDecimal

/**
 * Every property is a non-null val, so all values must be supplied at construction and none can
 * change afterwards; copy() is the way to derive a changed order. Money amounts use BigDecimal for
 * exact decimal arithmetic, while states are plain Int codes and times are kept as Strings.
 */
data class ServOrderDetailEntity(val aboveState: Int, val address: String, val afterState: String, val bankInfo: BankInfo,
                                 val billList: List<Bill>, val buyerEntName: String, val buyerUserId: Int, val cancelReason: String,
                                 val chargePersonPhone: String, val checkEdited: Int, val checkPrice: BigDecimal, val collageId: Int,
                                 val confirmState: Int, val contractState: Int, val createBy: Int, val createTime: String,
                                 val createUser: String, val customerName: String, val deliverFormid: String, val dileveryTime: String,
                                 val discountPrice: BigDecimal, val express: String, val f2fQrCodeScan: Int, val f2fQrcodeText: String,
                                 val isAdjust: Int, val logisticsPrice: BigDecimal, val needConfirm: Int, val needContract: Int,
                                 val needExtraSku: Int, val orderCheckId: Int, val orderFormid: String, val orderFrom: Int,
                                 val orderId: Int, val orderPrice: BigDecimal, val originalOrderPrice: BigDecimal, val originalPrice: BigDecimal,
                                 val paymentMode: String, val paymentState: Int, val paymentTime: String, val price: BigDecimal,
                                 val priceReceived: Int, val receiveAdress: String, val receiveName: String, val receivePhone: String,
                                 val receiveTime: String, val remark: String, val schoolService: Int, val servicePhone: String,
                                 val serviceWechat: String, val shopGroupWorkId: Int, val shopId: Int, val shopLogo: String,
                                 val shopName: String, val shopType: Int, val skuTotal: Int, val skus: List<SkuEntity>,
                                 val state: Int, val time: Int, val timeSkuEnd: String, val timeSkuName: String,
                                 val timeSkuStart: String, val timeSkuStatus: Int, val timeSkuValue: String, val transactionId: String,
                                 val transferCode: String, val updateTime: String) : Serializable
