/*
 * Hosts a full-screen web page through AgentWeb and gives its scripts a native bridge object named
 * android. Through it the page can read build, screen and login data, change the status bar text
 * style, open other screens and start a file download. Download progress comes back through the
 * DownloadManager listener methods into a dialog that is built on first use. The activity also
 * hands web file-chooser requests to a system picker and returns the picked files in
 * onActivityResult. After the location permission prompt, it pushes coordinates to the page by
 * calling its onLocationResult function.
 */
package com.brivanex.mall.blocktrade.view.activity.home.smarthouse

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.amap.api.location.AMapLocation
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.base.BaseApp
import com.brivanex.mall.blocktrade.download.DownloadManager
import com.brivanex.mall.blocktrade.myutils.LocationManager
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthenticationActivity
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity
import com.brivanex.mall.blocktrade.view.activity.mine.SettingActivity
import com.brivanex.mall.blocktrade.view.mydialog.ContactCustomerDialog
import com.lorbebex.biscuit.utils.ScreenUtil
import com.dratetra.mall.common.utils.IntentUtil
import com.dratetra.mall.common.utils.isTrustedPage
import com.dratetra.mall.common.utils.ToastUtils
import com.dratetra.mall.common.utils.Utils

import org.json.JSONException
import org.json.JSONObject

class IntegratedPaymentActivity : AppCompatActivity(), DownloadManager.ProgressListener {
    private lateinit var downloadManager: DownloadManager
    /**
     * Loaded at start. Its host is also what getToken checks the current page against before
     * handing out login data.
     */
    private val pageUrl = "https://h5charge-ent.example/"
    /**
     * Built on the first downloadFile call and reused afterwards. progressBar, percentTv and
     * fileNameTv are assigned only when this dialog is first built.
     */
    private var downloadProgressDialog: Dialog? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var percentTv: TextView
    private lateinit var fileNameTv: TextView
    private lateinit var agent: AgentWeb
    private lateinit var rootContainer: FrameLayout

    /**
     * Holds the page's pending file-chooser callback from onShowFileChooser until
     * onActivityResult, which delivers once and then clears it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private val requestCodeChooseFile = 1000

    // 构建版本信息
    private val targetServer = "pub"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setStatusBar(this, false, false)
        Utils.setStatusTextColor(true, this)
        rootContainer = FrameLayout(this)
        setContentView(rootContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        initWebView()
        // Runs after initWebView, because the permission result can lead to getLocation, which
        // calls into agent.
        requestLocationPermission()
    }

    private fun initWebView() {
        //        打包生产H5连接
        agent = AgentWeb.with(this).setAgentWebParent(rootContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)).useDefaultIndicator(Color.parseColor("#7DA8FB")).setWebChromeClient(object : WebChromeClient() {

            // Returning true means this activity will answer the callback. The picker intent comes
            // from the page's own chooser parameters.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: android.webkit.WebChromeClient.FileChooserParams): Boolean {
                this@IntegratedPaymentActivity.filePathCallback = filePathCallback
                startActivityForResult(fileChooserParams.createIntent(), requestCodeChooseFile)
                return true
            }
        }).createAgentWeb().ready().go(pageUrl)

        //允许javascript启用dom storage
        agent.agentWebSettings.webSettings.domStorageEnabled = true
        // 禁用缓存
        agent.agentWebSettings.webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // 向agentweb对象注入js代码
        //android与js交互，【注意】安卓调用js里面的android对象上的方法，此时android名字已确定。
        agent.jsInterfaceHolder.addJavaObject("android", JsInterface())

        // This activity registers as the shared manager's listener, so progress and failure calls
        // land in progressChanged and downloadFailed below.
        downloadManager = DownloadManager.getInstance()
        downloadManager.setProgressListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeChooseFile) {
            if (null != filePathCallback) {
                // parseResult turns the picker's result into URIs, or null when nothing was
                // picked. Clearing the field afterwards lets a later chooser start fresh.
                filePathCallback!!.onReceiveValue(android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                filePathCallback = null
            }
        }
    }

    override fun onBackPressed() {
        val webView = agent.webCreator.webView
        // Back steps through the web history first and leaves the activity only when there is no
        // page to go back to.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Unregistered before teardown so the shared manager stops calling into this activity's
        // views.
        downloadManager.setProgressListener(null)
        super.onDestroy()
    }

    override fun progressChanged(name: String?, read: Long, contentLength: Long, done: Boolean) {
        // Integer percent from bytes: 512 of 2048 gives 25, shown as 25%. The division truncates,
        // so 2047 of 2048 shows 99.
        val rate = read * 100 / contentLength
        progressBar.progress = rate.toInt()
        percentTv.text = "$rate%"
        // The dialog is dismissed but kept in downloadProgressDialog, so the next download reuses
        // it.
        if (done) {
            downloadProgressDialog!!.dismiss()
            ToastUtils.showCenterToast(this, "$name 下载完成")
        }
    }

    override fun downloadFailed(name: String?) {
        downloadProgressDialog!!.dismiss()
        ToastUtils.showCenterToast(this, "$name 下载失败")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // requestLocationPermission asks with the literal 1000, which equals
        // requestCodeChooseFile, so this branch is reached after that prompt. getLocation then
        // checks the grant itself.
        if (requestCode == requestCodeChooseFile) {
            getLocation()
        }
    }

    private fun getLocation() {
        // Continues if either fine or coarse location is granted, and returns silently only when
        // both are denied.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // A new LocationManager is created on each call. Every location it reports is sent to the
        // page.
        val locationManager = LocationManager(this)
        locationManager.setLocationListener { location: AMapLocation ->
            val latitude = location.latitude
            val longitude = location.longitude
            val data = JSONObject()
            try {
                data.put("latitude", latitude)
                data.put("longitude", longitude)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Passes the JSON text to the page, e.g. a fix at 31.2, 121.5 is sent as
            // {"latitude":31.2,"longitude":121.5}.
            agent.jsAccessEntrace.quickCallJs("onLocationResult", data.toString())
        }
        locationManager.startLocation()
    }

    private fun requestLocationPermission() {
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 1000)
    }

    /**
     * Methods marked JavascriptInterface run on a WebView background thread rather than the main
     * thread. That is why the methods that touch views or dialogs wrap that work in runOnUiThread.
     */
    inner class JsInterface {
        // 获取构建信息
        @JavascriptInterface
        fun getBuildInfo(): String {
            // Always returns the fixed value, as {"targetServer":"pub"}.
            val data = JSONObject()
            data.put("targetServer", targetServer)
            return data.toString()
        }

        // 获取屏幕信息
        @JavascriptInterface
        fun getScreenInfo(): String {
            val data = JSONObject()
            data.put("screenWidth", ScreenUtil.getScreenWidth())
            data.put("screenHeight", ScreenUtil.getScreenHeight())
            data.put("statusHeight", ScreenUtil.getStatusHeight())
            return data.toString()
        }

        // js传递上来的状态栏文字的颜色： light，dark
        @JavascriptInterface
        fun setStatusBarTextStyle(style: String) {
            // light passes false to setStatusTextColor and dark passes true. Any other style is
            // ignored.
            if (style == "light") {
                runOnUiThread { Utils.setStatusTextColor(false, this@IntegratedPaymentActivity) }
            }
            if (style == "dark") {
                runOnUiThread { Utils.setStatusTextColor(true, this@IntegratedPaymentActivity) }
            }
        }

        // 传递用户登录信息
        @JavascriptInterface
        fun getToken(): String {
            // Unless isTrustedPage accepts the web view against the host of pageUrl, the page
            // receives an empty object {} instead of the token, domain and user id.
            if (!isTrustedPage(agent.webCreator.webView, Uri.parse(pageUrl).host)) {
                return JSONObject().toString()
            }
            val data = JSONObject()
            data.put("token", BaseApp.getInstance().Token)
            data.put("domain", BaseApp.getInstance().Domain)
            data.put("userId", BaseApp.getInstance().buyerUserId)
            return data.toString()
        }

        @JavascriptInterface
        fun finishPage() {
            finish()
        }

        @JavascriptInterface
        fun gotoLoginPage() {
            IntentUtil.get().goActivityObj(this@IntegratedPaymentActivity, LoginOtherActivity::class.java, 1)
        }

        @JavascriptInterface
        fun gotoSettingPage() {
            IntentUtil.get().goActivity(this@IntegratedPaymentActivity, SettingActivity::class.java)
        }

        @JavascriptInterface
        fun showCustomerServiceDialog() {
            // Created on the bridge thread, but shown on the UI thread through the activity's
            // fragment manager.
            val dialog = ContactCustomerDialog()
            runOnUiThread { dialog.showDialog(this@IntegratedPaymentActivity.supportFragmentManager, "ContactCustomerDialog") }
        }

        @JavascriptInterface
        fun downloadFile(url: String?, name: String?) {
            // Only the exact string undefined is rejected here. null or any other value goes on to
            // the download.
            if (url == "undefined") {
                ToastUtils.showCenterToast(this@IntegratedPaymentActivity, "下载参数错误!")
                return
            }
            runOnUiThread {
                // The dialog and its three lateinit views are built once. Later downloads only
                // reset their contents.
                if (downloadProgressDialog == null) {
                    downloadProgressDialog = Dialog(this@IntegratedPaymentActivity)
                    val dialogView = LayoutInflater.from(this@IntegratedPaymentActivity).inflate(R.layout.dialog_content_download, null, false)
                    progressBar = dialogView.findViewById(R.id.progressBar)
                    percentTv = dialogView.findViewById(R.id.tv_percent)
                    fileNameTv = dialogView.findViewById(R.id.tv_name)
                    dialogView.findViewById<TextView>(R.id.btn_close).setOnClickListener {
                        // Closing pauses the download before hiding the dialog. Back and outside
                        // touches are disabled below, so this button is the only way to close it
                        // before the download finishes or fails.
                        downloadManager.pause()
                        downloadProgressDialog!!.dismiss()
                    }
                    // Width is 80% of the screen, e.g. 864 on a screen 1080 wide.
                    val params = ViewGroup.LayoutParams((ScreenUtil.getScreenWidth() * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                    downloadProgressDialog!!.setContentView(dialogView, params)
                    downloadProgressDialog!!.setCancelable(false)
                    downloadProgressDialog!!.setCanceledOnTouchOutside(false)
                }
                // 初始化参数
                progressBar.progress = 0
                // Reset on every call so a reused dialog does not show the previous file's
                // progress or name.
                percentTv.text = "0%"
                fileNameTv.text = name
                // 显示进度对话框
                downloadProgressDialog!!.show()
                // 请求下载
                downloadManager.start(url, name)
            }
        }

        /**
         * 实名认证页面
         */
        @JavascriptInterface
        fun gotoIdentityAuthPage() {
            IntentUtil.get().goActivity(this@IntegratedPaymentActivity, IdentityAuthenticationActivity::class.java)
        }
    }
}
