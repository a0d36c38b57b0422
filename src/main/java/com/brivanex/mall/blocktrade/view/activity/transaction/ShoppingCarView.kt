/*
 * Shows the cart as a bottom bar with an icon, a count badge, a money total and a submit button,
 * plus a list that slides up over a dimming mask. Every row comes from the shared list in
 * ShoppingCarStateTracker. onDataChange writes through the tracker, refreshes the adapter and
 * recomputes the totals. A row's stepper takes the same path, then updates the tracker's count
 * maps and calls the host's listener. Clearing goes through the tracker, which calls removeAll on
 * each registered view.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.f2f.SimpleSkuGoodsEty
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.widget.base.BiscuitButton
import com.lorbebex.biscuit.widget.dialog.BiscuitAlertDialog
import com.dratetra.mall.common.widgets.CenterCropRoundCornerTransform
import java.math.BigDecimal

class ShoppingCarView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var isShow = false
    private val maskLayer: View
    private val listContainer: LinearLayout
    private val recyclerView: RecyclerView
    private val shoppingCarIv: ImageView
    private val countTv: TextView
    private val moneyTv: TextView
    private val summaryTv: TextView
    private val submitBtn: BiscuitButton
    /**
     * This is the same list object as the tracker's, so changes made by any view or by the tracker
     * appear here without reloading.
     */
    internal val goodsDataList: List<SimpleSkuGoodsEty> = ShoppingCarStateTracker.goodsList
    /**
     * Because this is lateinit, calling it before setOnGoodsCountChangeListener throws, and both
     * removeAll and every stepper change call it.
     */
    internal lateinit var onGoodsCountChangeListener: () -> Unit

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.widget_f2f_choose_goods_shopping_car, this, true)

        maskLayer = findViewById(R.id.maskLayer)
        listContainer = findViewById(R.id.listContainer)
        recyclerView = findViewById(R.id.recyclerView)
        shoppingCarIv = findViewById(R.id.iv_shopping_car)
        countTv = findViewById(R.id.tv_count)
        moneyTv = findViewById(R.id.tv_money)
        summaryTv = findViewById(R.id.tv_summary)
        submitBtn = findViewById(R.id.btn_submit)

        findViewById<View>(R.id.btn_show_list).setOnClickListener {
            if (isShow) {
                hideListContainer()
            } else {
                showListContainer()
            }
        }
        findViewById<View>(R.id.btn_clear).setOnClickListener {
            removeAllForAsk()
        }

        // The mask starts transparent and GONE, so it takes no taps until the list is shown.
        maskLayer.alpha = 0f
        maskLayer.visibility = View.GONE
        maskLayer.setOnClickListener {
            hideListContainer()
        }

        // The list starts off-screen below and slides up when shown
        listContainer.translationY = ScreenUtil.getScreenHeight().toFloat()

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = ListAdapter()

        submitBtn.setOnClickListener {
            context.startActivity(Intent(context, SubmitOrderActivity::class.java))
        }

        // Draws the totals once on creation, so a view created while the shared list already holds
        // goods shows them at once.
        calTotalCountAndPrice()
    }

    /**
     * Sums the counts of every entry with this product id, across all its SKUs. For example, SKU
     * entries of 2 and 3 give 5.
     */
    internal fun getGoodsTotalCount(productId: Int): Int {
        var count = 0
        goodsDataList.forEach {
            if (it.productId == productId) {
                count += it.count
            }
        }
        return count
    }

    private fun showListContainer() {
        // An empty cart never opens the list.
        if (goodsDataList.size == 0) return
        isShow = true
        listContainer.animate().translationY(0f).start()
        // The mask is made VISIBLE before the fade-in, because a GONE view would not draw the
        // animation.
        maskLayer.visibility = View.VISIBLE
        // setListener replaces whatever listener the mask's animator held. Without it, the GONE
        // listener left by an earlier hide would fire at the end of this fade-in.
        maskLayer.animate().alpha(1f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                maskLayer.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        }).start()
    }

    private fun hideListContainer() {
        isShow = false
        listContainer.animate().translationY(ScreenUtil.getScreenHeight().toFloat()).start()
        maskLayer.animate().alpha(0f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // The mask becomes GONE only after the fade finishes, so it fades out visibly and
                // then stops catching taps.
                maskLayer.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        }).start()
    }

    private fun removeAllForAsk() {
        BiscuitAlertDialog(context)
                .setMessage("是否要清除所有商品？")
                .setNegativeButton("取消")
                .setPositiveButton("确定") {
                    // This only clears the data. The visual reset happens when the tracker calls
                    // removeAll on each registered view, so this view must have been added with
                    // addShoppingCarView to reset itself.
                    ShoppingCarStateTracker.clearShoppingCar()
                }
                .create()
                .show()
    }

    /**
     * Sets the bar to its empty state directly instead of recomputing it, then tells the host
     * through the listener.
     */
    fun removeAll() {
        recyclerView.adapter!!.notifyDataSetChanged()
        shoppingCarIv.setImageResource(R.mipmap.ic_f2f_choose_goods_shop_car_disabled)
        countTv.visibility = View.GONE
        moneyTv.text = "0"
        summaryTv.visibility = View.GONE
        submitBtn.setDisabled(true)
        hideListContainer()
        onGoodsCountChangeListener()
    }

    private fun calTotalCountAndPrice() {
        var totalCount = 0
        // BigDecimal keeps the sum exact, and each price string must parse as a number or the
        // constructor throws. For "12.50" x2 and "3" x1, the loop gives a count of 3 and money of
        // 28.00.
        var totalMoney = BigDecimal("0")
        goodsDataList.forEach {
            totalCount += it.count
            val price = BigDecimal(it.price).multiply(BigDecimal(it.count))
            totalMoney = totalMoney.add(price)
        }
        shoppingCarIv.setImageResource(if (totalCount > 0) R.mipmap.ic_f2f_choose_goods_shop_car else R.mipmap.ic_f2f_choose_goods_shop_car_disabled)
        countTv.text = "$totalCount"
        countTv.visibility = if (totalCount > 0) View.VISIBLE else View.GONE
        moneyTv.text = totalMoney.toString()
        summaryTv.text = "${goodsDataList.size}种${totalCount}件"
        summaryTv.visibility = if (totalCount > 0) View.VISIBLE else View.GONE
        submitBtn.setDisabled(totalCount == 0)
        // Once the total count reaches zero, for instance after the last row is stepped to 0, an
        // open list is closed.
        if (totalCount == 0) {
            hideListContainer()
        }
    }

    fun onDataChange(
        productId: Int,
        productName: String,
        image: String,
        price: String,
        skuId: Int,
        count: Int
    ) {
        ShoppingCarStateTracker.onGoodsListChange(productId, productName, image, price, skuId, count)
        // A full refresh is used because the tracker may have added or removed a row, which shifts
        // positions.
        recyclerView.adapter!!.notifyDataSetChanged()
        calTotalCountAndPrice()
    }

    /**
     * Passes each entry's own values back through onDataChange. For nonzero counts this leaves the
     * data unchanged and refreshes the adapter and totals.
     */
    fun notifyDataChange() {
        goodsDataList.forEach {
            onDataChange(it.productId, it.productName, it.image, it.price, it.skuId, it.count)
        }
    }

    fun setOnGoodsCountChangeListener(listener: () -> Unit) {
        onGoodsCountChangeListener = listener
    }

    private inner class ListAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_f2f_choose_goods_shopping_car,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.onBind(position)
        }

        override fun getItemCount(): Int {
            return goodsDataList.size
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val imgIv: ImageView = itemView.findViewById(R.id.iv_goods)
        private val nameTv: TextView = itemView.findViewById(R.id.tv_goods_name)
        private val priceTV: TextView = itemView.findViewById(R.id.tv_goods_price)
        private val stepper: Stepper = itemView.findViewById(R.id.stepper)

        init {
            stepper.setOnValueChangeListener { value ->
                val entity = goodsDataList[adapterPosition]
                onDataChange(
                    entity.productId,
                    entity.productName,
                    entity.image,
                    entity.price,
                    entity.skuId,
                    value
                )
                // This runs after onDataChange, so the product total is summed from the already
                // updated list. For example, if product 7 has SKUs at 2 and 3 and the second is
                // stepped to 4, this stores 6 for product 7 and 4 for that SKU.
                ShoppingCarStateTracker.onGoodsCountChange(entity.productId, getGoodsTotalCount(entity.productId))
                ShoppingCarStateTracker.onSkuCountChange(entity.productId, entity.skuId, value)
                onGoodsCountChangeListener()
            }
        }

        fun onBind(position: Int) {
            val entity = goodsDataList[position]
            // Loads the image with a rounded center-crop transform whose radius comes from
            // ScreenUtil.dp(6).
            Glide.with(context).load(entity.image)
                    .apply(
                            RequestOptions()
                                    .optionalTransform(
                                            CenterCropRoundCornerTransform(ScreenUtil.dp(6))
                                    )
                    ).into(imgIv)
            nameTv.text = entity.productName
            priceTV.text = entity.price
            stepper.setValue(entity.count)
        }
    }

}
