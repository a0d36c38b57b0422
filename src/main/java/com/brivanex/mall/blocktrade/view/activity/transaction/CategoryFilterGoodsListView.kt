/*
 * Builds a goods filter panel: a left category list, a strip and a dropdown grid of leaf-category
 * chips, two sort buttons, and a goods list whose adapter the caller supplies. Tapping a category
 * row expands it, and its SubListView hands a leaf list to updateLeafList. That method rebuilds
 * both chip containers with matching indexes, then clicks the first chip, which sets classifyId
 * and reports classifyId and sortBy through the filter listener. The sort buttons step sortBy
 * through codes and report the same pair. Vertical drags are intercepted to flip isFullVisible and
 * report it through the full-visible listener, which has to be set before any drag.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.goods.CategoryEntity
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.widget.base.BiscuitTextView
import com.lorbebex.biscuit.widget.recyclerview.BiscuitItemDecoration
import com.lorbebex.biscuit.widget.recyclerview.layoutmanager.BiscuitLinearLayoutManager

class CategoryFilterGoodsListView(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    /**
     * These are the two values passed to the filter listener. Both stay empty until a leaf chip or
     * a sort button is chosen, and every later change sends both again.
     */
    private var classifyId = ""
    private var sortBy = ""

    private val categoryRecyclerView: RecyclerView
    private val maskLayer: View
    private val dropdownLayer: View
    private val recyclerView: RecyclerView
    private val emptyView: View
    private val leafListContainer1Parent: View
    private val leafListContainer1: LinearLayout
    private val leafListContainer2: GridLayout
    private val categoryNameTv: TextView
    private val sortBtn1: BiscuitTextView
    private val sortBtn2: BiscuitTextView
    private val categoryDataList = mutableListOf<CategoryEntity>()
    /**
     * The screen height serves as the hide offset, so the dropdown sits fully above its resting
     * place whatever its own height.
     */
    private var dropdownLayerHeight = ScreenUtil.getScreenHeight().toFloat()
    private var leafListContainer1ParentWidth = 0
    private var leafListContainer2Width = 0

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.widget_category_filter_goods_list, this, true)
        categoryRecyclerView = findViewById(R.id.categoryRecyclerView)
        maskLayer = findViewById(R.id.maskLayer)
        dropdownLayer = findViewById(R.id.dropdownLayer)
        recyclerView = findViewById(R.id.recyclerView)
        emptyView = findViewById(R.id.emptyView)
        leafListContainer1Parent = findViewById(R.id.leafListContainer1Parent)
        leafListContainer1 = findViewById(R.id.leafListContainer1)
        leafListContainer2 = findViewById(R.id.leafListContainer2)
        categoryNameTv = findViewById(R.id.tv_category_name)
        sortBtn1 = findViewById(R.id.btn_sort_1)
        sortBtn2 = findViewById(R.id.btn_sort_2)
        findViewById<View>(R.id.btn_show_dropdown).setOnClickListener {
            showDropdownLayer()
        }
        findViewById<View>(R.id.btn_hide_dropdown).setOnClickListener {
            hideDropdownLayer()
        }
        maskLayer.setOnClickListener {
            hideDropdownLayer()
        }
        sortBtn1.setOnClickListener {
            onSortChange(0)
        }
        sortBtn2.setOnClickListener {
            onSortChange(1)
        }
        // measuredWidth is still 0 during init, so the widths are read in post callbacks after the
        // first layout pass. updateLeafList derives chip sizes from these values, and any call
        // made before they arrive works from 0.
        leafListContainer1Parent.post {
            leafListContainer1ParentWidth = leafListContainer1Parent.measuredWidth
        }
        leafListContainer2.post {
            leafListContainer2Width = leafListContainer2.measuredWidth
        }
        // This starting state is the same state hideDropdownLayer leaves behind: the mask is
        // transparent and gone, and the dropdown is shifted up by a screen height.
        maskLayer.alpha = 0F
        maskLayer.visibility = GONE
        dropdownLayer.translationY = -dropdownLayerHeight
        categoryRecyclerView.setHasFixedSize(true)
        // With no item animator, the notifyItemChanged calls from a row tap rebind rows without a
        // change animation.
        categoryRecyclerView.itemAnimator = null
        categoryRecyclerView.layoutManager = LinearLayoutManager(context)
        categoryRecyclerView.adapter = CategoryListAdapter()
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = BiscuitLinearLayoutManager(context)
        recyclerView.addItemDecoration(
            BiscuitItemDecoration(
                size = ScreenUtil.dp(1),
                color = Color.parseColor("#F4F4F4")
            )
        )
    }

    fun setAdapter(adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>) {
        recyclerView.adapter = adapter
    }

    fun setEmptyViewVisible(isVisible: Boolean) {
        emptyView.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * Index of the highlighted chip, shared by both leaf containers; -1 means none is highlighted.
     */
    private var selectedLeafItemIndex = -1
    private var isFullVisible = false
    /**
     * onInterceptTouchEvent invokes this on qualifying drags. If the listener has not been set by
     * then, Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: (Boolean) -> Unit
    /**
     * Starting at 0 means the first category row expands on its first bind.
     */
    private var selectedCategoryIndex = 0
    fun setOnFullVisibleChangeListener(listener: ((Boolean) -> Unit)) {
        this.listener = listener
    }

    /**
     * selectedCategoryIndex is kept, so after the rebind the row at that position is the expanded
     * one, even with a new list.
     */
    fun setCategoryData(list: List<CategoryEntity>) {
        categoryDataList.clear()
        categoryDataList.addAll(list)
        categoryRecyclerView.adapter!!.notifyDataSetChanged()
    }

    private var downX = 0f
    private var downY = 0f
    private var moveY = 0f
    /**
     * Returning true takes the rest of the gesture away from the child views. Each branch first
     * flips isFullVisible, so a single drag reports at most one change.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                moveY = ev.rawY
                // rawX is a screen coordinate, so the split falls at the list's width measured
                // from the screen's left edge. A down exactly at that width matches neither
                // branch.
                if (downX > categoryRecyclerView.measuredWidth) {
                    // 被拦截
                    if (!isFullVisible && downY > moveY) {
                        isFullVisible = true
                        listener.invoke(isFullVisible)
                        return true
                    }
                } else if (downX < categoryRecyclerView.measuredWidth) {
                    val isForwardScrollable = categoryRecyclerView.canScrollVertically(1)
                    val isListEmpty = !(categoryRecyclerView.canScrollVertically(1)
                            || categoryRecyclerView.canScrollVertically(-1))
                    // The category list only takes part once it cannot scroll further toward its
                    // top.
                    val isScrollToTop = !categoryRecyclerView.canScrollVertically(-1) || isListEmpty
                    // In screen coordinates, this is a downward drag (moveY greater than downY)
                    // while full, which collapses. The next flag is an upward drag while not full,
                    // which expands.
                    val isSlidingUpDirection = isFullVisible && moveY > downY
                    val isSlidingDowDirection = !isFullVisible && downY > moveY
                    if (isScrollToTop && isSlidingUpDirection) {
                        isFullVisible = false
                        listener.invoke(isFullVisible)
                        return true
                    } else if (isScrollToTop && isSlidingDowDirection) {
                        isFullVisible = true
                        listener.invoke(isFullVisible)
                        return true
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * The mask is made visible before it fades in, so it can block taps during the fade.
     */
    private fun showDropdownLayer() {
        dropdownLayer.animate()
            .translationY(0F)
            .start()
        maskLayer.visibility = VISIBLE
        maskLayer.animate()
            .alpha(1F)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    maskLayer.visibility = VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            .start()
    }

    /**
     * The dropdown slides back up by the screen height while the mask fades out. The mask is set
     * GONE only when the fade ends, so it stays visible throughout the fade.
     */
    private fun hideDropdownLayer() {
        dropdownLayer.animate()
            .translationY(-dropdownLayerHeight)
            .start()
        maskLayer.animate()
            .alpha(0F)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    maskLayer.visibility = GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            .start()
    }

    /**
     * sortBtn1 owns codes "1" (down icon) and "2" (up icon), and sortBtn2 owns "3" (down) and "4"
     * (up). Tapping the active button toggles between its two codes. Tapping the other button
     * starts it at its down code and resets the first button's icon. Example: from "" tap 0 gives
     * "1", tap 0 again gives "2", then tap 1 gives "3".
     */
    private fun onSortChange(index: Int) {
        when (sortBy) {
            "1" -> {
                if (index == 0) {
                    sortBy = "2"
                    sortBtn1.setDrawableRight(R.mipmap.ic_search_up)
                } else {
                    sortBy = "3"
                    sortBtn1.setDrawableRight(R.mipmap.ic_search_normal)
                    sortBtn2.setDrawableRight(R.mipmap.ic_search_down)
                }
            }
            "2" -> {
                if (index == 0) {
                    sortBy = "1"
                    sortBtn1.setDrawableRight(R.mipmap.ic_search_down)
                } else {
                    sortBy = "3"
                    sortBtn1.setDrawableRight(R.mipmap.ic_search_normal)
                    sortBtn2.setDrawableRight(R.mipmap.ic_search_down)
                }
            }
            "3" -> {
                if (index == 0) {
                    sortBy = "1"
                    sortBtn1.setDrawableRight(R.mipmap.ic_search_down)
                    sortBtn2.setDrawableRight(R.mipmap.ic_search_normal)
                } else {
                    sortBy = "4"
                    sortBtn2.setDrawableRight(R.mipmap.ic_search_up)
                }
            }
            "4" -> {
                if (index == 0) {
                    sortBy = "1"
                    sortBtn1.setDrawableRight(R.mipmap.ic_search_down)
                    sortBtn2.setDrawableRight(R.mipmap.ic_search_normal)
                } else {
                    sortBy = "3"
                    sortBtn2.setDrawableRight(R.mipmap.ic_search_down)
                }
            }
            else -> {
                if (index == 0) {
                    sortBy = "1"
                    sortBtn1.setDrawableRight(R.mipmap.ic_search_down)
                } else {
                    sortBy = "3"
                    sortBtn2.setDrawableRight(R.mipmap.ic_search_down)
                }
            }
        }
        // Every tap reports a change, including the first one from the empty state.
        onFilterChangeListener?.invoke(classifyId, sortBy)
    }

    private var onFilterChangeListener: ((String, String) -> Unit)? = null
    fun setOnFilterChangeListener(listener: ((String, String) -> Unit)) {
        onFilterChangeListener = listener
    }

    /**
     * Both containers are filled in one loop, so child i in each always refers to the same entity.
     * The chip click handlers rely on that.
     */
    internal fun updateLeafList(list: List<CategoryEntity>) {
        leafListContainer1.removeAllViews()
        leafListContainer2.removeAllViews()
        selectedLeafItemIndex = -1
        val margin = ScreenUtil.dp(5)
        // Each chip gets a third of the width minus its two side margins, so three fit per row.
        // Example: a width of 1080 with a margin of 15 gives 360 − 30 = 330, and 330 + 30 = 360
        // per chip.
        val preWidth = (leafListContainer1ParentWidth / 3) - margin * 2
        val preWidth2 = (leafListContainer2Width / 3) - margin * 2
        val params1 = MarginLayoutParams(preWidth, ScreenUtil.dp(30)).apply {
            setMargins(margin, margin, margin, margin)
        }
        val params2 = MarginLayoutParams(preWidth2, ScreenUtil.dp(30)).apply {
            setMargins(margin, margin, margin, margin)
        }
        list.forEachIndexed { index, it ->
            leafListContainer1.addView(createLeafItemView(it, index), params1)
            leafListContainer2.addView(createLeafItemView(it, index), params2)
        }
        // Clicking the first strip chip selects it by default and reports the new classifyId. This
        // requires a non-empty list.
        leafListContainer1.getChildAt(0).performClick()
    }

    private fun createLeafItemView(data: CategoryEntity, index: Int): View {
        return BiscuitTextView(context).apply {
            text = data.categoryName
            setRadius(ScreenUtil.toDp(2))
            setBackgroundColor(Color.parseColor("#F4F5F6"))
            setTextColor(Color.parseColor("#606266"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            gravity = Gravity.CENTER
            setOnClickListener {
                // The highlight is looked up by index in both containers, so the strip and the
                // grid show the same selection. Re-tapping the selected chip does nothing and
                // sends no event.
                if (selectedLeafItemIndex != index) {
                    val currentItem1 = leafListContainer1.getChildAt(index) as BiscuitTextView
                    val currentItem2 = leafListContainer2.getChildAt(index) as BiscuitTextView
                    currentItem1.setTextColor(Color.parseColor("#1449CE"))
                    currentItem1.setBackgroundColor(Color.parseColor("#101449CE"))
                    currentItem2.setTextColor(Color.parseColor("#1449CE"))
                    currentItem2.setBackgroundColor(Color.parseColor("#101449CE"))
                    if (selectedLeafItemIndex != -1) {
                        val preItem1 = leafListContainer1.getChildAt(selectedLeafItemIndex) as BiscuitTextView
                        val preItem2 = leafListContainer2.getChildAt(selectedLeafItemIndex) as BiscuitTextView
                        preItem1.setTextColor(Color.parseColor("#606266"))
                        preItem1.setBackgroundColor(Color.parseColor("#F4F5F6"))
                        preItem2.setTextColor(Color.parseColor("#606266"))
                        preItem2.setBackgroundColor(Color.parseColor("#F4F5F6"))
                    }
                    // The chip's name becomes the title, and its id becomes classifyId. The
                    // current sortBy is sent along unchanged.
                    selectedLeafItemIndex = index
                    categoryNameTv.text = data.categoryName
                    classifyId = data.id
                    onFilterChangeListener?.invoke(classifyId, sortBy)
                }
            }
        }
    }

    /**
     * Reads categoryDataList directly, so setCategoryData has to notify the adapter after it
     * changes that list.
     */
    private inner class CategoryListAdapter : RecyclerView.Adapter<CategoryListViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryListViewHolder {
            return CategoryListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_f2f_choose_goods_category_filter, parent, false))
        }

        override fun getItemCount(): Int {
            return categoryDataList.size
        }

        override fun onBindViewHolder(holder: CategoryListViewHolder, position: Int) {
            holder.onBind(position)
        }
    }

    inner class CategoryListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val nameTv = itemView.findViewById<TextView>(R.id.tv_name)
        private val subListContainer = itemView.findViewById<SubListView>(R.id.subListContainer)

        init {
            nameTv.setOnClickListener {
                // Both the new and the old rows are notified before selectedCategoryIndex is
                // updated. The rebind only runs on a later layout pass, so by then onBind sees the
                // new index and expands one row while collapsing the other.
                if (adapterPosition != selectedCategoryIndex) {
                    categoryRecyclerView.adapter!!.notifyItemChanged(adapterPosition)
                    if (selectedCategoryIndex != -1) {
                        categoryRecyclerView.adapter!!.notifyItemChanged(selectedCategoryIndex)
                    }
                    selectedCategoryIndex = adapterPosition
                }
            }
        }

        /**
         * The row's SubListView gets the entity and a callback that forwards a leaf list to
         * updateLeafList. It is expanded only for the selected position.
         */
        fun onBind(position: Int) {
            val data = categoryDataList[position]
            subListContainer.setData(data) {
                updateLeafList(it)
            }
            if (position == selectedCategoryIndex) {
                subListContainer.expand()
            } else {
                subListContainer.collapse()
            }
        }
    }

}
