/*
 * Hosts the B2C store web page in an AgentWeb view inside a bare FrameLayout and bridges it to
 * native screens. onCreate reads shopId, productId and skuId from the intent, and initWebView
 * chooses one of three page URLs by which of them are non-empty, adding the session values and
 * screen metrics as query parameters. The page calls back through the JsInterface object
 * registered as "android" to read token and screen data, finish the activity, open login, settings
 * or shop screens, show dialogs, or launch a WeChat mini program for payment. File picking runs
 * through onShowFileChooser and onActivityResult, which share filePathCallback, and EventBus
 * messages can close the activity.
 */
package com.brivanex.mall.blocktrade.view.activity.b2c

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.hjq.permissions.XXPermissions
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.brivanex.mall.blocktrade.base.BaseApp
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopInfoEntity
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter
import com.brivanex.mall.blocktrade.mvp.presenter.service.LoginService
import com.brivanex.mall.blocktrade.myutils.PermissionInterceptor
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthenticationActivity
import com.brivanex.mall.blocktrade.view.activity.identity.NewOpenShopActivity
import com.brivanex.mall.blocktrade.view.activity.identity.OpenShopSuccessActivity
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity
import com.brivanex.mall.blocktrade.view.activity.mine.SettingActivity
import com.brivanex.mall.blocktrade.view.mydialog.ContactCustomerDialog
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.lorbebex.biscuit.utils.ScreenUtil
import com.dratetra.mall.common.base.BaseResponse
import com.dratetra.mall.common.utils.IntentUtil
import com.dratetra.mall.common.utils.LogUtils
import com.dratetra.mall.common.utils.StringUtils
import com.dratetra.mall.common.utils.ToastUtils
import com.dratetra.mall.common.utils.Utils
import com.dratetra.mall.common.widgets.IosAlertDialog

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * B2C主页面
 */
class B2CEntryActivity : AppCompatActivity() {
    /**
     * Built anew each time the payment dialog is confirmed in alertShowJump, then sent at once.
     */
    private var req: WXLaunchMiniProgram.Req? = null //微信小程序支付
    private lateinit var agent: AgentWeb
    /**
     * One dialog built in onCreate and reused by alertMShow, alertMShowCall and alertShowJump, so
     * those methods need onCreate to have run first.
     */
    private var myDialog: IosAlertDialog? = null       //提示弹窗
    private lateinit var rootContainer: FrameLayout
    private lateinit var webURL: String
    private lateinit var shopId: String
    private lateinit var productId: String
    private lateinit var skuId: String

    /**
     * Holds the WebView's pending file-chooser callback from onShowFileChooser until
     * onActivityResult delivers the picked URIs and clears it; null means no chooser is waiting.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Lets onActivityResult tell the file chooser's result apart from other results.
     */
    private val requestCodeChooseFile = 1000
    /**
     * Returned to the page by getBuildInfo.
     */
    private val targetServer = "pub"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so onMessageEventMainThread receives
        // posts for the activity's whole life.
        EventBus.getDefault().register(this)
        //状态栏字体黑色
        Utils.setStatusBar(this, false, false)
        Utils.setStatusTextColor(true, this)
        myDialog = IosAlertDialog(this).builder()
        // initWebView attaches the AgentWeb view to this container, so it must be the content view
        // before initWebView runs.
        rootContainer = FrameLayout(this)
        setContentView(rootContainer, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        // All three extras are cast to String, so callers must put each one; empty values are
        // allowed and steer the page choice in initWebView.
        shopId = intent.extras?.get("shopId") as String
        productId = intent.extras?.get("productId") as String
        skuId = intent.extras?.get("skuId") as String
        // Runs last because the URL is built from shopId, productId and skuId.
        initWebView()
    }

    /**
     * jumpType = 2; B2C页面跳转
     */
    private fun initWebView() {
        // Branch order decides the page: all three ids give the goods detail page, only shopId
        // gives the shop home, otherwise the store home. For example shopId "12" with an empty
        // skuId falls to the shop home and leaves productId out.
        if (!StringUtils.isEmptyAndNull(shopId) &&
                !StringUtils.isEmptyAndNull(productId) &&
                !StringUtils.isEmptyAndNull(skuId)) {
            // rand appends Math.random() * 100 + 1, a double in [1, 101) such as 57.31…, so the
            // URL usually differs between launches.
            webURL = "https://store.example/#/pages/classification/goodsDetails?userId=" + BaseApp.getInstance().userId +
                    "&token=" + BaseApp.getInstance().Token +
                    "&domain=" + BaseApp.getInstance().Domain +
                    "&screenWidth=" + ScreenUtil.getScreenWidth() +
                    "&screenHeight=" + ScreenUtil.getScreenHeight() +
                    "&statusHeight=" + ScreenUtil.getStatusHeight() +
                    "&buyerUserId=" + BaseApp.getInstance().buyerUserId +
                    "&device=Android" +
                    "&shopId=" + shopId +
                    "&productId=" + productId +
                    "&skuId=" + skuId +
                    "&jumpType=2" +
                    "&rand=" + (Math.random() * 100 + 1)
        } else if (!StringUtils.isEmptyAndNull(shopId)) {
            webURL = "https://store.example/#/pages/shop/shopHome?userId=" + BaseApp.getInstance().userId +
                    "&token=" + BaseApp.getInstance().Token +
                    "&domain=" + BaseApp.getInstance().Domain +
                    "&screenWidth=" + ScreenUtil.getScreenWidth() +
                    "&screenHeight=" + ScreenUtil.getScreenHeight() +
                    "&statusHeight=" + ScreenUtil.getStatusHeight() +
                    "&buyerUserId=" + BaseApp.getInstance().buyerUserId +
                    "&device=Android" +
                    "&shopId=" + shopId +
                    "&jumpType=2" +
                    "&rand=" + (Math.random() * 100 + 1)
        } else {
            // The store home carries only session and screen values, with no ids and no jumpType.
            webURL = "https://store.example/#/?userId=" + BaseApp.getInstance().userId +
                    "&token=" + BaseApp.getInstance().Token +
                    "&domain=" + BaseApp.getInstance().Domain +
                    "&screenWidth=" + ScreenUtil.getScreenWidth() +
                    "&screenHeight=" + ScreenUtil.getScreenHeight() +
                    "&statusHeight=" + ScreenUtil.getStatusHeight() +
                    "&buyerUserId=" + BaseApp.getInstance().buyerUserId +
                    "&device=Android" +
                    "&rand=" + (Math.random() * 100 + 1)
        }
        // 查询参数含 token，不写入日志
        Log.e("TAG", "------webURL----" + webURL.substringBefore("?"))
        // go loads webURL straight away, so the DOM storage setting and the JS object below are
        // applied after loading has begun.
        agent = AgentWeb.with(this)
                .setAgentWebParent(rootContainer, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                .useDefaultIndicator(Color.parseColor("#7DA8FB"))
                .setWebChromeClient(object : WebChromeClient() {
                    // Keeps the callback, then starts the chooser intent made from the WebView's
                    // own parameters; returning true tells the WebView the callback will be
                    // answered later.
                    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                                   fileChooserParams: android.webkit.WebChromeClient.FileChooserParams?): Boolean {
                        this@B2CEntryActivity.filePathCallback = filePathCallback
                        with(fileChooserParams!!) { startActivityForResult(createIntent(), requestCodeChooseFile) }
                        return true
                    }
                })
                .createAgentWeb()
                .ready()
                .go(webURL)
        // Enables localStorage and sessionStorage for the loaded page.
        agent.agentWebSettings.webSettings.domStorageEnabled = true
        // Exposes JsInterface to page scripts as the global object android, e.g.
        // window.android.getToken().
        agent.jsInterfaceHolder.addJavaObject("android", JsInterface())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Skips results when no chooser is waiting; parseResult gives null on cancel, and passing
        // even that null answers the WebView, after which the field is cleared so the callback is
        // used once.
        if (requestCode == requestCodeChooseFile && filePathCallback != null) {
            filePathCallback!!.onReceiveValue(android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, data))
            filePathCallback = null
        }
    }

    /**
     * Back steps through the page history first and closes the activity only when the WebView has
     * no history left.
     */
    override fun onBackPressed() {
        val webView = agent.webCreator.webView
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    /**
     * 这个JS接口将会运行在一个单独的线程(JavaBridge)中
     * 因此如果涉及到UI，则需要在UI线程中执行
     */
    inner class JsInterface {
        /**
         * Returns {"targetServer":"pub"} as a JSON string.
         */
        @JavascriptInterface
        fun getBuildInfo(): String = JSONObject().apply { put("targetServer", targetServer) }.toString()

        /**
         * Same metrics as in the URL query, read again at call time.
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
         * Runs on the bridge thread, so the change is posted to the UI thread; "light" passes
         * false, "dark" passes true (the dark text set in onCreate), and any other value does
         * nothing.
         */
        @JavascriptInterface
        fun setStatusBarTextStyle(style: String) {
            if (style == "light") {
                runOnUiThread { Utils.setStatusTextColor(false, this@B2CEntryActivity) }
            }
            if (style == "dark") {
                runOnUiThread { Utils.setStatusTextColor(true, this@B2CEntryActivity) }
            }
        }

        /**
         * buyerUserId goes through toInt, so it must hold a decimal integer or this call throws.
         */
        @JavascriptInterface
        fun getToken(): String {
            return JSONObject().apply {
                put("token", BaseApp.getInstance().Token)
                put("domain", BaseApp.getInstance().Domain)
                put("buyerUserId", BaseApp.getInstance().buyerUserId.toInt())
            }.toString()
        }

        @JavascriptInterface
        fun finishPage() {
            finish()
        }

        /**
         * Like finishPage, this only finishes this activity.
         */
        @JavascriptInterface
        fun finishApp() {
            finish()
        }

        /**
         * Without a token opens login passing 1; with a token asks the server for the shop state
         * through apostMgrEnterpriseGetShopInfo.
         */
        @JavascriptInterface
        fun gotoOpenShopPage() {
            if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) IntentUtil.get()
                    .goActivityObj(this@B2CEntryActivity, LoginOtherActivity::class.java, 1)
            else apostMgrEnterpriseGetShopInfo()
        }

        /**
         * Posts REQUEST_LOGIN_SUC_B2C_ACTIVITY before opening login; this activity's own
         * subscriber does not react to that message.
         */
        @JavascriptInterface
        fun gotoLoginPage() {
            EventBus.getDefault().post(MessageEvent("REQUEST_LOGIN_SUC_B2C_ACTIVITY"))
            IntentUtil.get().goActivityObj(this@B2CEntryActivity, LoginOtherActivity::class.java, 1)
        }

        @JavascriptInterface
        fun gotoSettingPage() {
            IntentUtil.get().goActivity(this@B2CEntryActivity, SettingActivity::class.java)
        }

        @JavascriptInterface
        fun showCustomerServiceDialog() {
            // Dialog fragments must be shown on the UI thread, hence runOnUiThread.
            runOnUiThread { ContactCustomerDialog().showDialog(supportFragmentManager, "ContactCustomerDialog") }
        }

        @JavascriptInterface
        fun callPhoneDialog(tel: String) {
            runOnUiThread {
                // An empty or null number gives a toast instead of the confirm dialog.
                if (!StringUtils.isEmptyAndNull(tel)) alertMShowCall("是否拨打电话联系商家？", tel)
                else ToastUtils.showCenterToast(this@B2CEntryActivity, "电话号码不能为空!")
            }
        }

        /**
         * Builds the mini program path from both values as given, e.g. orderId 88 and type 1 give
         * /pages/pay?orderId=88&shopB2cOrderType=1; a null value appears as the text null.
         */
        @JavascriptInterface
        fun jumpPay(orderId: String?, shopB2cOrderType: String?) {
            Log.e("TAG", "------orderId---" + orderId)
            Log.e("TAG", "------shopB2cOrderType---" + shopB2cOrderType)
            runOnUiThread {
                val path = "/pages/pay" + "?orderId=" + orderId + "&shopB2cOrderType=" + shopB2cOrderType
                Log.e("TAG", "------path---" + path)
                alertShowJump("即将为您跳转支付微信小程序，同意请点击“确定”。", "YOUR_MINI_PROGRAM_ID", path)
            }
        }
    }

    /**
     * The WebView is torn down before super.onDestroy, and the EventBus registration from onCreate
     * is removed last.
     */
    override fun onDestroy() {
        agent.getWebLifeCycle().onDestroy()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; either of the two messages closes this activity, and other
     * messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onMessageEventMainThread(messageEvent: MessageEvent) {
        if ("REQUEST_CODE_HOME_ACTIVITY" == messageEvent.message) {
            finish()
        }
        if ("REQUEST_LOGIN_SUC_ACTIVITY" == messageEvent.message) {
            finish()
        }
    }

    /**
     * 查询：纯商家信息
     */
    private fun apostMgrEnterpriseGetShopInfo() {
        // The request body is the JSON object {"buyerUserId": …} serialised by Gson.
        val map: MutableMap<String, Any> = HashMap()
        map["buyerUserId"] = BaseApp.getInstance().buyerUserId
        LogUtils.e("TAG", "--------------$map")
        val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(LoginService::class.java)
                .apostMgrEnterpriseGetShopInfo(body), object : RetrofitPresenter.IResponseListener<BaseResponse<ShopInfoEntity>> {
            override fun onSuccess(mResponse: BaseResponse<ShopInfoEntity>) {
                // The response code picks the next step: 200 opens OpenShopSuccessActivity, 40011
                // opens NewOpenShopActivity, 40017 and 40015 prompt for enterprise authentication
                // through alertMShow, and any other code toasts the server message.
                if (mResponse.code == 200) {
                    IntentUtil.get().goActivity(this@B2CEntryActivity, OpenShopSuccessActivity::class.java)
                } else if (mResponse.code == 40011) {
                    IntentUtil.get().goActivity(this@B2CEntryActivity, NewOpenShopActivity::class.java)
                } else if (mResponse.code == 40017) {
                    alertMShow("您还不是企业用户，请先进行企业认证!")
                } else if (mResponse.code == 40015) {
                    alertMShow("企业认证失败，请先进行企业认证!")
                } else {
                    ToastUtils.showCenterToast(this@B2CEntryActivity, mResponse.message)
                }
            }

            // The failure text is both toasted and logged.
            override fun onFail(mResult: String) {
                ToastUtils.showCenterToast(this@B2CEntryActivity, mResult)
                LogUtils.e("TAG", "=========$mResult")
            }
        })
    }

    /**
     * （公共）弹框
     */
    fun alertMShow(content: String?) {
        // Confirming opens IdentityAuthenticationActivity; the cancel button has no action of its
        // own.
        myDialog!!.setGone()
                .setTitle("提示")
                .setMsg(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", 0xFF1449CE.toInt()) {
                    IntentUtil.get().goActivity(this@B2CEntryActivity, IdentityAuthenticationActivity::class.java)
                }.show()
    }

    /**
     * （电话）弹框
     */
    fun alertMShowCall(content: String?, tel: String?) {
        // Confirming hands tel to call, which still has to obtain the phone permission.
        myDialog!!.setGone()
                .setTitle("提示")
                .setMsg(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", 0xFF1449CE.toInt()) {
                    call(tel)
                }.show()
    }

    /**
     * 拨打电话
     */
    fun call(tel: String?) {
        // Dials only when every requested permission is granted; ACTION_CALL places the call
        // directly rather than opening the dialer, with the URI built as "tel: " followed by the
        // number.
        XXPermissions.with(this)
                .permission(Manifest.permission.CALL_PHONE)
                .interceptor(PermissionInterceptor())
                .request { _, all ->
                    if (all) startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel: $tel")))
                }
    }

    /**
     * （公共）弹框
     */
    fun alertShowJump(content: String?, wetchID: String, path: String) {
        // Confirming builds a fresh request, sets the path only when it is non-empty, sets the
        // mini program id and the release type, then sends it through the shared BaseApp.api.
        myDialog!!.setGone()
                .setTitle("提示")
                .setMsg(content)
                .setNegativeButton("取消", null)
                .setPositiveButtonBg("确定", 0xFF1449CE.toInt()) {
                    req = WXLaunchMiniProgram.Req()
                    if (!StringUtils.isEmptyAndNull(path)) {
                        req!!.path = path
                    }
                    LogUtils.e("TAG", "---------" + req!!.path)
                    LogUtils.e("TAG", "---------" + req!!.miniprogramType)

                    /**
                     * 小程序原始id
                     */
                    req!!.userName = wetchID
                    /**
                     * 正式版:0，测试版:1，体验版:2
                     */
                    req!!.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                    BaseApp.api.sendReq(req)
                }.show()
    }
}
