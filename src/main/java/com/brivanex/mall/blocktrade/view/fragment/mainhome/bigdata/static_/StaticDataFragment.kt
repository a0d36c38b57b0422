/*
 * Shows a list of data categories, each of which expands into a summary panel. onViewCreated calls
 * getRoot, which requests the category list, inflates one dropdown row per category into
 * listContainer and then requests the first row's summary. Tapping a row header toggles the row if
 * its summary has arrived, or starts a load through getChildren if it has not. When a summary
 * arrives, updateItemView fills the header totals and grid cells, then clicks the header itself so
 * the row expands. The maps keyed by category id hold each row's collapse and loaded state, and a
 * row's index is used both in dataList and as the child position in listContainer.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.static_

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.bigdata.CoreDataEty
import com.brivanex.mall.blocktrade.mvp.model.bigdata.TreeNodeEty
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter
import com.brivanex.mall.blocktrade.mvp.presenter.service.BigDataService
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder
import com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.ILocationChange
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.widget.loading.BiscuitLoadingView
import com.dratetra.mall.common.base.BaseResponse
import com.dratetra.mall.common.utils.StringUtils

import okhttp3.RequestBody

/*================================
 * 静态页面
 *================================*/
class StaticDataFragment : Fragment(), ILocationChange {

    //save collapse status
    private val collapseMap = LinkedHashMap<String, Boolean>()
    private val gridLayoutMap = LinkedHashMap<String, GridLayout>()
    /**
     * Categories in the order their rows were added, so dataList[i] matches child i of
     * listContainer; updateItemView compares a row index with its last position.
     */
    private val dataList = ArrayList<TreeNodeEty>()
    /**
     * True once a summary request for that id has returned code 200. While it is false, a header
     * tap starts a load instead of toggling the row.
     */
    private val childInitStatusMap = LinkedHashMap<String, Boolean>()
    /**
     * Ids whose summary request is in flight. getChildren adds the id and both callbacks remove
     * it, so at most one request per id runs at a time.
     */
    private val childLoadingSet = HashSet<String>()
    private lateinit var emptyView: View
    private lateinit var listContainer: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_big_data_static, container, false)
    }

    /**
     * The views must be bound before getRoot runs, because its callbacks add rows to listContainer
     * and the click handlers read these lateinit fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        emptyView = view.findViewById(R.id.emptyView)
        listContainer = view.findViewById(R.id.listContainer)
        getRoot()
    }

    override fun onLocationChange(location: String) {
        // The placeholder is hidden only when the location exactly equals this literal; every
        // other value shows it.
        emptyView.visibility = if (location == "兰坪") View.GONE else View.VISIBLE
    }

    //region 创建item
    private fun createDropdownItemView(data: TreeNodeEty, index: Int): View {
        // Builds one collapsible category row, registers its grid by id and wires the header to
        // either toggle or load. The summary and grid content are filled later by updateItemView.
        val itemView = layoutInflater.inflate(
            R.layout.item_big_data_static_dropdown,
            listContainer,
            false
        )
        val headerLayout = itemView.findViewById<View>(R.id.headerLayout)
        val headerIndicator = itemView.findViewById<View>(R.id.headerIndicator)
        val tv_title = itemView.findViewById<TextView>(R.id.tv_title)
        val btn_detail = itemView.findViewById<View>(R.id.btn_detail)
        val loadingView = itemView.findViewById<BiscuitLoadingView>(R.id.loadingView)
        val totalLayout = itemView.findViewById<View>(R.id.totalLayout)
        val gridLayout = itemView.findViewById<GridLayout>(R.id.gridLayout)
        gridLayoutMap[data.id] = gridLayout


        headerLayout.setOnClickListener {
            // A row that has not loaded yet is never expanded or collapsed by a tap; the tap
            // starts a load instead.
            if (childInitStatusMap[data.id] == true) {
                // The spinner is hidden here too, because updateItemView reaches this branch
                // through performClick right after a load finishes.
                loadingView.visibility = View.GONE
                loadingView.stop()
                // collapseMap starts as true for every row, so the first toggle after loading
                // expands it and makes the title bold.
                if (collapseMap[data.id] == true) {
                    totalLayout.visibility = View.VISIBLE
                    gridLayout.visibility = View.VISIBLE
                    tv_title.setTypeface(null, Typeface.BOLD)
                    collapseMap[data.id] = false
                } else {
                    totalLayout.visibility = View.GONE
                    gridLayout.visibility = View.GONE
                    tv_title.setTypeface(null, Typeface.NORMAL)
                    collapseMap[data.id] = true
                }
            } else {
                loadingView.visibility = View.VISIBLE
                loadingView.start()
                // The spinner keeps running until a failed request calls stopLoading or a
                // successful one triggers the toggle branch.
                getChildren(data.id, index)
            }
        }
        // The detail button, the totals block and the grid all open the same detail page for this
        // category.
        btn_detail.setOnClickListener {
            goDetailPage(data)
        }
        totalLayout.setOnClickListener {
            goDetailPage(data)
        }
        gridLayout.setOnClickListener {
            goDetailPage(data)
        }
        tv_title.text = data.title
        return itemView
    }

    private fun goDetailPage(data: TreeNodeEty) {
        // Passes the whole category under the key "data", so TreeNodeEty must be Serializable for
        // putSerializable to accept it.
        val intent = Intent(context, StaticDataDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("data", data)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Builds one ordinary grid cell showing title, value with unit, and count with ratio, coloured
     * by trend.
     */
    private fun createGridItemView(data: CoreDataEty): View {
        val itemView = layoutInflater.inflate(
            R.layout.item_big_data_static_dropdown_grid,
            listContainer,
            false
        )
        val tvValue1 = itemView.findViewById<TextView>(R.id.tv_value_1)
        tvValue1.text = data.title

        val tvValue2 = itemView.findViewById<TextView>(R.id.tv_value_2)
        tvValue2.text = data.value
        val tvValue2Unit = itemView.findViewById<TextView>(R.id.tv_value_2_unit)
        // A unit "t" is shown as "(t)".
        tvValue2Unit.text = "(" + data.unit + ")"

        val tvValue3 = itemView.findViewById<TextView>(R.id.tv_value_3)
        // For example, num 12 and ratio "5%" give "12 [5%]".
        tvValue3.text = "${data.num} [${data.ratio}]"
        // 1 colours the value and count red and -1 colours them green; any other status keeps the
        // layout's colours.
        when (data.status) {
            1 -> {//上升
                tvValue2.setTextColor(Color.parseColor("#FC4432"))
                tvValue3.setTextColor(Color.parseColor("#FC4432"))
            }
            -1 -> {//下降
                tvValue2.setTextColor(Color.parseColor("#1BD4AF"))
                tvValue3.setTextColor(Color.parseColor("#1BD4AF"))
            }
        }
        return itemView
    }

    /**
     * Builds a grid cell for the last row, which shows a rank (value and unit after the literal
     * prefix) and a ratio.
     */
    private fun createGridRankItemView(data: CoreDataEty): View {
        val itemView = layoutInflater.inflate(
            R.layout.item_big_data_static_dropdown_grid_rank,
            listContainer,
            false
        )
        val tvValue1 = itemView.findViewById<TextView>(R.id.tv_value_1)
        tvValue1.text = data.title

        val tvValue2 = itemView.findViewById<TextView>(R.id.tv_value_2)
        tvValue2.text = "第" + data.value + data.unit


        val tvValue3 = itemView.findViewById<TextView>(R.id.tv_value_3)
        tvValue3.text = data.ratio
        val iv_arrow = itemView.findViewById<ImageView>(R.id.iv_arrow)
        // Status 1 sets the red arrow and status -1 keeps the layout's arrow image with green
        // text; any other status hides both the arrow and the ratio.
        when (data.status) {
            1 -> {//上升
                tvValue3.setTextColor(Color.parseColor("#FC4432"))
                iv_arrow.setImageResource(R.mipmap.ic_big_data_static_ratio_red)
            }
            -1 -> {//下降
                tvValue3.setTextColor(Color.parseColor("#1BD4AF"))
            }
            else -> {
                iv_arrow.visibility = View.GONE
                tvValue3.visibility = View.GONE
            }
        }
        return itemView
    }

    /**
     * Fills row index from a summary list: element 0 feeds the header totals and every later
     * element becomes one grid cell.
     */
    private fun updateItemView(list: List<CoreDataEty>, index: Int) {
        val itemView = listContainer.getChildAt(index)
        val tvLabel = itemView.findViewById<TextView>(R.id.tv_label)
        // An empty list leaves the header and grid untouched, but the header click below still
        // runs and expands the row.
        if (list.size > 0) {
            tvLabel.text = list[0].title
            val tvValue1 = itemView.findViewById<TextView>(R.id.tv_value_1)
            tvValue1.text = "${list[0].value}${list[0].unit}"

            val tvValue2 = itemView.findViewById<TextView>(R.id.tv_value_2)
            // A ratio that is null, empty or a single space is dropped, so num 12 shows as "12"
            // rather than "12 [ ]".
            if (StringUtils.isEmptyAndNull(list[0].ratio) || " " == list[0].ratio) {
                tvValue2.text = "${list[0].num}"
            } else {
                tvValue2.text = "${list[0].num}" + " [${list[0].ratio}]"
            }
            val iv_arrow = itemView.findViewById<ImageView>(R.id.iv_arrow)
            val gridLayout = itemView.findViewById<GridLayout>(R.id.gridLayout)
            // Three columns share the screen width minus 38dp. For example, 1080px with dp(38) =
            // 114px gives (1080 - 114) / 3 = 322px per cell, plus 2dp margins on every side.
            val width = (ScreenUtil.getScreenWidth() - ScreenUtil.dp(38)) / 3
            val params = ViewGroup.MarginLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            val dp2 = ScreenUtil.dp(2)
            params.setMargins(dp2, dp2, dp2, dp2)
            // Every row except the last uses normal cells; the last row switches to rank cells and
            // a rank-style header.
            if (index < dataList.size - 1) {
                for (j in 1 until list.size) {
                    gridLayout.addView(createGridItemView(list[j]), params)
                }
            } else {
                for (j in 1 until list.size) {
                    gridLayout.addView(createGridRankItemView(list[j]), params)
                }


                when (list[0].status) {
                    1 -> {//上升
                        tvValue2.setTextColor(Color.parseColor("#FC4432"))
                        iv_arrow.setImageResource(R.mipmap.ic_big_data_static_ratio_red)
                        iv_arrow.visibility = View.VISIBLE
                    }
                    -1 -> {//下降
                        tvValue2.setTextColor(Color.parseColor("#1BD4AF"))
                        iv_arrow.setImageResource(R.mipmap.ic_big_data_static_ratio_green)
                        iv_arrow.visibility = View.VISIBLE
                    }
                }
                // With no value, only the unit is shown; otherwise the literal prefix comes before
                // the value and unit.
                if (StringUtils.isEmptyAndNull(list[0].value)) {
                    tvValue1.text = "${list[0].unit}"
                } else {
                    tvValue1.text = "第" + list[0].value + list[0].unit
                }
                // On the last row the count text set above is replaced by the ratio alone.
                tvValue2.setText(list[0].ratio)
            }
        }
        // Because childInitStatusMap was set before this call, the click takes the toggle branch,
        // stops the spinner and expands the collapsed row.
        itemView.findViewById<View>(R.id.headerLayout).performClick()
    }
    //endregion

    //region 接口
    private fun getRoot() {
        // Requests the category list. Only a response with code 200 builds rows, and a failure
        // leaves the list empty without notice.
        RetrofitPresenter.request(
            RetrofitPresenter.createRecordAPi(BigDataService::class.java).getAllType(),
            object :
                RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<TreeNodeEty>>> {
                override fun onSuccess(mResponse: BaseResponse<ArrayList<TreeNodeEty>>) {
                    if (mResponse.code == 200) {
                        dataList.clear()
                        dataList.addAll(mResponse.data)
                        for (i in 0 until dataList.size) {
                            // Every row starts collapsed and unloaded, so its first tap loads data
                            // rather than toggling.
                            collapseMap[dataList[i].id] = true
                            childInitStatusMap[dataList[i].id] = false
                            listContainer.addView(createDropdownItemView(dataList[i], i))
                        }
                        //默认加载第1个的summary数据
                        if (dataList.isNotEmpty()) {
                            // Only the first row is loaded up front; the others load on their
                            // first header tap.
                            getChildren(dataList[0].id, 0)
                        }
                    }
                }

                override fun onFail(mResult: String) {

                }
            })
    }

    private fun getChildren(id: String, index: Int) {
        // A second call for an id that is still loading returns at once, so repeated taps do not
        // send duplicate requests.
        if (!childLoadingSet.add(id)) return
        val body: RequestBody = RequestBodyBuilder.getBuilder().add("typeId", id).build()

        RetrofitPresenter.request(
            RetrofitPresenter.createRecordAPi(
                BigDataService::class.java
            ).getSummaryValue(body), object :
                RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<CoreDataEty>>> {
                override fun onSuccess(mResponse: BaseResponse<ArrayList<CoreDataEty>>) {
                    childLoadingSet.remove(id)
                    if (mResponse.code == 200) {
                        // The loaded flag is set only on code 200, so a non-200 reply or a failure
                        // leaves the row ready to retry on the next tap.
                        childInitStatusMap[id] = true
                        updateItemView(mResponse.data, index);
                    } else {
                        stopLoading(index)
                    }
                }

                override fun onFail(mResult: String) {
                    childLoadingSet.remove(id)
                    stopLoading(index)
                }
            })
    }

    /**
     * Hides the spinner of row index after a failed or rejected summary request, leaving the row
     * collapsed.
     */
    private fun stopLoading(index: Int) {
        val loadingView = listContainer.getChildAt(index).findViewById<BiscuitLoadingView>(R.id.loadingView)
        loadingView.visibility = View.GONE
        loadingView.stop()
    }
    //endregion
}
