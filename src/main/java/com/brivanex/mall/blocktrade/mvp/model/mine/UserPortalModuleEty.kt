/*
 * A tree node for portal modules: children nest recursively and default to an empty list.
 */
package com.brivanex.mall.blocktrade.mvp.model.mine

data class UserPortalModuleEty (
    val id: String = "",
    val name: String = "",
    val children: List<UserPortalModuleEty> = listOf()
)
