package com.brivanex.mall.blocktrade.mvp.request.f2f

import java.io.Serializable

/**
 * status : 1
 * imgPath : /www/wwwroot/blocktrade/blocktrade-alpha-server/images/product/1021821603451727632/16f456f9c29ef564a3f2404856e194cf
 * uid : 1208416487707119600
 */
data class Image(val imgPath: String, val status: String, val uid: Long) : Serializable
