/*
 * Links an attribute code to a value code and a name; all three fields are required.
 */
package com.brivanex.mall.blocktrade.mvp.request.f2f

import java.io.Serializable

data class SkuAttrCodeDTO(
        var code: String,
        var valueCode: String,
        var name: String
):Serializable
