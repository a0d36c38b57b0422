/*
 * Pairs one credit record with a list of any item type, empty by default.
 */
package com.brivanex.mall.blocktrade.mvp.model.credit

class CreditWrapper<ListType>(val credit : CreditEty, val list : List<ListType> = listOf())
