/*
 * Shows the details of one order and lets the user pay, copy the order number, open the shop or
 * goods page, or go to cancellation. initData reads the order id from the intent. initView
 * registers for EventBus messages, requests the order by that id and builds the SKU list. A
 * successful response replaces item and is passed to setData, which fills every view, swaps the
 * adapter's list and restarts the payment countdown. Clicks reach onClick by view id,
 * pull-to-refresh repeats the request, and onDestroy unregisters from EventBus, dismisses the
 * dialog, disposes the timer and clears the list.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.order;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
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
 * 订单详情
 */
public class OrderSettlementNewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.tv_order_pay_dec)
    private TextView tv_order_pay_dec;

    @ViewInject(R.id.tv_order_tpye)
    private TextView tv_order_tpye;

    @ViewInject(R.id.rtl_to_shop)
    private RelativeLayout rtl_to_shop;

    @ViewInject(R.id.tv_good_shopname)
    private TextView tv_good_shopname;

    @ViewInject(R.id.iv_shop_logo)
    private ImageView iv_shop_logo;

    @ViewInject(R.id.tv_order_result_money)
    private TextView tv_order_result_money;

    @ViewInject(R.id.tv_buy_hours)
    private TextView tv_buy_hours;

    @ViewInject(R.id.tv_buy_minutes)
    private TextView tv_buy_minutes;

    @ViewInject(R.id.tv_buy_days)
    private TextView tv_buy_days;

    @ViewInject(R.id.tv_order_copy)
    private TextView tv_order_copy;

    @ViewInject(R.id.tv_order_add)
    private TextView tv_order_add;

    @ViewInject(R.id.rv_order_list_goods)
    private RecyclerView rv_order_list_goods;

    private Rv2Adapter rv2Adapter;

    @ViewInject(R.id.tv_order_goods_kd_money)
    private TextView tv_order_goods_kd_money;

    @ViewInject(R.id.tv_oder_goods_num)
    private TextView tv_oder_goods_num;

    @ViewInject(R.id.tv_buy_money)
    private RelativeSizeTextView tv_buy_money;

    @ViewInject(R.id.tv_order_type)
    private TextView tv_order_type;

    @ViewInject(R.id.tv_order_num)
    private TextView tv_order_num;

    @ViewInject(R.id.tv_order_payment_num)
    private TextView tv_order_payment_num;

    @ViewInject(R.id.tv_order_time)
    private TextView tv_order_time;

    @ViewInject(R.id.tv_order_goods_original_num)
    private TextView tv_order_goods_original_num;

    @ViewInject(R.id.tv_again_cancel_receiving)
    private TextView tv_again_cancel_receiving;

    @ViewInject(R.id.rel_type)
    private RelativeLayout rel_type;

    @ViewInject(R.id.rtl_refresh_delail)
    private SwipeRefreshLayout mRefresh;

    @ViewInject(R.id.tv_order_goods_money)
    private TextView tv_order_goods_money;

    @ViewInject(R.id.tv_order_username)
    private TextView tv_order_username;

    @ViewInject(R.id.tv_order_usertel)
    private TextView tv_order_usertel;

    @ViewInject(R.id.tv_order_userinfo)
    private TextView tv_order_userinfo;

    /**
     * Order id this screen shows, taken from the intent in initData and reused for every request
     * and for cancellation.
     */
    private int orderId;
    /**
     * Copied from the loaded order in setData and sent to the shop detail screen when the shop row
     * is tapped; it stays 0 until a load succeeds.
     */
    private int shopId;

    /**
     * The running countdown subscription. countDown replaces it through stopTimer, so at most one
     * countdown updates the day, hour and minute views.
     */
    private Disposable disposable;

    /**
     * SKUs of the loaded order, assigned in setData in the same step as the adapter's new list, so
     * item-click positions index into it. It is null until a load succeeds.
     */
    private List<OrderListEntity.ListDTO.SkusDTO> data;

    private HomeDataEntity homeDataEntity;
    /**
     * Starts as an empty entity so initView and the click handlers can read fields before the
     * first response arrives. It is replaced only when a load returns code 200 with non-null data.
     */
    private OrderDetailEntity item = new OrderDetailEntity();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_settlement;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The intent object is unboxed by the int cast, so it must be an Integer; a null here
        // would throw a NullPointerException.
        orderId = (int) IntentUtil.get().getActvityObj(this);
        LogUtils.e(TAG, "-----orderId----" + orderId);
    }

    /**
     * Delivered on the main thread. Either of the two messages closes this screen, and any other
     * message is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        LogUtils.e(TAG, "=============" + messageEvent.getMessage());
        if ("REQUEST_CART_ACTIVITY".equals(messageEvent.getMessage())) {
            OrderSettlementNewActivity.this.finish();
        } else if ("REQUEST_CODE_HOME_ACTIVITY".equals(messageEvent.getMessage())) {
            OrderSettlementNewActivity.this.finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Registration is paired with the isRegistered-guarded unregister in onDestroy.
        EventBus.getDefault().register(this);

        setTitle3(getString(R.string.order_details), R.mipmap.ic_back, "", this);

        Utils.setStatusTextColor(true, this);

        order_getById(orderId);

        rv_order_list_goods.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        // The adapter starts with data still null and the category of the placeholder entity.
        // Later loads change only its list through setNewData, not the category passed here.
        rv2Adapter = new Rv2Adapter(R.layout.item_order_list2, data, item.category);
        rv_order_list_goods.setAdapter(rv2Adapter);
        rv2Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Builds the goods page key from the order's shop and the tapped SKU's product and
                // SKU ids. Orders whose orderFrom is 1 do not navigate.
                homeDataEntity = new HomeDataEntity();
                homeDataEntity.setShopId(item.getShopId());
                homeDataEntity.setProductId(data.get(position).getProductId());
                homeDataEntity.setSkuId(data.get(position).getSkuId());
                if (item.orderFrom != 1) {
                    IntentUtil.get().goActivity(OrderSettlementNewActivity.this, GoodsDetailsActivity.class, homeDataEntity);
                }
            }
        });

    }

    @Override
    protected void initListener() {
        super.initListener();
        // The activity is the listener for each of these views, and onClick tells them apart by
        // id.
        tv_order_copy.setOnClickListener(this);
        tv_again_cancel_receiving.setOnClickListener(this);
        tv_order_add.setOnClickListener(this);
        rtl_to_shop.setOnClickListener(this);
        mRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first, then the switch below handles this screen's ids.
        super.onClick(view);
        switch (view.getId()) {
            // The back icon posts REQUEST_ORDER_CODE_ACTIVITY before closing, just like the
            // hardware back key, while lil_left closes without posting.
            case R.id.iv_left://返回
                EventBus.getDefault().post(new MessageEvent("REQUEST_ORDER_CODE_ACTIVITY"));
                this.finish();
                break;
            case R.id.lil_left://返回

                this.finish();
                break;
            case R.id.tv_order_add://去付款
                // Payment only proceeds for state 1. Payment mode "3", shown as bank transfer in
                // setData, opens the large-amount screen with an OrdersRequest for this order and
                // closes this screen. Other modes ask for confirmation with the formatted order
                // price.
                if (item.getState() == 1) {
                    if (item.getPaymentMode().equals("3")) {
                        OrdersRequest ordersRequest = new OrdersRequest(orderId, 2);
                        IntentUtil.get().goActivity(this, GoodsBuyLargeAmountActivity.class, ordersRequest);
                        this.finish();
                    } else {
                        dialogOrderUrl("待付款金额：¥ " + CommonConstants.df.format(item.getOrderPrice()), item.getOrderId());
                    }
                }
                break;
            case R.id.tv_order_copy:
                // Copies whatever text the order-number view currently shows, which is empty
                // before the first load.
                UiUtils.copyContent(this, tv_order_num.getText().toString());
                break;
            case R.id.rtl_to_shop://店铺详情
                if (item.orderFrom != 1) {
                    IntentUtil.get().goActivity(this, ShopDetailActivity.class, shopId);
                }
                break;
            case R.id.tv_again_cancel_receiving://取消进货
                // Cancellation opens the cancel screen with the order id directly and closes this
                // screen, without any request from here.
                IntentUtil.get().goActivityObj(this, OrderCancelActivity.class, orderId);
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back posts the same message as the back icon and finishes, then still passes the key to
        // the base class, whose result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new MessageEvent("REQUEST_ORDER_CODE_ACTIVITY"));
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dialogOrderUrl(String msg, int orderid) {
        // Reuses the base class dialog. Only the confirm button acts, by requesting the payment
        // URL for the given order.
        myDialog.setGone().setTitle("是否确认付款?").setMsg(msg, R.color.tv_yellow_FFAB00).setNegativeButton("取消", null).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order_getUrl(orderid);
            }
        });
        myDialog.show();
    }

    private void order_getById(int orderId) {
        // Fetches the order detail for orderId. The second argument is passed as 0.
        Observable<BaseResponse<OrderDetailEntity>> getByIdCall = RetrofitPresenter.createApi(OrderService.class).order_getById(orderId, 0);
        RetrofitPresenter.request(getByIdCall, new RetrofitPresenter.IResponseListener<BaseResponse<OrderDetailEntity>>() {
            @Override
            public void onSuccess(BaseResponse<OrderDetailEntity> response) {
                // Both outcomes dismiss the progress dialog and stop the refresh spinner, so a
                // pull-to-refresh never stays spinning.
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                // Only code 200 with non-null data counts as success. item is replaced before
                // setData so later clicks read the new order, and anything else shows the server
                // message as a toast.
                if (response.getCode() == 200 && response.getData() != null) {
                    item = response.getData();
                    setData(response.getData());
                } else {
                    showCenterToast(response.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                showCenterToast(error);
                mRefresh.setRefreshing(false);
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    private void setData(OrderDetailEntity item) {
        tv_order_pay_dec.setText(StringUtils.isEmptyAndNull(item.getRemark()) ? "暂无备注" : item.getRemark());
        // Maps the payment mode code to its label. A code outside 1 to 6 leaves the view's
        // previous text unchanged.
        switch (item.getPaymentMode()) {
            case "1":
                tv_order_tpye.setText("微信支付");
                break;
            case "2":
                tv_order_tpye.setText("支付宝支付");
                break;
            case "3":
                tv_order_tpye.setText("转账汇款");
                break;
            case "4":
                tv_order_tpye.setText("账期支付");
                break;
            case "5":
                tv_order_tpye.setText("面对面交易");
                break;
            case "6":
                tv_order_tpye.setText("工商支付");
                break;
        }
        shopId = item.getShopId();
        tv_good_shopname.setText(item.getShopName());
        ImgUtils.setImageGilde(mContext, iv_shop_logo, item.getShopLogo(), R.mipmap.ic_shop_logo);
        tv_order_result_money.setText("¥" + CommonConstants.df.format(item.getOrderPrice()));
        // A negative time (payment window expired) counts as zero, as take() rejects a negative count.
        countDown(Math.max(0L, item.getTime()));
        tv_order_username.setText(item.getReceiveName());
        tv_order_usertel.setText(item.getReceivePhone());
        // The address shown is the two address fields joined with no separator.
        tv_order_userinfo.setText(item.getReceiveAdress() + item.getAddress());
        data = item.getSkus();
        rv2Adapter.setNewData(item.getSkus());
        // A positive original price is shown as the goods amount, otherwise the order price is.
        // For example, original 120 and order 100 shows ¥120 here, plus a struck-through ¥ 120
        // below.
        if (item.getOriginalOrderPrice().compareTo(new BigDecimal(0)) > 0) {
            tv_order_goods_money.setText("¥" + CommonConstants.df.format(item.getOriginalOrderPrice()));
        } else {
            tv_order_goods_money.setText("¥" + CommonConstants.df.format(item.getOrderPrice()));
        }

        // Logistics and discount prices are appended as they are, without the df formatting used
        // for the other amounts.
        tv_order_goods_kd_money.setText("¥" + item.getLogisticsPrice());
        tv_oder_goods_num.setText("¥" + item.getDiscountPrice());
        tv_buy_money.setStartText("¥");
        // Category 0 shows price and any other category shows checkPrice.
        if (item.category == 0) {
            tv_buy_money.setEndText("" + CommonConstants.df.format(item.getPrice()));
        } else {
            tv_buy_money.setEndText("" + CommonConstants.df.format(item.checkPrice));
        }

        tv_order_num.setText(item.getOrderFormid());
        tv_order_payment_num.setText(item.getTransferCode());
        tv_order_time.setText(item.getCreateTime());
        // Unlike the check above, this uses any non-zero value, so a negative original price still
        // shows the struck-through view.
        if (item.getOriginalOrderPrice().compareTo(new BigDecimal(0)) != 0) {
            tv_order_goods_original_num.setVisibility(View.VISIBLE);
        } else {
            tv_order_goods_original_num.setVisibility(View.GONE);
        }
        tv_order_goods_original_num.setText("¥ " + CommonConstants.df.format(item.getOriginalOrderPrice()));
        // setFlags replaces the paint's flags entirely with strike-through plus anti-aliasing.
        tv_order_goods_original_num.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Emits one tick per millisecond and stops after time ticks, so the subscription lasts about
     * time ms; 5000 gives 5000 ticks over roughly 5 s. Each tick renders the time still left.
     */
    private void countDown(long time) {
        // Disposing the previous subscription first keeps a refresh or reload from leaving two
        // countdowns writing to the same views.
        stopTimer();
        disposable =
                Observable.interval(1, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .take(time)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // aLong runs from 0 to time-1, so the value rendered falls from
                                // time down to 1. With time 3000 the ticks render 3000, 2999 and
                                // so on down to 1.
                                TimeUtils.liveDescCountTime(time - aLong, tv_buy_days, tv_buy_hours, tv_buy_minutes);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors are only printed. The countdown simply stops and the
                                // views keep their last values.
                                throwable.printStackTrace();
                            }
                        });
    }

    /**
     * Safe to call repeatedly. Resetting to null makes the second call a no-op and lets countDown
     * start fresh.
     */
    protected void stopTimer() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * 订单用户取消
     */
    private void putOrderCancel(int id) {
        // Sends {"orderId": id} as a JSON body, built with Gson and labelled application/json.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("orderId", id);
        LogUtils.e(TAG, "--------------" + paramsMap.toString());
        String strEntity = new Gson().toJson(paramsMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), strEntity);
        Observable<BaseResponse<Object>> call = RetrofitPresenter.createApi(OrderService.class).putOrderCancel(body);
        RetrofitPresenter.request(call, new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // Only code 200 with non-null data opens the cancel screen and closes this one.
                // Other codes show the server message, and a failed call is only logged.
                if (response.getCode() == 200 && response.getData() != null) {
                    IntentUtil.get().goActivityObj(OrderSettlementNewActivity.this, OrderCancelActivity.class, id);
                    OrderSettlementNewActivity.this.finish();
                } else {
                    alertShow(response.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + error.toString());
            }
        });
    }

    private void dialogOrderCancel(String msg, int orderid) {
        // The confirm button is the only path into putOrderCancel, and cancel just closes the
        // dialog.
        myDialog.setGone().setTitle("提示").setMsg(msg).setNegativeButton("取消", null).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putOrderCancel(orderid);
            }
        }).show();
    }

    /**
     * 订单支付URL
     **/
    private void order_getUrl(int orderId) {
        // Requests payment data for the order. On success it reloads the detail, opens the success
        // screen with the returned entity and closes this screen.
        Observable<BaseResponse<GoodsBuySuccessEntity>> observable = RetrofitPresenter.createApi(OrderService.class).order_getUrl(orderId);
        RetrofitPresenter.request(observable, new RetrofitPresenter.IResponseListener<BaseResponse<GoodsBuySuccessEntity>>() {
            @Override
            public void onSuccess(BaseResponse<GoodsBuySuccessEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    order_getById(orderId);
                    IntentUtil.get().goActivity(OrderSettlementNewActivity.this, GoodsBuySuccessActivity.class, response.getData());
                    OrderSettlementNewActivity.this.finish();
                } else {
                    alertShow(response.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                // Failure shows the error in an alert, so the user stays here and can retry
                // payment.
                alertShow(error);
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The isRegistered guard keeps unregister from being called for an instance that never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (myDialog != null) {
            myDialog.dismiss();
        }
        super.onDestroy();
        // The countdown is disposed here so no tick updates views after the activity is destroyed.
        stopTimer();

        // The list is cleared and released only when non-empty. An empty list is left referenced.
        if (data != null && data.size() > 0) {
            data.clear();
            data = null;
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the order. Its success path calls setData, which restarts the countdown with
        // fresh time.
        order_getById(orderId);
        // countDown(0) disposes the running countdown and emits nothing, so the digits freeze
        // until the reload restarts it.
        countDown(0);
    }
}
