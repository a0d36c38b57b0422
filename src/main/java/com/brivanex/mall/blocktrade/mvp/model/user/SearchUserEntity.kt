/*
 * Holds one user search result: account, buyer user id and phone number.
 */
package com.brivanex.mall.blocktrade.mvp.model.user

data class SearchUserEntity(val account: String, val buyerUserId: Int, val phone: String)
