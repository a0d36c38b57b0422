/*
 * Holds one shop's settlement data: shop identity, address and contact, contract and
 * authentication state, coupons, a distribution object, and item lists with totals. Products group
 * their own Sku lists, and the shop also carries a separate skus list of the same Sku type. Every
 * property is a val except Sku.number.
 */
package com.brivanex.mall.blocktrade.mvp.model.f2f

data class SettlementEty(
    val authenType: String,
    val authenticationState: String,
    val chargePersonName: String,
    val chargePersonPhone: String,
    val commitmentProtocol: String,
    val contractState: String,
    val distribution: Distribution,
    val number: Int,
    val products: List<Product>,
    val shopAdress: String,
    val shopAdressCity: String,
    val shopAdressProvince: String,
    val shopCoupons: List<Any>,
    val shopId: Int,
    val shopLogo: String,
    val shopName: String,
    val shopPhone: String,
    val shopType: Int,
    val skus: List<Sku>,
    val total: Double
) {
    /**
     * Declares no properties, so it carries no data, and since it is not a data class, two
     * instances compare by identity.
     */
    class Distribution

    /**
     * Groups SKUs under one product id, name and image.
     */
    data class Product(
        val image: String,
        val productId: Int,
        val productName: String,
        val skus: List<Sku>
    )

    /**
     * Because number is a var, a quantity can change on an existing instance without copy. It is
     * also part of equals and hashCode, so changing it while the Sku is held in a hash-based set
     * or map breaks lookups.
     */
    data class Sku(
        val activityType: Int,
        val afterState: Int,
        val category: Int,
        val certState: Int,
        val checkNumber: Int,
        val checkTotal: Int,
        val commentId: Int,
        val deliveryState: Int,
        val enablePaymentMode: List<Any>,
        val groupProductStatus: Int,
        val groupType: Int,
        val ifAdd: Int,
        val ifAfter: Int,
        val ifLogistics: Int,
        val ifOversold: Int,
        val image: String,
        val initPurchase: Int,
        var number: Int,
        val originalPrice: Int,
        val price: Double,
        val productId: Int,
        val productName: String,
        val productType: Int,
        val selected: Int,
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
        val total: Double,
        val value: String,
        val values: List<String>,
        val weight: Double
    )
}
