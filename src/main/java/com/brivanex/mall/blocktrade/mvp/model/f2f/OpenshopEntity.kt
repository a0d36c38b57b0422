/*
 * Wraps a single business token string as an immutable data class value.
 */
package com.brivanex.mall.blocktrade.mvp.model.f2f

data class OpenshopEntity (
    val businessToken: String)
