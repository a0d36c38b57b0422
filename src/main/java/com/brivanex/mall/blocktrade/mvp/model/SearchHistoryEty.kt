/*
 * One stored search: its history_id row key and the keyword text.
 */
package com.brivanex.mall.blocktrade.mvp.model

data class SearchHistoryEty(val id: Int, val keywords: String)
