/*
 * Holds one service order as read-only data: header fields such as state, prices, shop and buyer
 * details, plus its bill list and SKU lines. It is a data class, so equality, hashing and copy()
 * cover every constructor property, and it implements Serializable so it can be passed as a
 * Serializable value.
 */
package com.brivanex.mall.blocktrade.mvp.model.mine.servorder

import com.brivanex.mall.blocktrade.mvp.model.goods.SkuEntity
import java.io.Serializable
import java.math.BigDecimal

/**
 * Most money fields are BigDecimal for exact decimals, but discountPrice and priceReceived are
 * Int, so combining them needs conversion. Times stay unparsed Strings, and every property is
 * declared non-null.
 */
data class ServOrderList(
    val aboveState: Int,
    val afterState: String,
    val billList: List<Bill>,
    val buyerEntName: String,
    val buyerUserId: Int,
    val cancelReason: String,
    val checkEdited: Int,
    val checkPrice: BigDecimal,
    val collageId: Int,
    val confirmState: Int,
    val contractState: Int,
    val createBy: Int,
    val createTime: String,
    val createUser: String,
    val customerName: String,
    val deliverFormid: String,
    val discountPrice: Int,
    val express: String,//快递名称
    val f2fQrCodeScan: Int,
    val ifNotComment: Int,
    val isAdjust: Int,
    val logisticsPrice: BigDecimal,
    val needConfirm: Int,
    val needContract: Int,
    val needExtraSku: Int,
    val orderCheckId: Int,
    val orderFormid: String, //订单号码
    val orderFrom: Int,
    val orderId: Int,
    val orderPrice: BigDecimal,
    val originalOrderPrice: BigDecimal,
    val originalPrice: BigDecimal, //商品原价
    val paymentMode: String,
    val paymentState: Int,
    val paymentTime: String,
    val price: BigDecimal,
    val priceReceived: Int, //商品实收价格
    val receiveName: String,
    val schoolService: Int,
    val servicePhone: String,
    val serviceWechat: String,
    val shopDiscountId: Int,
    val shopGroupWorkId: Int,
    val shopId: Int,
    val shopLogo: String, //店铺logo
    val shopName: String,
    val shopSeckillId: Int,
    val shopType: Int,
    val skuTotal: Int, //商品总数量
    val skus: List<SkuEntity>,
    val state: Int,
    val timeSkuEnd: String,
    val timeSkuName: String,
    val timeSkuStart: String,
    val timeSkuStatus: Int,
    val timeSkuValue: String
):Serializable
