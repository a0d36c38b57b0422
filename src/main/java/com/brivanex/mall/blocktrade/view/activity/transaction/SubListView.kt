/*
 * Builds an expandable category group: a header name view plus one clickable row per child
 * category, with at most one row selected at a time. setData must run first, because it binds the
 * lateinit header and adds the rows. Later calls to setData are ignored. collapse hides the rows
 * and clears the selection. expand shows the rows and clicks the first one, so the listener
 * receives that row's own children.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.goods.CategoryEntity
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.widget.container.BiscuitLinearLayout

@SuppressLint("ViewConstructor")
class SubListView(context: Context, attrs: AttributeSet?) : BiscuitLinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    private lateinit var nameTv: TextView
    /**
     * Stops a second setData call from adding the rows again.
     */
    private var viewInitialized = false

    private var selectedView: SubListItemView? = null

    fun setData(data: CategoryEntity, listener: (List<CategoryEntity>) -> Unit) {
        if (viewInitialized) {
            return
        }
        // The header is looked up, not created, so the inflated layout must already hold tv_name.
        // collapse and expand skip child 0 as that header and treat children 1 onward as rows.
        nameTv = findViewById(R.id.tv_name)
        nameTv.text = data.categoryName
        val itemHeight = ScreenUtil.dp(40)
        // -1 is MATCH_PARENT, so each row spans the full width at a fixed 40 dp height.
        val lp = LayoutParams(-1, itemHeight)
        data.childs.forEach { entity ->
            addView(SubListItemView(context, entity).apply {
                setOnClickListener {
                    // Clicking a row that is already selected does nothing, so the listener fires
                    // only when the selection changes.
                    if (!this.isSelected) {
                        this.select()
                        selectedView?.unselect()
                        selectedView = this
                        listener(entity.childs)
                    }
                }
            }, lp)
        }
        // Rows start hidden. collapse reads nameTv, which is why it runs only after the lookup
        // above.
        collapse()
        viewInitialized = true
    }

    fun collapse() {
        nameTv.setTextColor(Color.parseColor("#606266"))
        nameTv.setTypeface(null, Typeface.NORMAL)
        viewHelper.setBackgroundColor(Color.TRANSPARENT)
        viewHelper.setStrokeColor(Color.TRANSPARENT)
        // For example, with three child categories childCount is 4, and indices 1 to 3 are hidden,
        // leaving only the header.
        childCount.let {
            for (i in 1 until it) {
                getChildAt(i).visibility = View.GONE
            }
        }
        // Clearing the selection lets the next expand's click on the first row pass the
        // not-selected check and call the listener.
        selectedView?.let {
            it.unselect()
            selectedView = null
        }
    }

    fun expand() {
        nameTv.setTextColor(Color.parseColor("#333333"))
        nameTv.setTypeface(null, Typeface.BOLD)
        viewHelper.setBackgroundColor(Color.parseColor("#ffffff"))
        viewHelper.setStrokeColor(Color.parseColor("#F4F4F4"))
        childCount.let {
            for (i in 1 until it) {
                getChildAt(i).visibility = View.VISIBLE
            }
        }
        // Skipped when there are no child rows, since only the header exists then.
        if (childCount > 1){
            getChildAt(1).performClick()
        }
    }

    /**
     * One child-category row. When selected it has tinted text and background and a vertical
     * marker line drawn in the foreground.
     */
    @SuppressLint("AppCompatCustomView")
    private inner class SubListItemView(context: Context, data: CategoryEntity) :
        AppCompatTextView(context) {

        // Paint for the selection marker line, separate from the text paint
        private val paint = Paint()

        init {
            text = data.categoryName
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(Color.parseColor("#606266"))
            gravity = Gravity.CENTER
            paint.color = Color.parseColor("#1449CE")
            paint.strokeWidth = ScreenUtil.toDp(4).toFloat()
        }

        fun select() {
            setTextColor(Color.parseColor("#1449CE"))
            setBackgroundColor(Color.parseColor("#101449CE"))
            isSelected = true
            // Redraws so onDrawForeground adds or removes the marker to match isSelected.
            invalidate()
        }

        fun unselect() {
            setTextColor(Color.parseColor("#606266"))
            background = null
            isSelected = false
            invalidate()
        }

        override fun onDrawForeground(canvas: Canvas) {
            super.onDrawForeground(canvas)
            if (isSelected) {
                val lineX = ScreenUtil.toDp(2).toFloat()
                canvas.drawLine(lineX, 0f, lineX, measuredHeight.toFloat(), paint)
            }
        }
    }
}
