/*
 * Shows the buyer's orders filtered by state "1" in a paged, pull-to-refresh RecyclerView, and
 * starts payment and cancellation from each row. order_getAll is the single loader. It is called
 * by loadData, pull-to-refresh, load-more, onPause, the EventBus handler and the payment and
 * cancel callbacks, each after setting loadMorePage. Its callbacks then append or replace rows, or
 * show the empty layout. loadMorePage and listDTOArrayList are shared state: the event, refresh
 * and payment-link paths reset the page to 1 and clear the list first, so the response replaces
 * rows instead of being appended. Rv1Adapter binds each order, sums its SKU quantities and routes
 * the action button by category, state and paymentMode.
 */
package com.brivanex.mall.blocktrade.view.fragment.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.goods.GoodsBuySuccessEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.brivanex.mall.blocktrade.mvp.request.OrdersRequest;
import com.brivanex.mall.blocktrade.view.activity.b2c.B2CPayActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsBuyLargeAmountActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsBuySuccessActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderCancelActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderSettlementActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.adapter.OrderListAdapter;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.LazyLoadFragment;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.widgets.CustomLoadMoreView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * Lazily loaded fragment that acts as its own refresh listener and, through initListener, as the
 * click listener for the reload button.
 */
public class OrderPaymentFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.rtl_refresh_home)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.rw_order)
    private RecyclerView recyclerView;
    @ViewInject(R.id.rtl_no_order)
    private RelativeLayout rtl_no_order;
    @ViewInject(R.id.rtl_yes_order)
    private RelativeLayout rtl_yes_order;
    private Rv1Adapter rv1Adapter;
    /**
     * Row data behind rv1Adapter; order_getAll may replace this reference with the response list,
     * and setNewData then hands that list to the adapter.
     */
    private List<OrderListEntity.ListDTO> listDTOArrayList = new ArrayList<>();
    /**
     * loadMorePage is the 1-based page sent to the server and loadMoreCount the page size of 10;
     * load-more advances the page only while at least loadMoreCount rows are held.
     */
    private int loadMorePage = 1, loadMoreCount = 10;
    @ViewInject(R.id.empty_reload_btn)
    private TextView empty_reload_btn;
    private HomeDataEntity homeDataEntity;
    /**
     * Passed unchanged as the last query argument of every order_getAll request, so this list only
     * asks for orders of that state.
     */
    private String state = "1";

    /**
     * Runs on the main thread for reload messages posted on the default EventBus. Each of the
     * three recognised messages resets paging, empties the rows with an adapter notify and fetches
     * page 1 again; any other message is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        LogUtils.e(TAG, "=============" + messageEvent.getMessage());
        if ("REQUEST_ORDER_CODE_ACTIVITY".equals(messageEvent.getMessage())) {
            loadMorePage = 1;
            // Clearing before the request matters: order_getAll appends only when more than 9 rows
            // are held, so an emptied list makes the response replace the rows.
            if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                listDTOArrayList.clear();
                rv1Adapter.notifyDataSetChanged();
            }
            // A buyerUserId of 0 or below skips the request and leaves the list empty.
            if (BaseApp.getInstance().buyerUserId > 0) {
                order_getAll(BaseApp.getInstance().buyerUserId);
            }
        } else if ("REQUEST_PAY_CODE_ACTIVITY".equals(messageEvent.getMessage())) {
            if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                listDTOArrayList.clear();
                rv1Adapter.notifyDataSetChanged();
            }
            // Paging resets to page 1. Unlike the others, this message reloads without checking that
            // buyerUserId is positive.
            loadMorePage = 1;
            order_getAll(BaseApp.getInstance().buyerUserId);
        } else if ("REQUEST_RECEIPT_ACTIVITY".equals(messageEvent.getMessage())) {
            loadMorePage = 1;
            if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                listDTOArrayList.clear();
                rv1Adapter.notifyDataSetChanged();
            }
            if (BaseApp.getInstance().buyerUserId > 0) {
                order_getAll(BaseApp.getInstance().buyerUserId);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters so the default bus keeps no reference to this fragment after it is
        // destroyed; the isRegistered guard lets this run even if initView never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_all;
    }

    @Override
    protected void initView() {
        super.initView();
        // Guarded because EventBus rejects registering the same subscriber twice, which would
        // happen if initView ran again for this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The adapter starts with the field's list; later responses may swap that list, which is
        // why order_getAll calls setNewData.
        rv1Adapter = new Rv1Adapter(R.layout.item_order_list, listDTOArrayList);
        rv1Adapter.setLoadMoreView(new CustomLoadMoreView());
        rv1Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Opens settlement for the tapped order with its orderId; the size check skips the
                // lookup when no rows are held.
                if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                    IntentUtil.get().goActivity(mContext, OrderSettlementActivity.class, listDTOArrayList.get(i).getOrderId());
                }
            }
        });
        rv1Adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 800 ms before deciding. With at least 10 rows held, the next page is
                // requested; for example, 10 rows on page 1 ask for page 2. With fewer rows, say
                // 7, the last page is taken as reached and load-more ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listDTOArrayList.size() >= loadMoreCount) {
                            loadMorePage = loadMorePage + 1;
                            order_getAll(BaseApp.getInstance().buyerUserId);
                        } else {
                            rv1Adapter.loadMoreEnd();
                        }
                    }
                }, 800);
            }
        }, recyclerView);
        recyclerView.setAdapter(rv1Adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while the list cannot scroll further up, that
                // is, while its first row is at the top, so a downward drag in mid-list scrolls
                // instead of refreshing.
                if (recyclerView.canScrollVertically(-1)) {
                    mRefresh.setEnabled(false);
                } else {
                    mRefresh.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRefresh.setOnRefreshListener(this);
        // The fragment itself handles this click, in onClick below.
        empty_reload_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The reload button does not reload this list; it posts REQUEST_CODE_HOME_ACTIVITY on the
        // bus for whichever subscriber handles it.
        if (v.getId() == R.id.empty_reload_btn) {
            EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
        }
    }

    @Override
    public void onRefresh() {
        // The page resets at once, but the rows are cleared and page 1 requested only after 800
        // ms; the spinner keeps turning until order_getAll's callback stops it.
        loadMorePage = 1;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                    listDTOArrayList.clear();
                    rv1Adapter.notifyDataSetChanged();
                }
                order_getAll(BaseApp.getInstance().buyerUserId);
            }
        }, 800);
    }

    /**
     * Binds one order per row, including a nested SKU list; the click listeners are created again
     * on each bind so that they capture the current item.
     */
    class Rv1Adapter extends BaseQuickAdapter<OrderListEntity.ListDTO, BaseViewHolder> {
        int rv1Position;

        public Rv1Adapter(int layoutResId, List<OrderListEntity.ListDTO> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListEntity.ListDTO item) {
            helper.setText(R.id.tv_order_num, "订单编号：" + item.getOrderFormid());
            helper.setText(R.id.tv_order_time, "下单时间：" + item.getCreateTime());
            helper.setText(R.id.tv_shop_name, item.getShopName());
            ImageView iv_shop_logo = helper.getView(R.id.iv_shop_logo);
            ImgUtils.setImageGilde(mContext, iv_shop_logo, item.getShopLogo(),R.mipmap.ic_shop_logo);
            RelativeLayout rtl_to_shop = helper.getView(R.id.rtl_to_shop);
            rtl_to_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shop header opens the shop page only when orderFrom is not 1 and
                    // category is 1; otherwise the tap does nothing.
                    if (item.orderFrom != 1) {
                        if (item.category == 1) { //category 0 零售 1 大宗
                            IntentUtil.get().goActivity(mContext, ShopDetailActivity.class, item.getShopId());
                        }
                    }
                }
            });
            TextView tv_order_status = helper.getView(R.id.tv_order_status);
            RelativeLayout rtl_order_buttom = helper.getView(R.id.rtl_order_buttom);
            RelativeLayout rtl_order_buttom1 = helper.getView(R.id.rtl_order_buttom1);
            TextView tv_again_finish_buy = helper.getView(R.id.tv_again_finish_buy);
            TextView tv_again_finish_del = helper.getView(R.id.tv_again_finish_del);
            TextView tv_again_finish_delivery = helper.getView(R.id.tv_again_finish_delivery);
            TextView tv_again_finish_receiving = helper.getView(R.id.tv_again_finish_receiving);
            TextView tv_again_cancel_receiving = helper.getView(R.id.tv_again_cancel_receiving);
            TextView tv_order_add = helper.getView(R.id.tv_order_add);
            TextView tv_order_type = helper.getView(R.id.tv_order_type);
            // Status text and button visibility are set here only for state 1. With orderFrom 1
            // the action button is disabled and the cancel button hidden; other sources get an
            // enabled pay button plus cancel.
            if (item.getState() == 1) {
                tv_order_status.setText("待付款");
                tv_order_status.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
                rtl_order_buttom.setVisibility(View.VISIBLE);
                rtl_order_buttom1.setVisibility(View.GONE);
                tv_again_finish_buy.setVisibility(View.GONE);
                tv_again_finish_del.setVisibility(View.GONE);
                tv_again_finish_delivery.setVisibility(View.GONE);
                tv_again_finish_receiving.setVisibility(View.GONE);
                if (item.orderFrom == 1) {
                    tv_again_cancel_receiving.setVisibility(View.GONE);
                    tv_order_add.setText("等待卖家收款");
                    tv_order_add.setEnabled(false);
                } else {
                    tv_again_cancel_receiving.setVisibility(View.VISIBLE);
                    tv_order_add.setText("去付款");
                    tv_order_add.setEnabled(true);
                }
            }


            // The payment-mode tag is shown only for paymentMode 4.
            if (item.getPaymentMode() == 4) {
                tv_order_type.setVisibility(View.VISIBLE);
            } else {
                tv_order_type.setVisibility(View.GONE);
            }

            // Routes the action tap. Category 0 opens B2CPayActivity with orderId and orderPrice
            // as strings. Other categories act only in state 1: paymentMode 3 opens the
            // large-amount flow with an OrdersRequest of (orderId, 2), paymentMode 6 shows an
            // alert, and any other mode asks for confirmation before order_getUrl. A
            // non-category-0 order in any other state does nothing.
            tv_order_add.setOnClickListener(v -> {
                if (item.category == 0) {  //category 0 零售 1 大宗
                    Intent intentToPayActivity = new Intent(mContext, B2CPayActivity.class);
                    intentToPayActivity.putExtra("orderId", String.valueOf(item.getOrderId()));
                    intentToPayActivity.putExtra("orderPrice", item.getOrderPrice().toString());
                    startActivity(intentToPayActivity);
                } else {
                    if (item.getState() == 1) {//待付款
                        if (item.getPaymentMode() == 3) {
                            OrdersRequest ordersRequest = new OrdersRequest(item.getOrderId(), 2);
                            IntentUtil.get().goActivity(getActivity(), GoodsBuyLargeAmountActivity.class, ordersRequest);
                        } else if(item.getPaymentMode() == 6){
                            alertShow("对公支付请到PC端使用企业网银完成");
                        } else {
                            dialogOrderUrl("待付款金额：¥ " + CommonConstants.df.format(item.getOrderPrice()), item.getOrderId());
                        }
                    }
                }
            });
            // Cancellation goes to OrderCancelActivity with the orderId, not to the local
            // putOrderCancel request.
            tv_again_cancel_receiving.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转取消订单页面
                    IntentUtil.get().goActivityObj(mContext, OrderCancelActivity.class, item.getOrderId());
                }
            });


            // 商品总价
            BigDecimal goodPrice = new BigDecimal(0);
            // totalCount sums the quantity of every SKU; for example, SKUs with numbers 2 and 3
            // show 5 items. The loop needs getSkus to return a list, not null.
            int totalCount = 0;
            for (OrderListEntity.ListDTO.SkusDTO goodsEntity : item.getSkus()) {
                totalCount += goodsEntity.getNumber();
                goodPrice = goodPrice.add(goodsEntity.getPrice().multiply(new BigDecimal(goodsEntity.getNumber())));
            }
            //商品数量 商品总额
            helper.setText(R.id.tv_num_money, "共" + totalCount + "件商品");
            RelativeSizeTextView tv_money = helper.getView(R.id.tv_money);
            // checkPrice is shown first, formatted with df. For orders outside category 1 the else
            // branch below overwrites it with orderPrice formatted by DF, so checkPrice stays on
            // screen only for category 1.
            tv_money.setEndText("" + CommonConstants.df.format(item.checkPrice));
            tv_money.setStartText("￥");

            BiscuitTextView tv_order_form_type = helper.getView(R.id.tv_order_form_type);
            // Category 1 gets its own tag. Other orders are tagged by dropShip and hide the finish
            // buttons. Both branches leave the action and cancel buttons visible, which overrides
            // the hidden cancel button set above for orderFrom 1.
            if (item.category == 1) {
                tv_order_form_type.setText("大宗");
                tv_order_form_type.setTextColor(Color.parseColor("#FFAB00"));
                tv_order_form_type.setBackgroundColor(Color.parseColor("#45FFAB00"));
                tv_order_add.setVisibility(View.VISIBLE);
                tv_again_cancel_receiving.setVisibility(View.VISIBLE);
            } else {
                if (item.dropShip == 1) {
                    tv_order_form_type.setText("云仓代发");
                    tv_order_form_type.setTextColor(Color.parseColor("#F77B0B"));
                    tv_order_form_type.setBackgroundColor(Color.parseColor("#10F77B0B"));
                } else {
                    tv_order_form_type.setText("零售");
                    tv_order_form_type.setTextColor(Color.parseColor("#1449CE"));
                    tv_order_form_type.setBackgroundColor(Color.parseColor("#451449CE"));
                }
                tv_again_finish_receiving.setVisibility(View.GONE);
                tv_again_finish_buy.setVisibility(View.GONE);
                tv_again_finish_del.setVisibility(View.GONE);
                tv_order_add.setVisibility(View.VISIBLE);
                tv_again_cancel_receiving.setVisibility(View.VISIBLE);
                //商品总额
                tv_money.setEndText("" + CommonConstants.DF.format(item.getOrderPrice()));
                tv_money.setStartText("￥");
            }
            RecyclerView rv_order_list = helper.getView(R.id.rv_order_list);
            rv_order_list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            // A new OrderListAdapter is built on each bind with the item's SKUs, the row's adapter
            // position and its category; tapping any SKU row opens the same settlement screen as
            // the outer row.
            OrderListAdapter orderListAdapter = new OrderListAdapter(R.layout
                    .item_order_list2, item.getSkus(), helper.getAdapterPosition(), item.category);
            rv_order_list.setAdapter(orderListAdapter);
            orderListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    IntentUtil.get().goActivity(mContext, OrderSettlementActivity.class, item.getOrderId());
                }
            });
        }
    }


    /**
     * Fetches page loadMorePage, of size loadMoreCount, for the given buyer, with an empty string
     * and state as the other filters. Callers set loadMorePage, and usually clear the list, before
     * calling. The callbacks then merge or replace rows and switch between the list layout and the
     * empty layout.
     */
    private void order_getAll(int buyerUserId) {
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_getAll(buyerUserId, loadMorePage,
                loadMoreCount, "", state), new RetrofitPresenter.IResponseListener<BaseResponse<OrderListEntity>>() {
            @Override
            public void onSuccess(BaseResponse<OrderListEntity> response) {
                // Dismisses any progress dialog and stops the refresh spinner, whatever the
                // result.
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                if (response.getCode() == 200) { //成功
                    if (response.getData() != null) {
                        if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                            // More than 9 held rows means a full page is already shown, so the new
                            // page is appended and load-more completed. Otherwise the response
                            // list becomes the field outright and load-more ends; for example,
                            // after a refresh clears the rows, page 1's 10 rows replace the empty
                            // list.
                            if (listDTOArrayList != null && listDTOArrayList.size() > 9) {
                                rv1Adapter.loadMoreComplete();
                                listDTOArrayList.addAll(response.getData().getList());
                            } else {
                                listDTOArrayList = response.getData().getList();
                                rv1Adapter.loadMoreEnd();
                            }
                            rv1Adapter.setNewData(listDTOArrayList);
                            rtl_no_order.setVisibility(View.GONE);
                            rtl_yes_order.setVisibility(View.VISIBLE);
                        } else {
                            // An empty page while rows are held means paging has run past the end.
                            // Load-more ends and the page steps back, for example from 3 to 2, so
                            // the counter matches the last page that had data. With nothing held,
                            // the empty layout replaces the list.
                            if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                                rv1Adapter.loadMoreEnd();
                                loadMorePage -= 1;
                                rtl_no_order.setVisibility(View.GONE);
                                rtl_yes_order.setVisibility(View.VISIBLE);
                            } else {
                                rv1Adapter.loadMoreFail();
                                rtl_no_order.setVisibility(View.VISIBLE);
                                rtl_yes_order.setVisibility(View.GONE);
                                rv1Adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A null data body is handled exactly like an empty list.
                        if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                            rv1Adapter.loadMoreEnd();
                            loadMorePage -= 1;
                            rtl_no_order.setVisibility(View.GONE);
                            rtl_yes_order.setVisibility(View.VISIBLE);
                        } else {
                            rv1Adapter.loadMoreFail();
                            rtl_no_order.setVisibility(View.VISIBLE);
                            rtl_yes_order.setVisibility(View.GONE);
                            rv1Adapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    // A code other than 200 follows the same held-rows or empty-layout rule as an
                    // empty page.
                    if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                        rv1Adapter.loadMoreEnd();
                        loadMorePage -= 1;
                        rtl_no_order.setVisibility(View.GONE);
                        rtl_yes_order.setVisibility(View.VISIBLE);
                    } else {
                        rv1Adapter.loadMoreFail();
                        rtl_no_order.setVisibility(View.VISIBLE);
                        rtl_yes_order.setVisibility(View.GONE);
                        rv1Adapter.notifyDataSetChanged();
                    }
                }
            }

            // A failure marks load-more as failed. Held rows stay shown and the page steps back;
            // with none held the empty view is shown.
            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                rv1Adapter.loadMoreFail();
                if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                    // The step back applies only to pages above 1, so the counter never drops
                    // below 1.
                    if (loadMorePage > 1) {
                        loadMorePage -= 1;
                    }
                } else {
                    rtl_no_order.setVisibility(View.VISIBLE);
                    rtl_yes_order.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        if (BaseApp.getInstance().buyerUserId > 0) {
            order_getAll(BaseApp.getInstance().buyerUserId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause, a null or empty list triggers another fetch with the current page and buyer
        // id, with no check that the id is above 0.
        if (listDTOArrayList == null || listDTOArrayList.size() <= 0) {
            order_getAll(BaseApp.getInstance().buyerUserId);
        }
    }

    /**
     * Sends a JSON body {"orderId": id}, built with Gson from a map, through createLoginApi. A 200
     * code with non-null data shows the server message and reloads the list at the current page.
     * Any other response only shows the message, and a failure is only logged.
     */
    private void putOrderCancel(int orderId) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("orderId", orderId);
        LogUtils.e(TAG, "--------------" + paramMap.toString());
        String json = new Gson().toJson(paramMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(OrderService.class).putOrderCancel(body),
                new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    alertShow(response.getMessage());
                    order_getAll(BaseApp.getInstance().buyerUserId);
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

    /**
     * Asks for confirmation and calls putOrderCancel only from the positive button; the negative
     * button has no listener.
     */
    private void dialogOrderCancel(String msg, final int orderId) {
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(msg).setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消订单
                        putOrderCancel(orderId);
                    }
                })
                .show();
    }


    /**
     * Confirmation shown before payment. The message carries the amount, and the positive button
     * calls order_getUrl with the same orderId.
     */
    private void dialogOrderUrl(String msg, final int orderId) {
        myDialog.setGone()
                .setTitle("是否确认付款?")
                .setMsg(msg, R.color.tv_yellow_FFAB00)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        order_getUrl(orderId);
                    }
                })
                .show();
    }

    /**
     * Requests the payment result for the order. Any server response resets to page 1, clears the
     * rows and reloads. A 200 code with data also opens GoodsBuySuccessActivity with that data,
     * while other codes show the message as a toast. A network failure shows an alert and leaves
     * the list as it was.
     */
    private void order_getUrl(int orderId) {
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_getUrl(orderId),
                new RetrofitPresenter.IResponseListener<BaseResponse<GoodsBuySuccessEntity>>() {
            @Override
            public void onSuccess(BaseResponse<GoodsBuySuccessEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                loadMorePage = 1;
                if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                    listDTOArrayList.clear();
                    rv1Adapter.notifyDataSetChanged();
                }
                if (response.getCode() == 200 && response.getData() != null) { //成功
                    order_getAll(BaseApp.getInstance().buyerUserId);
                    IntentUtil.get().goActivity(mContext, GoodsBuySuccessActivity.class, response.getData());
                } else {
                    showCenterToast(response.getMessage());
                    order_getAll(BaseApp.getInstance().buyerUserId);
                }
            }

            @Override
            public void onFail(String error) {
                alertShow(error);
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

}
