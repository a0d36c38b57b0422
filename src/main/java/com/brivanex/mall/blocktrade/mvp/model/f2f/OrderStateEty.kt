/*
 * Carries an integer order state, a message and a list of integer order ids.
 */
package com.brivanex.mall.blocktrade.mvp.model.f2f

data class OrderStateEty(
    val state: Int,
    val message: String,
    val orderIds:List<Int>)
