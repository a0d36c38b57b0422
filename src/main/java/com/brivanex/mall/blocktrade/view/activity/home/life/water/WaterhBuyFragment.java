/*
 * Order screen for bottled water. On view setup it configures the quantity stepper and loads
 * settlement data, which supplies the first goods item, its price and a default receive address.
 * The user can pick another address through WaterAddressListActivity, switch the payment mode in a
 * bottom popup, and change the count. Buying needs a login token. After the confirm dialog, the
 * current selections are posted as JSON, and a successful submit opens WaterOrderSucActivity with
 * the new order id. Shared fields carry state between the load, the pickers and the submit, so the
 * last value written wins.
 */
package com.brivanex.mall.blocktrade.view.activity.home.life.water;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.life.WaterAddressEntity;
import com.brivanex.mall.blocktrade.mvp.model.life.WaterOrderDetailEntity;
import com.brivanex.mall.blocktrade.mvp.model.life.WaterSettlementEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LifeService;
import com.brivanex.mall.blocktrade.view.activity.home.life.address.WaterAddressListActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.lorbebex.biscuit.utils.ScreenUtil;
import com.lorbebex.biscuit.widget.base.BiscuitButton;
import com.lorbebex.biscuit.widget.stepper.BiscuitStepper;
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.AppNameUtil;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.widgets.CenterCropRoundCornerTransform;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class WaterhBuyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    @ViewInject(R.id.refresh)
    private SwipeRefreshLayout refresh;
    @ViewInject(R.id.img_water)
    private ImageView img_water;
    @ViewInject(R.id.tv_water_name)
    private TextView tv_water_name;
    @ViewInject(R.id.tv_buy_num)
    private RelativeSizeTextView tv_buy_num;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_water_type)
    private TextView tv_water_type;

    @ViewInject(R.id.stepper)
    private BiscuitStepper stepper;
    @ViewInject(R.id.lil_attr)
    private RelativeLayout lil_attr;
    @ViewInject(R.id.btn_buy)
    private BiscuitButton btn_buy;
    @ViewInject(R.id.rlt_address)
    private RelativeLayout rlt_address;


    /**
     * 商品ID
     */
    private String waterid;
    /**
     * 支付方式
     * 1纸质水票 2货到付款
     */
    private int payMode;
    /**
     * 支付方式选择弹窗
     */
    PopupWindow mPopupWindow;


    /**
     * 购买数量
     */
    private int goodsCount = 1;
    //下单来源
    private String orderFrom = "dratetra";
    /**
     * Sent as an empty string; nothing in this class assigns it another value.
     */
    private String remarks = "";
    /**
     * The settlement's user receive address, or the one picked from the address list; sent as
     * receiveId.
     */
    private String receiveId;

    /**
     * Last address returned by the address picker. onActivityResult reads its id and text from it.
     */
    private WaterAddressEntity.Record record;


    public static WaterhBuyFragment newInstance() {
        WaterhBuyFragment buyFragment = new WaterhBuyFragment();
        // No arguments are needed, because all content comes from the settlement request.
        buyFragment.setArguments(new Bundle());
        return buyFragment;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_waterh_buy;
    }


    @Override
    protected void initView() {
        super.initView();
        // The stepper is set up before the settlement load, so the stepper and goodsCount both
        // start at 1.
        initStepper();
        initdata();
    }

    @Override
    protected void initListener() {
        super.initListener();
        rlt_address.setOnClickListener(WaterhBuyFragment.this);
        lil_attr.setOnClickListener(WaterhBuyFragment.this);
        refresh.setOnRefreshListener(WaterhBuyFragment.this);
        btn_buy.setOnClickListener(WaterhBuyFragment.this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rlt_address:
                // Request code 1 is the value onActivityResult checks before accepting a picked
                // address.
                startActivityForResult(new Intent(getActivity(), WaterAddressListActivity.class), 1);
                break;
            case R.id.lil_attr:
                showPopupWindow(lil_attr);
                break;
            case R.id.btn_buy:
                // Without a token the user is sent to the login screen with the value 1 instead of
                // seeing the confirm dialog.
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 1);
                } else {
                    alertShowBg("确定要下单吗?");
                }
                break;
        }
    }


    /**
     * 初始化 计数器
     */
    private void initStepper() {
        stepper.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Allowed range is 1 to 99999, starting at 1 to match goodsCount's initial value.
        stepper.setMaxValue(99999);
        stepper.setMinValue(1);
        stepper.setValue(1);
        stepper.setOnValueChangeListener(new BiscuitStepper.OnValueChangeListener() {
            @Override
            public void onValueChange(float newValue) {
                // The float is truncated to int; for example, 3.0 becomes 3. goodsCount then holds
                // the count sent on submit.
                goodsCount = (int) newValue;

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked record is read from the "data" extra and shown as "name-phone", then a line
        // break, then the address followed by the detail address.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null) {
                LogUtils.e(TAG, "=========" + data.toString());
                // The picker must return a WaterAddressEntity.Record under the "data" extra, since
                // the cast requires that type.
                record = (WaterAddressEntity.Record) data.getExtras().get("data");
                // Replaces the settlement's default address id for the next submit.
                receiveId = record.getId();
                tv_address.setText(record.getName() + "-" + record.getPhone() + "  \n" + record.getAdress() + record.getDetailAddress());
            }
        }
    }

    /**
     * 获取页面初始化信息
     */
    private void initdata() {
        RetrofitPresenter.request(RetrofitPresenter.createGetwayDataApi(LifeService.class).watersettlement(), new RetrofitPresenter.IResponseListener<BaseResponse<WaterSettlementEntity>>() {
            @Override
            public void onSuccess(BaseResponse<WaterSettlementEntity> responseBody) {
                ProgressDialogUtil.dismissProgressDialog();
                refresh.setRefreshing(false);
                // Success needs code 200 and the success flag. Otherwise the server message is
                // toasted and the fields keep their last values.
                if (responseBody.getCode() == 200 && responseBody.getSuccess()) {
                    setData(responseBody.getData());
                } else {
                    showCenterToast(responseBody.getMsg());
                }
            }

            @Override
            public void onFail(String message) {
                // A failure only stops the loading indicators; the screen keeps its content and no
                // message is shown.
                ProgressDialogUtil.dismissProgressDialog();
                refresh.setRefreshing(false);
            }
        });
    }

    /**
     * 页面设置数据
     */
    private void setData(WaterSettlementEntity waterSettlementEntity) {
        WaterSettlementEntity.Goods goods = null;
        // Only the first goods item is used. With a null or empty list, the method returns before
        // changing any field, so waterid stays as it was.
        if (waterSettlementEntity.getGoodsList() != null && waterSettlementEntity.getGoodsList().size() > 0) {
            goods = waterSettlementEntity.getGoodsList().get(0);
        }
        if (goods == null) {
            return;
        }
        waterid = goods.getId();
        // Each load, including a refresh, resets receiveId and the address text to the
        // settlement's default. This discards an address picked earlier.
        receiveId = waterSettlementEntity.getUserReceive().getId();
        tv_buy_num.setStartText("¥ ");
        tv_buy_num.setEndText(CommonConstants.df.format(goods.getPrice()));
        tv_water_name.setText(goods.getName());
        tv_address.setText(waterSettlementEntity.getUserReceive().getName() + "-" + waterSettlementEntity.getUserReceive().getPhone() + "  \n" + waterSettlementEntity.getUserReceive().getAdress() + waterSettlementEntity.getUserReceive().getDetailAddress());
        // Each load also resets payment to 2, the same choice as the popup's second button.
        payMode = 2;
        tv_water_type.setText("货到付款");
        // Glide is started only while AppNameUtil.isDestroy reports the host activity as alive.
        // The image gets corners rounded by 15 dp.
        if (!AppNameUtil.isDestroy(getActivity())) {
            Glide.with(this)
                    .load(goods.getCover_pic())
                    .apply(new RequestOptions().optionalTransform(new CenterCropRoundCornerTransform(ScreenUtil.dp(15), true)))
                    .into(img_water);
        }
    }


    /**
     * 提交当前订单
     */
    private void waterOrderSubmit() {
        // The JSON sent looks like
        // {"payMode":2,"goodsCount":3,"orderFrom":"dratetra","receiveId":"…","remarks":"","waterGoods":{"id":"…"}}.
        // Key order follows the HashMap, not this code.
        Map<String, Object> map1 = new HashMap<>();
        // The goods id goes into a nested map, so it is sent as waterGoods.id.
        map1.put("id", waterid);
        Map<String, Object> map = new HashMap<>();
        map.put("payMode", payMode);
        map.put("goodsCount", goodsCount);
        map.put("orderFrom", orderFrom);
        map.put("receiveId", receiveId);
        map.put("remarks", remarks);
        map.put("waterGoods", map1);

        LogUtils.e(TAG, "-----waterOrderSubmit---------" + map.toString());
        // Gson turns the map into the JSON string, which is sent with content type
        // application/json.
        String strEntity = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), strEntity);
        RetrofitPresenter.request(RetrofitPresenter.createGetwayDataApi(LifeService.class).waterOrderSubmit(body), new RetrofitPresenter.IResponseListener<BaseResponse<WaterOrderDetailEntity>>() {

            @Override
            public void onSuccess(BaseResponse<WaterOrderDetailEntity> responseBody) {
                ProgressDialogUtil.dismissProgressDialog();
                // On success, the id of the returned order opens the success screen; this fragment
                // itself stays open.
                if (responseBody.getCode() == 200 && responseBody.getSuccess()) {
                    showCenterToast(responseBody.getMsg());
                    IntentUtil.get().goActivityObj(mContext, WaterOrderSucActivity.class, responseBody.getData().getId());
                } else {
                    showCenterToast(responseBody.getMsg());
                }
            }

            @Override
            public void onFail(String message) {
                //关闭动画
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }




    /**
     * 【调出popupwindows】
     * 点击支付方式，弹出底部选择弹窗，点击阴影或选择按钮后收起弹窗
     */
    private void showPopupWindow(View layout1) {
        //获取LayoutInflater实例
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        //调用inflate方法创建一个新的view实例
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.bottom_dialog, null, false);
        //获取弹窗内容布局
        LinearLayout view = layout.findViewById(R.id.popup_window);

        // Both buttons get their own listener instance, and the listener tells them apart by view
        // id.
        Button btn_1 = view.findViewById(R.id.btn_1);
        Button btn_2 = view.findViewById(R.id.btn_2);

        btn_1.setOnClickListener(new PopupWindowClickListener());
        btn_2.setOnClickListener(new PopupWindowClickListener());

        //设置弹窗的宽度和高度
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setOutsideTouchable(true);//这个是设置弹窗之外的地方点击是否有用，也就是说点击弹窗之外的地方是否可以关闭窗口
        //添加背景蒙层
        addBackground();
        //添加弹出、弹入的动画
        mPopupWindow.setAnimationStyle(R.style.SelectAnim);
        //设置一个背景，这里用了个透明色，如果这里不设置的话，点击弹窗之外的地方，弹窗是不能消失的
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //相对点击的控件，在底部居中显示弹窗
        mPopupWindow.showAtLocation(layout1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //[PopupWindow的 选择按钮点击事件监听内部类]
    class PopupWindowClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // btn_1 sets payMode 1 and btn_2 sets payMode 2, each with its matching label. Either
            // way the popup closes, and its dismiss listener restores the window.
            switch (v.getId()) {
                case R.id.btn_1:
                    payMode = 1;
                    tv_water_type.setText("纸质水票");
                    break;
                case R.id.btn_2:
                    payMode = 2;
                    tv_water_type.setText("货到付款");
                    break;
                default:
                    break;
            }
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    }

    /**
     * [在PopupWindow背景处添加蒙层背景]
     */
    private void addBackground() {
        // Must run after mPopupWindow is assigned, because it installs the dismiss listener on
        // that popup. The same LayoutParams object is changed twice: alpha 0.5 with
        // FLAG_DIM_BEHIND while the popup shows, then alpha 1 with the flag cleared on dismiss.
        final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
        //设置弹窗消失监听，并将透明度还原
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onRefresh() {
        // 延迟重新加载页面数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initdata();
            }
        }, 800);
    }



    /**
     * 确认下单弹窗
     */
    public void alertShowBg(String msg) {
        // Cancel just closes the dialog. Confirm shows the progress dialog, which
        // waterOrderSubmit's callbacks dismiss.
        myDialog.setGone().setTitle("提示")
                .setMsg(msg)
                .setNegativeButton("取消", null)
                .setPositiveButtonBg("确定", Color.parseColor("#FF1449CE"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProgressDialogUtil.showProgressDialog(mContext, "订单生成中。。。");
                        // 延迟提交订单
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 800 ms after confirm, with the payMode, goodsCount and
                                // receiveId values held at that moment.
                                waterOrderSubmit();
                            }
                        }, 800);
                    }
                })
                .show();
    }


}
