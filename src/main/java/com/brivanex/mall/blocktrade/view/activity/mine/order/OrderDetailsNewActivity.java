/*
 * Shows one order's details. The order id from the launching intent drives an order_getById
 * request. Its success callback stores the returned entity in orderDetailEntity and fills the
 * views through setData, and swipe-to-refresh repeats the same request. The goods list uses an
 * Rv2Adapter that setData rebuilds on each load, carrying over the item click listener installed
 * in initView. Tapping an item or the shop row navigates only when the loaded order's orderFrom is
 * not 1. EventBus messages close the screen, and leaving by the back key or the left icon posts
 * REQUEST_ORDER_CODE_ACTIVITY first.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderDetailEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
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
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.math.BigDecimal;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * @description : 新订单详情
 */
public class OrderDetailsNewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.rtl_to_shop)
    private RelativeLayout rtl_to_shop;
    @ViewInject(R.id.tv_order_copy)
    private TextView tv_order_copy;
    @ViewInject(R.id.tv_again_finish_del)
    private TextView tv_again_finish_del;
    @ViewInject(R.id.tv_buy_money)
    private RelativeSizeTextView tv_buy_money;
    @ViewInject(R.id.tv_order_usertel)
    private TextView tv_order_usertel;
    @ViewInject(R.id.tv_order_userinfo)
    private TextView tv_order_userinfo;
    @ViewInject(R.id.tv_order_username)
    private TextView tv_order_username;
    @ViewInject(R.id.tv_order_pay_time)
    private TextView tv_order_pay_time;
    @ViewInject(R.id.tv_order_tpye)
    private TextView tv_order_tpye;
    @ViewInject(R.id.rlt_order_need_money)
    private RelativeLayout rlt_order_need_money;
    @ViewInject(R.id.rlt_order_payment_num)
    private RelativeLayout rlt_order_payment_num;
    @ViewInject(R.id.tv_order_time)
    private TextView tv_order_time;
    @ViewInject(R.id.tv_order_num)
    private TextView tv_order_num;
    @ViewInject(R.id.tv_order_payment_num)
    private TextView tv_order_payment_num;
    @ViewInject(R.id.tv_order_goods_money)
    private TextView tv_order_goods_money;
    @ViewInject(R.id.tv_order_goods_kd_money)
    private TextView tv_order_goods_kd_money;
    @ViewInject(R.id.tv_oder_goods_num)
    private TextView tv_oder_goods_num;
    @ViewInject(R.id.tv_oder_goods_num_need)
    private TextView tv_oder_goods_num_need;
    @ViewInject(R.id.tv_order_pay_dec)
    private TextView tv_order_pay_dec;
    @ViewInject(R.id.rv_order_list_goods)
    private RecyclerView rv_order_list_goods;
    @ViewInject(R.id.tv_good_shopname)
    private TextView tv_good_shopname;
    @ViewInject(R.id.iv_shop_logo)
    private ImageView iv_shop_logo;
    @ViewInject(R.id.tv_buy_goods_price_need)
    private TextView tv_buy_goods_price_need;
    @ViewInject(R.id.tv_order_goods_original_num)
    private TextView tv_order_goods_original_num;
    @ViewInject(R.id.rtl_refresh_delail)
    private SwipeRefreshLayout mRefresh;
    /**
     * Replaced by a new instance on every successful load, so code must reach the adapter through
     * this field rather than keep its own reference.
     */
    private Rv2Adapter rv2Adapter;
    /**
     * Read in initData and reused for the first request and for every refresh.
     */
    private int orderId;
    /**
     * Set from the loaded order in setData; until a load succeeds it holds the int default 0,
     * which the shop row and item taps would pass on.
     */
    private int shopId;
    /**
     * SKU rows of the loaded order; the item click listener indexes it by adapter position, and it
     * stays null until setData runs.
     */
    private List<OrderListEntity.ListDTO.SkusDTO> data;
    private HomeDataEntity homeDataEntity;
    /**
     * Starts as a default instance so orderFrom and category can be read before any response
     * arrives; a successful response replaces it.
     */
    private OrderDetailEntity orderDetailEntity = new OrderDetailEntity();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // initView uses this value for the first request, so it must be set before initView runs.
        orderId = (int) IntentUtil.get().getActvityObj(this);
        LogUtils.e(TAG, "-----orderId----" + orderId);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        // Both recognised messages finish this screen; any other message is only logged.
        LogUtils.e(TAG, "=============" + messageEvent.getMessage());
        if ("REQUEST_CART_ACTIVITY".equals(messageEvent.getMessage())) {
            finish();
        } else if ("REQUEST_CODE_HOME_ACTIVITY".equals(messageEvent.getMessage())) {
            finish();
        }
    }


    protected void initView() {
        super.initView();
        setTitle3(getString(R.string.order_details), R.mipmap.ic_back, "", this);
        // Unregistered in onDestroy, which checks registration first.
        EventBus.getDefault().register(this);
        // setData installs its own adapter, so starting the request before the list is set up does
        // not lose the loaded rows.
        order_getById(orderId);
        Utils.setStatusTextColor(true, this);
        rv_order_list_goods.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with the still-null list and the category of the default entity. setData
        // later replaces it with one built from the loaded rows and category.
        rv2Adapter = new Rv2Adapter(R.layout.item_order_list2, data, orderDetailEntity.category);
        rv_order_list_goods.setAdapter(rv2Adapter);
        rv2Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                homeDataEntity = new HomeDataEntity();
                homeDataEntity.setShopId(shopId);
                homeDataEntity.setProductId(data.get(position).getProductId());
                homeDataEntity.setSkuId(data.get(position).getSkuId());
                if (orderDetailEntity.orderFrom != 1) {
                    IntentUtil.get().goActivity(OrderDetailsNewActivity.this, GoodsDetailsActivity.class, homeDataEntity);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        tv_again_finish_del.setOnClickListener(this);
        tv_order_copy.setOnClickListener(this);
        rtl_to_shop.setOnClickListener(this);
        // A swipe calls onRefresh, which repeats order_getById; both request callbacks turn the
        // spinner off.
        mRefresh.setOnRefreshListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key posts REQUEST_ORDER_CODE_ACTIVITY and finishes, then still hands the event
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new MessageEvent("REQUEST_ORDER_CODE_ACTIVITY"));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // This left icon posts the same message as the back key; lil_left below only finishes.
            case R.id.iv_left:
                EventBus.getDefault().post(new MessageEvent("REQUEST_ORDER_CODE_ACTIVITY"));
                finish();
                break;

            case R.id.lil_left:
                finish();
                break;
            case R.id.rtl_to_shop:
                if (orderDetailEntity.orderFrom != 1) {
                    IntentUtil.get().goActivity(this, ShopDetailActivity.class, shopId);
                }
                break;
            case R.id.tv_again_finish_del:
                // Only shows a toast; no request is sent.
                showCenterToast("已提醒卖家发货");
                break;
            case R.id.tv_order_copy:
                // Copies whatever tv_order_num currently displays, which setData fills from
                // getOrderFormid.
                UiUtils.copyContent(this, tv_order_num.getText().toString());
                break;
        }
    }

    /**
     * Passes null as the second request argument. A 200 code with non-null data stores and renders
     * the order; any other response shows its message. Success and failure both dismiss the
     * progress dialog and stop the refresh spinner.
     */
    private void order_getById(int orderId) {
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(OrderService.class).order_getById(orderId, null),
                new RetrofitPresenter.IResponseListener<BaseResponse<OrderDetailEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<OrderDetailEntity> response) {

                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);

                        if (response.getCode() == 200 && response.getData() != null) {
                            // Stored before setData so the click handlers see the new orderFrom
                            // and category.
                            orderDetailEntity = response.getData();
                            setData(response.getData());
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
     * Fills every view from one order entity and rebuilds the goods adapter. The payment-type
     * label and the struck-through original price are set only when a payment mode is present.
     */
    private void setData(OrderDetailEntity data) {
        shopId = data.getShopId();
        // orderPrice − checkPrice. Example: 100 − 120 = −20 gives the additional-payment label,
        // and 120 − 100 = 20 gives the refund label. A difference of zero also falls to the refund
        // label.
        BigDecimal subtract = data.getOrderPrice().subtract(data.checkPrice);
        if (subtract.compareTo(new BigDecimal(0)) < 0) {
            tv_buy_goods_price_need.setText("追加付款金额");
        } else {
            tv_buy_goods_price_need.setText("需退款金额");
        }
        LogUtils.e(TAG, "--------------" + subtract);
        // Math.abs shows only the magnitude, because the label above carries the direction; the
        // value is converted to double before formatting.
        tv_oder_goods_num_need.setText(CommonConstants.df.format(Math.abs(subtract.doubleValue())));
        // The row holding that label and amount is hidden every time, regardless of the computed
        // value.
        rlt_order_need_money.setVisibility(View.GONE);
        // The payment serial-number row is shown only when a transaction id is present.
        if (StringUtils.isEmptyAndNull(data.getTransactionId())) {
            rlt_order_payment_num.setVisibility(View.GONE);
        } else {
            rlt_order_payment_num.setVisibility(View.VISIBLE);
        }

        tv_order_pay_dec.setText(StringUtils.isEmptyAndNull(data.getRemark()) ? "暂无备注" : data.getRemark());
        tv_good_shopname.setText(data.getShopName());
        ImgUtils.setImageGilde(mContext, iv_shop_logo, data.getShopLogo(), R.mipmap.ic_shop_logo);
        tv_order_username.setText(data.getReceiveName());
        tv_order_usertel.setText(data.getReceivePhone());
        // The two address parts are joined with no separator.
        tv_order_userinfo.setText(data.getReceiveAdress() + data.getAddress());
        this.data = data.getSkus();
        // The old adapter's listener is saved first; without this step the new adapter would have
        // no tap handling.
        BaseQuickAdapter.OnItemClickListener itemClickListener = rv2Adapter.getOnItemClickListener();
        rv2Adapter = new Rv2Adapter(R.layout.item_order_list2, data.getSkus(), data.category);
        rv2Adapter.setOnItemClickListener(itemClickListener);
        rv_order_list_goods.setAdapter(rv2Adapter);
        // Shows the original price when it is positive, otherwise the order price. For example, an
        // original price of 0 and an order price of 88 show ¥88 formatted by df.
        if (data.getOriginalOrderPrice().compareTo(new BigDecimal(0)) > 0) {
            tv_order_goods_money.setText("\u00A5" + CommonConstants.df.format(data.getOriginalOrderPrice()));
        } else {
            tv_order_goods_money.setText("\u00A5" + CommonConstants.df.format(data.getOrderPrice()));
        }
        // The logistics and discount prices are concatenated directly rather than through df, so
        // they display in their toString form.
        tv_order_goods_kd_money.setText("\u00A5" + data.getLogisticsPrice());
        tv_oder_goods_num.setText("\u00A5" + data.getDiscountPrice());
        tv_buy_money.setStartText("\u00A5");
        // Category 0 shows getPrice as the amount paid; any other category shows checkPrice.
        if (data.category == 0) {
            tv_buy_money.setEndText("" + CommonConstants.df.format(data.getPrice()));
        } else {
            tv_buy_money.setEndText("" + CommonConstants.df.format(data.checkPrice));
        }
        tv_order_num.setText(data.getOrderFormid());
        tv_order_payment_num.setText(data.getTransactionId());
        tv_order_time.setText(data.getCreateTime());
        tv_order_pay_time.setText(data.getPaymentTime());

        // An empty payment mode returns here, leaving the payment-type text and the original-price
        // line below unset.
        if (StringUtils.isEmptyAndNull(data.getPaymentMode())) {
            return;
        }

        // An unmatched code leaves the payment-type text unchanged.
        switch (data.getPaymentMode()) {//支付方式：1微信、2支付宝、3对公打款、4账期支付
            case "1":
                tv_order_tpye.setText("微信支付");
                break;
            case "2":
                tv_order_tpye.setText("支付宝支付");
                break;
            case "3":
                tv_order_tpye.setText("对公打款");
                break;
            case "4":
                tv_order_tpye.setText("账期支付");
                break;
            case "5":
                tv_order_tpye.setText("面对面交易");
                break;
            case "6":
                tv_order_tpye.setText("工行支付");
                break;
        }
        tv_order_goods_original_num.setText("\u00A5 " + CommonConstants.df.format(data.getOriginalOrderPrice()));
        // Adding these two distinct bit flags equals OR-ing them. setFlags replaces all existing
        // paint flags with strike-through plus anti-aliasing.
        tv_order_goods_original_num.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG + Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Clears the SKU list after the superclass teardown; an empty or never-loaded list is left
        // alone.
        if (data != null && data.size() > 0) {
            data.clear();
            data = null;
        }
    }

    @Override
    public void onRefresh() {
        // Repeats the initial request with the same orderId.
        order_getById(orderId);
    }
}
