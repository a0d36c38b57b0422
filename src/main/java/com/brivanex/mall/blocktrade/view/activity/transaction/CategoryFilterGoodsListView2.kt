/*
 * A FrameLayout that joins a three-level category dropdown, two sort toggles and a pull-to-refresh
 * list, and reports the chosen category id and sort code together through one callback. sortBtn1
 * opens or closes a panel that slides down over a fading mask. Picking a top-level category with
 * children fills the grid with them, and picking a grid item fills the leaf row. A childless
 * top-level pick, any grid pick and any leaf pick set classifyId and fire the callback, as do the
 * sort buttons. Set the listener before calling setCategoryData, because that call clicks the
 * first category, which can fire it.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.goods.CategoryEntity
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.widget.base.BiscuitTextView
import com.lorbebex.biscuit.widget.recyclerview.BiscuitBaseListAdapter
import com.lorbebex.biscuit.widget.recyclerview.layoutmanager.BiscuitLinearLayoutManager

/**
 * Only the (Context, AttributeSet?) constructor exists, which is the one layout inflation calls.
 */
class CategoryFilterGoodsListView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context,attrs) {

    private val sortBtn1: BiscuitTextView
    private val sortBtn2: BiscuitTextView
    private val sortBtn3: BiscuitTextView
    private val refreshLayout: SwipeRefreshLayout
    private val recyclerView: RecyclerView

    private val categoryListContainer: LinearLayout
    private val gridLayout: GridLayout
    private val leafListContainer: LinearLayout

    private val maskLayer: View
    private val dropdownLayer: View

    /**
     * Gets the current classifyId and sortBy after a category or sort change; while null, changes
     * are still tracked but not reported.
     */
    private var onFilterChangeListener : ((classifyId:String, sortBy:String)->Unit)? = null
    /**
     * Kept here as well as handed to refreshLayout so that setRefreshing(true) can call it
     * directly.
     */
    private var onRefreshListener: SwipeRefreshLayout.OnRefreshListener? = null

    /**
     * The last highlighted view at each level is remembered so the next click can restore its
     * colors; clicking the view that is already selected does nothing.
     */
    private var selectedCategoryTv: TextView? = null
    private var selectedCategoryIndicator: View? = null
    private var selectedSubItemView: BiscuitTextView? = null
    private var selectedLeafItemView: BiscuitTextView? = null

    /**
     * The hidden panel is moved up by a full screen height, so it stays off screen whatever its
     * own height is.
     */
    private var dropdownLayerHeight: Float = ScreenUtil.getScreenHeight().toFloat()

    /**
     * Stays empty until a childless category, a grid item or a leaf is clicked, so a sort tap
     * before that reports an empty id.
     */
    private var classifyId = ""

    //排序
    private var sortBy = ""

    /**
     * Stays 0 until the post block in init reads the measured width.
     */
    private var gridLayoutWidth = 0

    /**
     * Set at the start of show and hide rather than when the animation ends, so a second tap
     * during an animation reverses it.
     */
    private var dropdownLIsShow = false

    init {
        // attachToRoot is true, so the inflated views become direct children of this FrameLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.widget_category_filter_goods_list_2,this,true)
        sortBtn1 = view.findViewById(R.id.btn_sort_1)
        sortBtn2 = view.findViewById(R.id.btn_sort_2)
        sortBtn3 = view.findViewById(R.id.btn_sort_3)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        maskLayer = view.findViewById(R.id.maskLayer)
        dropdownLayer = view.findViewById(R.id.dropdownLayer)
        categoryListContainer = view.findViewById(R.id.categoryListContainer)
        gridLayout = view.findViewById(R.id.gridLayout)
        leafListContainer = view.findViewById(R.id.leafListContainer)

        sortBtn1.setOnClickListener {
            if (dropdownLIsShow){
                hideDropdownLayer()
            }else{
                showDropdownLayer()
            }

        }

        maskLayer.setOnClickListener {
            hideDropdownLayer()
        }

        sortBtn2.setOnClickListener {
            onSortChange(0)
        }

        sortBtn3.setOnClickListener {
            onSortChange(1)
        }


        // Start closed: a GONE mask catches no taps, and the panel sits above its resting place.
        maskLayer.alpha = 0F
        maskLayer.visibility = View.GONE
        dropdownLayer.translationY = -dropdownLayerHeight

        // post runs after the first layout pass, so measuredWidth is real here.
        gridLayout.post {
            gridLayoutWidth = gridLayout.measuredWidth
            // Items added before the width was known are resized here.
            val margin = ScreenUtil.dp(5)
            // Splits the inner width into three cells minus side margins, e.g. 1080 px with no
            // padding and a 15 px margin gives 1080 / 3 - 30 = 330, and 3 × (330 + 30) fills the
            // row.
            val w = (gridLayoutWidth - gridLayout.paddingLeft - gridLayout.paddingRight) / 3 - margin * 2
            for (i in 0 until gridLayout.childCount) {
                gridLayout.getChildAt(i).layoutParams.width = w
            }
            // Widths were changed on the params directly, so a new layout pass must be requested.
            gridLayout.requestLayout()
        }


        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = BiscuitLinearLayoutManager(context)
    }

    /**
     * The mask becomes VISIBLE before its fade-in so the fade can be seen and it can catch taps;
     * the arrow flips only when the fade ends.
     */
    private fun showDropdownLayer(){
        dropdownLIsShow = true
        dropdownLayer.animate().translationY(0F).start()
        maskLayer.visibility = View.VISIBLE
        // Each show or hide call sets a new listener on the mask's animator, so the most recent
        // call decides what happens at the end.
        maskLayer.animate()
            .alpha(1F)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                   maskLayer.visibility = View.VISIBLE
                    sortBtn1.setDrawableRight(R.mipmap.ic_arrow_fill_up)
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            .start()
    }

    /**
     * The mask is set to GONE only after it has faded out, so the fade stays visible; the arrow
     * flips back down at the same moment.
     */
    private fun hideDropdownLayer(){
        dropdownLIsShow = false
        dropdownLayer.animate().translationY(-dropdownLayerHeight).start()
        maskLayer.animate()
            .alpha(0F)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                   maskLayer.visibility = View.GONE
                    sortBtn1.setDrawableRight(R.mipmap.ic_arrow_fill_down)
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            .start()
    }

    /**
     * index 0 is sortBtn2 and 1 is sortBtn3. Tapping sortBtn2 toggles between "1" and "2", and
     * tapping sortBtn3 toggles between "3" and "4". Tapping the other button first jumps to "1" or
     * "3" and resets the first button's icon, e.g. "" → sortBtn3 → "3", again → "4", then sortBtn2
     * → "1" with sortBtn3 back to normal.
     */
    private fun onSortChange(index: Int){
        when(sortBy){
            "1" -> {
                if (index == 0){
                    sortBy = "2"
                    sortBtn2.setDrawableRight(R.mipmap.ic_search_up)
                }else{
                    sortBy = "3"
                    sortBtn2.setDrawableRight(R.mipmap.ic_search_normal)
                    sortBtn3.setDrawableRight(R.mipmap.ic_search_down)
                }
            }

            "2" -> {
                if (index == 0){
                    sortBy = "1"
                    sortBtn2.setDrawableRight(R.mipmap.ic_search_down)
                }else{
                    sortBy = "3"
                    sortBtn2.setDrawableRight(R.mipmap.ic_search_normal)
                    sortBtn3.setDrawableRight(R.mipmap.ic_search_down)
                }
            }

            "3" -> {
                if (index == 0){
                    sortBy = "1"
                    sortBtn2.setDrawableRight(R.mipmap.ic_search_down)
                    sortBtn3.setDrawableRight(R.mipmap.ic_search_normal)
                }else{
                    sortBy = "4"
                    sortBtn3.setDrawableRight(R.mipmap.ic_search_up)
                }
            }

            "4" -> {
                if (index == 0){
                    sortBy = "1"
                    sortBtn2.setDrawableRight(R.mipmap.ic_search_down)
                    sortBtn3.setDrawableRight(R.mipmap.ic_search_normal)
                }else{
                    sortBy = "3"
                    sortBtn3.setDrawableRight(R.mipmap.ic_search_down)
                }
            }

            else -> {
                if (index == 0){
                    sortBy = "1"
                    sortBtn2.setDrawableRight(R.mipmap.ic_search_down)
                }else{
                    sortBy = "3"
                    sortBtn3.setDrawableRight(R.mipmap.ic_search_down)
                }
            }
        }

        // Fires after every sort tap, whether or not a category has been chosen.
        onFilterChangeListener?.invoke(classifyId, sortBy)
    }


    /**
     * 创建分类列表项视图
     */
    private fun createCategoryListItemView(data: CategoryEntity): View {
        // Inflated against the container for its layout params but not attached; setCategoryData
        // adds it. The indicator stays hidden until this row is selected.
        val view = LayoutInflater.from(context).inflate(R.layout.item_f2f_release_goods_category_filter, categoryListContainer, false)
        val tvName:TextView = view.findViewById(R.id.tv_name)
        tvName.text = data.categoryName
        val indicatorView:View = view.findViewById(R.id.indicator)
        indicatorView.visibility = View.GONE

        // Only a new selection acts: it highlights this row and restores the previous row's colors
        // and indicator.
        view.setOnClickListener {
            if (selectedCategoryTv != tvName){
                tvName.setTextColor(Color.parseColor("#1449CE"))
                tvName.setBackgroundColor(Color.parseColor("#ffffff"))
                indicatorView.visibility = View.VISIBLE

                //恢复上一个选中项的状态
                if (selectedCategoryTv != null){
                    selectedCategoryTv!!.setTextColor(Color.parseColor("#606266"))
                    selectedCategoryTv!!.setBackgroundColor(Color.parseColor("#F4F5F6"))
                    selectedCategoryIndicator!!.visibility = View.GONE
                }

                selectedCategoryTv = tvName
                selectedCategoryIndicator = indicatorView

                // With children, the grid is rebuilt and the panel stays open; classifyId and the
                // listener are left alone. A childless category is a final pick: lower levels are
                // cleared, the panel closes and the id is reported.
                if (data.childs != null && data.childs.size > 0){
                    leafListContainer.removeAllViews()
                    //更新 GridLayout
                    updateSubList(data)
                }else{
                    gridLayout.removeAllViews()
                    leafListContainer.removeAllViews()
                    //隐藏下拉框
                    hideDropdownLayer()
                    sortBtn1.text = data.categoryName
                    classifyId = data.id
                    onFilterChangeListener?.invoke(classifyId,sortBy)
                }

            }
        }

        return view
    }

    /**
     * 更新 GridLayout
     */
    private fun updateSubList(parent:CategoryEntity) {
        // Old grid cells are removed first, so every rebuild shows only this parent's children.
        gridLayout.removeAllViews()
        val margin = ScreenUtil.dp(5)

        val padding = gridLayout.paddingLeft + gridLayout.paddingRight
        // Before the first layout pass gridLayoutWidth is 0, so w is not yet a usable width here;
        // the post block in init resizes such cells once the width is known.
        val w = (gridLayoutWidth-padding) / 3 - margin * 2

        // Each cell is 30dp tall with 5dp margins on every side.
        val itemLp = ViewGroup.MarginLayoutParams(w, ScreenUtil.dp(30))
        itemLp.setMargins(margin, margin, margin, margin)
        parent.childs.forEach {
            gridLayout.addView(createGridItemView(parent.categoryName, it),itemLp)
        }
    }

    /**
     * 创建GridLayout项视图
     */
    private fun createGridItemView(parentName:String,data:CategoryEntity):View {
        // Grid cells are built in code rather than inflated.
        val view =  BiscuitTextView(context)
        view.text = data.categoryName
        view.setRadius(ScreenUtil.toDp(2))
        view.setBackgroundColor(Color.parseColor("#F4F5F6"))
        view.setTextColor(Color.parseColor("#606266"))
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP,12F)
        view.gravity = Gravity.CENTER

        // A new pick highlights this cell and restores the previous one. It shows this item's
        // children in the leaf row, or clears the row if there are none. It then closes the panel
        // and reports this item's id even when leaves exist.
        view.setOnClickListener {
            if (selectedSubItemView != view){
                //选中
                view.setBackgroundColor(Color.parseColor("#101449CE"))
                view.setTextColor(Color.parseColor("#1449CE"))

                //取消上一个选中项
                if (selectedSubItemView != null){
                    selectedSubItemView!!.setBackgroundColor(Color.parseColor("#F4F5F6"))
                    selectedSubItemView!!.setTextColor(Color.parseColor("#606266"))
                }

                selectedSubItemView = view

                if (data.childs != null && data.childs.size > 0){
                    updateLeafList(data.childs)
                }else{
                    leafListContainer.removeAllViews()
                }
                //隐藏下拉框
                hideDropdownLayer()
                // The button shows both levels, e.g. "A / B" for child B of top-level A.
                sortBtn1.text = "$parentName / ${data.categoryName}"

                classifyId = data.id
                onFilterChangeListener?.invoke(classifyId,sortBy)
            }
        }

        return view
    }

    /**
     * 更新 leafList
     */
    private fun updateLeafList(list:List<CategoryEntity>) {
        // Old leaves are removed first so the row holds only this grid item's children.
        leafListContainer.removeAllViews()

        val margin = ScreenUtil.dp(5)
        // Width wraps the text plus the 10dp side padding set in createLeafItemView, so leaves
        // vary in width.
        val itemLp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dp(30))
        itemLp.setMargins(margin, margin, margin, margin)
        list.forEach {
            leafListContainer.addView(createLeafItemView(it),itemLp)
        }
    }

    /**
     * 创建 leafList 项视图
     */
    private fun createLeafItemView(data: CategoryEntity):View{
        val view =  BiscuitTextView(context)
        view.text = data.categoryName
        view.setRadius(ScreenUtil.toDp(6))
        view.setBackgroundColor(Color.WHITE)
        view.setTextColor(Color.parseColor("#606266"))
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP,12F)
        view.gravity = Gravity.CENTER
        view.setPadding(ScreenUtil.dp(10),0,ScreenUtil.dp(10),0)

        // Only the text color marks the leaf selection, and unlike a grid pick this does not close
        // the panel or change the button label.
        view.setOnClickListener {
            if (selectedLeafItemView != view){
                view.setTextColor(Color.parseColor("#1449CE"))
                if (selectedLeafItemView != null){
                    selectedLeafItemView!!.setTextColor(Color.parseColor("#606266"))
                }
                selectedLeafItemView = view

                // The leaf's id replaces the grid item's id reported earlier.
                classifyId = data.id
                onFilterChangeListener?.invoke(classifyId,sortBy)
            }
        }
        return view
    }

    /**
     * 设置分类数据源
     */
    fun setCategoryData(list: List<CategoryEntity>){
        // All three levels are cleared, so the new list fully replaces the old one.
        categoryListContainer.removeAllViews()
        gridLayout.removeAllViews()
        leafListContainer.removeAllViews()
        // Each category becomes one row. Afterwards the first row is clicked; on an empty list
        // getChildAt(0) is null and nothing is selected.
        list.forEach {
            categoryListContainer.addView(createCategoryListItemView(it))
        }
        //选中第一项
        categoryListContainer.getChildAt(0)?.performClick()
    }


    /**
     * 设置Adapter，必须是 BiscuitBaseListAdapter
     */
    fun setAdapter(adapter: BiscuitBaseListAdapter){
        recyclerView.adapter = adapter
    }

    /**
     * Throws if no adapter has been set, since null cannot be cast to the non-null type.
     */
    fun getAdapter() = recyclerView.adapter as BiscuitBaseListAdapter

    fun setOnRefreshListener(listener: SwipeRefreshLayout.OnRefreshListener){
        onRefreshListener = listener
        // A later call replaces both the stored listener and the one on refreshLayout.
        refreshLayout.setOnRefreshListener(listener)
    }

    /**
     * 设置状态
     */
    fun setRefreshing(isRefreshing: Boolean){
        // SwipeRefreshLayout does not call onRefresh when refreshing is set in code, so the
        // listener is called here. Without a listener set, only the spinner shows.
        refreshLayout.isRefreshing = isRefreshing
        if (isRefreshing){
            onRefreshListener?.onRefresh()
        }
    }

    fun setOnFilterChangeListener(listener: (classifyId:String, sortBy:String)->Unit){
        onFilterChangeListener = listener
    }
}
