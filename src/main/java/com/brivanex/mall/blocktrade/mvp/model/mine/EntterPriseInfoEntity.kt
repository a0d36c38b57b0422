package com.brivanex.mall.blocktrade.mvp.model.mine

//数据实体
data class EntterPriseInfoEntity (
    val administratorsPhone:String      //企业管理员电话
)
