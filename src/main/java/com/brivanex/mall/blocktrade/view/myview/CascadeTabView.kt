/*
 * Shows a horizontally scrolling row of tabs built from a map whose keys are tabs and whose values
 * are that tab's tags, and reports each choice to one listener. setData fills the row; clicking a
 * tab rebuilds the tag views from currentTags and either opens a dropdown layer over a dimming
 * mask (mode 0) or shows the tags inline in tagContainer (any other mode). The selected tab,
 * indicator and tag views are kept in fields so the previous choice can be restyled when a new one
 * is made. setData must run before setSelectedPosition, and the tags go into whichever container
 * the mode named when they were built.
 */
package com.brivanex.mall.blocktrade.view.myview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import com.brivanex.mall.blocktrade.R
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.widget.base.BiscuitTextView
import com.lorbebex.biscuit.widget.container.BiscuitFlowLayout

class CascadeTabView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Set only by setData; reading it before that throws UninitializedPropertyAccessException, so
     * setSelectedPosition needs setData first.
     */
    private lateinit var data: Map<Pair<String, String>, List<Pair<String, String>>>

    /**
     * Receives the chosen tag (or the tab's own key when it has no tags), the tab index, and the
     * tag index, which is -1 for a tab without tags.
     */
    private var listener: ((Pair<String, String>, Int, Int) -> Unit)? = null

    private val scrollView: HorizontalScrollView

    private val tabContainer: LinearLayout

    private val tagContainer: BiscuitFlowLayout

    private var selectedTabView: BiscuitTextView? = null

    private var selectedImageView: ImageView? = null

    private var selectedTagView: BiscuitTextView? = null

    private var selectedTabPosition: Int = -1

    private var currentTags: List<Pair<String, String>> = listOf()

    private val dropdownLayer: BiscuitFlowLayout

    private val maskLayer: View

    private var isDropdownShow: Boolean = false

    /**
     * 0 uses the animated dropdown and mask; any other value uses the inline tagContainer, where
     * showDropdown and hideDropdown return at once.
     */
    private var mode: Int = 0

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.widget_cascade_tab_view, this, true)
        scrollView = view.findViewById(R.id.scrollView)
        tabContainer = view.findViewById(R.id.tabContainer)
        tagContainer = view.findViewById(R.id.tagContainer)
        maskLayer = view.findViewById(R.id.maskLayer)
        dropdownLayer = view.findViewById(R.id.dropdownLayer)
        // Parks the dropdown one screen height above its place and hides the mask, so the first
        // showDropdown slides it down from off screen.
        post {
            dropdownLayer.translationY = -ScreenUtil.getScreenHeight().toFloat()
            maskLayer.visibility = View.GONE
            maskLayer.alpha = 0f
        }
        maskLayer.setOnClickListener {
            hideDropdown()
        }
        setMode(mode)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // A child tagged "content" in the XML is added after the inflated layers, so it would draw
        // above them; moving it to index 0 puts it beneath the mask and dropdown, offset 40dp from
        // the top.
        findViewWithTag<View>("content")?.let {
            removeView(it)
            val layoutParams = MarginLayoutParams(it.layoutParams)
            layoutParams.topMargin = ScreenUtil.dp(context, 40)
            addView(it, 0, layoutParams)
        }
    }

    private fun initTabView() {
        tabContainer.removeAllViews()
        dropdownLayer.removeAllViews()
        selectedTabView = null
        selectedImageView = null
        selectedTagView = null
        selectedTabPosition = -1
        currentTags = listOf()
        val lp = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        // Map iteration order decides the tab order, and the index passed here is the tab position
        // the listener later reports.
        data.entries.forEachIndexed { index, entry ->
            val view = createTabView(entry.key, index)
            tabContainer.addView(view, lp)
        }
    }

    private fun createTabView(element: Pair<String, String>, index: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_cascade_tab_view, tabContainer, false)
        val iv = view.findViewById<ImageView>(R.id.iv_indicator)
        iv.visibility = View.INVISIBLE
        val tv = view.findViewById<BiscuitTextView>(R.id.tv_name)
        tv.text = element.second
        tv.gravity = Gravity.CENTER
        tv.setTextColor(Color.parseColor("#333333"))
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        view.setOnClickListener {
            // Clicking the already selected tab only toggles the dropdown; a different tab
            // restyles, scrolls into the middle and rebuilds its tags.
            if (tv != selectedTabView) {
                tv.setTextColor(Color.parseColor("#2660AD"))
                selectedTabView?.let {
                    it.setTextColor(Color.parseColor("#333333"))
                    // selectedImageView is always set together with selectedTabView, so it is
                    // non-null here.
                    selectedImageView!!.visibility = View.INVISIBLE
                }
                selectedTabView = tv
                selectedImageView = iv
                selectedTabPosition = index
                scrollToCenter(view)
                currentTags = getTags(element)
                val has = currentTags.isNotEmpty()
                if (has) {
                    iv.visibility = View.VISIBLE
                    initTagView()
                    showDropdown()
                } else if (isDropdownShow) {
                    hideDropdown()
                }
                if (mode != 0) {
                    tagContainer.visibility = if (currentTags.isEmpty()) View.GONE else View.VISIBLE
                    if (currentTags.isNotEmpty()) {
                        // Posted so the tags just added by initTagView exist when the first one is
                        // clicked, which selects it and notifies the listener.
                        tagContainer.post {
                            tagContainer.getChildAt(0).performClick()
                        }
                    }
                    iv.visibility = View.INVISIBLE
                }
                if (currentTags.isEmpty()) {
                    listener?.invoke(element, selectedTabPosition, -1)
                }
            } else {
                if (currentTags.isNotEmpty()) {
                    if (isDropdownShow) {
                        hideDropdown()
                    } else {
                        showDropdown()
                    }
                }
            }
        }
        return view
    }

    /**
     * Looks up by Pair equality, so a key missing from data yields no tags and the tab reports
     * itself with tag index -1.
     */
    private fun getTags(element: Pair<String, String>): List<Pair<String, String>> {
        return data[element] ?: listOf()
    }

    /**
     * Scrolls so the view's centre meets the middle of this view's width: width 400, view right
     * 700 and width 100, scrollX 100 gives 650 - 300 = scroll by 350.
     */
    private fun scrollToCenter(v: View) {
        val lScrollCenter = measuredWidth / 2
        val lViewCenter = v.right - v.measuredWidth / 2
        val lCurrentCenter = scrollView.scrollX + lScrollCenter
        scrollView.smoothScrollBy(lViewCenter - lCurrentCenter, 0)
    }

    private fun initTagView() {
        selectedTagView = null
        if (mode == 0) {
            dropdownLayer.removeAllViews()
        } else {
            tagContainer.removeAllViews()
        }
        // Each tag is 30dp high and as wide as its text plus 10dp padding on each side.
        val lp = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtil.dp(context, 30))
        currentTags.forEachIndexed { index, tag ->
            val view = createTagView(tag, index)
            if (mode == 0) {
                dropdownLayer.addView(view, lp)
            } else {
                tagContainer.addView(view, lp)
            }
        }
    }

    private fun createTagView(tag: Pair<String, String>, tagIndex: Int): View {
        val view = BiscuitTextView(context)
        view.text = tag.second
        view.gravity = Gravity.CENTER
        view.setTextColor(Color.parseColor("#606266"))
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        view.setRadius(ScreenUtil.toDp(15, context))
        view.setBackgroundColor(Color.parseColor("#F4F5F6"))
        val padding = ScreenUtil.dp(context,10)
        view.setPadding(padding, 0, padding, 0)
        view.setOnClickListener {
            if (view != selectedTagView) {
                view.setTextColor(Color.parseColor("#2660AD"))
                view.setBackgroundColor(Color.argb(16, 20, 73, 206))
                selectedTagView?.let {
                    it.setTextColor(Color.parseColor("#606266"))
                    selectedTagView!!.setBackgroundColor(Color.parseColor("#F4F5F6"))
                }
                // Set before hideDropdown so its fall-back to the first tag sees a selection and
                // does not click again.
                selectedTagView = view
                hideDropdown()
                listener?.invoke(tag, selectedTabPosition, tagIndex)
            }
        }
        return view
    }

    private fun showDropdown() {
        if (mode != 0) {
            return
        }
        selectedImageView?.rotation = 180f
        dropdownLayer.animate()
            .translationY(0f)
            .start()
        maskLayer.visibility = View.VISIBLE
        maskLayer.animate()
            .alpha(1f)
            .setListener(null)
            .start()
        isDropdownShow = true
    }

    private fun hideDropdown() {
        if (mode != 0) {
            return
        }
        selectedImageView?.rotation = 0f
        dropdownLayer.animate()
            .translationY(-ScreenUtil.getScreenHeight().toFloat())
            .start()
        maskLayer.animate()
            .alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    maskLayer.visibility = View.GONE
                    // isDropdownShow stays true until the fade ends, so a tab tap during the fade
                    // opens the dropdown again rather than starting another hide.
                    isDropdownShow = false
                }
            })
            .start()
        // Fall back to the first tag when the dropdown closes without a selection
        if (selectedTagView == null) {
            if (currentTags.isNotEmpty()) {
                dropdownLayer.getChildAt(0).performClick()
            }
        }
    }

    /**
     * Only switches visibility and background; tags already built stay in the container of the
     * mode that built them.
     */
    fun setMode(mode: Int) {
        this.mode = mode
        dropdownLayer.visibility = if (mode == 0) View.VISIBLE else View.GONE
        tagContainer.visibility = if (mode == 0) View.GONE else View.VISIBLE
        tabContainer.setBackgroundColor(if (mode == 0) Color.WHITE else Color.TRANSPARENT)
    }

    fun setData(data: Map<Pair<String, String>, List<Pair<String, String>>>) {
        this.data = data
        initTabView()
    }

    fun setSelectedPosition(tabPosition: Int, tagPosition: Int) {
        if (tabPosition < 0 || tabPosition >= data.size) {
            return
        }
        // Posted so tab views are laid out before scrollToCenter measures them; the tab click
        // fills currentTags synchronously, which the tag range check below relies on.
        post {
            if (tabPosition != selectedTabPosition) {
                tabContainer.getChildAt(tabPosition).performClick()
            }
            if (tagPosition >= 0 && tagPosition < currentTags.size) {
                if (mode == 0) {
                    dropdownLayer.getChildAt(tagPosition).performClick()
                } else {
                    tagContainer.getChildAt(tagPosition).performClick()
                }
            }
        }
    }

    fun setOnTabChangeListener(listener: (Pair<String, String>, Int, Int) -> Unit) {
        this.listener = listener
    }
}
