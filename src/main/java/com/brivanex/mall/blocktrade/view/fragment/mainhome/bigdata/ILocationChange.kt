/*
 * Contract for receiving a new location as a string; the implementers here only store it.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata

interface ILocationChange {
    fun onLocationChange(location: String)
}
