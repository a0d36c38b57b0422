/*
 * Describes one scope entry; only openImg and unOpenImg can be reassigned afterwards.
 */
package com.brivanex.mall.blocktrade.mvp.model.login

data class ScopeListEntity(
    val scopeName: String,
    val scopeId: Int,
    val checkHandle: Int,
    val reason: String,
    var openImg: Int,
    var unOpenImg: Int,
)
