/*
 * Gives a list of OrderDileveryEntityItem values its own type; every override only forwards to
 * ArrayList, so it behaves as a plain list.
 */
package com.dratetra.mall.blocktrade.mvp.model.order

class OrderDileveryEntity : ArrayList<OrderDileveryEntityItem>() {
    override val size: Int
        get() = super.size

    override fun contains(element: OrderDileveryEntityItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: OrderDileveryEntityItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: OrderDileveryEntityItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: OrderDileveryEntityItem): Boolean {
        return super.remove(element)
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 until size, as ArrayList does.
     */
    override fun removeAt(index: Int): OrderDileveryEntityItem {
        return super.removeAt(index)
    }

}
