/*
 * Holds one page of address records with its paging counters, so the whole page can be serialized
 * as one object.
 */
package com.brivanex.mall.blocktrade.mvp.model.life

import java.io.Serializable

/**
 * Only hitCount, records and searchCount lack defaults, so callers must always pass them; the
 * counters default to zero.
 */
data class WaterAddressEntity(
    val current: Int = 0,
    val hitCount: Boolean,
    val pages: Int = 0,
    val records: List<Record>,
    val searchCount: Boolean,
    val size: Int = 0,
    val total: Int = 0
) : Serializable {
    /**
     * Must stay Serializable, or serializing the page throws NotSerializableException on its
     * records.
     */
    data class Record(
        val adress: String = "",
        val createDept: String = "",
        val createTime: String = "",
        val createUser: String = "",
        val defState: Int = 0,
        val defStateValue: String = "",
        val detailAddress: String = "",
        val id: String = "",
        val isDeleted: Int = 0,
        val label: String = "",
        val latitude: String = "",
        val longitude: String = "",
        val name: String = "",
        val phone: String = "",
        val status: Int = 0,
        val updateTime: String = "",
        val updateUser: String = ""
    ) : Serializable
}
