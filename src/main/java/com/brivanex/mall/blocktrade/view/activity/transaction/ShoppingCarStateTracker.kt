/*
 * Keeps one process-wide cart that every ShoppingCarView reads and writes: an ordered list of
 * product/SKU entries plus maps of per-product and per-SKU counts. Views register through
 * addShoppingCarView so that clearShoppingCar can reset each of them. The list changes through
 * onGoodsListChange and the maps through the two count-change calls. The list is handed out by
 * reference, so views see each update without copying.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction

import com.brivanex.mall.blocktrade.mvp.model.f2f.SimpleSkuGoodsEty

object ShoppingCarStateTracker {

    private val shoppingCarViewList = ArrayList<ShoppingCarView>()
    private val goodsCountMap = LinkedHashMap<Int, Int>()
    private val skuCountMap = LinkedHashMap<Int, Int>()
    /**
     * Records which SKU ids have been reported for each product, so getGoodsCountBySkuId can pick
     * that product's entries out of skuCountMap.
     */
    private val productSkuMap = LinkedHashMap<Int, MutableSet<Int>>()
    private val mutableGoodsList = ArrayList<SimpleSkuGoodsEty>()

    /**
     * Returns the live backing list rather than a copy, so a view holding this reference sees
     * every later add, remove and count change.
     */
    val goodsList: List<SimpleSkuGoodsEty>
        get() = mutableGoodsList

    fun addShoppingCarView(shoppingCarView: ShoppingCarView) {
        shoppingCarViewList.add(shoppingCarView)
    }

    fun removeShoppingCarView(shoppingCarView: ShoppingCarView) {
        shoppingCarViewList.remove(shoppingCarView)
    }

    fun onGoodsCountChange(productId: Int, count: Int) {
        goodsCountMap[productId] = count
    }

    fun onSkuCountChange(productId: Int, skuId: Int, count: Int) {
        skuCountMap[skuId] = count
        if (productSkuMap.containsKey(productId)) {
            productSkuMap[productId]!!.add(skuId)
        } else {
            productSkuMap[productId] = mutableSetOf(skuId)
        }
    }

    fun getGoodsCountByProductId(productId: Int): Int {
        return goodsCountMap[productId] ?: 0
    }

    fun getSkuCount(skuId: Int): Int {
        return skuCountMap[skuId] ?: 0
    }

    fun getGoodsCountBySkuId(productId: Int, skuId: Int): Int {
        // The product must have had at least one onSkuCountChange call, or the lookup is null and
        // !! throws. The result sums the counts of all that product's SKUs, e.g. SKU 3 at 2 and
        // SKU 4 at 1 give 3.
        val skuIdSet = productSkuMap[productId]!!
        val map = LinkedHashMap<Int, Int>()
        skuCountMap.forEach {
            if (skuIdSet.contains(it.key)) {
                map[it.key] = it.value
            }
        }
        return map.entries.fold(0) { acc, next ->
            acc + next.value
        }
    }

    fun onGoodsListChange(
        productId: Int,
        productName: String,
        image: String,
        price: String,
        skuId: Int,
        count: Int
    ) {
        val sameSkuList = ArrayList<SimpleSkuGoodsEty>()
        mutableGoodsList.forEach {
            if (it.productId == productId && it.skuId == skuId) {
                sameSkuList.add(it)
            }
        }
        // An unseen product/SKU pair is appended with whatever count is passed. An existing pair
        // is removed when the count is 0, and otherwise its count is overwritten.
        if (sameSkuList.isEmpty()) {
            mutableGoodsList.add(
                SimpleSkuGoodsEty(
                    productId = productId,
                    productName = productName,
                    image = image,
                    price = price,
                    skuId = skuId,
                    count = count
                )
            )
        } else {
            if (count == 0) {
                sameSkuList.forEach {
                    mutableGoodsList.remove(it)
                }
            } else {
                sameSkuList.forEach {
                    it.count = count
                }
            }
        }
    }

    /**
     * Each registered view's removeAll runs after the data is cleared, so every view redraws from
     * the now-empty list.
     */
    fun clearShoppingCar() {
        mutableGoodsList.clear()
        goodsCountMap.clear()
        skuCountMap.clear()
        shoppingCarViewList.forEach {
            it.removeAll()
        }
    }
}
