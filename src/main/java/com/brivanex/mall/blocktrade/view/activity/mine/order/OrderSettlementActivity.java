/*
 * Shows one order's details, fetched from the order service by an id passed in through the
 * launching intent, and offers the next steps for that order. initData reads the id, then initView
 * registers for event-bus messages and starts the first fetch. Each successful fetch replaces the
 * held OrderDetailEntity and redraws every section through setData, which also restarts the
 * payment countdown. Pull-to-refresh and the pay button fetch again. The pay button then routes by
 * category, state and payment mode to a payment screen, a large-amount screen, a notice, or a
 * confirmation dialog that requests the payment result. onDestroy releases the countdown
 * subscription and the event-bus registration.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.order;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.goods.GoodsBuySuccessEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderDetailEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.brivanex.mall.blocktrade.mvp.request.OrdersRequest;
import com.brivanex.mall.blocktrade.view.activity.b2c.B2CPayActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsBuyLargeAmountActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsBuySuccessActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.adapter.Rv2Adapter;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.TimeUtils;
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * 订单详情东西
 */
public class OrderSettlementActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Swipe layout whose spinner order_getById clears on both success and failure, so a pull
     * always ends its animation.
     */
    @ViewInject(R.id.rtl_refresh_delail)
    private SwipeRefreshLayout mRefresh;

    @ViewInject(R.id.rel_type)
    private RelativeLayout rel_type;

    @ViewInject(R.id.tv_buy_minutes)
    private TextView tv_buy_minutes; // 分钟
    @ViewInject(R.id.tv_buy_hours)
    private TextView tv_buy_hours; // 时
    @ViewInject(R.id.tv_buy_days)
    private TextView tv_buy_days; // 天

    /**
     * Bottom container that setData hides when the order's orderFrom is 1 and shows for any other
     * value.
     */
    @ViewInject(R.id.rtl_order_buttom1)
    private RelativeLayout rtl_order_buttom1;
    @ViewInject(R.id.tv_again_cancel_receiving)
    private TextView tv_again_cancel_receiving; //取消订单
    @ViewInject(R.id.tv_order_add)
    private TextView tv_order_add;

    //店铺详情
    @ViewInject(R.id.iv_shop_logo)
    private ImageView iv_shop_logo;

    @ViewInject(R.id.tv_order_tpye)
    private TextView tv_order_tpye;
    /**
     * Clicking this row opens the shop details with shopId unless the order's orderFrom is 1.
     */
    @ViewInject(R.id.rtl_to_shop)
    private RelativeLayout rtl_to_shop;
    //商品信息
    @ViewInject(R.id.tv_good_shopname)
    private TextView tv_good_shopname;
    @ViewInject(R.id.rv_order_list_goods)
    private RecyclerView rv_order_list_goods;
    /**
     * SKUs of the last loaded order, the same list handed to the adapter. It is null until the
     * first successful fetch, and the item click indexes it by row position.
     */
    private List<OrderListEntity.ListDTO.SkusDTO> data;
    private Rv2Adapter rv2Adapter;
    //支付明细
    @ViewInject(R.id.tv_order_result_money)
    private TextView tv_order_result_money;
    @ViewInject(R.id.tv_order_pay_dec)
    private TextView tv_order_pay_dec;
    @ViewInject(R.id.tv_order_pay_time)
    private TextView tv_order_pay_time;
    /**
     * Countdown row, hidden together with the bottom bar when orderFrom is 1.
     */
    @ViewInject(R.id.lil_order_result_time)
    private LinearLayout lil_order_result_time;
    @ViewInject(R.id.tv_order_daizhifu)
    private TextView tv_order_daizhifu;

    //收货人
    @ViewInject(R.id.tv_order_username)
    private TextView tv_order_username;
    @ViewInject(R.id.tv_order_usertel)
    private TextView tv_order_usertel;
    @ViewInject(R.id.tv_order_userinfo)
    private TextView tv_order_userinfo;

    //商品明细
    @ViewInject(R.id.tv_order_goods_money)
    private TextView tv_order_goods_money;
    @ViewInject(R.id.tv_order_goods_kd_money)
    private TextView tv_order_goods_kd_money;
    @ViewInject(R.id.tv_oder_goods_num)
    private TextView tv_oder_goods_num;
    /**
     * Filled in two parts: the start text is the currency sign and the end text is the formatted
     * total.
     */
    @ViewInject(R.id.tv_buy_money)
    private RelativeSizeTextView tv_buy_money;

    @ViewInject(R.id.tv_order_num)
    private TextView tv_order_num;
    @ViewInject(R.id.tv_order_payment_num)
    private TextView tv_order_payment_num;
    @ViewInject(R.id.tv_order_time)
    private TextView tv_order_time;
    @ViewInject(R.id.tv_order_copy)
    private TextView tv_order_copy;

    /**
     * Rebuilt on every item click and passed as the extra to the goods details screen.
     */
    private HomeDataEntity homeDataEntity;
    /**
     * Copied from each loaded order in setData. It stays 0 until then, so a shop click before the
     * first load passes 0.
     */
    private int shopId;
    /**
     * Handle of the running countdown. stopTimer disposes it and sets it back to null.
     */
    private Disposable disposable;
    /**
     * Set once in initData from the intent object and reused by every reload and action.
     */
    private int orderId;
    /**
     * Starts as a freshly built entity, so initView can read item.category before any response
     * arrives. Each successful fetch replaces it as a whole.
     */
    private OrderDetailEntity item = new OrderDetailEntity();
    @ViewInject(R.id.tv_order_type)
    private TextView tv_order_type;

    /**
     * Struck-through original price, shown only when the original price is nonzero.
     */
    @ViewInject(R.id.tv_order_goods_original_num)
    private TextView tv_order_goods_original_num; // 原价
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_settlement;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The object stored for this activity is cast to int, so it must be an Integer. A null
        // unboxes with a NullPointerException, and any other type throws ClassCastException.
        orderId = (int) IntentUtil.get().getActvityObj(this);
        LogUtils.e(TAG, "-----orderId----" + orderId);

    }

    /**
     * Runs on the main thread for every MessageEvent. Both of the two recognised messages close
     * this screen, and any other message is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        LogUtils.e(TAG, "=============" + messageEvent.getMessage());
        if ("REQUEST_CART_ACTIVITY".equals(messageEvent.getMessage())) {
            finish();
        } else if ("REQUEST_CODE_HOME_ACTIVITY".equals(messageEvent.getMessage())) {
            finish();

        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Paired with the isRegistered check in onDestroy, which unregisters only when this
        // registration happened.
        EventBus.getDefault().register(this);
        setTitle3(getString(R.string.order_details), R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, OrderSettlementActivity.this);

        // Starts the first load. The sections are filled only when setData runs from the success
        // callback.
        order_getById(orderId);
        rv_order_list_goods.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Built with data, which is still null here, and with the category of the placeholder
        // entity. Rows arrive later through setNewData in setData.
        rv2Adapter = new Rv2Adapter(R.layout.item_order_list2, data,item.category);
        rv_order_list_goods.setAdapter(rv2Adapter);
        rv2Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Combines the shop id of the current order with the product and SKU of the
                // clicked row. Navigation happens only when orderFrom is not 1.
                homeDataEntity = new HomeDataEntity();
                homeDataEntity.setShopId(item.getShopId());
                homeDataEntity.setProductId(data.get(position).getProductId()); // 商品id
                homeDataEntity.setSkuId(data.get(position).getSkuId());
                if (item.orderFrom != 1) {
                    IntentUtil.get().goActivity(OrderSettlementActivity.this, GoodsDetailsActivity.class, homeDataEntity);
                }
            }
        });

    }


    @Override
    protected void initListener() {
        super.initListener();
        // The activity itself listens to these four views and switches on their ids in onClick.
        tv_order_copy.setOnClickListener(this);
        tv_again_cancel_receiving.setOnClickListener(this);
        tv_order_add.setOnClickListener(this);
        rtl_to_shop.setOnClickListener(this);
        mRefresh.setOnRefreshListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Posted before finishing so that subscribers elsewhere receive it. super.onKeyDown
            // still runs afterwards.
            EventBus.getDefault().post(new MessageEvent("REQUEST_ORDER_CODE_ACTIVITY"));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            // Mirrors the back key by posting the same event. lil_left below only finishes without
            // posting.
            case R.id.iv_left:
                EventBus.getDefault().post(new MessageEvent("REQUEST_ORDER_CODE_ACTIVITY"));
                finish();
                break;
            case R.id.lil_left:
                finish();
                break;
            // 商铺
            case R.id.rtl_to_shop:
                if (item.orderFrom != 1) {
                    IntentUtil.get().goActivity(this, ShopDetailActivity.class, shopId);
                }
                break;
            case R.id.tv_again_cancel_receiving: // 取消订单

                // Hands the order id to the cancel screen and closes this one. No cancel request
                // is sent from here.
                IntentUtil.get().goActivityObj(OrderSettlementActivity.this,OrderCancelActivity.class,orderId);
                finish();
                break;
            case R.id.tv_order_add:  // 确认付款
                // Starts a reload. The checks below read the fields of item as they stand when
                // this call returns.
                order_getById(orderId);
                // Category 0 opens the B2C payment screen with the id and price as strings, so
                // getOrderPrice must not be null here.
                if (item.category == 0){
                    Intent intent = new Intent(mContext, B2CPayActivity.class);
                    intent.putExtra("orderId", String.valueOf(item.getOrderId()));
                    intent.putExtra("orderPrice", item.getOrderPrice().toString());
                    startActivity(intent);
                }else {
                    // Only state 1 continues, and every other state leaves the click without
                    // effect. getPaymentMode must not be null because equals is called on it.
                    if (item.getState() == 1) {
                        if (item.getPaymentMode().equals("3")) { // 如果是线下付款
                            // The offline-transfer branch builds an OrdersRequest from the order
                            // id, opens the large-amount screen and closes this one.
                            OrdersRequest request = new OrdersRequest(orderId, 2);
                            IntentUtil.get().goActivity(this, GoodsBuyLargeAmountActivity.class, request);
                            finish();
                        } else if (item.getPaymentMode().equals("6")) { // 如果是对公支付
                            alertShowPositive("对公支付请到PC端使用企业网银完成");
                        } else {
                            // The message shows the price formatted by CommonConstants.df.
                            // Confirming the dialog calls order_getUrl.
                            dialogOrderUrl("待付款金额：¥ " + CommonConstants.df.format(item.getOrderPrice()), item.getOrderId());
                        }
                    }
                }
                break;
            case R.id.tv_order_copy: // 复制订单编号
                // Copies whatever setData last wrote into tv_order_num, which is the value of
                // getOrderFormid.
                UiUtils.copyContent(this, tv_order_num.getText().toString());
                break;
        }
    }

    /**
     * 二次提醒
     *
     * @param msg
     */
    private void dialogOrderUrl(String msg,int orderId) {
        // Reconfigures the shared myDialog from the base class on each call. The positive button
        // requests the payment URL for the order id passed in here.
        myDialog.setGone().
                setTitle("是否确认付款?").
                setMsg(msg, R.color.tv_yellow_FFAB00).
                setNegativeButton("取消", null).
                setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        order_getUrl(orderId);
                    }
                });
        myDialog.show();
    }


    /**
     * 准备对接数据
     *
     * @param orderId
     */
    private void order_getById(int orderId) {
        // Both callbacks dismiss the progress dialog and stop the refresh spinner. Success needs
        // code 200 and non-null data; anything else shows the server message as a toast.
        Observable<BaseResponse<OrderDetailEntity>> observable = RetrofitPresenter.createApi(OrderService.class).order_getById(0,orderId);
        RetrofitPresenter.request(observable, new RetrofitPresenter.IResponseListener<BaseResponse<OrderDetailEntity>>() {
            @Override
            public void onSuccess(BaseResponse<OrderDetailEntity> mResponse) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                if (mResponse.getCode() == 200 && mResponse.getData() != null) {
                    // item is replaced before setData runs, so later clicks read the freshly
                    // loaded order.
                    item = mResponse.getData();
                    LogUtils.e(TAG,"-----mResponse---category-------"+mResponse.getData().category);
                    setData(mResponse.getData());
                } else {
                    showCenterToast(mResponse.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                showCenterToast(msg);

                mRefresh.setRefreshing(false);
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * 订单信息列表
     *
     * @param item
     */
    private void setData(OrderDetailEntity item) {
        // orderFrom 1 hides the bottom bar and the countdown row and shows the waiting-for-seller
        // text. Any other value shows both and the waiting-for-buyer text.
        if (item.orderFrom == 1) {
            rtl_order_buttom1.setVisibility(View.GONE);
            lil_order_result_time.setVisibility(View.GONE);
            tv_order_daizhifu.setText("等待卖家收款");

        } else {
            rtl_order_buttom1.setVisibility(View.VISIBLE);
            lil_order_result_time.setVisibility(View.VISIBLE);
            tv_order_daizhifu.setText("等待买家付款");
        }
        // 备注
        tv_order_pay_dec.setText(StringUtils.isEmptyAndNull(item.getRemark()) ? "暂无备注" : item.getRemark());
        // A switch on a null String throws NullPointerException. Values outside 1 to 6 leave
        // tv_order_tpye showing its previous text.
        switch (item.getPaymentMode()){
            case "1": // 微信
                tv_order_tpye.setText("微信支付");
                break;
            case "2": // 支付宝
                tv_order_tpye.setText("支付宝支付");
                break;
            case "3": // 转账
                tv_order_tpye.setText("转账汇款");
                break;
            case "4":// 账期
                tv_order_tpye.setText("账期支付");
                break;
             case "5": // 面对面
                tv_order_tpye.setText("面对面交易");
                 break;
            case "6": // 工行
                tv_order_tpye.setText("工行支付");
                break;
        }

        // Stored for the shop-row click, which passes it to ShopDetailActivity.
        shopId = item.getShopId();
        tv_good_shopname.setText(item.getShopName());
        ImgUtils.setImageGilde(mContext, iv_shop_logo, item.getShopLogo(), R.mipmap.ic_shop_logo);

        //应付款项
        tv_order_result_money.setText("¥" + CommonConstants.df.format(item.getOrderPrice()));
        // take() rejects a negative count, so a negative time is clamped to zero and an overdue
        // order starts no countdown. Each load restarts the countdown from the fresh value.
        countDown(Math.max(0, item.getTime()));

        //用户信息
        tv_order_username.setText(item.getReceiveName());
        tv_order_usertel.setText(item.getReceivePhone());
        // The two address parts are joined with no separator.
        tv_order_userinfo.setText(item.getReceiveAdress() + item.getAddress());

        //当前订单商品信息
        data = item.getSkus();
        // data and the adapter now hold the same list, so click positions line up with the
        // displayed rows.
        rv2Adapter.setNewData(item.getSkus());

        // Shows the original price when it is above zero, otherwise the order price. For example,
        // an original price of 0 with an order price of 88 shows 88.
        if (item.getOriginalOrderPrice().compareTo(new BigDecimal(0)) > 0){
            tv_order_goods_money.setText("¥" + CommonConstants.df.format(item.getOriginalOrderPrice()));
        }else {
            tv_order_goods_money.setText("¥" + CommonConstants.df.format(item.getOrderPrice()));
        }

        // Logistics and discount amounts are appended as they are, not through df, so their format
        // follows their own string form.
        tv_order_goods_kd_money.setText("¥" + item.getLogisticsPrice());
        tv_oder_goods_num.setText("¥" + item.getDiscountPrice());
        tv_buy_money.setStartText("¥");

        //总共
       if (item.category == 0){ // 正常B2C
           // Category 0 totals with getPrice. Every other category uses checkPrice.
           tv_buy_money.setEndText(""+CommonConstants.df.format(item.getPrice()));
       }else { // 共享商城
           tv_buy_money.setEndText(""+CommonConstants.df.format(item.checkPrice));
       }

        //付款信息
        tv_order_num.setText(item.getOrderFormid());
        tv_order_payment_num.setText(item.getTransferCode());
        tv_order_time.setText(item.getCreateTime());
        // Tests for nonzero rather than above zero. An original price of -5 shows this row while
        // the goods amount above falls back to the order price.
        if (item.getOriginalOrderPrice().compareTo(new BigDecimal(0)) != 0){
            tv_order_goods_original_num.setVisibility(View.VISIBLE);
        }else {
            tv_order_goods_original_num.setVisibility(View.GONE);
        }
        tv_order_goods_original_num.setText("¥ "+ CommonConstants.df.format(item.getOriginalOrderPrice()));

        // setFlags replaces all paint flags with strike-through plus anti-aliasing.
        tv_order_goods_original_num.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }


    /**
     * 取消订单
     **/
    private void putOrderCancel(int id) {
        // Sends a JSON body of the form {"orderId": id}. Success with code 200 and non-null data
        // opens the cancel screen and closes this one, a rejected response shows an alert, and a
        // failure is only logged.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", id);
        LogUtils.e(TAG,"--------------"+params.toString());
        String strEntity = new Gson().toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), strEntity);
        Observable<BaseResponse<Object>> observable = RetrofitPresenter.createApi(OrderService.class).putOrderCancel(body);
        RetrofitPresenter.request(observable, new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> mResponse) {
                ProgressDialogUtil.dismissProgressDialog();
                if (mResponse.getCode() == 200 && mResponse.getData() != null) {
                    IntentUtil.get().goActivityObj(OrderSettlementActivity.this, OrderCancelActivity.class, id);
                    finish();
                } else {
                    alertShow(mResponse.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + msg.toString());
            }

        });
    }

    /**
     * 二次提醒
     *
     * @param msg
     */
    private void dialogOrderCancel(String msg, int orderId) {
        // Confirmation wrapper: only the positive button sends the cancel request for the given
        // id.
        myDialog.setGone().
                setTitle("提示").
                setMsg(msg).
                setNegativeButton("取消", null).
                setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        putOrderCancel(orderId);
                    }
                }).show();
    }

    /**
     * 获取支付url
     *
     * @param orderId
     */
    private void order_getUrl(int orderId) {
        // On success with data, it reloads the order, opens the buy-success screen with the
        // response data and closes this screen. A rejected response or a failure shows an alert.
        Observable<BaseResponse<GoodsBuySuccessEntity>> observable = RetrofitPresenter.createApi(OrderService.class).order_getUrl(orderId);
        RetrofitPresenter.request(observable, new RetrofitPresenter.IResponseListener<BaseResponse<GoodsBuySuccessEntity>>() {
            @Override
            public void onSuccess(BaseResponse<GoodsBuySuccessEntity> mResponse) {
                ProgressDialogUtil.dismissProgressDialog();
                if (mResponse.getCode() == 200 && mResponse.getData() != null) {
                    order_getById(orderId);
                    IntentUtil.get().goActivity(OrderSettlementActivity.this, GoodsBuySuccessActivity.class, mResponse.getData());
                    finish();
                } else {
                    alertShow(mResponse.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                alertShow(msg);
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Unregisters only when registered, so this stays consistent with the registration made in
        // initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (myDialog != null) {
            myDialog.dismiss();
        }
        super.onDestroy();
        // Disposes any countdown still ticking, so no tick reaches the views after destruction.
        stopTimer();
        // The list is shared with the adapter, so clearing it also empties the adapter's rows.
        if (data != null && data.size() > 0) {
            data.clear();
            data = null;
        }
    }

    @Override
    public void onRefresh() {
        // A pull reloads the same order id. The spinner stops in either callback of order_getById.
        order_getById(orderId);
    }

    /**
     * 倒计时
     *
     * @param startTime
     */
    private void countDown(long startTime) {
        // Disposes the previous countdown first, so a reload never leaves two subscriptions
        // updating the same views.
        stopTimer();
        // Ticks every millisecond from 0, and take(startTime) lets exactly startTime ticks
        // through, so startTime counts milliseconds. For example, 3000 yields ticks 0 to 2999 and
        // remaining values 3000 down to 1.
        disposable = Observable.interval(1, TimeUnit.MILLISECONDS)//
                .subscribeOn(Schedulers.io())//
                .take(startTime)
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        LogUtils.e(TAG, "-----aLong-----------------" + aLong);
                        LogUtils.e(TAG, "-----startTime-aLong-------" + (startTime - aLong));
                        // Tick values stay below startTime, so the remaining time passed to the
                        // formatter is at least 1.
                        if ((startTime - aLong) > 0) {
                            TimeUtils.liveDescCountTime((startTime - aLong), tv_buy_days, tv_buy_hours, tv_buy_minutes);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Can be called repeatedly. Nulling the handle makes later calls do nothing until countDown
     * starts a new one.
     */
    protected void stopTimer() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

}
