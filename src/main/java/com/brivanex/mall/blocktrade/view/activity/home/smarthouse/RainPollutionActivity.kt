/*
 * Hosts a web page in an AgentWeb view that fills a FrameLayout, and bridges it to native
 * features: file picking, back navigation, device location, status-bar text style, session data
 * and native screens. onCreate builds the web view, loading the page with screen-size query
 * parameters, and then asks for location permission. The permission result leads to
 * getLocation(Context), which sends coordinates to the page's onLocationResult function, either at
 * once from the last known fix or later through mListener. The page calls native code through the
 * JsInterface object registered as "android", and a pending file-chooser callback is held in
 * filePathCallback between onShowFileChooser and onActivityResult.
 */
package com.brivanex.mall.blocktrade.view.activity.home.smarthouse

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.brivanex.mall.blocktrade.base.BaseApp
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity
import com.brivanex.mall.blocktrade.view.activity.mine.SettingActivity
import com.brivanex.mall.blocktrade.view.mydialog.ContactCustomerDialog
import com.lorbebex.biscuit.utils.ScreenUtil
import com.dratetra.mall.common.utils.IntentUtil
import com.dratetra.mall.common.utils.isTrustedPage
import com.dratetra.mall.common.utils.LogUtils
import com.dratetra.mall.common.utils.ToastUtils
import com.dratetra.mall.common.utils.Utils

import org.json.JSONException
import org.json.JSONObject

class RainPollutionActivity : AppCompatActivity() {
    /**
     * Matches the file chooser launch in onShowFileChooser with its result in onActivityResult.
     */
    private val requestCodeChooseFile = 1000
    private lateinit var rootContainer: FrameLayout
    /**
     * Set by onShowFileChooser and cleared right after onActivityResult answers it, so each
     * chooser request is answered at most once.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private lateinit var agent: AgentWeb

    /**
     * Sent to the page both as the targetServer query parameter and through getBuildInfo, so both
     * report the same value.
     */
    private val targetServer = "pub"

    /**
     * Host of the loaded URL, set in initWebView; getToken checks the current page against it
     * before returning session data.
     */
    private var trustedHost: String? = null

    /**
     * Latest latitude written by getLocation(Context) and mListener; stays 0.0 until a fix
     * arrives.
     */
    private var Latitude = 0.0

    private var Longitude = 0.0 // 经度

    // 底下的定位服务
    private lateinit var locationManager // 声明LocationManager对象
            : LocationManager
    private lateinit var locationProvider // 根据条件选择的定位服务（GPS/WLAN）
            : String

    /**
     * Order matters: rootContainer must exist before initWebView attaches the web view to it, and
     * agent must be set before any location result tries to call into the page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setStatusBar(this, false, false)
        Utils.setStatusTextColor(true, this)
        rootContainer = FrameLayout(this)
        setContentView(rootContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        initWebView()
        requestLocationPermission()
    }

    private fun initWebView() {
         // The base address comes from the system property mall.rainPollutionPage, with a built-in
         // fallback; the parameters follow "#/?", so they sit in the fragment, e.g. a
         // 1080-pixel-wide screen adds "&screenWidth=1080".
         val url = System.getProperty("mall.rainPollutionPage", "http://172.16.13.77:8081/") + "#/?" +
                 "targetServer=$targetServer" +
                 "&platform=android" +
                 "&screenWidth=${ScreenUtil.getScreenWidth()}" +
                 "&screenHeight=${ScreenUtil.getScreenHeight()}" +
                 "&statusHeight=${ScreenUtil.getStatusHeight()}"
        // The parameters are in the fragment, so the host comes from the base address only.
        trustedHost = Uri.parse(url).host

        agent = AgentWeb.with(this)
            .setAgentWebParent(rootContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator(Color.parseColor("#7DA8FB"))
            .setWebChromeClient(object : com.just.agentweb.WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: android.webkit.WebChromeClient.FileChooserParams?
                ): Boolean {
                    // The callback is stored before the picker starts so onActivityResult can find
                    // it; returning true tells the WebView that the app will answer the callback.
                    this@RainPollutionActivity.filePathCallback = filePathCallback
                    startActivityForResult(fileChooserParams!!.createIntent(), requestCodeChooseFile)
                    return true
                }
            })
            .createAgentWeb()
            .ready()
            .go(url)

        // DOM storage lets the page use localStorage; LOAD_NO_CACHE makes each load fetch from the
        // network instead of the cache.
        agent.agentWebSettings.webSettings.apply {
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE
        }

        // Page script reaches this object as window.android; only methods marked
        // @JavascriptInterface can be called.
        agent.jsInterfaceHolder.addJavaObject("android", JsInterface())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // parseResult gives null when the user cancels, so the page is still answered and can open
        // the chooser again.
        if (requestCode == requestCodeChooseFile) {
            filePathCallback?.let {
                it.onReceiveValue(android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                filePathCallback = null
            }
        }
    }

    /**
     * Back goes through the web history first and leaves the activity only when there is no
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

    override fun onDestroy() {
        // locationManager is lateinit and set only once getLocation(Context) runs, so the check
        // avoids an UninitializedPropertyAccessException; removing mListener stops any updates it
        // asked for.
        if (::locationManager.isInitialized) {
            locationManager.removeUpdates(mListener)
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1000 is the code used in requestLocationPermission; this runs whether or not permission
        // was granted, because getLocation(Context) checks again before it reads any location.
        if (requestCode == 1000) {
            getLocation(this)
        }
    }

    /**
     * Uses the app's own location helper from myutils and does nothing when neither fine nor
     * coarse permission is granted; every location the helper reports goes to the page as JSON.
     */
    private fun getLocation() {
        // 1. 检查权限是否已获取
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        // 2. 初始化 LocationManager
        var locationManager = com.brivanex.mall.blocktrade.myutils.LocationManager(this)

        // 3. 设置定位监听器
        locationManager.setLocationListener { location ->
            val latitude = location.getLatitude()
            val longitude = location.getLongitude()
            // 处理定位结果
            var jsonObject = JSONObject()
            try {
                jsonObject.put("latitude", latitude)
                jsonObject.put("longitude", longitude)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            LogUtils.e("TAG", "latitude-------$latitude")
            LogUtils.e("TAG", "longitude-------$longitude")
            // Calls the page's onLocationResult with the JSON string as its argument, e.g.
            // {"latitude":31.2,"longitude":121.5}.
            agent.jsAccessEntrace.quickCallJs("onLocationResult", jsonObject.toString())
        }

        // 4. 启动定位
        locationManager.startLocation()
    }


    /**
     * The answer arrives in onRequestPermissionsResult with request code 1000.
     */
    private fun requestLocationPermission() {
        requestPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            1000
        )
    }

    /**
     * Among the enabled providers, network is preferred over GPS; a cached fix is sent at once,
     * and otherwise mListener is registered for updates.
     */
    private fun getLocation(context: Context) {
        // 获得LocationManager引用
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // 获取所有可用的位置提供器
        val providers: List<String> = locationManager.getProviders(true)
        // For example, enabled providers ["gps","network"] pick network; ["gps"] alone picks GPS.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // 如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER
        } else {
            // With no enabled provider, locationProvider stays unset and the page never gets
            // onLocationResult.
            ToastUtils.showCenterToast(this,"没有可用的位置提供器")
            return
        }
        // Without either grant the method returns quietly, and the page receives no location.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Returns null when the provider has no cached fix, which leads to the live-update path
        // below.
        val location = locationManager.getLastKnownLocation(locationProvider)
        if (location != null) {
            //不为空,回传地理位置经纬度
            Latitude = location.getLatitude()
            Longitude = location.getLongitude()
            var json = JSONObject()
            try {
                json.put("latitude", Latitude)
                json.put("longitude", Longitude)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            LogUtils.e("TAG", "latitude-------$Latitude")
            LogUtils.e("TAG", "longitude-------$Longitude")
            agent.jsAccessEntrace.quickCallJs("onLocationResult", json.toString())
        } else {
            // A minimum time of 0 and a minimum distance of 0 ask for every update; they keep
            // arriving at mListener until onDestroy removes it.
            locationManager.requestLocationUpdates(locationProvider, 0, 0F, mListener)
        }
    }

    /**
     * Each fix overwrites Latitude and Longitude and sends the same JSON shape as the last-known
     * path, so the page handles both the same way.
     */
    var mListener: LocationListener = object : LocationListener {
        // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        override fun onLocationChanged(location: Location) {
            Latitude = location.latitude //取得纬度
            Longitude = location.longitude //取得经度
            val jsCondition = JSONObject().apply {
                put("latitude", Latitude)
                put("longitude", Longitude)
            }.toString()
            agent.jsAccessEntrace.quickCallJs("onLocationResult", jsCondition)
        }

        // Provider state changes are not passed on to the page.
        override fun onProviderDisabled(provider: String) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
    }

    // JS 接口
    inner class JsInterface {
        /**
         * Returns {"targetServer":"pub"}.
         */
        @JavascriptInterface
        fun getBuildInfo(): String {
            return JSONObject().apply {
                put("targetServer", targetServer)
            }.toString()
        }

        /**
         * Gives the same values as the URL query parameters, for the page to read again at any
         * time.
         */
        @JavascriptInterface
        fun getScreenInfo(): String {
            return JSONObject().apply {
                put("screenWidth", ScreenUtil.getScreenWidth())
                put("screenHeight", ScreenUtil.getScreenHeight())
                put("statusHeight", ScreenUtil.getStatusHeight())
            }.toString()
        }

        /**
         * Bridge methods run off the UI thread, so the status-bar change is posted with
         * runOnUiThread; "light" gives light text (false), "dark" gives dark text (true), and any
         * other value is ignored.
         */
        @JavascriptInterface
        fun setStatusBarTextStyle(style: String) {
            if (style == "light"){
                runOnUiThread {this@RainPollutionActivity.let { Utils.setStatusTextColor(false,it) }}
            }
            if (style == "dark"){
                runOnUiThread {this@RainPollutionActivity.let { Utils.setStatusTextColor(true,it) }}
            }
        }

        @JavascriptInterface
        fun getToken(): String {
            // Unless isTrustedPage accepts the current web view against trustedHost, only "{}" is
            // returned.
            if (!isTrustedPage(agent.webCreator.webView, trustedHost)) {
                return JSONObject().toString()
            }
            // Otherwise token, domain and userId are read from the BaseApp instance.
            return JSONObject().apply {
                put("token", BaseApp.getInstance().Token)
                put("domain", BaseApp.getInstance().Domain)
                put("userId", BaseApp.getInstance().userId)

            }.toString()
        }

        @JavascriptInterface
        fun finishPage() {
            finish()
        }

        @JavascriptInterface
        fun gotoLoginPage() {
            // Opens LoginOtherActivity through IntentUtil, passing the extra argument 1.
            IntentUtil.get().goActivityObj(this@RainPollutionActivity,LoginOtherActivity::class.java, 1)
        }

        @JavascriptInterface
        fun gotoSettingPage() {
            IntentUtil.get().goActivity(this@RainPollutionActivity, SettingActivity::class.java)
        }

        @JavascriptInterface
        fun showCustomerServiceDialog() {

            var contactCustomerDialog = ContactCustomerDialog()
                // The dialog is created on the bridge thread but shown on the UI thread through
                // the support FragmentManager under the tag "ContactCustomerDialog".
                runOnUiThread { contactCustomerDialog.showDialog(supportFragmentManager,"ContactCustomerDialog") }
        }

    }
}
