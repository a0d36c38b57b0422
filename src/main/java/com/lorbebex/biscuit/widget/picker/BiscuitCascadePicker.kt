/*
 * Runs a multi-level choice in a bottom dialog, with one tab and one list page per level, shown
 * through a ViewPager. tabList and pageList are kept in step. Clicking a row that has children, or
 * is flagged for async loading, trims deeper levels, puts the chosen name on that level's tab and
 * appends a new page. Clicking a leaf reports each page's selected row to the selected-change
 * listener and dismisses the dialog. For async levels the host gets onLoading and must later call
 * onLoadFinished. setData must come before the first show, because show builds the first page from
 * data only once.
 */
package com.lorbebex.biscuit.widget.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lorbebex.biscuit.R
import com.lorbebex.biscuit.widget.base.BiscuitTextView
import com.lorbebex.biscuit.widget.dialog.BiscuitBottomDialog
import com.lorbebex.biscuit.widget.picker.BiscuitCascadePickerPage.OnItemCLickListener
import com.lorbebex.biscuit.widget.tab.BiscuitTabView
import com.lorbebex.biscuit.widget.tab.BiscuitTabView.OnTabChangeListener
import com.lorbebex.biscuit.widget.tab.BiscuitTabView.Tab
import com.lorbebex.biscuit.widget.tab.BiscuitTabView.TabItemLayout

class BiscuitCascadePicker(private val context: Context) : OnTabChangeListener,
    OnItemCLickListener, ViewPager.OnPageChangeListener {

    /**
     * A node of the tree. children is mutable so onLoadFinished can fill it after an async load.
     * isAsyncLoadingChildren marks a node whose children arrive later, so it is not treated as a
     * leaf.
     */
    data class Option(val id: String = "", val name: String = "请选择", var children: List<Option> = emptyList(), var isAsyncLoadingChildren: Boolean = false)

    interface OnSelectedChangeListener {

        fun onSelected(selectedOptions: List<Option>)
    }

    interface OnLoadingListener {

        fun onLoading(parent: Option)
    }

    /**
     * Index i of tabList and pageList holds the tab and page for level i. Every click path adds to
     * or removes from both lists together.
     */
    private val tabList: MutableList<Tab> = mutableListOf()
    private val pageList: MutableList<BiscuitCascadePickerPage> = mutableListOf()
    private val data: MutableList<Option> = mutableListOf()

    private var onSelectedChangeListener: OnSelectedChangeListener?=null
    private var onLoadingListener:OnLoadingListener?=null

    private lateinit var titleTv: BiscuitTextView
    private lateinit var tabView: BiscuitTabView
    private lateinit var viewPager: ViewPager
    private lateinit var adapter: CascadePagerAdapter
    private lateinit var dialog: BiscuitBottomDialog

    /**
     * currentPageIndex is the deepest level shown. currentPageParent is set only in createPager
     * and read by onLoadFinished.
     */
    private var currentPageIndex = 0
    private lateinit var currentPageParent: Option

    /**
     * Rebuilds every tab from tabList and reassigns the adapter so the ViewPager rereads pageList
     * after its size changes. Both views then move to currentPageIndex.
     */
    private fun update() {
        tabView.removeAllTabs()
        tabView.addTabs(tabList)
        tabView.build()
        tabView.setSelected(currentPageIndex)
        viewPager.adapter = adapter
        viewPager.setCurrentItem(currentPageIndex, true)
    }

    override fun onTabChange(lastSelectedTabView: TabItemLayout?, currentSelectedTabView: TabItemLayout, tab: Tab, position: Int) {
        // The switch is posted to the pager's queue instead of running inside the tab callback.
        viewPager.post {
            viewPager.setCurrentItem(position, true)
        }
    }

    override fun onPageSelected(position: Int) {
        tabView.setSelected(position)
    }

    fun setTitle(text: String) {
        titleTv.setText(text)
    }

    fun setData(data: List<Option>) {
        this.data.clear()
        this.data.addAll(data)
    }

    fun setOnSelectedChangeListener(onSelectedChangeListener: OnSelectedChangeListener) {
        this.onSelectedChangeListener = onSelectedChangeListener
    }

    fun setOnLoadingListener(onLoadingListener: OnLoadingListener) {
        this.onLoadingListener = onLoadingListener
    }

    /**
     * Applies the loaded children to the option passed to the latest onLoading. It also shows them
     * on the page at currentPageIndex, whose setData hides the loading view.
     */
    fun onLoadFinished(children: List<Option>) {
        currentPageParent.children = children
        pageList[currentPageIndex].setData(children, currentPageIndex)
    }

    fun show() {
        // The dialog, the views and the first page are built only on the first call. Later calls
        // reshow the same dialog with its earlier tabs and pages.
        if (!this::dialog.isInitialized) {
            dialog = BiscuitBottomDialog(context)
            // Inflated against the decor view for layout params but not attached; setContentView
            // attaches it.
            val view = LayoutInflater.from(context).inflate(R.layout.widget_cascade_picker, dialog.window!!.decorView as ViewGroup, false)
            view.run {
                findViewById<View>(R.id.btn_close).setOnClickListener {
                    dialog.dismiss()
                }
                titleTv = findViewById(R.id.tv_title)
                tabView = findViewById(R.id.tabView)
                tabView.addOnTabChangeListener(this@BiscuitCascadePicker)
                viewPager = findViewById(R.id.viewPager)
                viewPager.addOnPageChangeListener(this@BiscuitCascadePicker)
                adapter = CascadePagerAdapter()
                viewPager.adapter = adapter
            }
            dialog.setContentView(view)
            // Level 0 starts with a placeholder tab and a page listing the top-level data.
            tabList.add(Tab(label = "请选择"))
            val page = BiscuitCascadePickerPage(context)
            page.setData(data, currentPageIndex)
            page.setOnItemClickListener(this@BiscuitCascadePicker)
            pageList.add(page)
            update()
        }
        dialog.show()
    }

    /**
     * Worked example with three levels shown, so currentPageIndex is 2. A leaf clicked on page 0
     * trims the lists to one tab and one page, then reports. A parent clicked on page 0 sets
     * currentPageIndex to 1 and removes entries until one is left. It then relabels tab 0 and
     * appends a new placeholder tab and page.
     */
    override fun onItemClick(option: Option, pageIndex: Int) {
        // A leaf has nothing to open, so the choice is complete.
        if (option.children.isEmpty() && !option.isAsyncLoadingChildren) {
          if (pageIndex < currentPageIndex) {
              currentPageIndex = pageIndex
              // Drops deeper levels so the reported list has one option per remaining page.
              while (pageList.size > pageIndex + 1) {
                  tabList.removeLast()
                  pageList.removeLast()
              }
              update()
          }
          onFinished(option, pageIndex)
        } else {
            // A click on the deepest page only appends the next level.
            if (currentPageIndex == pageIndex) {
                currentPageIndex++
                tabList[pageIndex].label = option.name
                tabList.add(Tab(label = "请选择"))
                pageList.add(createPager(option, pageIndex))
            } else {
                currentPageIndex = pageIndex + 1
                // A click on an earlier page removes at least one level, down to pageIndex + 1
                // entries, before the new level is appended.
                do {
                    tabList.removeLast()
                    pageList.removeLast()
                } while (tabList.size != currentPageIndex)
                tabList[pageIndex].label = option.name
                tabList.add(Tab(label = "请选择"))
                pageList.add(createPager(option, pageIndex))
            }
            update()
        }
    }

    /**
     * Known children are shown at once. Async children get a loading state and the host is
     * notified. Otherwise the choice finishes.
     */
    private fun createPager(option: Option, pageIndex: Int):BiscuitCascadePickerPage {
        val page = BiscuitCascadePickerPage(context)
        if (option.children.isNotEmpty()) {
            page.setData(option.children, currentPageIndex)
        } else if (option.isAsyncLoadingChildren) {
            page.setLoading()
            currentPageParent = option
            onLoadingListener?.onLoading(option)
        } else {
            onFinished(option, pageIndex)
            return page
        }
        page.setOnItemClickListener(this)
        return page
    }

    /**
     * Writes the chosen name onto its tab, then collects each page's selected row in level order.
     */
    private fun onFinished(option: Option, pageIndex: Int) {
        tabList[pageIndex].label = option.name
        tabView.updateTab(tabList[pageIndex])
        onSelectedChangeListener?.onSelected(pageList.map { page -> page.getSelectedItem() })
        dialog.dismiss()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Serves the pre-built page views straight from pageList. Each page object is its own view,
     * which isViewFromObject relies on.
     */
    private inner class CascadePagerAdapter : PagerAdapter() {

        override fun getCount() = pageList.size

        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = pageList[position]
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
