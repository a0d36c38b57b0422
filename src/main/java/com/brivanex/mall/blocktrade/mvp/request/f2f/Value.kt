/*
 * Holds one value's text, code and image; all three fields are required.
 */
package com.brivanex.mall.blocktrade.mvp.request.f2f

import java.io.Serializable

data class Value(
  val image: String,
        val skuValue: String,
        val valueCode: String
):Serializable
