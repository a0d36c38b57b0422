package com.brivanex.mall.blocktrade.mvp.model.credit

/**
 * 包装一层列表
 */
class ListWrapper<ListType>(
    val list: List<ListType> = emptyList()
)
