/*
 * Holds a token response as one immutable value: access and refresh tokens, expiry, and user, role
 * and tenant fields, plus a nested Detail with a type.
 */
package com.brivanex.mall.blocktrade.mvp.model.life

import java.io.Serializable

data class WaterTokenEntity(
    val access_token: String,
    val account: String,
    val avatar: String,
    val client_id: String,
    val dept_id: String,
    val detail: Detail,
    val expires_in: Int,
    val jti: String,
    val license: String,
    val nick_name: String,
    val oauth_id: String,
    val post_id: String,
    val real_name: String,
    val refresh_token: String,
    val role_id: String,
    val role_name: String,
    val scope: String,
    val tenant_id: String,
    val token_type: String,
    val user_id: String,
    val user_name: String
) : Serializable{
    /**
     * Detail must also be Serializable, because serializing the outer entity serializes this field
     * too.
     */
    data class Detail(val type: String): Serializable
}
