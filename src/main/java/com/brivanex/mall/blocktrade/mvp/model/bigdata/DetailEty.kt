/*
 * Holds a table as header texts plus a list of Column entries.
 */
package com.brivanex.mall.blocktrade.mvp.model.bigdata

data class DetailEty(
        val headerList: List<String>,
        val columnList: List<Column>
)
