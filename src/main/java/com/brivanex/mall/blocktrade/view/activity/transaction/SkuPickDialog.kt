/*
 * Shows a bottom sheet where the user picks one SKU of a product and a quantity, then records that
 * choice. setData shows the product name, builds one chip per SKU from the product detail and
 * preselects the first chip. Each chip click switches the image, price and stepper to that SKU,
 * using the count stored in ShoppingCarStateTracker. Confirm writes the count to the tracker,
 * passes a summary item to the listener and closes the sheet.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.f2f.GoodsDetailEty
import com.brivanex.mall.blocktrade.mvp.model.f2f.SimpleSkuGoodsEty
import com.brivanex.mall.blocktrade.mvp.request.f2f.Sku
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.utils.showToast
import com.lorbebex.biscuit.widget.base.BiscuitTextView
import com.lorbebex.biscuit.widget.container.BiscuitFlowLayout
import com.lorbebex.biscuit.widget.dialog.BiscuitBottomDialog

class SkuPickDialog(val context: Context) {

    interface OnChangeListener {
        fun onChange(simpleSkuGoods: SimpleSkuGoodsEty, goodsCount: Int)
    }

    private val dialog = BiscuitBottomDialog(context)
    private val goodsImgIv: ImageView
    private val goodsNameTv: TextView
    private val goodsPriceTv: BiscuitTextView
    private val stepper: Stepper
    private val skuListContainer: BiscuitFlowLayout
    /**
     * Position in skuList of the highlighted chip, or -1 when no chip is selected; it is also the
     * child index in skuListContainer, since chips are added in list order.
     */
    private var selectedIndex = -1

    /**
     * Quantity for the selected SKU; the stepper listener updates it on user edits, and a chip
     * click sets it directly from the stored count.
     */
    internal var selectedSkuCount = 0

    private lateinit var data: GoodsDetailEty
    private lateinit var skuList: List<Sku>
    private var listener: OnChangeListener? = null

    init {
        val inflater = LayoutInflater.from(context)
        // The decor view is only the parent for layout params during inflation; attachToRoot is
        // false, so the view is attached later through setContentView.
        val contentView = dialog.window?.decorView as ViewGroup
        val rootView = inflater.inflate(R.layout.dialog_f2f_sku_pick, contentView, false)

        goodsImgIv = rootView.findViewById(R.id.iv_goods)
        goodsNameTv = rootView.findViewById(R.id.tv_goods_name)
        goodsPriceTv = rootView.findViewById(R.id.tv_goods_price)
        stepper = rootView.findViewById(R.id.stepper)
        skuListContainer = rootView.findViewById(R.id.listContainer)


        // Sheet height is fixed at 85% of the screen height, e.g. 1700 px on a 2000 px screen.
        dialog.setContentView(
            rootView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            (ScreenUtil.getScreenHeight() * 0.85).toInt()
        )

        rootView.findViewById<View>(R.id.btn_close).setOnClickListener { dialog.dismiss() }
        rootView.findViewById<View>(R.id.btn_confirm).setOnClickListener { onConfirmClick() }
    }

    fun setData(data: GoodsDetailEty) {
        goodsNameTv.text = data.productName
        initSkuList(data)
    }

    fun setOnChangeListener(listener: OnChangeListener) {
        this.listener = listener
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    /**
     * Checks that a SKU is chosen and then that the quantity is not zero; if either check fails,
     * it shows a toast and the sheet stays open.
     */
    private fun onConfirmClick() {
        if (selectedIndex == -1) {
            showToast("请选择规格")
            return
        }
        val selectedSku = skuList[selectedIndex]
        if (selectedSkuCount == 0) {
            showToast("数量不能少于1")
            return
        }
        // The tracker is updated before the listener runs, so the count read back from it below is
        // taken after this update.
        ShoppingCarStateTracker.onSkuCountChange(
            data.productId,
            selectedSku.skuId!!,
            selectedSkuCount
        )

        // Attribute names are joined with slashes, e.g. Red and L give Red/L, and the item title
        // becomes productName[Red/L].
        val skuName = selectedSku.skuAttrCodeDTOList.joinToString("/") { it.name }

        listener?.onChange(
            SimpleSkuGoodsEty(
                data.productId,
                "${data.productName}[$skuName]",
                selectedSku.image,
                selectedSku.price,
                selectedSku.skuId!!,
                selectedSkuCount
            ),
            ShoppingCarStateTracker.getGoodsCountBySkuId(data.productId, selectedSku.skuId!!)
        )
        dialog.dismiss()
        showToast("已加入采购")
    }

    private fun initSkuList(data: GoodsDetailEty) {
        this.data = data
        skuListContainer.removeAllViews()
        // Reset before the click below, so the first chip passes the selectedIndex != index check
        // and no removed chip is restyled.
        selectedIndex = -1
        skuList = getSkuList()
        skuList.forEachIndexed { index, sku ->
            skuListContainer.addView(
                createSkuItemView(sku, index),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenUtil.dp(30)
            )
        }
        // Preselects the first SKU through its own click handler; this needs at least one SKU,
        // since getChildAt(0) is null for an empty container.
        skuListContainer.getChildAt(0).performClick()
    }

    private fun createSkuItemView(sku: Sku, index: Int): View {
        val textView = BiscuitTextView(context)
        textView.text = sku.skuAttrCodeDTOList.joinToString("/") { it.name }
        textView.setTextColor(Color.parseColor("#606266"))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        textView.setBackgroundColor(Color.parseColor("#F4F5F6"))
        textView.setRadius(ScreenUtil.toDp(4))

        val horizontalPadding = ScreenUtil.dp(5)
        textView.setPadding(horizontalPadding, 0, horizontalPadding, 0)
        textView.gravity = Gravity.CENTER

        // Clicking the chip that is already selected does nothing. Otherwise this chip is
        // highlighted, the previous chip gets its default colors back, and the image, price and
        // stepper switch to this SKU.
        textView.setOnClickListener {
            if (selectedIndex != index) {
                Glide.with(context).load(sku.image).into(goodsImgIv)
                textView.setTextColor(Color.parseColor("#1449CE"))
                textView.setBackgroundColor(Color.parseColor("#101449CE"))

                if (selectedIndex != -1) {
                    val previousTv =
                        skuListContainer.getChildAt(selectedIndex) as BiscuitTextView
                    previousTv.setTextColor(Color.parseColor("#606266"))
                    previousTv.setBackgroundColor(Color.parseColor("#F4F5F6"))
                }
                goodsPriceTv.text = "¥ ${sku.price}"
                // The rule covers range 0 to 1, the currency sign, with textSize 10.
                goodsPriceTv.setTextRules("[{start:0,end:1,textSize:10}]")
                // The listener is replaced on every selection. It fires only for user-driven
                // changes, so the stored count is also copied into selectedSkuCount directly.
                stepper.setOnValueChangeListener { selectedSkuCount = it }
                val storedCount = ShoppingCarStateTracker.getSkuCount(sku.skuId!!)
                stepper.setValue(storedCount)
                selectedSkuCount = storedCount
                selectedIndex = index
            }
        }

        return textView
    }

    /**
     * Maps each valueCode to its display text across all attribute groups, with a later duplicate
     * code overwriting an earlier one. It then writes the names into each SKU's attributes in
     * place, using an empty string for unknown codes. A SKU without an image takes the product's
     * first image when there is one. The returned list holds the same Sku objects as data.skus.
     */
    private fun getSkuList(): List<Sku> {
        val names = data.names
        val skuNameMap = mutableMapOf<String, String>()
        names.flatMap { it.values }.forEach {
            skuNameMap[it.valueCode] = it.skuValue
        }

        return data.skus.map { sku ->
            sku.skuAttrCodeDTOList.forEach {
                it.name = skuNameMap[it.valueCode] ?: ""
            }
            if (sku.image.isEmpty()) {
                if (data.images.isNotEmpty()) {
                    sku.image = data.images[0].imgPath
                }
            }
            sku
        }
    }

}
