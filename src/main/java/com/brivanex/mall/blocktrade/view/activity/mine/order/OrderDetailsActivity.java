/*
 * Shows one order's details, fetched from OrderService by the id passed in the intent, and offers
 * actions on it: pull to refresh, copy the order number, open the logistics, shop, goods or
 * comment screens, confirm receipt and buy again. initData reads orderId, and initView registers
 * with EventBus and starts the fetch. The success callback passes the response to setData, which
 * fills every view and rebuilds the goods adapter, then stores it in orderDetailEntity. The click
 * handlers read orderDetailEntity, data and shopId. The same activity posts and receives EventBus
 * messages, so a buy-again success ends up finishing it.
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
import com.brivanex.mall.blocktrade.mvp.request.OrderJumpRequest;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.receipt.ReceiptDetailActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class OrderDetailsActivity extends BaseActivity implements  SwipeRefreshLayout.OnRefreshListener  {

    @ViewInject(R.id.iv_shop_logo)
    private ImageView iv_shop_logo;
    @ViewInject(R.id.rtl_order_top)
    private RelativeLayout rtl_order_top;
    @ViewInject(R.id.tv_good_shopname)
    private TextView tv_good_shopname;
    @ViewInject(R.id.tv_oder_goods_frist)
    private TextView tv_oder_goods_frist;
    @ViewInject(R.id.tv_oder_goods_num)
    private TextView tv_oder_goods_num;
    @ViewInject(R.id.tv_oder_goods_num_need)
    private TextView tv_oder_goods_num_need;

    /**
     * Takes its prefix and its amount as two separate pieces through setStartText and setEndText
     * in setData, not through setText.
     */
    @ViewInject(R.id.tv_buy_money)
    private RelativeSizeTextView tv_buy_money;
    @ViewInject(R.id.tv_order_payment_num)
    private TextView tv_order_payment_num;
    @ViewInject(R.id.tv_order_num)
    private TextView tv_order_num;
    @ViewInject(R.id.tv_order_time)
    private TextView tv_order_time;
    @ViewInject(R.id.tv_order_pay_time)
    private TextView tv_order_pay_time;
    @ViewInject(R.id.rlt_order_payment_num)
    private RelativeLayout rlt_order_payment_num;
    @ViewInject(R.id.tv_buy_wuliu_stuat)
    private TextView tv_buy_wuliu_stuat;
    @ViewInject(R.id.tv_buy_userinfo1)
    private TextView tv_buy_userinfo1;
    @ViewInject(R.id.tv_buy_goods_price_need)
    private TextView tv_buy_goods_price_need;
    /**
     * Holds the refund or extra-payment amount row, whose visibility setData decides from
     * checkEdited, state, category and the price difference.
     */
    @ViewInject(R.id.rlt_order_need_money)
    private RelativeLayout rlt_order_need_money;
    @ViewInject(R.id.iv_order_yifukuan)
    private ImageView iv_order_yifukuan;
    @ViewInject(R.id.tv_order_daizhifu)
    private TextView tv_order_daizhifu;
    @ViewInject(R.id.tv_order_result)
    private TextView tv_order_result;
    @ViewInject(R.id.rlt_order_ptyh1)
    private RelativeLayout rlt_order_ptyh1;
    @ViewInject(R.id.tv_order_pay_dec)
    private TextView tv_order_pay_dec;
    @ViewInject(R.id.rtl_to_shop)
    private RelativeLayout rtl_to_shop;
    @ViewInject(R.id.tv_order_copy)
    private TextView tv_order_copy;
    @ViewInject(R.id.tv_order_username)
    private TextView tv_order_username;

    @ViewInject(R.id.tv_order_usertel)
    private TextView tv_order_usertel;
    @ViewInject(R.id.tv_order_userinfo)
    private TextView tv_order_userinfo;
    @ViewInject(R.id.rv_order_list_goods)
    private RecyclerView rv_order_list_goods;

    @ViewInject(R.id.tv_order_goods_money)
    private TextView tv_order_goods_money;
    @ViewInject(R.id.tv_order_goods_original_num)
    private TextView tv_order_goods_original_num;
    @ViewInject(R.id.tv_order_goods_original_num_key)
    private TextView tv_order_goods_original_num_key;
    @ViewInject(R.id.tv_order_goods_kd_money)
    private TextView tv_order_goods_kd_money;
    @ViewInject(R.id.tv_order_tpye)
    private TextView tv_order_tpye;

    @ViewInject(R.id.tv_again_finish_del)
    private TextView tv_again_finish_del;
    @ViewInject(R.id.tv_order_wuliu2)
    private TextView tv_order_wuliu2;
    @ViewInject(R.id.tv_again_finish_del1)
    private TextView tv_again_finish_del1;
    @ViewInject(R.id.tv_again_buy)
    private TextView tv_again_buy;

    @ViewInject(R.id.rtl_refresh_delail)
    private SwipeRefreshLayout mRefresh;
    /**
     * Replaced with a new instance on every successful load, so hold no reference to it across
     * loads.
     */
    private Rv2Adapter rv2Adapter;

    @ViewInject(R.id.tv_again_finish_evaluate)
    private TextView tv_again_finish_evaluate;

    /**
     * Drives the initial load, every pull refresh and the buy-again request. The confirm and
     * logistics actions use the loaded entity's own order id instead.
     */
    private int orderId;
    /**
     * Null until the first successful load. The item click handler indexes into it by adapter
     * position, so it must stay the same list the current adapter was built from.
     */
    private List<OrderListEntity.ListDTO.SkusDTO> data;
    private HomeDataEntity homeDataEntity;
    /**
     * Starts as an empty entity, so before the first load succeeds the click handlers see its
     * default field values. order_getById replaces it with the server's entity after setData has
     * run.
     */
    private OrderDetailEntity orderDetailEntity = new OrderDetailEntity();
    /**
     * Copied from the loaded order in setData. It stays 0 until then and is used for the shop link
     * and for goods details.
     */
    private int shopId;

    /**
     * Reads the order id stored by IntentUtil for this activity. The cast unboxes it, so a null or
     * non-Integer value throws here before any view setup.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        orderId = (int) IntentUtil.get().getActvityObj(this);
        LogUtils.e(TAG, "-----orderId----" + orderId);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_new_details;
    }


    /**
     * Only the cart and home messages finish this screen, and any other message is only logged.
     * putCartBuyAgain posts the cart message itself, so a successful buy-again closes this
     * activity too.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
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
        // Paired with the isRegistered check in onDestroy, which unregisters it.
        EventBus.getDefault().register(this);
        // setData reads rv2Adapter's click listener, so it relies on the adapter created below
        // already being in place when the response arrives.
        order_getById(orderId);
        Utils.setStatusTextColor(true, this);
        rv_order_list_goods.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // data is still null here. The category comes from the placeholder entity created with the
        // field, not from the loaded order. setData later replaces it with one built from the loaded
        // rows and category.
        rv2Adapter = new Rv2Adapter(R.layout.item_order_list2, data,orderDetailEntity.category);
        rv_order_list_goods.setAdapter(rv2Adapter);
        // Builds a new HomeDataEntity for each click from shopId and the clicked row's product and
        // sku ids. Those ids come from data at the same position the adapter reports.
        rv2Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtils.e(TAG, "----positionpositionpositionposition--------" + position);
                homeDataEntity = new HomeDataEntity();
                homeDataEntity.setShopId(shopId);
                homeDataEntity.setProductId(data.get(position).getProductId());
                homeDataEntity.setSkuId(data.get(position).getSkuId());
                // Orders with orderFrom 1 never open goods details. The same test blocks the shop
                // link and hides the buy-again button.
                if(orderDetailEntity.orderFrom!=1)
                IntentUtil.get().goActivity(OrderDetailsActivity.this, GoodsDetailsActivity.class, homeDataEntity);
            }
        });
    }

    /**
     * Registers the activity itself as the listener, and onClick picks the action by view id.
     */
    @Override
    protected void initListener() {
        super.initListener();
        tv_again_finish_del.setOnClickListener(this);
        tv_order_copy.setOnClickListener(this);
        rtl_to_shop.setOnClickListener(this);
        mRefresh.setOnRefreshListener(this);
        tv_again_buy.setOnClickListener(this);

        tv_again_finish_del1.setOnClickListener(this);
        rtl_order_top.setOnClickListener(this);

        tv_again_finish_evaluate.setOnClickListener(this);
        tv_order_wuliu2.setOnClickListener(this);
    }

    /**
     * On back it posts REQUEST_ORDER_CODE_ACTIVITY and finishes, then still passes the key to
     * super so the default handling also runs. Other keys go straight to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
            // Posts the same message as the back key. lil_left below only finishes, without
            // notifying.
            case R.id.iv_left:
                EventBus.getDefault().post(new MessageEvent("REQUEST_ORDER_CODE_ACTIVITY"));
                finish();
                break;
            case R.id.lil_left:
               finish();
                break;
            case R.id.rtl_order_top:
                // Opens the logistics screen only if the loaded order has a logistics object with
                // at least one trace. Otherwise it shows the no-logistics toast. tv_order_wuliu2
                // runs the identical check.
                if (orderDetailEntity.logistics != null) {
                    if(orderDetailEntity.logistics.getTraces() !=null&&orderDetailEntity.logistics.getTraces().size()>0)
                    IntentUtil.get().goActivityObj(this, OrderLogisticsActivity.class,orderDetailEntity.getOrderId());
                    else
                        showCenterToast("暂无物流信息");
                }else
                    showCenterToast("暂无物流信息");
                break;
            case R.id.rtl_to_shop:
                //跳转到店铺
                if (orderDetailEntity.orderFrom != 1)
                    IntentUtil.get().goActivity(this, ShopDetailActivity.class, shopId);
                break;
            case R.id.tv_again_buy:
                //订单再次购买
                dialogOrderBuy("是否再次购买？", orderId);
                break;
            case R.id.tv_again_finish_del:
                //提醒发货
                showCenterToast("已提醒卖家发货");
                break;
            case R.id.tv_again_finish_del1:
                //确认收货
                if (orderDetailEntity.getSchoolService()==1)
                    IntentUtil.get().goActivity(this, ReceiptDetailActivity.class, orderDetailEntity.getOrderCheckId());
                else
                dialogOrderConfirm("为了保证您的售后权益，请收到商品检查无误后再确认收货。", orderDetailEntity.getOrderId());
                break;
            case R.id.tv_again_finish_evaluate:
                //去评论
                if (orderDetailEntity.getIfNotComment() == 1 && orderDetailEntity.getState() == 4) {
                    OrderJumpRequest orderJumpRequest = new OrderJumpRequest(orderDetailEntity.getOrderId(), orderDetailEntity.getSkus());
                    IntentUtil.get().goActivity(this, PostCommentsActivity.class, orderJumpRequest);
                }

                break;
            case R.id.tv_order_copy:
                //点击复制
                UiUtils.copyContent(this, tv_order_num.getText().toString());
                break;
            case R.id.tv_order_wuliu2:
                //查看物流
                if (orderDetailEntity.logistics != null) {
                    if(orderDetailEntity.logistics.getTraces() !=null&&orderDetailEntity.logistics.getTraces().size()>0)
                        IntentUtil.get().goActivityObj(this, OrderLogisticsActivity.class,orderDetailEntity.getOrderId());
                    else
                        showCenterToast("暂无物流信息");
                }else
                    showCenterToast("暂无物流信息");
                break;
            default:
                break;
        }
    }

    /**
     * Uses the inherited myDialog builder. The cancel button has no listener, and only the confirm
     * button triggers putCartBuyAgain. orderId is final so the anonymous listener can capture it.
     */
    private void dialogOrderBuy(String msg, final int orderId) {
        myDialog
                .setGone()
                .setTitle("提示")
                .setMsg(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        putCartBuyAgain(orderId);
                    }
                })
                .show();
    }

    /**
     * Same dialog flow as dialogOrderBuy, but confirming calls putOrderConfirm.
     */
    private void dialogOrderConfirm(String msg, final int orderId) {
        myDialog
                .setGone()
                .setTitle("提示")
                .setMsg(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        putOrderConfirm(orderId);
                    }
                })
                .show();
    }

    /**
     * Sends a JSON body holding only the order id, for example orderId 57 gives {"orderId":57}.
     * Success needs both code 200 and non-null data. Anything else shows the server's message.
     */
    private void putCartBuyAgain(int orderId) {

        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        LogUtils.e(TAG, "--------------" + map.toString());
        String json = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).putCartBuyAgain(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    showCenterToast("加入采购单" + response.getMessage());
                    // This activity is registered for EventBus, so the post also reaches
                    // onMessageEventMainThread, which finishes the screen.
                    EventBus.getDefault().post(new MessageEvent("REQUEST_CART_ACTIVITY"));
                } else {
                    showCenterToast(response.getMessage());
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(message);
                LogUtils.e(TAG, "=========" + message.toString());
            }
        });
    }
    //订单确认
    private void putOrderConfirm(int orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        LogUtils.e(TAG, "--------------" + map.toString());
        String json = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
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
            public void onFail(String message) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(message);
                LogUtils.e(TAG, "=========" + message.toString());
            }
        });
    }


    /**
     * Passes 0 as the first argument alongside the order id. Both callbacks stop the refresh
     * spinner, so a pull refresh always ends whether or not the load works.
     */
    private void order_getById(int orderId) {

        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_getById(0, orderId), new RetrofitPresenter.IResponseListener<BaseResponse<OrderDetailEntity>>() {
            @Override
            public void onSuccess(BaseResponse<OrderDetailEntity> response) {
                mRefresh.setRefreshing(false);
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    // setData runs before the field is replaced. It reads only its parameter, so
                    // the order of these two lines matters only to the click handlers.
                    setData(response.getData());
                    orderDetailEntity = response.getData();
                } else {
                    showCenterToast(response.getMessage());
                }
            }

            @Override
            public void onFail(String message) {
                mRefresh.setRefreshing(false);
                showCenterToast(message);
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * Fills all views from one loaded order. It is called again on each refresh with the same
     * views, so a view a branch does not touch keeps what an earlier load or the layout gave it.
     */
    private void setData(OrderDetailEntity d) {
        BigDecimal subtract;
        // The difference is orderPrice minus price when category is 0, or minus checkPrice
        // otherwise. Example: orderPrice 100.00 and checkPrice 120.00 give -20.00, which chooses
        // the extra-payment label and shows ¥20.00. checkPrice 90.00 gives 10.00 and the refund
        // label. A difference of exactly zero also gets the refund label.
        if(d.category == 0)
            subtract= d.getOrderPrice().subtract(d.getPrice());
        else  subtract= d.getOrderPrice().subtract(d.checkPrice);
        shopId = d.getShopId();
        if (subtract.compareTo(new BigDecimal(0))<0){
            tv_buy_goods_price_need.setText("追加付款金额");
        }else tv_buy_goods_price_need.setText("需退款金额");
        LogUtils.e(TAG, "--------------" + subtract);
        tv_oder_goods_num_need.setText("¥" + CommonConstants.df.format(Math.abs(subtract.doubleValue())));
        // Hides the transaction-number row when the transaction id is null or empty.
        if (StringUtils.isEmptyAndNull(d.getTransactionId()))
            rlt_order_payment_num.setVisibility(View.GONE);
        else
            rlt_order_payment_num.setVisibility(View.VISIBLE);
        //需要退款
        if (d.checkEdited == 0&&d.getState()!=2) {
            if (d.getState()==3 && subtract.compareTo(new BigDecimal(0)) ==0) {
                rlt_order_need_money.setVisibility(View.GONE);
            }else rlt_order_need_money.setVisibility(  d.category==1 ? View.VISIBLE :View.GONE);
        } else {
            rlt_order_need_money.setVisibility(View.GONE);
        }

        // Only states 2, 3 and 4 change the status views. Any other state leaves the status,
        // buttons and logistics header as they were.
        switch (d.getState()) {
            case 2://已付款
                tv_again_finish_evaluate.setVisibility(View.GONE);
                iv_order_yifukuan.setImageResource(R.mipmap.ic_order_yifukuan);
                tv_order_daizhifu.setText("买家已付款");
                tv_order_result.setText("发货时间以买卖双方约定时间为准");
                tv_again_finish_del.setVisibility(View.VISIBLE);

                rlt_order_ptyh1.setVisibility(View.GONE);
                tv_oder_goods_frist.setText("¥" + CommonConstants.df.format(d.getOrderPrice()));
                tv_order_goods_original_num_key.setText("实付款");
                tv_order_wuliu2.setVisibility(View.GONE);
                break;
            case 3://已发货

                iv_order_yifukuan.setImageResource(R.mipmap.ic_order_yifahuo);
                tv_order_daizhifu.setText("平台已发货");

                rlt_order_ptyh1.setVisibility(View.GONE);
                tv_order_result.setText("请核对好商品数量再收货");
                tv_again_finish_del1.setVisibility(View.VISIBLE);
                tv_oder_goods_frist.setText("¥" + CommonConstants.df.format(d.getOrderPrice()));
                tv_order_goods_original_num_key.setText("实付款");
                // The logistics header is shown only for category 0, with the newest text taken
                // from the first trace. With null logistics, tv_buy_userinfo1 keeps its earlier
                // text.
                if (d.category == 0){
                    rtl_order_top.setVisibility(View.VISIBLE);
                    tv_buy_wuliu_stuat.setText(d.logistics != null ? d.logistics.getState() : "暂无");
                if (d.logistics != null) {
                    if(d.logistics.getTraces() !=null&&d.logistics.getTraces().size()>0)
                    tv_buy_userinfo1.setText(d.logistics.getTraces().get(0).getAcceptStation());
                    else
                        tv_buy_userinfo1.setText("暂无物流信息");
                }
                }
                tv_order_wuliu2.setVisibility(View.VISIBLE);
                tv_again_finish_evaluate.setVisibility(View.GONE);
                break;
            case 4://已完成

                iv_order_yifukuan.setImageResource(R.mipmap.ic_order_success);
                tv_order_daizhifu.setText("交易成功");
                tv_again_finish_del.setVisibility(View.GONE);
                tv_again_finish_del1.setVisibility(View.GONE);
                // The refund-returned wording appears only for category 0 with a positive
                // difference. Every other case gets the plain thank-you text.
                if (d.category==0){
                    if (subtract.compareTo(new BigDecimal(0))>0){
                        tv_order_result.setText("退款金额已返还至账期额度,感谢您对示例平台的信任，期待您再次选择");
                    }else
                        tv_order_result.setText("感谢您对示例平台的信任，期待您再次选择");
                }else  tv_order_result.setText("感谢您对示例平台的信任，期待您再次选择");
                tv_again_buy.setVisibility(View.VISIBLE);
                rlt_order_ptyh1.setVisibility(View.VISIBLE);
                tv_oder_goods_frist.setText("¥" + CommonConstants.df.format(d.getOrderPrice()));
                tv_order_goods_original_num_key.setText("实付款");
                // This overrides the VISIBLE set above: buy-again is hidden for orderFrom 1, and
                // otherwise shown only for category 1.
                if (d.orderFrom == 1)
                    tv_again_buy.setVisibility(View.GONE);
                else
                    tv_again_buy.setVisibility(d.category==1 ? View.VISIBLE :View.GONE);


                   if (d.category==0){
                       rtl_order_top.setVisibility(View.VISIBLE);
                       tv_buy_wuliu_stuat.setText(d.logistics != null ? d.logistics.getState() : "暂无");
                       if (d.logistics != null) {
                           if(d.logistics.getTraces() !=null&&d.logistics.getTraces().size()>0)
                           tv_buy_userinfo1.setText(d.logistics.getTraces().get(0).getAcceptStation());
                           else
                               tv_buy_userinfo1.setText("暂无物流信息");
                       }
                   }
                   // The evaluate button is shown only in state 4. States 2 and 3 hide it, and its
                   // label is set at the end of this method.
                   tv_again_finish_evaluate.setVisibility(View.VISIBLE);
                tv_order_wuliu2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        tv_order_pay_dec.setText(StringUtils.isEmptyAndNull(d.getRemark()) ? "暂无备注" : d.getRemark());
        tv_good_shopname.setText(d.getShopName());
        ImgUtils.setImageGilde(mContext, iv_shop_logo, d.getShopLogo(), R.mipmap.ic_shop_logo);
        tv_order_username.setText(d.getReceiveName());
        tv_order_usertel.setText(d.getReceivePhone());
        // Joins the two address parts with no separator.
        tv_order_userinfo.setText(d.getReceiveAdress() + d.getAddress());
        // Set before the new adapter so item clicks index the same list the new adapter shows.
        data = d.getSkus();
        // The old adapter's item listener is moved to the new instance. Without this, taps on
        // goods rows would do nothing after a load.
        BaseQuickAdapter.OnItemClickListener itemClickListener = rv2Adapter.getOnItemClickListener();
        rv2Adapter = new Rv2Adapter(R.layout.item_order_list2, d.getSkus(), d.category);
        rv2Adapter.setOnItemClickListener(itemClickListener);
        rv_order_list_goods.setAdapter(rv2Adapter);

        // The goods total shows the original order price when it is positive, and otherwise the
        // order price.
        if (d.getOriginalOrderPrice().compareTo(new BigDecimal(0)) > 0)
            tv_order_goods_money.setText("¥" + CommonConstants.df.format(d.getOriginalOrderPrice()));
        else
            tv_order_goods_money.setText("¥" + CommonConstants.df.format(d.getOrderPrice()));
        // These two amounts are appended as-is, without the CommonConstants.df formatting used for
        // the other prices.
        tv_order_goods_kd_money.setText("¥" + d.getLogisticsPrice());//物流
        tv_oder_goods_num.setText("¥" + d.getDiscountPrice()); //优惠
        tv_buy_money.setStartText("¥");
        // Uses the same category split as the difference at the top: price for category 0,
        // checkPrice otherwise.
        if (d.category==0)
        tv_buy_money.setEndText("" + CommonConstants.df.format(d.getPrice()));
        else
        tv_buy_money.setEndText("" + CommonConstants.df.format(d.checkPrice));

        tv_order_num.setText(d.getOrderFormid());//订单编号
        tv_order_payment_num.setText(d.getTransactionId());//交易编号
        tv_order_time.setText(d.getCreateTime());
        tv_order_pay_time.setText(d.getPaymentTime());
        //支付类型 1:微信 2:支付宝 3:对公 4:账期 5:面对面 6:工行
        if (!StringUtils.isEmptyAndNull(d.getPaymentMode())) {
            switch (d.getPaymentMode()) {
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
        }
        // The original price is shown only when it is non-zero, but its text is set either way.
        if (d.getOriginalOrderPrice().compareTo(new BigDecimal(0)) != 0) {
            tv_order_goods_original_num.setVisibility(View.VISIBLE);
        } else {
            tv_order_goods_original_num.setVisibility(View.GONE);
        }
        tv_order_goods_original_num.setText("¥ " + CommonConstants.df.format(d.getOriginalOrderPrice()));
        // setFlags replaces all of the paint's flags with just strike-through and anti-alias.
        tv_order_goods_original_num.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


        tv_again_finish_evaluate.setText(d.getIfNotComment()==1?"去评价":"已评价");
    }

    /**
     * Unregisters from EventBus only if registered, then clears and drops the goods list held in
     * data.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
        if(data!=null&&data.size()>0){
            data.clear();
            data=null;
        }
    }

    /**
     * Reloads the same order. The spinner is stopped inside both callbacks of order_getById.
     */
    @Override
    public void onRefresh() {
        order_getById(orderId);
    }

}
