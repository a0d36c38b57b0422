/*
 * Builds a table from a DetailEty, with a fixed first column beside a horizontally scrolling block
 * of the remaining columns and a header row above both. setData clears earlier views and cached
 * values, then initColumnValues turns each row into fifteen values and sizes every column to its
 * widest text. createCellView then builds each cell using those widths. The header and body scroll
 * views copy each other's horizontal offset so columns stay aligned. setData must run before any
 * cell is built, since createCellView reads data and columnWidthList.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.static_

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.bigdata.Column
import com.brivanex.mall.blocktrade.mvp.model.bigdata.DetailEty
import com.lorbebex.biscuit.utils.ScreenUtil

/**
 * 表格组件
 */
class TableView : LinearLayout {

    private lateinit var data: DetailEty
    /**
     * Extra left indent per row level: the first-column padding and the measured widths add level
     * * retract, so a level-2 row is pushed in by two retracts.
     */
    private val retract = ScreenUtil.dp(20)
    private val rowHeight = ScreenUtil.dp(50)
    private val textPaint = TextPaint()
    /**
     * Holds one fifteen-entry list per body row, indexed by column position; entries may be null.
     */
    private val columnValues = mutableListOf<List<String?>>()    //所有的列值
    private val columnWidthList = mutableListOf<Int>()      //列宽度集合

    private val headerFixedTv: TextView
    private val headerScrollView: MyHorizontalScrollView
    private val headerListContainer: LinearLayout
    private val bodyScrollView: MyHorizontalScrollView
    private val bodyListContainerFixed: LinearLayout
    private val bodyListContainerScroll: LinearLayout

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.widget_big_data_static_table, this, true)
        headerFixedTv = findViewById(R.id.tv_header_fixed)
        headerScrollView = findViewById(R.id.headerScrollView)
        headerListContainer = findViewById(R.id.headerListContainer)
        bodyScrollView = findViewById(R.id.bodyScrollView)
        bodyListContainerFixed = findViewById(R.id.bodyListContainerFixed)
        bodyListContainerScroll = findViewById(R.id.bodyListContainerScroll)

        //联动
        headerScrollView.setOnScrollChangeListener { scrollX, scrollY, oldScrollX, oldScrollY ->
            bodyScrollView.scrollX = scrollX
        }
        // Each scroll view writes its offset into the other, so dragging either the header or the
        // body moves both.
        bodyScrollView.setOnScrollChangeListener { scrollX, scrollY, oldScrollX, oldScrollY ->
            headerScrollView.scrollX = scrollX
        }

        // Cells are drawn at 12sp in createCellView, and column widths are measured with this
        // paint.
        textPaint.textSize = ScreenUtil.toSp(12)
    }

    fun setData(data: DetailEty) {
        this.data = data

        // Everything is cleared first so a repeated setData rebuilds the table instead of
        // appending to the previous one.
        headerListContainer.removeAllViews()
        bodyListContainerFixed.removeAllViews()
        bodyListContainerScroll.removeAllViews()
        columnValues.clear()
        columnWidthList.clear()

        initColumnValues()

        // The fixed header cell is not built by createCellView, so it takes column 0's width and
        // padding here; headerList must be non-empty.
        headerFixedTv.text = data.headerList[0]
        headerFixedTv.layoutParams.width = columnWidthList[0]
        headerFixedTv.setPadding(ScreenUtil.dp(10), 0, 0, 0)

        (1 until data.headerList.size).forEach { j ->
            //初始化表头
            headerListContainer.addView(createCellView(data.headerList[j], 0, j))
        }

        // Body rows use rowIndex i + 1 because 0 marks the header; createCellView relies on this
        // for striping and to read columnList[rowIndex - 1].
        columnValues.forEachIndexed { i, columns ->
            //表体-固定列
            bodyListContainerFixed.addView(createCellView(columns[0], i + 1, 0))

            //表体-滚动列
            val itemLl = LinearLayout(context)
            itemLl.orientation = LinearLayout.HORIZONTAL
            (1 until data.headerList.size).forEach { j ->
                itemLl.addView(createCellView(columns[j], i + 1, j))
            }
            bodyListContainerScroll.addView(itemLl)
        }
    }

    /**
     * 更新列值，及所有列宽度
     */
    private fun initColumnValues() {
        // Every row becomes a list of fifteen values in header order, with nulls kept so positions
        // line up with headerList.
        data.columnList.forEach { column ->
            columnValues.add(
                listOf(
                    column.column1,
                    column.column2,
                    column.column3,
                    column.column4,
                    column.column5,
                    column.column6,
                    column.column7,
                    column.column8,
                    column.column9,
                    column.column10,
                    column.column11,
                    column.column12,
                    column.column13,
                    column.column14,
                    column.column15
                )
            )
        }

        // A column's width is the larger of its header text and each row's text plus that row's
        // level * retract, then dp(20) more; e.g. header 30 px, a level-1 cell of 40 px with
        // retract at 20 px gives 60, so the width is 60 + dp(20).
        data.headerList.forEachIndexed { i, title ->
            //列宽度：取表头和列值的最大值
            var maxWidth = textPaint.measureText(data.headerList[i])
            columnValues.forEachIndexed { j, column ->
                maxWidth = maxWidth.coerceAtLeast(
                    textPaint.measureText(column[i] ?: "")
                            + data.columnList[j].level * retract
                )
            }
            maxWidth += ScreenUtil.dp(20)
            columnWidthList.add(maxWidth.toInt())
        }
        // The first column is capped at dp(100); longer text there wraps into the two allowed
        // lines and is ellipsized.
        columnWidthList[0] = columnWidthList[0].coerceAtMost(ScreenUtil.dp(100))
    }

    /**
     * rowIndex 0 means the header and columnIndex 0 the fixed column; a column-0 cell needs
     * rowIndex of at least 1, because its indent reads columnList[rowIndex - 1].
     */
    private fun createCellView(text: String?, rowIndex: Int, columnIndex: Int): View {
        val textView = TextView(context)
        textView.text = text
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        textView.setLines(2)
        textView.ellipsize = TextUtils.TruncateAt.END
        // First-column cells are indented by the row's level on top of the base 10dp padding,
        // which shows the row hierarchy.
        if (columnIndex == 0) {
            //第一列左对齐
            textView.setPadding(
                ScreenUtil.dp(10) + retract * data.columnList[rowIndex - 1].level,
                0,
                ScreenUtil.dp(10),
                0
            )
            textView.gravity = Gravity.CENTER_VERTICAL
            textView.setTextColor(Color.parseColor("#555F83"))
        } else {
            textView.gravity = Gravity.CENTER
            if (rowIndex == 0) {
                //表头
                textView.setTextColor(Color.parseColor("#555F83"))
            } else {
                //表体
                textView.setTextColor(Color.parseColor("#FC4432"))
                textView.setTypeface(null, Typeface.BOLD)
            }
        }

        // Even rows, including the header at 0, share one shade; odd body rows use a darker tone
        // in the fixed column and white elsewhere, e.g. the first data row (1) is odd.
        if (rowIndex % 2 == 0) {
            //偶数行
            textView.setBackgroundColor(Color.parseColor("#E7EBF7"))
        } else {
            //奇数行
            if (columnIndex == 0) {
                textView.setBackgroundColor(Color.parseColor("#E0E5F4"))
            } else {
                textView.setBackgroundColor(Color.parseColor("#FFFFFF"))
            }
        }

        // Using the shared column width keeps header and body cells of the same column the same
        // width; every row has the same height.
        val lp = LinearLayout.LayoutParams(columnWidthList[columnIndex], rowHeight)
        textView.layoutParams = lp

        return textView
    }

}
