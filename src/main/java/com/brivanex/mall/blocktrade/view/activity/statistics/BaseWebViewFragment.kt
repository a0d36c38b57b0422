/*
 * Shows a web page from getUrl inside a pull-to-refresh container, built with AgentWeb.
 * BaseFragment.onViewCreated calls initView, and here initView builds the web view and starts
 * loading the page right away, so the page loads whether lazy loading is on or off. Subclasses
 * that use agent in their own initView must call super.initView first, because agent is only
 * assigned here.
 */
package com.brivanex.mall.blocktrade.view.activity.statistics

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.just.agentweb.AgentWeb
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.view.activity.mine.pay.BaseFragment
import com.brivanex.mall.blocktrade.view.myview.WebViewForSwipeRefresh

abstract class BaseWebViewFragment : BaseFragment() {

    /**
     * Subclasses pass this as the targetServer query parameter in their asset page URLs.
     */
    protected val targetServer = "pub"

    protected lateinit var agent: AgentWeb

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return layoutInflater.inflate(R.layout.fragment_base_web_view, container, false)
    }

    override fun initView(view: View) {
        initWebView(view)
    }

    /**
     * WEB 应用入口地址
     */
    protected abstract fun getUrl(): String

    private fun initWebView(view: View) {
        val rootContainer: SwipeRefreshLayout = view.findViewById(R.id.rootContainer)

        // 设置下拉刷新操作
        rootContainer.setOnRefreshListener {
            // This refers to agent before agent is assigned, but it only runs on a later swipe,
            // once initWebView has finished.
            agent.webCreator.webView.reload()
        }

        agent = AgentWeb
            .with(this)
            .setAgentWebParent(rootContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator(Color.parseColor("#7DA8FB"))
            .setWebView(
                WebViewForSwipeRefresh(context!!, rootContainer)
            )
            .createAgentWeb()
            .ready()

            .go(getUrl())

        //添加监听
        agent.webCreator.webView.webViewClient = object : WebViewClient() {
            // Runs after every finished load, including reloads started by a swipe, so the refresh
            // spinner from a pull stops when the page is done.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                //加载完成停止刷新
                rootContainer.isRefreshing = false
            }
        }

        agent.agentWebSettings.webSettings.domStorageEnabled = true
        agent.agentWebSettings.webSettings.allowUniversalAccessFromFileURLs = false
        agent.agentWebSettings.webSettings.allowFileAccessFromFileURLs = false
    }
}
