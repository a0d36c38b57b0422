/*
 * Plain record of a shop's primary and backup phone numbers, plus owner, status, deletion flag and
 * create and update audit fields.
 */
package com.brivanex.mall.blocktrade.mvp.model.shop

data class ShopTelphoneEntity(

    val createDept: String,
    val createTime: String,
    val createUser: String,
    val entId: String,
    val id: String,
    val isDeleted: Int,
    val phoneNum1: String,//电话
    val phoneNum2: String,//备用电话
    val shopId: Int,
    val status: Int,
    val updateTime: String,
    val updateUser: String,
    val userId: Int
)
