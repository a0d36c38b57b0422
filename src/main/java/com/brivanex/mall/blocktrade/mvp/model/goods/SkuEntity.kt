/*
 * Holds one SKU record of a goods item. Prices, total and weight are stored as BigDecimal, most
 * other fields as Int, and extra SKUs nest in exSku as the same type, so the whole tree can be
 * Java-serialized at once.
 */
package com.brivanex.mall.blocktrade.mvp.model.goods

import java.io.Serializable
import java.math.BigDecimal

/**
 * The generated equals and hashCode cover every constructor field. Because they include the
 * mutable number, changing it alters the hash of an instance already kept in a HashSet. A price of
 * 1.0 and one of 1.00 compare unequal, because BigDecimal.equals also checks scale. Serialization
 * throws NotSerializableException if any element of enablePaymentMode, names or values is not
 * Serializable.
 */
data class SkuEntity(
    val activityType: Int,
    val afterState: Int,
    val category: Int,
    val certState: Int,
    val checkNumber: Int,
    val checkTotal: Int,
    val classifyType: Int,
    val commentId: Int,
    val deliveryState: Int,
    val enablePaymentMode: List<Any>,
    val exSku: List<SkuEntity>,
    val groupProductStatus: Int,
    val groupType: Int,
    val ifAdd: Int,
    val ifAfter: Int,
    val ifLogistics: Int,
    val ifOversold: Int,
    val image: String,
    val initPurchase: Int,
    val isAdjust: Int,
    val name: String,
    val names: List<Any>,
    val needConfirm: Int,
    val needContract: Int,
    val needExtraSku: Int,
    var number: Int,
    val originalPrice: BigDecimal,
    val price: BigDecimal,
    val productId: Int,
    val productName: String,
    val productType: Int,
    val selected: Int,
    val servicePhone: String,
    val serviceWechat: String,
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
    val timeSkuEnd: String,
    val timeSkuName: String,
    val timeSkuNumber: Int,
    val timeSkuStart: String,
    val timeSkuStatus: Int,
    val timeSkuValue: String,
    val total: BigDecimal,
    val value: String,
    val values: List<Any>,
    val weight: BigDecimal
) : Serializable
