/*
 * Describes one sku with string prices, stock and weight, its attribute codes, images and a
 * selection flag.
 */
package com.brivanex.mall.blocktrade.mvp.request.f2f

import java.io.Serializable

/**
 * Every field has a default, so Sku() needs no arguments; skuId defaults to 0 but can also be
 * null.
 */
data class Sku(
    val initPurchase: Int = 0,
    val isDelete: String = "",
    val originalPrice: String = "",
    var price: String = "",
    val purchasePrice: String = "",
    var sku: String = "",
    var skuId: Int? = 0,
    val skuAttrCodeDTOList: List<SkuAttrCodeDTO> =listOf(),
    val skuAttrList: List<String> =listOf(),
    val skuImg: String = "",
    var image: String = "",
    val stockNumber: String = "",
    val style: Int = 0,
    val weight: String = "",
    var isSelect: Boolean = false,
):Serializable
