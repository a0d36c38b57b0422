/*
 * Carries one comment on an order's product SKU, with ratings as integers.
 */
package com.brivanex.mall.blocktrade.mvp.request

import java.io.Serializable

/**
 * Fields are mutable, and the Any? fields accept untyped or null values.
 */
data class AddCommentRequest(
    var attitude: Int,
    var comment: Any?,
    var commentId: Any?,
    var delivery: Int,
    var des: Int,
    var image: Any?,
    var impression: Any?,
    var orderId: Int,
    var productId: Int,
    var skuId: Int,
    var star: Int
):Serializable
