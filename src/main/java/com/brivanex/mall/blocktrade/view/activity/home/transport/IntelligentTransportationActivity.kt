/*
 * Hosts a full-screen web page in an AgentWeb view and gives it a native bridge. onCreate builds a
 * bare FrameLayout root. initWebView then loads the page with screen metrics in its query, records
 * the page host and registers JsInterface under the name "android". Page script calls JsInterface
 * for status bar style, session data, navigation, dialogs and phone calls. Native code pushes
 * location to the page through onLocationResult, and file uploads leave through onShowFileChooser
 * and return through onActivityResult, which share filePathCallback.
 */
package com.brivanex.mall.blocktrade.view.activity.home.transport

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.brivanex.mall.blocktrade.base.BaseApp
import com.brivanex.mall.blocktrade.myutils.LocationManager
import com.brivanex.mall.blocktrade.myutils.PermissionInterceptor
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity
import com.brivanex.mall.blocktrade.view.activity.mine.SettingActivity
import com.brivanex.mall.blocktrade.view.mydialog.ContactCustomerDialog
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.widget.dialog.BiscuitAlertDialog
import com.dratetra.mall.common.utils.IntentUtil
import com.dratetra.mall.common.utils.isTrustedPage
import com.dratetra.mall.common.utils.StringUtils
import com.dratetra.mall.common.utils.ToastUtils
import com.dratetra.mall.common.utils.Utils

import org.json.JSONException
import org.json.JSONObject

/**
 * 智慧运输
 *
 */
class IntelligentTransportationActivity : AppCompatActivity() {
    /**
     * Parent view that the AgentWeb instance is embedded in; it is assigned in onCreate before
     * initWebView runs, because reading a lateinit field before assignment throws.
     */
    private lateinit var rootContainer: FrameLayout
    /**
     * Set in initWebView; onBackPressed, getToken and the location callback all read it, so they
     * depend on onCreate having completed.
     */
    private lateinit var agent: AgentWeb
    /**
     * Pending upload callback from the page, held between onShowFileChooser and onActivityResult
     * and then cleared so that one result answers one request.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Uses the same value, 1000, as the location permission request code, but the two arrive
     * through different callbacks, so they never collide.
     */
    private val requestCodeChooseFile = 1000

    /**
     * Sent to the page as the targetServer query parameter.
     */
    private val targetServer = "pub"

    /**
     * Host of the loaded URL, captured before loading so that getToken can compare the WebView's
     * current page against it.
     */
    private var trustedHost: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setStatusBar(this, false, false)
        Utils.setStatusTextColor(true, this)

        // 创建根容器
        rootContainer = FrameLayout(this)
        setContentView(rootContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        initWebView()
    }

    private fun initWebView() {

        // Screen width, screen height and status bar height go into the query string, so the page
        // receives the device dimensions at load time.
        val webURL="https://h5.transport.example/?targetServer=$targetServer&platform=android&screenWidth=${ScreenUtil.getScreenWidth()}&screenHeight=${ScreenUtil.getScreenHeight()}&statusHeight=${ScreenUtil.getStatusHeight()}"
        trustedHost = Uri.parse(webURL).host

        agent = AgentWeb.with(this)
            .setAgentWebParent(rootContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)) // 嵌入到根容器
            .useDefaultIndicator(Color.parseColor("#7DA8FB"))
            .setWebChromeClient(object : WebChromeClient() {
                // Keeps the callback and launches the chooser intent that WebView builds;
                // returning true marks the request as handled, so the callback must later receive
                // a value.
                override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    this@IntelligentTransportationActivity.filePathCallback = filePathCallback
                    startActivityForResult(fileChooserParams!!.createIntent(), requestCodeChooseFile)
                    return true
                }
            })
            .createAgentWeb()
            .ready()
            .go(webURL)

        agent.agentWebSettings.webSettings.domStorageEnabled = true
        agent.agentWebSettings.webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // The bridge object becomes reachable from page script as the global "android".
        agent.jsInterfaceHolder.addJavaObject("android", JsInterface())

        Log.e("TAG", "----webURL------------${webURL}")
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // parseResult gives null when the user cancels, and the page still receives that null;
        // clearing the field afterwards lets the next chooser request start fresh.
        if (requestCode == requestCodeChooseFile && filePathCallback != null) {
            filePathCallback?.onReceiveValue(FileChooserParams.parseResult(resultCode, data))
            filePathCallback = null
        }
    }

    /**
     * Back first steps through the WebView history, and the activity closes only when there is no
     * earlier page.
     */
    override fun onBackPressed() {
        val webView = agent.webCreator.webView
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 1000 is the code used by requestLocationPermission; getLocation re-checks the grants
        // itself, so a denial simply stops there.
        if (requestCode == 1000) { // 定位权限请求
            getLocation()
        }
    }

    private fun getLocation() {
        // Continues when either fine or coarse location is granted and returns silently only when
        // both are missing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }

        val locationManager = LocationManager(this)
        // Each fix reaches the page as a JSON string, for example
        // {"latitude":31.2,"longitude":121.5}, passed to the JS function onLocationResult.
        locationManager.setLocationListener { location ->
            val latitude = location.latitude
            val longitude = location.longitude

            val jsonObject = JSONObject()
            try {
                jsonObject.put("latitude", latitude)
                jsonObject.put("longitude", longitude)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            agent.jsAccessEntrace.quickCallJs("onLocationResult", jsonObject.toString())
        }

        locationManager.startLocation()
    }


    private fun requestLocationPermission() {
        val requiredPermissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        requestPermissions(requiredPermissions, 1000)
    }




    /**
     * Page script calls these methods on a WebView background thread, so any work that touches
     * views or dialogs is posted with runOnUiThread.
     */
    inner class JsInterface {
        @JavascriptInterface
        fun setStatusBarTextStyle(style: String) {
            // "light" maps to setStatusTextColor(false) and "dark" maps to true, the same value
            // onCreate uses; any other string is ignored.
            if (style == "light") {
                runOnUiThread { Utils.setStatusTextColor(false, this@IntelligentTransportationActivity) }
            }
            if (style == "dark") {
                runOnUiThread { Utils.setStatusTextColor(true, this@IntelligentTransportationActivity) }
            }
        }

        @JavascriptInterface
        @Throws(JSONException::class)
        fun getToken(): String {
            // Session data goes only to pages that isTrustedPage accepts for trustedHost; any
            // other page gets "{}" instead of an error.
            if (!isTrustedPage(agent.webCreator.webView, trustedHost)) {
                return JSONObject().toString()
            }
            val json = JSONObject()
            json.put("token", BaseApp.getInstance().Token)
            json.put("domain", BaseApp.getInstance().Domain)
            // The user id is converted with toInt(), so it is written as a JSON number.
            json.put("userId", BaseApp.getInstance().buyerUserId.toInt())
            return json.toString()
        }

        //关闭当前页面
        @JavascriptInterface
        fun finishPage() {
            // Lets the page close this activity directly.
            finish()
        }

        @JavascriptInterface
        fun gotoLoginPage() {
            IntentUtil.get().goActivityObj(this@IntelligentTransportationActivity, LoginOtherActivity::class.java, 1)
        }

        @JavascriptInterface
        fun gotoSettingPage() {
            IntentUtil.get().goActivity(this@IntelligentTransportationActivity, SettingActivity::class.java)
        }

        @JavascriptInterface
        fun showCustomerServiceDialog() {
            // Shown through supportFragmentManager under the tag "ContactCustomerDialog".
            runOnUiThread { ContactCustomerDialog().showDialog(supportFragmentManager, "ContactCustomerDialog") }
        }

        @JavascriptInterface
        fun callPhoneDialog(tel: String) {
            runOnUiThread {
                // An empty or null number shows a centered toast instead of the confirmation
                // dialog.
                if (!StringUtils.isEmptyAndNull(tel)) {
                    BiscuitAlertDialog(this@IntelligentTransportationActivity)
                        .setMessage("是否拨打电话 $tel")
                        .setNegativeButton("取消")
                        .setPositiveButton("确定") {
                            // CALL_PHONE is requested through PermissionInterceptor only after the
                            // user confirms, and the call starts only when every requested
                            // permission is granted.
                            XXPermissions.with(this@IntelligentTransportationActivity)
                                .permission(Permission.CALL_PHONE).interceptor(PermissionInterceptor()).request { _, all ->
                                    if (all) {
                                        // ACTION_CALL places the call immediately, with no dialer
                                        // step, which is why the confirmation dialog and the
                                        // permission check come first.
                                        this@IntelligentTransportationActivity.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel: $tel")))
                                    }
                                }
                        }.create().show()
                } else {
                    ToastUtils.showCenterToast(this@IntelligentTransportationActivity, "电话号码不能为空!")
                }
            }
        }

    }


}
