/*
 * Bundles the goods, payment options and receiving address into one immutable value. It and its
 * nested classes are Serializable, and each nested class must be too, because Java serialization
 * of the outer object serializes every element they hold. All fields are non-nullable.
 */
package com.brivanex.mall.blocktrade.mvp.model.life

import java.io.Serializable
import java.math.BigDecimal

data class WaterSettlementEntity(
    val goodsList: List<Goods>,
    val payModeList: List<PayMode>,
    val userReceive: UserReceive
) : Serializable {

    /**
     * Both prices are BigDecimal, so amounts keep exact decimal values instead of binary
     * floating-point approximations.
     */
    data class Goods(
        val cover_pic: String,
        val goods_warehouse_id: Int,
        val id: String,
        val name: String,
        val original_price: BigDecimal,
        val price: BigDecimal,
        val price_content: String,
        val unit: String,
        val video_url: String
    ) : Serializable

    /**
     * The isDeleted, isSealed and sort fields are plain Ints.
     */
    data class PayMode(
        val code: String,
        val dictKey: String,
        val dictValue: String,
        val id: String,
        val isDeleted: Int,
        val isSealed: Int,
        val parentId: String,
        val remark: String,
        val sort: Int
    ) : Serializable

    /**
     * Latitude and longitude are Strings, so any numeric use needs parsing first.
     */
    data class UserReceive(
        val adress: String,
        val createDept: String,
        val createTime: String,
        val createUser: String,
        val defState: Int,
        val detailAddress: String,
        val id: String,
        val isDeleted: Int,
        val label: String,
        val latitude: String,
        val longitude: String,
        val name: String,
        val phone: String,
        val status: Int,
        val updateTime: String,
        val updateUser: String
    ) : Serializable
}
