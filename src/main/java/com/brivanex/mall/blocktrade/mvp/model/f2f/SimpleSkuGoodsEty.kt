package com.brivanex.mall.blocktrade.mvp.model.f2f

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 描述：商品简述
 *
 */
@Parcelize
data class SimpleSkuGoodsEty(
        val productId:Int,//商品id
        val productName:String,//商品名称
        val image:String,//商品图片地址
        var price:String,//商品价格
        val skuId:Int,//规格id
        var count:Int//数量
):Parcelable
