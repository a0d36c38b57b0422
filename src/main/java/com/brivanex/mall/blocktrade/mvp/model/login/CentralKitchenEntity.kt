/*
 * Holds one response's code, messages, raw JSON text and an untyped payload.
 */
package com.brivanex.mall.blocktrade.mvp.model.login

data class CentralKitchenEntity (
    val code: String,
    val data: Any,
    val exMsg: String,
    val jsonData: String,
    val msg: String,
)
