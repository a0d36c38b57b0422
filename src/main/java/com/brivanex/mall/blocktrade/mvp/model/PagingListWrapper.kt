package com.brivanex.mall.blocktrade.mvp.model

/**
 *
 *
 * 需要分页请求的网络数据Model包装类
 *
 * 返回结构示例:
 *      "data": {
 *          "total": 100
 *          "list": [
 *              { ...
 *              }
 *          ]
 *      }，
 */
data class PagingListWrapper<DataType>(
    val total: Int = 0,
    val list: List<DataType> = emptyList()
)
