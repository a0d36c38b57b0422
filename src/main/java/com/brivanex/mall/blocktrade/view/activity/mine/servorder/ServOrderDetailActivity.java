/*
 * Shows the detail of one service order. It loads the order by id from the order service, fills in
 * the shop header, SKU list, price lines and bill lists, and picks which action buttons to show
 * from the order state. initData and the pull-to-refresh callback both call order_getById, whose
 * success path passes the entity to setData and then keeps it in orderDetailEntity for later
 * clicks. setData sums the bills and sets isWithBills before the state switch, which reads that
 * flag, and state 2 starts a millisecond countdown held in disposable. The screen talks to other
 * screens through EventBus messages, and onDestroy unregisters the subscriber and disposes the
 * countdown.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.servorder;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.brivanex.mall.blocktrade.mvp.model.goods.SkuEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.servorder.Bill;
import com.brivanex.mall.blocktrade.mvp.model.mine.servorder.ServOrderDetailEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.brivanex.mall.blocktrade.mvp.request.OrdersRequest;
import com.brivanex.mall.blocktrade.view.activity.governmentservice.GovernmentGoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.TimeUtils;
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
 * Implements OnRefreshListener so that a pull on mRefresh reloads the same order through
 * onRefresh. Clicks come in through onClick, because initListener registers this activity as the
 * click listener of every tappable view.
 */
public class ServOrderDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Pull-to-refresh container. order_getById stops its spinner on both the success path and the
     * failure path.
     */
    @ViewInject(R.id.rtl_refresh_delail)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.rv_order_list_goods)
    private RecyclerView rv_order_list_goods;
    /**
     * Adapter for the SKU rows. initView creates it with the still-empty data, and setData gives
     * it the real list through setNewData.
     */
    private ServOrderListAdapter rv2Adapter;
    @ViewInject(R.id.tv_oder_goods_num)
    private TextView tv_oder_goods_num;
    @ViewInject(R.id.tv_order_goods_money)
    private TextView tv_order_goods_money;
    @ViewInject(R.id.tv_order_goods_original_num)
    private TextView tv_order_goods_original_num;
    /**
     * SKU list of the last loaded order, kept so that a row tap can look up the product and SKU by
     * position. onDestroy clears it and sets it to null.
     */
    private List<SkuEntity> data;
    @ViewInject(R.id.tv_order_num)
    private TextView tv_order_num;
    @ViewInject(R.id.tv_order_pay_dec)
    private TextView tv_order_pay_dec;
    @ViewInject(R.id.tv_order_time)
    private TextView tv_order_time;
    @ViewInject(R.id.rlt_order_payment_time)
    private RelativeLayout rlt_order_payment_time;
    @ViewInject(R.id.tv_order_payment_time)
    private TextView tv_order_payment_time;
    @ViewInject(R.id.rtl_close_time)
    private RelativeLayout rtl_close_time;
    @ViewInject(R.id.tv_order_close_time)
    private TextView tv_order_close_time;
    @ViewInject(R.id.lil_order_result)
    private LinearLayout lil_order_result;
    @ViewInject(R.id.lil_order_result_time)
    private LinearLayout lil_order_result_time;
    @ViewInject(R.id.tv_buy_days)
    private TextView tv_buy_days;
    @ViewInject(R.id.tv_buy_hours)
    private TextView tv_buy_hours;
    @ViewInject(R.id.tv_buy_minutes)
    private TextView tv_buy_minutes;
    /**
     * Shows the checked price as a currency sign plus a formatted amount, set through separate
     * start and end texts.
     */
    @ViewInject(R.id.tv_buy_money)
    private RelativeSizeTextView tv_buy_money;
    @ViewInject(R.id.tv_good_shopname)
    private TextView tv_good_shopname;
    @ViewInject(R.id.iv_shop_logo)
    private ImageView iv_shop_logo;
    @ViewInject(R.id.rtl_to_shop)
    private RelativeLayout rtl_to_shop;
    @ViewInject(R.id.tv_again_buy)
    private TextView tv_again_buy;
    @ViewInject(R.id.tv_again_finish_del)
    private TextView tv_again_finish_del;
    /**
     * Shows the checked price minus the sum of all bills, that is, the amount not yet covered by
     * any bill.
     */
    @ViewInject(R.id.tv_order_bill_out_paid_value)
    private TextView tv_order_bill_out_paid_value;
    /**
     * Shows the sum of the bills whose status is 1.
     */
    @ViewInject(R.id.btv_upordown_bill_paid_value)
    private TextView btv_upordown_bill_paid_value;
    @ViewInject(R.id.tv_again_finish_del1)
    private TextView tv_again_finish_del1;
    @ViewInject(R.id.lil_bill_info)
    private LinearLayout lil_bill_info;
    /**
     * Holds one inflated row for each bill whose status is not 1. listContainer1 below holds the
     * rows whose status is 1.
     */
    @ViewInject(R.id.listContainer)
    private LinearLayout listContainer;
    @ViewInject(R.id.listContainer1)
    private LinearLayout listContainer1;
    /**
     * Arrow toggles that expand or collapse listContainer and listContainer1. A rotation of 90 or
     * 270 degrees shows the current state.
     */
    @ViewInject(R.id.btv_upordown_bill_tobe_paid)
    private BiscuitTextView btv_upordown_bill_tobe_paid;
    @ViewInject(R.id.btv_upordown_bill_paid)
    private BiscuitTextView btv_upordown_bill_paid;
    @ViewInject(R.id.tv_wiat)
    private TextView tv_wiat;
    /**
     * Order reference passed in the starting intent. Its type decides whether getOrderId is sent
     * as the order id or as the order form id.
     */
    private OrdersRequest ordersReques;
    /**
     * Shop id of the loaded order, 0 until the first successful load. It is used to open the shop
     * and to build the product detail request.
     */
    private int shopId;
    private HomeDataEntity homeDataEntity;
    /**
     * Expand flags for the two bill lists. Paid starts false and to-be-paid starts true, so the
     * first tap on the paid arrow expands its list, while the first tap on the to-be-paid arrow
     * collapses its list.
     */
    private Boolean isShowPaid = false;
    private Boolean isShowTobePaid = true;
    /**
     * True when the last loaded order has at least one bill. The state 2 layout and the
     * tv_again_buy click both read it.
     */
    private Boolean isWithBills = false;
    /**
     * Subscription of the running countdown. countDown replaces it, and stopTimer disposes it and
     * sets it to null.
     */
    private Disposable disposable;
    /**
     * Last successfully loaded order, null until the first load. It is assigned after setData
     * runs, so setData cannot rely on it.
     */
    private ServOrderDetailEntity orderDetailEntity;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_serv_order_detail;
    }

    /**
     * Reads the OrdersRequest from the starting intent and loads the order. Type 1 sends
     * getOrderId as the order id with a null form id. Every other type sends the same value as the
     * form id instead. onRefresh repeats this branch, so both places must change together.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ordersReques = (OrdersRequest) IntentUtil.get().getSerializableExtra(this);
        LogUtils.e(TAG, "---ordersReques-----" + ordersReques);

        if (ordersReques.getType() == 1) {
            order_getById(ordersReques.getOrderId(), null);
        } else {
            order_getById(null, ordersReques.getOrderId());
        }

    }

    /**
     * Runs on the main thread for every posted MessageEvent and closes this screen on either of
     * two messages. putCartBuyAgain posts REQUEST_CART_ACTIVITY itself, and because this activity
     * is registered it receives that event too, so the screen finishes after a successful re-buy.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        LogUtils.e(TAG, "=============" + messageEvent.getMessage());
        if ("REQUEST_CART_ACTIVITY".equals(messageEvent.getMessage())) {
            ServOrderDetailActivity.this.finish();
        } else if ("REQUEST_CODE_HOME_ACTIVITY".equals(messageEvent.getMessage())) {
            ServOrderDetailActivity.this.finish();
        }
    }

    /**
     * Sets the title bar, passing this activity as its click listener. It then registers with
     * EventBus, so onMessageEventMainThread receives events until onDestroy, and wires up the SKU
     * list.
     */
    @Override
    protected void initView() {
        super.initView();
        setTitle3(getString(R.string.order_details), R.mipmap.ic_back, "", this);
        EventBus.getDefault().register(this);
        Utils.setStatusTextColor(true, this);
        rv_order_list_goods.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv2Adapter = new ServOrderListAdapter(R.layout.item_serv_order_list2, data);
        rv_order_list_goods.setAdapter(rv2Adapter);
        // A row tap builds a HomeDataEntity from shopId and the SKU at that position. It opens the
        // goods detail screen unless orderFrom is 1, in which case it stays on this screen. Rows
        // exist only after setData has run, and orderDetailEntity is assigned in the same
        // callback, so it is set by the time a row can be tapped.
        rv2Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                LogUtils.e(TAG, "----positionpositionpositionposition--------" + position);
                homeDataEntity = new HomeDataEntity();
                homeDataEntity.setShopId(shopId);
                homeDataEntity.setProductId(data.get(position).getProductId());
                homeDataEntity.setSkuId(data.get(position).getSkuId());
                if (orderDetailEntity.getOrderFrom() != 1) {
                    IntentUtil.get().goActivity(ServOrderDetailActivity.this, GovernmentGoodsDetailsActivity.class, homeDataEntity);
                }
            }
        });


    }

    /**
     * Every view registered here sends its clicks to onClick below, and the refresh layout sends
     * its pulls to onRefresh.
     */
    @Override
    protected void initListener() {
        super.initListener();
        tv_again_finish_del.setOnClickListener(this);
        rtl_to_shop.setOnClickListener(this);
        mRefresh.setOnRefreshListener(this);
        tv_again_buy.setOnClickListener(this);
        tv_again_finish_del1.setOnClickListener(this);
        btv_upordown_bill_tobe_paid.setOnClickListener(this);
        btv_upordown_bill_paid.setOnClickListener(this);

    }

    /**
     * The hardware back key posts REQUEST_ORDER_CODE_ACTIVITY so that other subscribers can react.
     * It then finishes this screen and still passes the event on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new MessageEvent("REQUEST_ORDER_CODE_ACTIVITY"));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles title bar and action button clicks by view id. The iv_left arrow posts the same
     * event as the back key before finishing, while lil_left finishes without posting anything.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left: {
                EventBus.getDefault().post(new MessageEvent("REQUEST_ORDER_CODE_ACTIVITY"));
                finish();
            }
            break;
            case R.id.lil_left:
                finish();
                break;
            case R.id.tv_again_finish_del: {
                showCenterToast("暂无!");
            }
            break;
            case R.id.rtl_to_shop: {
                if (orderDetailEntity != null && orderDetailEntity.getOrderFrom() != 1) {
                    IntentUtil.get().goActivity(this, ShopDetailActivity.class, shopId);
                }
            }
            break;
            // tv_again_buy is shown only in state 2. When the order has bills, the tap opens an
            // informational dialog; without bills it shows a waiting toast.
            case R.id.tv_again_buy: {
                if (isWithBills) {
                    alertShowPositive("对公支付请到PC端使用企业网银完成！");
                } else {
                    showCenterToast("等待商家推送账单");
                }
            }
            break;
            case R.id.tv_again_finish_del1: {
                showCenterToast("等待商家签发合同");
            }
            break;
            // Toggles the to-be-paid list. A rotation of 90 with the list visible means expanded,
            // and 270 with the list gone means collapsed. isShowTobePaid records which of the two
            // is showing.
            case R.id.btv_upordown_bill_tobe_paid: {
                if (!isShowTobePaid) {
                    isShowTobePaid = true;
                    btv_upordown_bill_tobe_paid.setRotation(90);
                    listContainer.setVisibility(View.VISIBLE);
                } else {
                    isShowTobePaid = false;
                    btv_upordown_bill_tobe_paid.setRotation(270);
                    listContainer.setVisibility(View.GONE);
                }
            }
            break;
            // Same toggle for the paid list, tracked by isShowPaid.
            case R.id.btv_upordown_bill_paid: {
                if (!isShowPaid) {
                    isShowPaid = true;
                    btv_upordown_bill_paid.setRotation(90);
                    listContainer1.setVisibility(View.VISIBLE);
                } else {
                    isShowPaid = false;
                    btv_upordown_bill_paid.setRotation(270);
                    listContainer1.setVisibility(View.GONE);
                }
            }
            break;
        }
    }

    /**
     * Shows a prompt dialog with the given message. Its positive button calls putCartBuyAgain for
     * the order.
     */
    private void dialogOrderBuy(String dec, int orderId) {
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(dec)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        putCartBuyAgain(orderId);
                    }
                }).show();

    }

    /**
     * Same dialog shape as dialogOrderBuy, but the positive button calls putOrderConfirm.
     */
    private void dialogOrderConfirm(String dec, int orderId) {
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(dec)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        putOrderConfirm(orderId);
                    }
                }).show();
    }

    /*重新购买*/
    private void putCartBuyAgain(int orderId) {
        // Sends {"orderId": n} as a JSON body. Success needs code 200 and non-null data; it then
        // shows a toast and posts REQUEST_CART_ACTIVITY, which also finishes this screen through
        // onMessageEventMainThread. Any other code shows the server message, and a transport
        // failure shows the error text.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        LogUtils.e(TAG, "--------------" + map.toString());
        String mapString = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), mapString);
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).putCartBuyAgain(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    showCenterToast("加入采购单" + response.getMessage());
                    EventBus.getDefault().post(new MessageEvent("REQUEST_CART_ACTIVITY"));
                } else {
                    showCenterToast(response.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(error);
                LogUtils.e(TAG, "=========" + error.toString());
            }

        });
    }

    /*确认收货*/
    private void putOrderConfirm(int orderId) {
        // Sends the same JSON body as putCartBuyAgain. On success it posts
        // REQUEST_RECEIPT_ACTIVITY, which this screen's subscriber does not handle, so the screen
        // stays open. A transport failure is only logged and shows no toast.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        LogUtils.e(TAG, "--------------" + map.toString());
        String mapString = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), mapString);
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).putOrderConfirm(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    showCenterToast(response.getMessage());
                    EventBus.getDefault().post(new MessageEvent("REQUEST_RECEIPT_ACTIVITY"));
                } else {
                    showCenterToast(response.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + error.toString());
            }

        });
    }

    /*id获取*/
    private void order_getById(Integer orderId, Integer orderFormid) {
        // Looks the order up by exactly one of the two keys, with the other passed as null. Both
        // callbacks stop the refresh spinner, whether the call succeeds or fails. The entity is
        // rendered before it is stored, so during setData orderDetailEntity still holds the
        // previous load, or null on the first one.
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).serv_order_getById(orderId, orderFormid), new RetrofitPresenter.IResponseListener<BaseResponse<ServOrderDetailEntity>>() {
            @Override
            public void onSuccess(BaseResponse<ServOrderDetailEntity> response) {
                mRefresh.setRefreshing(false);
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    setData(response.getData());
                    orderDetailEntity = response.getData();
                } else {
                    showCenterToast(response.getMessage());
                }

            }

            @Override
            public void onFail(String error) {
                mRefresh.setRefreshing(false);
                showCenterToast(error);
                ProgressDialogUtil.dismissProgressDialog();
            }

        });
    }

    /**
     * Renders one loaded order and recomputes the bill state. It runs again on every refresh, so
     * each step overwrites what the previous load left behind.
     */
    private void setData(ServOrderDetailEntity entity) {
        shopId = entity.getShopId();
        tv_good_shopname.setText(entity.getShopName());
        ImgUtils.setImageGildeNoCrop(mContext, iv_shop_logo, entity.getShopLogo(), R.mipmap.ic_shop_logo);

        data = entity.getSkus();
        rv2Adapter.setNewData(entity.getSkus());

        // When the original price differs from the order price, both this line and the
        // struck-through original line show the original price. Otherwise this line shows the
        // order price and the struck-through line is hidden.
        if (!entity.getOriginalOrderPrice().equals(entity.getOrderPrice())) {
            tv_order_goods_money.setText("¥" + CommonConstants.df.format(entity.getOriginalOrderPrice()));
        } else {
            tv_order_goods_money.setText("¥" + CommonConstants.df.format(entity.getOrderPrice()));
        }

        // Sets the discount line, then the checked price split into a currency sign and an amount
        // for the large price view.
        tv_oder_goods_num.setText("¥" + CommonConstants.df.format(entity.getDiscountPrice()));
        tv_buy_money.setStartText("¥");
        tv_buy_money.setEndText(CommonConstants.df.format(entity.getCheckPrice()) + "");
        tv_order_num.setText(entity.getOrderFormid());
        tv_order_pay_dec.setText(StringUtils.isEmptyAndNull(entity.getRemark()) ? "暂无备注" : entity.getRemark());
        tv_order_time.setText(entity.getCreateTime());
        tv_order_payment_time.setText(entity.getPaymentTime());
        // The payment-time and close-time rows are hidden when their string is empty or null, so
        // no blank row is left on screen.
        rlt_order_payment_time.setVisibility(StringUtils.isEmptyAndNull(entity.getPaymentTime()) ? View.GONE : View.VISIBLE);
        rtl_close_time.setVisibility(StringUtils.isEmptyAndNull(entity.getUpdateTime()) ? View.GONE : View.VISIBLE);
        tv_order_close_time.setText(entity.getUpdateTime());


        if (!entity.getOriginalOrderPrice().equals(entity.getOrderPrice())) {
            tv_order_goods_original_num.setVisibility(View.VISIBLE);
        } else {
            tv_order_goods_original_num.setVisibility(View.GONE);
        }
        tv_order_goods_original_num.setText("¥ " + CommonConstants.df.format(entity.getOriginalOrderPrice()));
        // setFlags replaces all paint flags, so anti-aliasing has to be set again together with
        // the strike-through.
        tv_order_goods_original_num.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中划线


        // Both totals start at zero and are summed only when the order has bills. billNow totals
        // every bill, and billPaid only the bills with status 1.
        BigDecimal billNow = new BigDecimal(0);      //账单
        BigDecimal billPaid = new BigDecimal(0);     //已付账单
        // Both containers are cleared first so that a refresh does not append duplicate rows. Each
        // bill then goes to listContainer, unless its status is 1, which sends it to
        // listContainer1 and adds it to billPaid. Example: a checked price of 1000 with bills of
        // 300 at status 0 and 200 at status 1 gives billNow 500, billPaid 200, an unbilled value
        // of 500 and one row in each list.
        if (entity.getBillList() != null && entity.getBillList().size() > 0) {
            isWithBills = true;
            lil_bill_info.setVisibility(View.VISIBLE);
            listContainer.removeAllViews();
            listContainer1.removeAllViews();
            for (int p = 0; p < entity.getBillList().size(); p++) {
                billNow = billNow.add(entity.getBillList().get(p).getBillAmount());

                if (entity.getBillList().get(p).getBillStatus() != 1) {
                    listContainer.addView(createItemView(entity.getBillList().get(p), p));
                } else {
                    listContainer1.addView(createItemView(entity.getBillList().get(p), p));
                    billPaid = billPaid.add(entity.getBillList().get(p).getBillAmount());
                }
            }
            tv_order_bill_out_paid_value.setText("¥" + CommonConstants.df.format(entity.getCheckPrice().subtract(billNow)));

            btv_upordown_bill_paid_value.setText("¥" + CommonConstants.df.format(billPaid));        //已付金额
        } else {
            // Without bills the whole bill block is hidden. Its containers and texts keep whatever
            // an earlier load put there, but they are not visible.
            lil_bill_info.setVisibility(View.GONE);
            isWithBills = false;
        }

        // Chooses the action buttons from the order state. This must come after the bill loop
        // because state 2 reads isWithBills. States 3, 4 and 5 are handled the same way, and a
        // state outside 1 to 5 leaves every button as the previous load or the layout set it.
        switch (entity.getState()) {
            // State 1 shows only the contract button, and only when getNeedContract is 1.
            case 1: {
                lil_order_result.setVisibility(View.GONE);
                tv_again_finish_del1.setVisibility(entity.getNeedContract() == 1 ? View.VISIBLE : View.GONE);    //需要签发合同
                tv_again_buy.setVisibility(View.GONE);
                tv_again_finish_del.setVisibility(View.GONE);
            }
            break;
            // State 2 shows the bill time block when bills exist and the waiting text otherwise,
            // then starts a fresh countdown from getTime. It is the only state that shows
            // tv_again_buy and the only one that starts the timer.
            case 2: {
                lil_order_result.setVisibility(View.GONE);
                if (isWithBills) {
                    lil_order_result_time.setVisibility(View.VISIBLE);
                    tv_wiat.setVisibility(View.GONE);
                } else {
                    lil_order_result_time.setVisibility(View.GONE);
                    tv_wiat.setVisibility(View.VISIBLE);
                }
                // A negative time (payment window expired) counts as zero, so no countdown runs.
                countDown(Math.max(0, entity.getTime()));
                tv_again_finish_del1.setVisibility(View.GONE);
                tv_again_buy.setVisibility(View.VISIBLE);
                tv_again_finish_del.setVisibility(View.GONE);
            }
            break;
            // States 3 to 5 show only tv_again_finish_del, and only when getNeedContract is 1.
            case 3: {
                lil_order_result.setVisibility(View.GONE);
                tv_again_finish_del1.setVisibility(View.GONE);
                tv_again_buy.setVisibility(View.GONE);
                tv_again_finish_del.setVisibility(entity.getNeedContract() == 1 ? View.VISIBLE : View.GONE);
            }
            break;
            case 4: {
                lil_order_result.setVisibility(View.GONE);
                tv_again_finish_del1.setVisibility(View.GONE);
                tv_again_buy.setVisibility(View.GONE);
                tv_again_finish_del.setVisibility(entity.getNeedContract() == 1 ? View.VISIBLE : View.GONE);
            }
            break;
            case 5: {
                lil_order_result.setVisibility(View.GONE);
                tv_again_finish_del1.setVisibility(View.GONE);
                tv_again_buy.setVisibility(View.GONE);
                tv_again_finish_del.setVisibility(entity.getNeedContract() == 1 ? View.VISIBLE : View.GONE);
            }
            break;
        }

    }

    /**
     * Unregisters from EventBus first so that no further events are delivered to this screen. It
     * then clears the SKU list and disposes the countdown so that its ticks stop writing to the
     * destroyed views.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (data != null && data.size() > 0) {
            data.clear();
            data = null;
        }
        stopTimer();
    }

    /**
     * Pull-to-refresh repeats the initData lookup with the same key choice. setData then rebuilds
     * the screen from the new response.
     */
    @Override
    public void onRefresh() {
        if (ordersReques.getType() == 1) {
            order_getById(ordersReques.getOrderId(), null);
        } else {
            order_getById(null, ordersReques.getOrderId());
        }
    }

    //创建item
    private View createItemView(Bill bill, final int position) {
        // Inflates one bill row without a parent, so the layout attributes of the row root are not
        // applied. The row shows the bill form id and the raw amount, which, unlike the totals, is
        // not passed through the decimal format. Status 2 shows the overdue tag, and any other
        // status hides it.
        View childView = LayoutInflater.from(this).inflate(R.layout.item_order_detail_bill, null);
        TextView tv_order_detail_num = childView.findViewById(R.id.tv_order_detail_num);
        TextView tv_order_detail_money = childView.findViewById(R.id.tv_order_detail_money);

        tv_order_detail_num.setText(bill.getBillFormid() + "");
        tv_order_detail_money.setText("¥" + bill.getBillAmount());

        BiscuitTextView bitv_order_detail_overdue = childView.findViewById(R.id.bitv_order_detail_overdue);    //逾期

        if (bill.getBillStatus() == 2) {
            bitv_order_detail_overdue.setVisibility(View.VISIBLE);
            bitv_order_detail_overdue.setText("逾期");
        } else {
            bitv_order_detail_overdue.setVisibility(View.GONE);
        }

        return childView;
    }

    /**
     * 倒计时
     *
     * @param startTime :       倒计时长,毫秒
     */

    private void countDown(final long startTime) {
        // Counts down startTime milliseconds, first disposing any running countdown so a refresh
        // does not leave two timers writing the same fields. interval ticks every millisecond and
        // take(startTime) stops after startTime ticks, so aLong runs from 0 to startTime minus 1.
        // The remaining time passed on therefore runs from startTime down to 1; startTime 5000
        // gives 5000, 4999 and so on down to 1. With startTime 0 nothing is emitted and the fields
        // keep their old text. observeOn moves each tick to the main thread before the views are
        // touched.
        stopTimer();
        disposable = Observable.interval(1, TimeUnit.MILLISECONDS)//每隔一毫秒一次
                .subscribeOn(Schedulers.io()).take(startTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        LogUtils.e(TAG, "-----aLong-----------------" + aLong);
                        LogUtils.e(TAG, "-----startTime-aLong-------" + (startTime - aLong));
                        if (startTime - aLong > 0) {
                            TimeUtils.liveDescCountTime(startTime - aLong, tv_buy_days, tv_buy_hours, tv_buy_minutes);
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
     * Disposes the current countdown if there is one and clears the reference, so calling it
     * twice, or with no timer running, is harmless.
     */
    protected void stopTimer() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
