package com.brivanex.mall.blocktrade.mvp.model.bigdata

/**
 * One body row of the statistics table: up to 15 cell values (absent cells stay null) and the
 * row's tree depth, which indents the row.
 */
data class Column(
        val column1: String?,
        val column2: String?,
        val column3: String?,
        val column4: String?,
        val column5: String?,
        val column6: String?,
        val column7: String?,
        val column8: String?,
        val column9: String?,
        val column10: String?,
        val column11: String?,
        val column12: String?,
        val column13: String?,
        val column14: String?,
        val column15: String?,
        val level: Int // 层级
)
