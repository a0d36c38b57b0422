/*
 * Shows the details of one closed order and lets the user delete it. The order id comes from the
 * launching intent in initData, and initView sends the detail request. A successful response lands
 * in setData, which fills the views, stores shopId and the sku list, and rebuilds the goods
 * adapter. Pull-to-refresh sends the same request again. Delete asks for confirmation first, then
 * posts the request and finishes on success. Item clicks and the shop row read orderDetailEntity,
 * shopId and data, which hold defaults until the first successful load.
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
import com.google.gson.Gson;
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
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class OrderCloseActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set once in initData and reused by the first load, every refresh and the delete request.
     */
    private int orderId;
    /**
     * Copied from the response in setData and 0 until then; both the goods screen and the shop
     * screen receive it.
     */
    private int shopId;
    private HomeDataEntity homeDataEntity;

    @ViewInject(R.id.rtl_refresh_delail)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.rv_order_list_goods)
    private RecyclerView rv_order_list_goods;
    private Rv2Adapter rv2Adapter;
    /**
     * Null until setData runs. After that it is the same list the current adapter was built with,
     * so a click position indexes it directly.
     */
    private List<OrderListEntity.ListDTO.SkusDTO> data;
    @ViewInject(R.id.rtl_to_shop)
    private RelativeLayout rtl_to_shop;
    @ViewInject(R.id.tv_good_shopname)
    private TextView tv_good_shopname;
    @ViewInject(R.id.iv_shop_logo)
    private ImageView iv_shop_logo;
    @ViewInject(R.id.tv_order_username)
    private TextView tv_order_username;
    @ViewInject(R.id.tv_order_usertel)
    private TextView tv_order_usertel;
    @ViewInject(R.id.tv_order_userinfo)
    private TextView tv_order_userinfo;
    @ViewInject(R.id.tv_order_goods_money)
    private TextView tv_order_goods_money;
    @ViewInject(R.id.tv_order_goods_original_num)
    private TextView tv_order_goods_original_num;
    @ViewInject(R.id.tv_order_goods_kd_money)
    private TextView tv_order_goods_kd_money;
    @ViewInject(R.id.tv_oder_goods_num)
    private TextView tv_oder_goods_num;
    @ViewInject(R.id.tv_buy_money)
    private RelativeSizeTextView tv_buy_money;
    @ViewInject(R.id.tv_order_num)
    private TextView tv_order_num;
    @ViewInject(R.id.tv_order_copy)
    private TextView tv_order_copy;
    @ViewInject(R.id.tv_order_payment_num)
    private TextView tv_order_payment_num;
    @ViewInject(R.id.tv_order_time)
    private TextView tv_order_time;
    @ViewInject(R.id.tv_order_result)
    private TextView tv_order_result;
    @ViewInject(R.id.tv_order_endtime)
    private TextView tv_order_endtime;
    @ViewInject(R.id.tv_again_cancel_receiving)
    private TextView tv_again_cancel_receiving;
    
    /**
     * Starts as a default instance so that orderFrom and category can be read before the response
     * arrives; each successful fetch replaces it.
     */
    private OrderDetailEntity orderDetailEntity=new OrderDetailEntity();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_close;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The intent payload is unboxed, so it must be an Integer; a null or any other type fails
        // here.
        orderId= (int) IntentUtil.get().getActvityObj(this);
        LogUtils.e(TAG,"-----orderId----"+orderId);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        // Either message closes this screen.
        if ("REQUEST_CART_ACTIVITY".equals(event.getMessage())) {
            finish();
        } else if ("REQUEST_CODE_HOME_ACTIVITY".equals(event.getMessage())) {
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3(getString(R.string.order_details), R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
        // The request is asynchronous, so the adapter below starts with a null list and the
        // default category until setData replaces it.
        order_getById(orderId);
        EventBus.getDefault().register(this);
        rv_order_list_goods.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv2Adapter = new Rv2Adapter(R.layout.item_order_list2, data,orderDetailEntity.category);
        rv_order_list_goods.setAdapter(rv2Adapter);
        rv2Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                homeDataEntity = new HomeDataEntity();
                homeDataEntity.setShopId(shopId);
                // Product and sku ids come from the loaded sku list at the clicked position.
                homeDataEntity.setProductId(data.get(position).getProductId());
                homeDataEntity.setSkuId(data.get(position).getSkuId());
                // Navigation is suppressed when orderFrom is 1; the shop row in onClick applies
                // the same check.
                if (orderDetailEntity.orderFrom != 1) {
                    IntentUtil.get().goActivity(OrderCloseActivity.this, GoodsDetailsActivity.class, homeDataEntity);
                }

            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        // These views use this activity as their click listener, so their taps are handled by the
        // switch in onClick.
        tv_order_copy.setOnClickListener(this);
        tv_again_cancel_receiving.setOnClickListener(this);
        rtl_to_shop.setOnClickListener(this);
        mRefresh.setOnRefreshListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Subscribers are notified before the screen closes, then the key is still passed on
            // to super.
            EventBus.getDefault().post(new MessageEvent("REQUEST_ORDER_CODE_ACTIVITY"));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_left:
                // The left icon posts the same message as the back key; lil_left closes the screen
                // without posting.
                EventBus.getDefault().post(new MessageEvent("REQUEST_ORDER_CODE_ACTIVITY"));
                finish();
                break;
            case R.id.lil_left:
                finish();
                break;
            case R.id.tv_again_cancel_receiving:
                // Deletion only starts from the dialog's positive button.
                dialogOrderDelete("您确定要删除该订单吗？删除订单后，不能恢复。",orderId);
                break;
            case R.id.tv_order_copy:
                // Copies whatever text the order-number view shows, which is the server's order
                // form id once a load has succeeded.
                UiUtils.copyContent(OrderCloseActivity.this, tv_order_num.getText().toString());
                break;
            case R.id.rtl_to_shop:
                if (orderDetailEntity.orderFrom != 1) {
                    IntentUtil.get().goActivity(this, ShopDetailActivity.class, shopId);
                }
                break;
        }
    }

    private void order_getById(int orderId) {
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_getById(0,orderId), new RetrofitPresenter.IResponseListener<BaseResponse<OrderDetailEntity>>() {
            @Override
            public void onSuccess(BaseResponse<OrderDetailEntity> bean) {
                // Both callbacks stop the refresh spinner and dismiss the progress dialog, so a
                // failed request leaves neither showing.
                mRefresh.setRefreshing(false);
                ProgressDialogUtil.dismissProgressDialog();
                // Success needs code 200 and non-null data; otherwise the server message is
                // toasted and the previously shown values stay.
                if (bean.getCode() == 200 && bean.getData() != null) {
                    // Stored before setData so the click handlers see the new orderFrom and
                    // category.
                    orderDetailEntity=bean.getData();
                    setData(bean.getData());
                } else {
                    showCenterToast(bean.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                mRefresh.setRefreshing(false);

                showCenterToast(msg);
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    private void setData(OrderDetailEntity orderDetailEntity) {
        shopId = orderDetailEntity.getShopId();
        tv_good_shopname.setText(orderDetailEntity.getShopName());
        ImgUtils.setImageGilde(mContext, iv_shop_logo, orderDetailEntity.getShopLogo(), R.mipmap.ic_shop_logo);
        tv_order_username.setText(orderDetailEntity.getReceiveName());
        tv_order_usertel.setText(orderDetailEntity.getReceivePhone());
        tv_order_userinfo.setText(orderDetailEntity.getReceiveAdress() + orderDetailEntity.getAddress());
        data = orderDetailEntity.getSkus();
        // The list and the category are constructor arguments, so a new adapter is built for them;
        // the old adapter's click listener is moved over so item clicks keep working.
        BaseQuickAdapter.OnItemClickListener itemClickListener = rv2Adapter.getOnItemClickListener();
        rv2Adapter = new Rv2Adapter(R.layout.item_order_list2, orderDetailEntity.getSkus(), orderDetailEntity.category);
        rv2Adapter.setOnItemClickListener(itemClickListener);
        rv_order_list_goods.setAdapter(rv2Adapter);
        // For the goods total, a positive original price wins over the order price. For example,
        // original 120 and order 99 shows the formatted 120, while original 0 shows the formatted
        // 99. The original price must be non-null because compareTo is called on it.
        if(orderDetailEntity.getOriginalOrderPrice().compareTo(new BigDecimal(0))>0){
            tv_order_goods_money.setText("\u00A5" + CommonConstants.df.format(orderDetailEntity.getOriginalOrderPrice()));
        }else {
            tv_order_goods_money.setText("\u00A5" + CommonConstants.df.format(orderDetailEntity.getOrderPrice()));
        }
        // These two values skip the df format and appear in their own string form after the yuan
        // sign.
        tv_order_goods_kd_money.setText("\u00A5" + orderDetailEntity.getLogisticsPrice());
        tv_oder_goods_num.setText("\u00A5" + orderDetailEntity.getDiscountPrice());
        tv_buy_money.setStartText("\u00A5");
        // Category 0 shows price; any other category shows checkPrice.
        if(orderDetailEntity.category==0){
            tv_buy_money.setEndText(""+CommonConstants.df.format(orderDetailEntity.getPrice()));
        }else {
            tv_buy_money.setEndText(""+CommonConstants.df.format(orderDetailEntity.checkPrice));
        }
        tv_order_num.setText(orderDetailEntity.getOrderFormid());
        tv_order_payment_num.setText(orderDetailEntity.getTransferCode());
        tv_order_time.setText(orderDetailEntity.getCreateTime());
        // The struck-through original price is visible for any nonzero value and gone for exactly
        // 0. Its text is set in either case.
        if (orderDetailEntity.getOriginalOrderPrice().compareTo(new BigDecimal(0))!=0){
            tv_order_goods_original_num.setVisibility(View.VISIBLE);
        }else {
            tv_order_goods_original_num.setVisibility(View.GONE);

        }
        tv_order_goods_original_num.setText("¥ "+CommonConstants.df.format(orderDetailEntity.getOriginalOrderPrice()));
        // setFlags replaces the paint's existing flags, leaving only anti-aliasing and
        // strike-through.
        tv_order_goods_original_num.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG |Paint.STRIKE_THRU_TEXT_FLAG);
        tv_order_result.setText(orderDetailEntity.getCancelReason());
        tv_order_endtime.setText(orderDetailEntity.updateTime);

    }

    /**
     * The body is the JSON object with a single orderId key, sent as application/json.
     */
    private void delOrder(int orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        LogUtils.e(TAG, "--------------" + map.toString());
        String json = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).delOrder(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> bean) {
                ProgressDialogUtil.dismissProgressDialog();
                // Only code 200 with non-null data counts as success and closes the screen; a
                // failure only logs and dismisses the progress dialog.
                if (bean.getCode() == 200 && bean.getData() != null) {
                    showCenterToast(bean.getMessage());
                    finish();
                } else {
                    showCenterToast(bean.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG,"========="+msg.toString());

            }
        });
    }

    private void dialogOrderDelete(String msg, int orderId) {
        // setGone runs first, then the title, message and buttons are set; the negative button has
        // no handler of its own.
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(msg)
                .setNegativeButton("取消", null).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // orderId here is the parameter captured by the listener, which the caller passes
                // in as the field's value.
                delOrder(orderId);
            }
        })
                .show();
    }
    @Override
    protected void onDestroy() {
        // The isRegistered guard avoids unregistering a subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // The list is the one taken from the response and handed to the adapter, so this clears
        // the adapter's backing list too.
        if (data != null && data.size() > 0) {
            data.clear();
            data=null;
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the same order; both callbacks of order_getById stop the spinner.
        order_getById(orderId);
    }
}
