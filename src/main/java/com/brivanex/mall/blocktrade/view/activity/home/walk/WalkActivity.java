/*
 * Shows a walking and riding summary screen. It builds three placeholder cards from parallel
 * static arrays and fetches summary figures over the network, filling the mileage and emission
 * labels with trend icons. Taps are routed by view id in onClick: the address label opens a city
 * picker, and the center label opens a dial popup that dims the window until it is dismissed. A
 * scan result returned under request code 1 is dispatched by its text to a mini program, a web
 * page, a shop, or a water page. Pull-to-refresh only stops the spinner after a short delay and
 * does not fetch again.
 */
package com.brivanex.mall.blocktrade.view.activity.home.walk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.huawei.hms.ml.scan.HmsScan;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.finance.WalkHomeEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.CodeResultEntity;
import com.brivanex.mall.blocktrade.mvp.model.transport.WalkInfoEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LifeService;
import com.brivanex.mall.blocktrade.view.activity.home.ICBCWebViewActivity;
import com.brivanex.mall.blocktrade.view.activity.home.life.water.WaterDetailActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.lorbebex.biscuit.utils.ScreenUtil;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.AppNameUtil;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class WalkActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * The four arrays are read in parallel by index up to workTitle.length, so all of them must
     * have the same length; a shorter array throws ArrayIndexOutOfBoundsException in initData.
     */
    private final static String[] workTitle = {"虚位以待", "虚位以待", "虚位以待"};
    private final static String[] workContent = {"...", "...", "..."};
    /**
     * Top card images, passed as each entity's num; workImg1 holds the matching bottom images,
     * passed as its index.
     */
    private final static int[] workImg = {R.mipmap.ic_walk_xiqi, R.mipmap.ic_walk_guodongchuxing, R.mipmap.ic_walk_qiyiqi};
    private final static int[] workImg1 = {R.mipmap.ic_walk_xiqi_b, R.mipmap.ic_walk_guodongchuxing_b, R.mipmap.ic_walk_qiyiqi_b};
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.walk_refresh)    //SwipeRefreshLayout
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.nsl_top)    //NestedScrollView
    private NestedScrollView nsl_top;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.iv_show_bg)
    private ImageView iv_show_bg;

    @ViewInject(R.id.rv_bas_list)
    private RecyclerView rv_bas_list;
    @ViewInject(R.id.tv_walk_center)
    private TextView tv_walk_center;

    @ViewInject(R.id.tv_all_mileage)
    private TextView tv_all_mileage;
    @ViewInject(R.id.tv_all_kg)
    private TextView tv_all_kg;

    @ViewInject(R.id.tv_today_mileage)
    private TextView tv_today_mileage;
    @ViewInject(R.id.iv_today_mileage)
    private ImageView iv_today_mileage;
    @ViewInject(R.id.tv_today_kg)
    private TextView tv_today_kg;
    @ViewInject(R.id.iv_today_kg)
    private ImageView iv_today_kg;
    @ViewInject(R.id.btv_to_scan)
    private BiscuitTextView btv_to_scan;

    /**
     * Built in adapter() over dataB, so it shows whatever initData has added to that list.
     */
    private WalkBAdapter walkBAdapter;

    private Boolean isShowAll = false;
    private List<WalkInfoEntity> dataB = new ArrayList<>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // With three titles this adds three cards, each pairing workImg[i] for the top image with
        // workImg1[i] for the bottom one.
        for (int i = 0; i < workTitle.length; i++) {
            // workImg is passed as num (top image) and workImg1 as index (bottom image).
            dataB.add(new WalkInfoEntity(workImg[i], workTitle[i] + "", workContent[i], workImg1[i]));
        }
        // Starts the summary request; a failed request closes the activity, as handled in
        // getSummary's onFail.
        getSummary();
    }

    @Override
    protected void initView() {
        super.initView();
        Utils.setStatusBar(this, false, false);
        Utils.setStatusTextColor(true, this);

        View toolbar = findViewById(R.id.toolbar);
        // Pushes the toolbar down by the status bar height. The margin is changed on the existing
        // params object in place.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight();

        // Shifts the refresh layout down by the same height so its content lines up below the
        // toolbar offset.
        mRefresh.setTranslationY(ScreenUtil.getStatusHeight());

        nsl_top.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Reacts only when content moves down by more than 20 px between callbacks. For
                // example, going from 120 to 150 gives 30 and triggers a 200 ms animation back to
                // the status bar offset, while going from 120 to 130 gives 10 and does nothing.
                if (scrollY - oldScrollY > 20) {
                    LogUtils.e(TAG, "Scroll DOWN");
                    mRefresh.animate().setDuration(200)
                            .translationY(ScreenUtil.getStatusHeight());
                }
            }
        });

        initRecycler();
        adapter();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The activity is the listener for every view below, and onClick tells them apart by id.
        mRefresh.setOnRefreshListener(this);
        iv_back.setOnClickListener(this);
        tv_walk_center.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        btv_to_scan.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back://退出
                finish();
                break;
            case R.id.btv_to_scan:    //扫码
                showCenterToast("虚位以待");
                break;
            case R.id.tv_address:
                // The background image is hidden while the picker is open; both onPick and
                // onCancel make it visible again.
                iv_show_bg.setVisibility(View.INVISIBLE);
                location();
                break;
            case R.id.tv_walk_center:
                showPopup(tv_walk_center);
                break;
        }
    }

    // ------------------------------- 城市选择 begin-----------------------------------
    private void location() {
        // Opening the picker on a finishing or destroyed activity is skipped.
        if (AppNameUtil.isDestroy(this)) {
            return;
        }
        CityPicker.from(this) //activity或者fragment
                .enableAnimation(true)    //启用动画效果
                .setAnimationStyle(android.R.style.Animation_Dialog)    //设置自定义动画
                .setLocatedCity(null)    //APP自身已定位的城市，null表示定位失败
                .setColor("#2054D6")    // 设置主题色
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        tv_address.setText(data.getName());
                        iv_show_bg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancel() {
                        iv_show_bg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLocate() {
                        //定位接口，需要APP自身实现，这里模拟一下定位
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!AppNameUtil.isDestroy(WalkActivity.this)) {
                                    CityPicker.from(WalkActivity.this).locateComplete(new LocatedCity("兰坪", "云南", "101291204"), 132);
                                }
                            }
                        }, 3000);
                    }
                })
                .show();
    }
// ------------------------------- 城市选择 end-----------------------------------

    private void initRecycler() {
        // The list shows a fixed set of cards, so its size does not depend on the adapter
        // contents.
        rv_bas_list.setHasFixedSize(true);
        rv_bas_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Binds each WalkInfoEntity to one row of item_walk_rv1, which must contain the four view ids
     * set in convert.
     */
    class WalkBAdapter extends BaseQuickAdapter<WalkInfoEntity, BaseViewHolder> {
        public WalkBAdapter(int layoutResId, List<WalkInfoEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, WalkInfoEntity item) {

            // num holds a drawable resource id, taken from workImg in initData, not a count.
            helper.setImageResource(R.id.iv_walk_top, item.getNum());

            helper.setText(R.id.tv_walk_b_title, item.getTitle());
            helper.setText(R.id.tv_walk_b_des, item.getContent());
            helper.setImageResource(R.id.iv_walk_b, item.getIndex());
        }
    }

    @Override
    public void onRefresh() {
        // Only hides the spinner after 100 ms; getSummary is not called again, so the shown
        // figures stay as they were.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(false);
            }
        }, 100);
    }

    private void adapter() {
        walkBAdapter = new WalkBAdapter(R.layout.item_walk_rv1, dataB);
        rv_bas_list.setAdapter(walkBAdapter);
    }

    /**
     * 设置PopupWindow实现拨打电话对话框
     */
    private void showPopup(View view) {
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_walk_call_pop, null);
        // The final true makes the popup focusable, so it takes touch and key events while shown.
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView tv_call_telphone = popView.findViewById(R.id.tv_call_telphone);
        BiscuitTextView btv_call_telphone = popView.findViewById(R.id.btv_call_telphone);
        ImageView iv_walk_colse = popView.findViewById(R.id.iv_walk_colse);

        iv_walk_colse.setOnClickListener(v -> popupWindow.dismiss());
        btv_call_telphone.setOnClickListener(v -> {
            // The number to dial is read from the popup's own TextView at tap time, and the popup
            // closes whether or not the call goes through.
            checkCallPhonePermission(tv_call_telphone.getText().toString());
            popupWindow.dismiss();
        });

        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);// 动画效果
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // A background drawable is set on the popup before it is shown.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//解决遮挡键盘

        // 弹窗显示时背景变暗
        WindowManager.LayoutParams lp = WalkActivity.this.getWindow().getAttributes();
        // The whole activity window is dimmed to half opacity before showing; the dismiss listener
        // below resets it to 1.0.
        lp.alpha = 0.5f;
        WalkActivity.this.getWindow().setAttributes(lp);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        /*
         * popup dismiss事件
         */
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = WalkActivity.this.getWindow().getAttributes();
                lp.alpha=1.0f;
                WalkActivity.this.getWindow().setAttributes(lp);
            }
        });

    }

    //---------------------------------------获取  拨打电话权限----------------------------------------
    private void checkCallPhonePermission(String phone) {

        // Without CALL_PHONE granted, this only requests the permission under
        // PEMISSION_REQUEST_CODE_CALL and returns without dialing; when it is already granted, it
        // dials immediately.
        if (ContextCompat.checkSelfPermission(WalkActivity.this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(WalkActivity.this,
                    new String[]{Manifest.permission.CALL_PHONE}, CommonConstants.PEMISSION_REQUEST_CODE_CALL);
        } else {
            callPhone(phone);
        }
    }

    @SuppressLint("MissingPermission")
    private void callPhone(String phone) {
        // Checks the permission again so that no ACTION_CALL intent is started without it; the
        // SuppressLint covers this guarded call.
        if (ContextCompat.checkSelfPermission(WalkActivity.this,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            // ACTION_CALL places the call directly rather than opening the dialer; the URI is the
            // "tel: " prefix followed by the raw text.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phone)));
        }
    }

    //---------------------------------------获取  扫码权限----------------------------------------
    /**
     * 扫码的权限封装
     */
    private void requestPermission(int requestCode) {
        // Delegates to decodePermission with the caller's request code.
        decodePermission(requestCode);
    }

    /**
     * 扫码权限（相机和存储）的申请封装
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void decodePermission(int requestCode) {
        // The runtime request needs API 23 or higher, as the TargetApi annotation marks. Results
        // return in this array order, camera first and storage second.
        requestPermissions(new String[]{Manifest.permission.CAMERA
                , Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both results at positions 0 and 1 must be granted. A result array with fewer than two
        // entries, for example an empty one after a cancelled request, falls through without
        // acting.
        if (permissions != null && grantResults != null && grantResults.length >= 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                // Opens the scanner with request code 1, which onActivityResult then handles.
                case 111:    //扫码
                    startActivityForResult(new Intent(this, ScaningActivity.class), 1);
                    break;
            }
        }
    }

    /**
     * 跳转小程序
     */
    private void jumpApplet(String key) {

        // Builds a request to launch the release build of the mini program named by key, sent
        // through the app-wide api held in BaseApp.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = key; // 小程序原始ID
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        LogUtils.e(TAG, "-----------" + req.toString());

        BaseApp.getInstance();
        BaseApp.api.sendReq(req);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断请求是否成功
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 1) {
            // The scanner returns an HmsScan parcelable under the "SCAN_RESULT" key; its
            // showResult field is the decoded text.
            HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
            if (obj != null) {
                LogUtils.e("TAG", "----obj-----" + obj.toString());
                LogUtils.e("TAG", "----obj---showResult--" + obj.showResult);
                String showResult = obj.showResult;

                // This empty check also guarantees at least one character for the substring call
                // further down.
                if (StringUtils.isEmptyAndNull(showResult)) {
                    showCenterToast("扫码失败，请重新扫码！");
                    return;
                }

                // The checks run in order and the first matching fragment wins, so a string
                // matching a mini-program fragment never reaches the general http branch.
                if (showResult.contains("http://weixin.qq.com/q")) {
                    jumpApplet("MINI_PROGRAM_ID_A");
                } else if (showResult.contains("https://m.717travel.com")) {
                    jumpApplet("MINI_PROGRAM_ID_A");
                } else if (showResult.contains("http://www.uqbike.com/QRcode_xqfx.html")) {
                    jumpApplet("MINI_PROGRAM_ID_B");
                } else if (showResult.contains("https://ebike-guodong.xiaoantech.com")) {
                    jumpApplet("MINI_PROGRAM_ID_C");
                } else if (showResult.contains("https://apipcs3.dccnet.com.cn/ui/jft/ui/vendor/register/V3")
                        || showResult.contains("http://gateway.platform.example/platform-uc/vendor/register")) {
                    IntentUtil.get().goActivityObj(this, ICBCWebViewActivity.class, showResult);
                } else if (showResult.contains("http")) { //浏览器
                    IntentUtil.get().goActivityObj(this, ICBCWebViewActivity.class, showResult);
                } else {
                    // Text that starts with "{" is treated as JSON and parsed into
                    // CodeResultEntity; any other text gets the unsupported-scan toast.
                    if (showResult.substring(0, 1).equals("{")) {
                        CodeResultEntity codeResultEntity = new Gson().fromJson(showResult, CodeResultEntity.class);
                        LogUtils.e(TAG, "-----扫描二维码回传結果---转义-----" + codeResultEntity.toString());
                        // A positive shop id takes priority. Otherwise a non-empty module id leads
                        // to login when there is no token and to the water page when there is one,
                        // both passing 1.
                        if (codeResultEntity.getShopId() > 0) {   //商铺二维码
                            IntentUtil.get().goActivity(mContext, ShopDetailActivity.class, codeResultEntity.getShopId());
                        } else if (!StringUtils.isEmptyAndNull(codeResultEntity.getPortalAppModuleId())) {    //饮水机
                            if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                                IntentUtil.get().goActivityObj(WalkActivity.this, LoginOtherActivity.class, 1);
                            } else {
                                IntentUtil.get().goActivityObj(WalkActivity.this, WaterDetailActivity.class, 1);
                            }
                        } else {
                            showCenterToast("扫码失败，暂不支持特殊扫码！");
                        }
                    } else {
                        showCenterToast("扫码失败，暂不支持特殊扫码！");
                    }
                }
            } else {
                showCenterToast("扫码失败，请重新扫码！");
            }
        }
    }

    private void getSummary() {

        RetrofitPresenter.IResponseListener<BaseResponse<WalkHomeEntity>> walkInfoIResponseListener;

        walkInfoIResponseListener = new RetrofitPresenter.IResponseListener<BaseResponse<WalkHomeEntity>>() {
            @Override
            public void onSuccess(BaseResponse<WalkHomeEntity> response) {
                // On success, the progress dialog and the refresh spinner are both cleared before
                // the body is checked.
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                Log.e(TAG, "onSuccess: 4------" + response.toString());
                // Data is applied only when code is 200, the success flag is set, and data is
                // present; otherwise the server's message is shown.
                if (response.getCode() == 200 && response.getSuccess() && response.getData() != null) {
                    setData(response.getData());
                } else {
                    showCenterToast(response.getMsg());
                }

            }

            @Override
            public void onFail(String msg) {
                // Any transport failure shows the message and closes the activity, so this screen
                // never stays up without data.
                showCenterToast(msg);
                ProgressDialogUtil.dismissProgressDialog();
                finish();
            }
        };
        // Requests the summary through the smartbike API builder; the listener above receives the
        // response.
        RetrofitPresenter.request(RetrofitPresenter.createGetSmartbikeApi(LifeService.class).indexgetSummary(), walkInfoIResponseListener);
    }


    /**
     * Fills the four figures from the response. The two day-on-day values get kilometre and
     * kilogram suffixes, and the two totals use the DIN typeface.
     */
    public void setData(WalkHomeEntity wh) {

        tv_all_mileage.setText(wh.getTodayMileageCount() + "");
        tv_all_mileage.setTypeface(mDinTypeface);

        tv_today_mileage.setText(wh.getDayOnDayIncreaseMileageCount() + " 公里");
        show(iv_today_mileage, wh.getDayOnDayIncreaseMileageCountMrk());

        tv_all_kg.setText(wh.getReduceDischargeCount() + "");
        tv_all_kg.setTypeface(mDinTypeface);

        tv_today_kg.setText(wh.getDayOnDayIncreaseDischargeCount() + " 公斤");
        show(iv_today_kg, wh.getDayOnDayIncreaseDischargeCountMrk());

    }

    /**
     * Only the sign of mrk picks the icon: positive shows up, negative shows down, and zero shows
     * flat; for example, -3 shows the down icon.
     */
    private void show(ImageView iv, int mrk) {
        if (mrk > 0) {
            iv.setImageResource(R.mipmap.tv_up);
        } else if (mrk < 0) {
            iv.setImageResource(R.mipmap.tv_down);
        } else {
            iv.setImageResource(R.mipmap.tv_flat);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_walk;
    }
}
