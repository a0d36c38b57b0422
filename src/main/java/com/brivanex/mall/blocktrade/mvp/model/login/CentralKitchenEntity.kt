package com.brivanex.mall.blocktrade.mvp.model.login

import java.util.Objects

/**
 * All five properties are non-null with no defaults, so each must be supplied.
 */
data class CentralKitchenEntity (
    val code: String,
    val data: Objects,
    val exMsg: String,
    val jsonData: String,
    val msg: String,
)
