package com.brivanex.mall.blocktrade.mvp.model.f2f

import android.os.Parcelable
import com.brivanex.mall.blocktrade.mvp.request.f2f.Sku
import kotlinx.parcelize.Parcelize

/**
 * One goods row of the face-to-face shop (product lists and search). Parcelable, because the
 * release list hands a row to the edit screen in a Bundle.
 */
@Parcelize
data class GoodsEty(
        val productId: Int,//商品id
        val productName: String,//商品名称
        val productSeries: String,//商品编码
        val image: String,//商品图片地址
        val price: String,//商品价格
        val value: String,//单位
        val number: Int,//销量
        val skuId: Int,//规格id
        val shelveState: Int,//0-下架，1-上架
        val classifyId: Int,//分类id
        val skus: List<Sku>//规格，多于一个即多规格
) : Parcelable
