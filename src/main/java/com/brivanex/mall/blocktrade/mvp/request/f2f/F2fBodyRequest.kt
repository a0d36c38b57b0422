package com.brivanex.mall.blocktrade.mvp.request.f2f

import java.io.Serializable

/**
 * classifyId : 1
 * shelveState : 1
 * category : 0
 * supplierName : 买方3
 * productBrief : 测试规格1
 * productText : 测试商品1
 * shopGroupId :
 * useDecimal : 0
 * productStatus : 1
 * ifLogistics : 0
 * ifOversold : 0
 * initSalesVolume : 0
 * initBuyNum : 0
 * productName : 测试商品1
 * names : [{"skuName":"均码","skuId":"111111","need":0,"code":"ms","needImg":false,"values":[{"valuesValuesId":"11","valuesName":"大"}]},{"skuName":"颜色","skuId":"222222","need":1,"code":"ys","needImg":false,"values":[{"valuesValuesId":"222222_r_22","valuesName":"红"}]}]
 * skus : [{"skuId":"111111_222222","price":"10","stockNum":"20","allowablePrice":"1.10-5.08","names":[{"valuesValuesId":"11","valuesName":"大"},{"valuesValuesId":"222222_r_22","valuesName":"红"}]}]
 * images : [{"status":"1","imgPath":"/www/wwwroot/blocktrade/blocktrade-alpha-server/images/product/1021821603451727632/16f456f9c29ef564a3f2404856e194cf","uid":1208416487707119600}]
 */
data class F2fBodyRequest(
    val category: Int,
    val classifyId: Int,
    val ifLogistics: Int,
    val ifOversold: Int,
    val images: MutableList<Image>,
    val initBuyNum: Int,
    val initSalesVolume: Int,
    var names: MutableList<Name>,
    val productBrief: String,
    val productName: String,
    val productStatus: String,
    val productText: String,
    val shelveState: Int,
    val shopGroupId: String,
    var skus: MutableList<Sku>,
    val supplierName: String,
    val useDecimal: Int
) : Serializable
