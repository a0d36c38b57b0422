/*
 * Hosts the app's four bottom tabs in one FragmentSwitchTool and switches between them when
 * EventBus messages arrive. It passes every touch to a single registered listener and routes the
 * scan result that comes back under request code 1. Specific link patterns open mini programs,
 * other links open a web page, and other payloads are parsed as JSON to open a shop, a module page
 * or an order confirmation. Order codes depend on isEnterpriseConfirm, which only the asynchronous
 * callback of postEnterpriseConfirm sets. initView calls it once with no payload to warm that
 * flag, and a later scan calls it again carrying the payload so the callback can finish the job.
 */
package com.brivanex.mall.blocktrade.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.huawei.hms.ml.scan.HmsScan;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.mine.EntterPriseInfoEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.CodeResultEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService;
import com.brivanex.mall.blocktrade.view.activity.home.ICBCWebViewActivity;
import com.brivanex.mall.blocktrade.view.activity.home.life.water.WaterDetailActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthenticationActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.ConfirmOrderActivity;
import com.brivanex.mall.blocktrade.view.fragment.CartNewFragment;
import com.brivanex.mall.blocktrade.view.fragment.CategoryFragment;
import com.brivanex.mall.blocktrade.view.fragment.HomeFragment;
import com.brivanex.mall.blocktrade.view.fragment.MineFragment;
import com.brivanex.mall.blocktrade.view.myview.FragmentSwitchTool;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.constant.BaseCommonConstants;
import com.dratetra.mall.common.interfac.ITabFragment;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.TimeUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class MainActivity extends BaseActivity {

    @ViewInject(R.id.iv_home)
    private ImageView ivHome;
    @ViewInject(R.id.iv_category)
    private ImageView ivCategory;
    @ViewInject(R.id.iv_cart)
    private ImageView ivCart;
    @ViewInject(R.id.iv_mine)
    private ImageView ivMine;
    @ViewInject(R.id.tv_home)
    private TextView tvHome;
    @ViewInject(R.id.tv_category)
    private TextView tvCategory;
    @ViewInject(R.id.tv_cart)
    private TextView tvCart;
    @ViewInject(R.id.tv_mine)
    private TextView tvMine;
    @ViewInject(R.id.lil_home)
    private LinearLayout lilHome;
    @ViewInject(R.id.lil_category)
    private LinearLayout lilCategory;
    @ViewInject(R.id.lil_cart)
    private LinearLayout lilCart;
    @ViewInject(R.id.lil_mine)
    private LinearLayout lilMine;
    private FragmentSwitchTool tool;
    private LJReceiver mLJReceiver;
    private long firstTime = 0;
    private SharedPreferences sp = null;
    /**
     * Holds at most one listener; registerMyTouchListener overwrites it and dispatchTouchEvent
     * reads it.
     */
    private MyTouchListener myTouchListener;//触屏监听

    /**
     * 广播相关定义
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.dratetra.mall.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public static boolean isForeground = false;

    private ITabFragment mTabFragment;

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        Utils.setStatusTextColor(true, this);
        sp = getSharedPreferences("FL_User_Info", Context.MODE_PRIVATE);

        System.out.println("TimeUtils" + TimeUtils.getEndTime(10));
        // Tab contents are placed into the fl_content container through the support fragment
        // manager.
        tool = new FragmentSwitchTool(getSupportFragmentManager(),R.id.fl_content);
        // Keep the clickable layouts, the icon/label pairs and the fragment classes in the same
        // home, category, cart, mine order across these three calls, because each tab is described
        // by its position in each list.
        tool.setClickableViews(lilHome,lilCategory,lilCart,lilMine);//四个标题
        tool.addSelectedViews(ivHome,tvHome).addSelectedViews(ivCategory,tvCategory).addSelectedViews(ivCart,tvCart).addSelectedViews(ivMine,tvMine);//对应图标
        tool.setFragments(HomeFragment.class,CategoryFragment.class,CartNewFragment.class,MineFragment.class);//对应界面
        // Selects the home tab as the starting screen.
        tool.changeTag(lilHome);
        checkWritePermission();//检测文件读写权限
        // With no payload, a successful reply only records the enterprise flag, and a
        // non-enterprise reply or a failure shows nothing; without a token the call returns at
        // once.
        postEnterpriseConfirm(null);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * EventBus相关
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        if ("REQUEST_LOGIN_ACTIVITY".equals(event.getMessage())) {//登录返回弹框
            // Opens login with extra 1 only when no token is held, so a signed-in user stays on
            // the current tab.
            if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) IntentUtil.get().goActivityObj(this, LoginOtherActivity.class, 1);
        } else if ("REQUEST_CODE_HOME_ACTIVITY".equals(event.getMessage())) {//跳转首页
            tool.changeTag(lilHome);
        } else if ("REQUEST_CART_ACTIVITY".equals(event.getMessage())) {//跳转购物车
            tool.changeTag(lilCart);
        }else if("REQUEST_LOGIN_CODE_ACTIVITY".equals(event.getMessage())){//登陆
            // Unlike the branch above, this opens login whether or not a token exists, then resets
            // the tab to home underneath it.
            IntentUtil.get().goActivityObj(this, LoginOtherActivity.class, 0);
            tool.changeTag(lilHome);
        }else if("CATEGORY_FRAGMENT".equals(event.getMessage())){//跳转一级

        }else if("REQUEST_HOME_CART_ACTIVITY".equals(event.getMessage())){//首页跳转到购物车
            tool.changeTag(lilCart);
        }
    }
    /**创建文件目录*/
    public void initFiles() {
        String path = this.getExternalFilesDir("").getAbsolutePath() + "/b2b_brivanex/";
        // 创建文件夹下的文件
        File file = null;
        // Above API 29 the folder sits under the app-specific external files directory; on older
        // versions the shared constant path is used instead.
        if(Build.VERSION.SDK_INT>29){
            file = new File(path);
        }else{
            file = new File(BaseCommonConstants.REPORT_FILE_PATH);
        }
        // Directories are created only when the target is absent, so repeat launches leave an
        // existing folder alone.
        if (!file.exists()) {
            file.mkdirs();
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**检测读写权限*/
    private void checkWritePermission() {
        // Only the read permission decides whether to ask; if it is already granted, none of the
        // other listed permissions is requested here.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"
                    , "android.permission.CALL_PHONE"
                    , "android.permission.READ_LOGS"
                    , "android.permission.READ_PHONE_STATE"
                    , "android.permission.WRITE_EXTERNAL_STORAGE"
                    , "android.permission.SET_DEBUG_APP"
                    , "android.permission.SYSTEM_ALERT_WINDOW"
                    , "android.permission.GET_ACCOUNTS"
                    , "android.permission.REQUEST_INSTALL_PACKAGES"
                    , "android.permission.WRITE_APN_SETTINGS"}, 1112);
        }
        // requestPermissions returns before the user answers, so initFiles runs straight away, not
        // after the grant.
        initFiles();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /***
     * 退出登录广播
     */
    private void initLJReceiver(){
        mLJReceiver=new LJReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("ACTION_LOGIN_OUT");
        registerReceiver(mLJReceiver, filter);
    }
    /**
     * Closes this activity when an "ACTION_LOGIN_OUT" broadcast arrives; it listens only after
     * initLJReceiver has registered it.
     */
    class LJReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ACTION_LOGIN_OUT":
                    LogUtils.e(TAG, "====退出登录");
                    finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is set only by initLJReceiver, so the null check skips unregistering when
        // it was never registered.
        if (mLJReceiver!=null){
            LogUtils.e(TAG,"销毁广播");
            unregisterReceiver(mLJReceiver);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 为了实现触屏,实现了此监听器
     *
     */
    public interface MyTouchListener {
    public void onTouch(MotionEvent ev);
    }
    /**
     * 提供给Fragment通过getActivity()方法来注册自己的触摸事件的方法
     *
     * @param listener
     */
    public void registerMyTouchListener(MyTouchListener listener) {
    this.myTouchListener = listener;
    }
    /**
     * 分发触摸事件给所有注册了MyTouchListener的接口
     *
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees each event first but cannot consume it, since the result always comes
        // from the normal dispatch below.
        if (myTouchListener != null) {
            myTouchListener.onTouch(ev);
        }
        // 不要遗漏，否则所有的组件都不能有TouchEvent产生
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and missing data end here, so every branch below can read extras from
        // data.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 1) {
            // The scanner returns its result as an HmsScan parcelable under "SCAN_RESULT";
            // showResult holds the decoded text.
            HmsScan obj =data.getParcelableExtra("SCAN_RESULT");
            if (obj != null) {
                LogUtils.e("TAG", "----obj-----" + obj.toString());
                LogUtils.e("TAG", "----obj---showResult--" + obj.showResult);
                String showResult = obj.showResult;
                if (StringUtils.isEmptyAndNull(showResult)) {
                    showCenterToast("扫码失败，请重新扫码！");
                    return;
                } else if (showResult.contains("http://weixin.qq.com/q")) {
                    jumpApplet("YOUR_MINI_PROGRAM_ID_1");
                    return;
                } else if (showResult.contains("https://m.717travel.com")) {
                    jumpApplet("YOUR_MINI_PROGRAM_ID_1");
                    return;
                } else if (showResult.contains("http://www.uqbike.com/QRcode_xqfx.html")) {
                    jumpApplet("YOUR_MINI_PROGRAM_ID_2");
                    return;
                } else if (showResult.contains("https://ebike-guodong.xiaoantech.com")) {
                    jumpApplet("YOUR_MINI_PROGRAM_ID_3");
                    return;
                } else if (showResult.contains("https://apipcs3.dccnet.com.cn/ui/jft/ui/vendor/register/V3") ||
                        (showResult.contains("http://gateway.mall.example/platform-uc/vendor/register"))) {
                    // 跳转相应网页
                    IntentUtil.get().goActivityObj(mContext, ICBCWebViewActivity.class, showResult);
                    return;
                } else if (showResult.contains("http")) {
                    // 跳转相应网页
                    IntentUtil.get().goActivityObj(mContext, ICBCWebViewActivity.class, showResult);
                    return;
                } else {
                    try {
                        // On API 26 and above the text is treated as Base64 and replaced by its
                        // decoded bytes. Below 26 it is used as scanned. A text that is not valid
                        // Base64 throws and lands in the catch, which shows the unsupported toast.
                        if(Build.VERSION.SDK_INT>=26){
                            byte[] bytes=Base64.getDecoder().decode(obj.showResult);
                            showResult=new String(bytes);
                            LogUtils.e("TAG", "------new String(bytes)--------" + new String(bytes));
                        }
                        // An empty decoded string makes charAt throw, which the catch turns into
                        // the same toast.
                        if(showResult.charAt(0)=='{'){
                            CodeResultEntity resultEntity = new Gson().fromJson(showResult, CodeResultEntity.class);
                            LogUtils.e(TAG, "-----扫描二维码回传結果---转义-----" + resultEntity.toString());
                            // shopId wins over portalAppModuleId. For example, a decoded text of
                            // {"shopId":5} opens shop detail with 5 and never reaches the module
                            // or order checks.
                            if (resultEntity.getShopId() > 0) {
                                IntentUtil.get().goActivity(mContext, ShopDetailActivity.class, resultEntity.getShopId());
                            } else if (!StringUtils.isEmptyAndNull(resultEntity.getPortalAppModuleId())) {
                                // Module codes need a session; without a token the user goes to
                                // login and the scan is dropped.
                                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);
                                    return;
                                }
                                IntentUtil.get().goActivityObj(mContext, WaterDetailActivity.class, 1);
                            } else if (!showResult.contains("\"type\":\"f2f_order\""))
                                showCenterToast("扫码失败，暂不支持特殊扫码！");
                        } else {
                            showCenterToast("扫码失败，暂不支持特殊扫码！");
                        }
                    } catch (Exception e) {
                        showCenterToast("扫码失败，暂不支持特殊扫码！");
                        e.printStackTrace();
                    }
                }
                // f2f 订单码
                if (showResult.contains("\"type\":\"f2f_order\"")) {
                    // If the flag is still false and the user is signed in, the check is repeated
                    // with this payload, and its callback opens the order screen on success. A
                    // signed-out user gets the certification prompt instead.
                    if (!isEnterpriseConfirm) {
                        if (!StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                            postEnterpriseConfirm(showResult);
                            return;
                        }
                        alertMShow("您还不是企业用户，请先进行企业认证!");
                        return;
                    }
                    String qrcode = null;
                    try {
                        // getString throws JSONException when "qrcode" is absent. That is only
                        // printed, so the scan ends silently, and an empty qrcode also opens
                        // nothing.
                        qrcode = new JSONObject(showResult).getString("qrcode");
                        if (!"".equals(qrcode)) {
                            // ConfirmOrderActivity gets "from" set to "buyer" and the code under
                            // "data"; the callback in postEnterpriseConfirm builds the same
                            // bundle.
                            Intent intent = new Intent(this, ConfirmOrderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "buyer");
                            bundle.putString("data", qrcode);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                showCenterToast("扫码失败，请重新扫码！");
            }
        }
    }

    /*** 跳转微信小程序 */
    private void jumpApplet(String UserName) {
        // Builds a mini program launch request for the given original id, always targeting the
        // release build, and sends it through the shared BaseApp.api instance.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = UserName; // 小程序原始id
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
        LogUtils.e(TAG,"-----------"+req.toString());
        BaseApp.getInstance();
        BaseApp.api.sendReq(req);
    }

    public void alertMShow(String msg) {
        // Confirming opens IdentityAuthenticationActivity; the cancel button has no action
        // attached.
        myDialog.setGone().setTitle("提示").setMsg(msg).setNegativeButton("取消", null).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.get().goActivity(mContext, IdentityAuthenticationActivity.class);
            }
        }).show();
    }
    /**
     * Starts false, and the only assignment in this class sets it to true, so once confirmed it
     * stays true for the life of this activity.
     */
    private boolean isEnterpriseConfirm;//是否认证企业
    private void postEnterpriseConfirm(String showResult) {    // 判断是否认证为企业
        // Without a token no request is made and no callback runs, so a caller passing a payload
        // gets no feedback.
        if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) return;
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MineService.class).postEnterpriseConfirm(), new RetrofitPresenter.IResponseListener<BaseResponse<EntterPriseInfoEntity>>() {
            @Override
            public void onSuccess(BaseResponse<EntterPriseInfoEntity> result) {
                // Confirmation requires both code 200 and non-null data; any other reply counts as
                // not certified.
                if (result.getCode() == 200 && result.getData() != null) {
                    isEnterpriseConfirm = true;
                    if (!isEnterpriseConfirm) {
                        alertMShow("您还不是企业用户，请先进行企业认证!");
                        return;
                    }
                    // With no payload this is the startup check, so it stops after setting the
                    // flag.
                    if(StringUtils.isEmptyAndNull(showResult))return;
                    String qrcode = null;
                    try {
                        qrcode = new JSONObject(showResult).getString("qrcode");
                        if (!"".equals(qrcode)) {
                            Intent intent = new Intent(MainActivity.this, ConfirmOrderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "buyer");
                            bundle.putString("data", qrcode);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!StringUtils.isEmptyAndNull(showResult)) {
                    alertMShow("您还不是企业用户，请先进行企业认证!");
                }
            }

            @Override
            public void onFail(String mag) {
                // Network failures are reported only when a scan is waiting on the answer.
                if (!StringUtils.isEmptyAndNull(showResult)) showCenterToast("网络异常，请稍后重试！");
            }
        });
    }
}
