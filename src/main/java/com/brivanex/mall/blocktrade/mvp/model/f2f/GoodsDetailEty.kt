/*
 * Holds one product's details as a Serializable data class, which lets the whole object go through
 * Java serialization. Nested Image entries and the imported Sku and Name lists ride along with the
 * flat shop, price and time fields.
 */
package com.brivanex.mall.blocktrade.mvp.model.f2f

import com.brivanex.mall.blocktrade.mvp.request.f2f.Name
import com.brivanex.mall.blocktrade.mvp.request.f2f.Sku

import java.io.Serializable

/**
 * Only price is a var, so it alone can be reassigned after construction. The generated equals and
 * hashCode compare every constructor property, including the three lists.
 */
data class GoodsDetailEty(
    val category: Int,
    val certState: Int,
    val enableTime: Int,
    val endTime: String,
    val ifEnable: Int,
    val images: List<Image>,
    val initBuyNum: Int,
    val number: Int,
    val originalPrice: String,
    var price: String,
    val productId: Int,
    val productName: String,
    val productSeries: String,
    val productStatus: Int,
    val productType: Int,
    val shelveState: Int,
    val shopAdress: String,
    val shopDiscountId: Int,
    val shopGroupWorkId: Int,
    val shopId: Int,
    val shopName: String,
    val shopSeckillId: Int,
    val shopType: Int,
    val skuId: Int,
    val startTime: String,
    val state: Int,
    val stockNumber: Int,
    val time: Int,
    val useDecimal: Int,
    val users: Int,
    val value: String,
    val classifyId:Int ,
    val skus: List<Sku>,
    val names:List<Name>
) : Serializable {

    /**
     * Each image holds just its path string and is Serializable like the enclosing class.
     */
    data class Image(
        val imgPath: String
    ) : Serializable


}
