package com.brivanex.mall.blocktrade.base;

import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.download.UpdateService;
import com.brivanex.mall.blocktrade.mvp.model.SupportAreaEty;
import com.brivanex.mall.blocktrade.mvp.model.credit.CreditEty;
import com.brivanex.mall.blocktrade.mvp.model.mine.UserInfoEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.CreditPayService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.PPayApp;
import com.dratetra.mall.common.constant.HttpConstants;
import com.dratetra.mall.common.utils.LogUtils;
import com.lorbebex.biscuit.Biscuit;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's Application. Besides the common module's bookkeeping it holds the login session and
 * the values shared between screens, the HTTP clients every Retrofit API is built on, and the
 * third-party SDKs, which start only once the user has accepted the privacy policy.
 */
public class BaseApp extends PPayApp {
    private static final String TAG = "BaseApp";

    private static BaseApp instance;

    /**
     * The WeChat API, used to open mini programs; created by initSDK.
     */
    public static IWXAPI api;

    // 登录信息：SplashActivity 从 SharedPreferences "APP_LOGIN_INFO" 恢复，登录页写入，退出登录时清空
    /**
     * The session token, sent with every request; empty while logged out.
     */
    public String Token = "";
    public String userAccount = "";
    public String userPhone = "";
    public String userPwd = "";
    /**
     * 0 while logged out.
     */
    public Integer buyerUserId = 0;
    /**
     * The second token of the login, replaced by the shop's business token after a shop check.
     */
    public String tokenExtra = "";
    public String userId = "";
    /**
     * The account name shown on the "mine" page; empty while logged out.
     */
    public String userName = "";
    /**
     * The profile last loaded on the "mine" page or saved on the profile screen.
     */
    public UserInfoEntity userInfoEntity;
    /**
     * The supported service areas, kept once loaded so the shop form can skip the request.
     */
    public List<SupportAreaEty> supportAreaEtys;
    /**
     * The account-period (账期) balance: the total over all shops from the "mine" page, or the
     * balance with one shop after getMyReceipt.
     */
    public BigDecimal myReceipt = new BigDecimal(0);
    /**
     * The value the project-matching check returns, kept for the web page opened after it.
     */
    public String hairUserId;
    /**
     * The image of the goods being released, used as the image of every new spec.
     */
    public String SKU_IMG_HEAD = "";
    /**
     * 1 when the latest version is a grey (staged) release.
     */
    public int isGray;
    /**
     * The APK updater of the screen that last checked for a new version.
     */
    public UpdateService updateService;

    /**
     * The API domain, handed to the H5 pages as domain=.
     */
    public String Domain;
    /**
     * The app key: sent with every request as header "appKey", and passed to the portal-module
     * API of the login domain.
     */
    public String AppKey;

    private OkHttpClient genericClient;
    private OkHttpClient genericWaterClient;

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The widget kit reads its Context (toasts, sizes) from here.
        Biscuit.INSTANCE.init(this);
        Domain = HttpConstants.getDomain();
        AppKey = setting("mall.appKey", "144b2847e9af42568be377124d946389");
    }

    /**
     * Starts the third-party SDKs. Runs only after the privacy policy has been accepted: from the
     * consent dialog, or at start-up once it was accepted before.
     */
    public void initSDK() {
        // 微信：小程序跳转等
        String wechatAppId = setting("mall.wechatAppId", CommonConstants.MY_WETCHAPP_ID);
        api = WXAPIFactory.createWXAPI(this, wechatAppId, true);
        api.registerApp(wechatAppId);
        // 高德定位：隐私合规，已展示并同意隐私政策
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
    }

    /**
     * The client of the app's own APIs: it sends the session token (and the app key) with every
     * request.
     */
    public synchronized OkHttpClient genericClient() {
        if (genericClient == null) {
            genericClient = newClient();
        }
        return genericClient;
    }

    /**
     * The client of the gateway and smart-travel APIs; it sends the same headers.
     */
    public synchronized OkHttpClient genericWaterClient() {
        if (genericWaterClient == null) {
            genericWaterClient = newClient();
        }
        return genericWaterClient;
    }

    private OkHttpClient newClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(sessionInterceptor())
                .build();
    }

    /**
     * Adds the session to each request as it is sent, so a login or logout applies to the next
     * request: the token as header "token" and the app key as "appKey", each only when set.
     */
    private Interceptor sessionInterceptor() {
        return chain -> {
            Request.Builder builder = chain.request().newBuilder();
            String token = Token;
            if (!TextUtils.isEmpty(token)) {
                builder.header("token", token);
            }
            String appKey = AppKey;
            if (!TextUtils.isEmpty(appKey)) {
                builder.header("appKey", appKey);
            }
            return chain.proceed(builder.build());
        };
    }

    /**
     * Asks for the user's account-period balance with the shop and keeps it in myReceipt; a
     * failed request leaves myReceipt as it was.
     */
    public void getMyReceipt(String shopId) {
        RequestBody body = RequestBodyBuilder.getBuilder()
                .add("shopId", shopId)
                .build();
        RetrofitPresenter.request(RetrofitPresenter.createApi(CreditPayService.class).getUserCredit(body),
                new RetrofitPresenter.IResponseListener<BaseResponse<CreditEty>>() {
                    @Override
                    public void onSuccess(BaseResponse<CreditEty> response) {
                        if (response.getCode() == 200 && response.getData() != null) {
                            myReceipt = response.getData().getBalanceAmount();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtils.e(TAG, "getMyReceipt=========" + msg);
                    }
                });
    }

    /**
     * The system property when it is set, else the fallback.
     */
    private static String setting(String key, String fallback) {
        String value = System.getProperty(key);
        return TextUtils.isEmpty(value) ? fallback : value.trim();
    }
}
