/*
 * Shows two lists of released goods in one container: one for shelve state "1" and one for state
 * "0". The tab position indexes both the fragments and tags lists, so their order must match the
 * order of the tabs added in initView. Each fragment is added under its tag on first selection;
 * after that, tab changes only hide and show. The release button opens ReleaseGoodsActivity, and
 * any return refreshes the lists already added.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.brivanex.mall.blocktrade.R
import com.lorbebex.biscuit.widget.tab.BiscuitTabView
import com.lorbebex.biscuit.widget.toolbar.BiscuitToolbar
import com.dratetra.mall.common.utils.Utils

class ReleaseGoodsListActivity : AppCompatActivity() {

    /**
     * The fragment shown last; it stays null until the first tab change, which decides whether
     * adding a new fragment must also hide one.
     */
    private var activeFragment: Fragment? = null

    /**
     * Index 0 pairs with the "上架中" tab and tag "active", index 1 with "待上架" and "inactive".
     */
    private val fragments = mutableListOf(
        ReleaseGoodsListFragment().apply {
            setShelveState("1")
        },
        ReleaseGoodsListFragment().apply {
            setShelveState("0")
        }
    )

    /**
     * Fragment manager tags used to find a fragment already added for a position.
     */
    private val tags = mutableListOf("active", "inactive")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setStatusBar(this, false, false)
        Utils.setStatusTextColor(true, this)
        setContentView(R.layout.activity_release_goods_list)
        initView()
    }

    private fun initView() {
        findViewById<BiscuitToolbar>(R.id.toolbar).setOnLeftViewClickListener {
            finish()
        }

        val tabView = findViewById<BiscuitTabView>(R.id.tabView)
        tabView.addTab(BiscuitTabView.Tab(label = "上架中"))
        tabView.addTab(BiscuitTabView.Tab(label = "待上架"))
        tabView.addOnTabChangeListener(object : BiscuitTabView.OnTabChangeListener {
            override fun onTabChange(
                lastSelectedTabView: BiscuitTabView.TabItemLayout?,
                currentSelectedTabView: BiscuitTabView.TabItemLayout,
                tab: BiscuitTabView.Tab,
                position: Int
            ) {
                val tag: String = tags[position]
                val transaction = supportFragmentManager.beginTransaction()
                // Reuse a fragment already added under this tag, otherwise add it and hide the current one
                var fragment = supportFragmentManager.findFragmentByTag(tag)
                if (fragment == null) {
                    fragment = fragments[position]
                    if (activeFragment == null)
                        transaction.add(R.id.fragmentContainer, fragment, tag)
                    else
                        transaction.hide(activeFragment!!).add(R.id.fragmentContainer, fragment, tag)
                } else {
                    // Hides every other tagged fragment, not just activeFragment; for example,
                    // selecting position 0 hides "inactive" if it was added.
                    for (other in tags)
                        if (other != tag) supportFragmentManager.findFragmentByTag(other)?.let { transaction.hide(it) }
                    transaction.show(fragment)
                }
                transaction.commit()
                // Saved so that the next first-time add hides this fragment.
                activeFragment = fragment
            }
        })
        tabView.build()
        
        findViewById<View>(R.id.btn_release_goods).setOnClickListener {
            startActivityForResult(Intent(this, ReleaseGoodsActivity::class.java), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshes every list already added whatever requestCode or resultCode is, so the request
        // code 1 is never checked.
        for (tag in tags)
            (supportFragmentManager.findFragmentByTag(tag) as? ReleaseGoodsListFragment)?.refresh()
    }
}
