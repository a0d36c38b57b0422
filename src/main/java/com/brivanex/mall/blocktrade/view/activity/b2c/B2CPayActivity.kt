/*
 * Hosts a full-screen AgentWeb page that shows either the order list or an order payment page,
 * built from intent extras and the app's session and screen values, and lets that page call into
 * the app. The page calls native code through the JsInterface bridge registered as "android": it
 * can read build, screen and session info, set the status bar text colour, open native screens,
 * show dialogs, place a phone call and launch a mini program. onPageStarted records the current
 * URL so that the token getter answers only pages whose scheme and host match webURL. File uploads
 * pass from onShowFileChooser through startActivityForResult to onActivityResult. EventBus is
 * registered in onCreate and unregistered in onDestroy, and the events it delivers can close or
 * restart this screen.
 */
package com.brivanex.mall.blocktrade.view.activity.b2c

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.hjq.permissions.Permission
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

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class B2CPayActivity: AppCompatActivity() {
    /**
     * Reported to the page by the buildInfo getter as {"targetServer":"pub"}.
     */
    private val targetServer = "pub"

    /**
     * One dialog built in onCreate and reused by every alert method; each use calls setGone and
     * sets the title, message and buttons again, so earlier content does not carry over.
     */
    private var myDialog:IosAlertDialog? = null
    private var orderlist:String?=null
    /**
     * Holds the most recent mini-program launch request; each alertShowJump call replaces it.
     */
    private var req: WXLaunchMiniProgram.Req? = null

    /**
     * Built in code instead of from a layout; AgentWeb adds its WebView into this container.
     */
    private     lateinit var   rootContainer: FrameLayout
    private    lateinit var   agent: AgentWeb
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val actionBar = supportActionBar
        // The action bar is hidden so the web page fills the screen.
        if (null != actionBar) actionBar.hide()
        // Registration is required for onMessageEventMainThread to receive events; onDestroy
        // undoes it.
        EventBus.getDefault().register(this)
        Utils.setStatusBar(this, false, false)
        Utils.setStatusTextColor(true, this)
        myDialog= IosAlertDialog(this).builder()
        rootContainer = FrameLayout(this)
        setContentView(rootContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // A missing extra, or one that is not a String, becomes "" through the safe cast. For
        // example, an orderId passed as a Long gives null, then "", and initWebView then loads the
        // order list instead of the pay page.
        orderId = intent.extras?.get("orderId") as? String ?: ""
        orderPrice = intent.extras?.get("orderPrice") as? String ?: ""

        // Must come after both lateinit fields are assigned, because initWebView reads them.
        initWebView()
    }

    private lateinit var orderId: String

    private lateinit var orderPrice: String

    /**
     * Set once in initWebView; isOwnPage compares the current page against it.
     */
    private var webURL=""

    /**
     * Volatile because onPageStarted writes it on the UI thread, while bridge getters such as
     * token read it on the WebView's JavaScript thread.
     */
    @Volatile
    private var currentPageUrl: String? = null

    private fun isOwnPage(): Boolean {
        val page = currentPageUrl?.let { Uri.parse(it) } ?: return false
        val base = Uri.parse(webURL)
        return page.scheme.equals(base.scheme, ignoreCase = true) &&
                page.host != null && page.host.equals(base.host, ignoreCase = true)
    }

    private fun initWebView() {

        // Either value empty selects the order list page (jumpType=2); both present select the pay
        // page carrying orderId, orderPrice and type=2. The rand parameter, between 1 and 101,
        // makes each built URL differ.
        if (StringUtils.isEmptyAndNull(orderId)||StringUtils.isEmptyAndNull(orderPrice)){
            webURL = "https://mall.example/#/pages/order/orderList?userId=${BaseApp.getInstance().userId}&token=${BaseApp.getInstance().Token}&domain=${BaseApp.getInstance().Domain}&screenWidth=${ScreenUtil.getScreenWidth()}&screenHeight=${ScreenUtil.getScreenHeight()}&statusHeight=${ScreenUtil.getStatusHeight()}&buyerUserId=${BaseApp.getInstance().buyerUserId}&jumpType=2&device=Android&rand=${Math.random() * 100 + 1}"
        }else{
            webURL = "https://mall.example/#/pages/order/pay?userId=${BaseApp.getInstance().userId}&token=${BaseApp.getInstance().Token}&domain=${BaseApp.getInstance().Domain}&screenWidth=${ScreenUtil.getScreenWidth()}&screenHeight=${ScreenUtil.getScreenHeight()}&statusHeight=${ScreenUtil.getStatusHeight()}&buyerUserId=${BaseApp.getInstance().buyerUserId}&device=Android&orderId=${orderId}&orderPrice="+orderPrice+"&type=2&rand=${Math.random() * 100 + 1}"
        }

        // Only the part before "?" is logged, leaving the query string out of the log.
        Log.e("TAG","------webURL----${webURL.substringBefore("?")}")
        // The builder attaches the WebView to rootContainer, sets the progress bar colour and both
        // clients, then go() starts loading webURL.
        agent = AgentWeb.with(this)//传入Activity or Fragment
            .setAgentWebParent(
                rootContainer,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            ) //传入AgentWeb 的父控件
            .useDefaultIndicator(Color.parseColor("#7DA8FB")) // 使用默认进度条
            .setWebViewClient(object : com.just.agentweb.WebViewClient() {
                // Recorded before the page's scripts run, so the token getter checks the page that
                // is loading.
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    currentPageUrl = url
                    super.onPageStarted(view, url, favicon)
                }
            })
            .setWebChromeClient(object : WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: android.webkit.WebChromeClient.FileChooserParams?
                ): Boolean {
                    // Kept so onActivityResult can deliver the chosen files; requestCodeChooseFile
                    // links the two.
                    this@B2CPayActivity.filePathCallback = filePathCallback
                    startActivityForResult(fileChooserParams!!.createIntent(), requestCodeChooseFile)
                    // Returning true tells the WebView that the app handles the chooser and will
                    // call the callback.
                    return true
                }
            })
            .createAgentWeb() // 创建AgentWeb
            .ready() // 设置 WebSettings
            .go(webURL) // WebView载入该url地址的页面并显示。
        agent.getAgentWebSettings().getWebSettings().setDomStorageEnabled(true)
        // Exposes JsInterface to page scripts as window.android; only members annotated with
        // @JavascriptInterface can be called from scripts.
        agent.getJsInterfaceHolder().addJavaObject("android", JsInterface())
    }

    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private val requestCodeChooseFile = 1000

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is delivered once and the callback is then cleared, so a stale callback is
        // never reused for a later chooser.
        if (requestCode == requestCodeChooseFile && null != filePathCallback) {
            filePathCallback!!.onReceiveValue(android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, data))
            filePathCallback = null
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back goes through the web history first, and closes the activity only when there is no
        // earlier page.
        val webView = agent.getWebCreator().getWebView()
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /*****
     * 捕捉java方法类
     */
    inner class JsInterface {
        //告诉H5当前目标服务器

        @get:JavascriptInterface
        val buildInfo: String
            get() {
                // Builds a fresh JSON string on each read; the page parses it.
                val obj = JSONObject()
                obj.put("targetServer", targetServer)
                return obj.toString();
            }

        @get:JavascriptInterface
        val screenInfo: String
            get() {
                // The same three values also sent in webURL's query string, available here as
                // JSON.
                val obj = JSONObject()
                obj.put("screenWidth", ScreenUtil.getScreenWidth())
                obj.put("screenHeight", ScreenUtil.getScreenHeight())
                obj.put("statusHeight", ScreenUtil.getStatusHeight())
                return obj.toString()
            }


        /**
         * Only "light" (light text, false) and "dark" (dark text, true) have an effect; other
         * values are ignored. The change is posted with runOnUiThread because bridge calls arrive
         * on the WebView's JavaScript thread. onCreate starts with dark text.
         */
        @JavascriptInterface
        fun setStatusBarTextStyle(style: String) {
            //修改状态栏文字颜色
            if (style == "light") {
                runOnUiThread(Runnable {
                    Utils.setStatusTextColor(
                        false,
                        this@B2CPayActivity
                    )
                })
            }
            if (style == "dark") {
                runOnUiThread(Runnable {
                    Utils.setStatusTextColor(
                        true,
                        this@B2CPayActivity
                    )
                })
            }
        }

        @get:JavascriptInterface
        val token: String
            get() {
                val obj = JSONObject()
                // A page outside webURL's scheme and host receives "{}" with no session values.
                if (!isOwnPage()) {
                    return obj.toString()
                }
                obj.put("token",BaseApp.getInstance().Token)
                obj.put("domain",BaseApp.getInstance().Domain)
                // buyerUserId is sent as an integer, while the other two values are sent as they
                // are stored.
                obj.put("buyerUserId",BaseApp.getInstance().buyerUserId.toInt())
                return obj.toString()
            }

        @JavascriptInterface
        fun finishPage() {
            ToastUtils.showCenterToast(
                this@B2CPayActivity,
                "电话号码不能为空!!!!!!!!!!!!!!!!!!!!!!!!!"
            )
            // Closes only this activity, as finishApp does, but shows a toast first.
            finish()
        }


        @JavascriptInterface
        fun finishApp() {
           finish()
        }


        @JavascriptInterface
        fun gotoOpenShopPage() {
            // An empty token means no session, so the login screen opens; otherwise the shop-info
            // request decides the next screen.
            if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)){
                IntentUtil.get().goActivityObj(
                    this@B2CPayActivity,
                    LoginOtherActivity::class.java, 0
                )
            }else{
                apostMgrEnterpriseGetShopInfo()
            }
        }




        @JavascriptInterface
        fun gotoLoginPage() {
            // Opens the login screen; after a successful login the REQUEST_LOGIN_SUC_ACTIVITY
            // event restarts this screen.
            IntentUtil.get().goActivityObj(
                this@B2CPayActivity,
                LoginOtherActivity::class.java, 0
            )
        }

        @JavascriptInterface
        fun gotoSettingPage() {
            IntentUtil.get()
                .goActivity(this@B2CPayActivity, SettingActivity::class.java)
        }


        /**
         * 显示联系客服弹窗
         */
        @JavascriptInterface
        fun showCustomerServiceDialog() {
            // Created on the bridge thread but shown on the UI thread, because fragment
            // transactions need the main thread.
            val contactCustomerDialog = ContactCustomerDialog()
            runOnUiThread { contactCustomerDialog.showDialog(supportFragmentManager, "ContactCustomerDialog") }
        }

        /**
         * 显示联系商家
         * @param tel
         */
        @JavascriptInterface
        fun callPhoneDialog(tel: String) {
            // Empty tel shows a toast; otherwise a confirmation dialog leads to call().
            runOnUiThread(Runnable {
                if (!StringUtils.isEmptyAndNull(tel)) {
                    alertMShowCall("是否拨打电话联系商家？", tel)
                } else {
                    ToastUtils.showCenterToast(
                        this@B2CPayActivity,
                        "电话号码不能为空!"
                    )
                }
            })
        }

        @JavascriptInterface
        fun jumpJKMallPay(parentOrderId:String?,cashOrderAmount: String?) {
            // Kotlin string concatenation turns null arguments into the text "null". For example,
            // "P1" and "9.9" give the path /pages/JKpay?parentOrderId=P1&cashOrderAmount=9.9,
            // launched only after the user confirms.
            Log.e("TAG","------parentOrderId---"+parentOrderId)
            Log.e("TAG","------cashOrderAmount---"+cashOrderAmount)
            runOnUiThread(Runnable {
                alertShowJump("即将为您跳转支付微信小程序，同意请点击“确定”。","YOUR_MINI_PROGRAM_ID","/pages/JKpay?parentOrderId="+parentOrderId+"&cashOrderAmount="+cashOrderAmount)
            })
        }

        @JavascriptInterface
        fun jumpPay(orderId:String?,shopB2cOrderType: String?) {
            Log.e("TAG","------orderId---"+orderId)
            Log.e("TAG","------shopB2cOrderType---"+shopB2cOrderType)
            // Uses the two-argument alertShowJump, which sends the launch request at once with no
            // confirmation dialog; "A1" and "2" give /pages/pay?orderId=A1&shopB2cOrderType=2.
            runOnUiThread(Runnable {
                alertShowJump("YOUR_MINI_PROGRAM_ID","/pages/pay?orderId="+orderId+"&shopB2cOrderType="+shopB2cOrderType)
            })
        }





        @JavascriptInterface
        fun setAreaSwitchInfo():String {
            // Returns "{}" on every call.
            return JSONObject().toString()
        }

    }


    /**
     * The WebView lifecycle is ended before super.onDestroy, then EventBus registration is
     * removed.
     */
    override fun onDestroy() {
        agent.getWebLifeCycle().onDestroy()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Handlers run on the main thread. REQUEST_CODE_HOME_ACTIVITY closes this screen.
     * REQUEST_LOGIN_SUC_ACTIVITY closes it and starts a new instance with no extras, so orderId is
     * "" and the order list loads with the new session values.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onMessageEventMainThread(messageEvent: MessageEvent) {
        if (messageEvent.getMessage() == "REQUEST_CODE_HOME_ACTIVITY") {
            finish()
        }else if ( messageEvent.getMessage() == "REQUEST_LOGIN_SUC_ACTIVITY"){//登录成功回来
            LogUtils.e("TAG", "------webURL---decode-", Uri.decode(webURL.substringBefore("?")))
            LogUtils.e("TAG", "------webURL----", messageEvent.getMessage())
            finish()
            IntentUtil.get()
                .goActivity(this@B2CPayActivity, B2CPayActivity::class.java)

        }
    }



    /**
     * Posts {"buyerUserId": ...} as JSON. Code 200 opens OpenShopSuccessActivity and 40011 opens
     * NewOpenShopActivity; 40017 and 40015 show a dialog leading to identity authentication. Any
     * other code toasts the server message, and onFail toasts the failure text.
     */
    private fun apostMgrEnterpriseGetShopInfo() {
        val map = HashMap<String, Any>()
        map["buyerUserId"] = BaseApp.getInstance().buyerUserId
        LogUtils.e("TAG", "--------------$map")
        val body = RequestBody.create(
            MediaType.parse("application/json"),
            Gson().toJson(map)
        )
        RetrofitPresenter.request(
            RetrofitPresenter.createLoginApi(
                LoginService::class.java
            ).apostMgrEnterpriseGetShopInfo(body), object : RetrofitPresenter.IResponseListener<BaseResponse<ShopInfoEntity>> {
                override fun onSuccess(mResponse: BaseResponse<ShopInfoEntity>) {
                    if (mResponse.code == 200) { //创建成功

                        IntentUtil.get()
                            .goActivity(this@B2CPayActivity, OpenShopSuccessActivity::class.java)

                    } else if (mResponse.code == 40011) {
                        IntentUtil.get()
                            .goActivity(this@B2CPayActivity, NewOpenShopActivity::class.java)

                    } else if (mResponse.code == 40017) {
                        alertMShow("您还不是企业用户，请先进行企业认证!")
                    } else if (mResponse.code == 40015) {
                        alertMShow("企业认证失败，请先进行企业认证!")
                    } else {
                        ToastUtils.showCenterToast(this@B2CPayActivity, mResponse.message)
                    }
                }

                override fun onFail(mResult: String) {
                    ToastUtils.showCenterToast(this@B2CPayActivity, mResult)
                    LogUtils.e("TAG", "=========$mResult")
                }
            }
        )
    }



        /**
         * 弹框
         * @param content
         */
        fun alertMShow(content: String?) {
            // The negative button only dismisses the dialog (null listener); the positive button
            // opens IdentityAuthenticationActivity.
            myDialog!!.setGone()
                .setTitle("提示")
                .setMsg(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", -15447602) {

                    IntentUtil.get().goActivity(this, IdentityAuthenticationActivity::class.java)
                }
                .show()
        }

        fun alertMShowCall(content: String?, tel: String?) {
            // Same dialog pattern; only the positive button dials, through call().
            myDialog!!.setGone()
                .setTitle("提示")
                .setMsg(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", -15447602) {
                    call(tel)
                }
                .show()
        }


    /**
     * Requests CALL_PHONE through XXPermissions with PermissionInterceptor. ACTION_CALL starts
     * only when every requested permission is granted; otherwise nothing more happens here.
     */
    fun call(tel: String?) {
        XXPermissions.with(this)
            .permission(Permission.CALL_PHONE)
            .interceptor(PermissionInterceptor())
            .request { permissions, allGranted ->
                if (allGranted) {
                    startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel: $tel")))
                }
            }

    }

    /**
     * Builds and sends the launch request only after the user confirms. The path is set only when
     * non-empty, and the release program type is always used. The two log lines run before
     * userName and the type are assigned, so they show the path and the request's default type.
     */
    fun alertShowJump(content: String?, wetchID: String, path:String) {

        myDialog!!.setGone()
            .setTitle("提示")
            .setMsg(content)
            .setNegativeButton("取消", null)
            .setPositiveButtonBg("确定", -15447602) {
                req = WXLaunchMiniProgram.Req()
                if (!StringUtils.isEmptyAndNull(path)) {
                    req!!.path = path //小程序内部页面路径
                }
                LogUtils.e("TAG", "---------" + req!!.path)
                LogUtils.e("TAG", "---------" + req!!.miniprogramType)
                req!!.userName =wetchID //小程序原始 ID
                req!!.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                BaseApp.api.sendReq(req)
            }
            .show()
    }

    /**
     * Same request as the three-argument overload, but sent immediately with no dialog;
     * BaseApp.api performs the actual send.
     */
    fun alertShowJump(wetchID: String, path:String) {
        req = WXLaunchMiniProgram.Req()
        if (!StringUtils.isEmptyAndNull(path)) {
            req!!.path = path //小程序内部页面路径
        }
        LogUtils.e("TAG", "---------" + req!!.path)
        LogUtils.e("TAG", "---------" + req!!.miniprogramType)
        req!!.userName =wetchID //小程序原始 ID
        req!!.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        BaseApp.api.sendReq(req)
    }

}
