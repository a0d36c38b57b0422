/*
 * Shows the current buyer's orders filtered by the status value "5", which matches the "交易关闭"
 * label in the row switch, as a paged list with pull-to-refresh and load-more. Every reload path
 * goes through order_getAll: lazy loading, swipe refresh, load-more, EventBus messages, pausing
 * with an empty list, and a confirmed deletion. Each path first sets loadMorePage and sometimes
 * clears the list. order_getAll's callback then decides whether the returned page is appended,
 * replaces the list, or leaves the empty-order layout showing. Rv1Adapter draws each order from
 * the shared listDTOArrayList. initView must run before any reload because it creates rv1Adapter,
 * which every path touches.
 */
package com.brivanex.mall.blocktrade.view.fragment.order;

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
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderCloseActivity;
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
 * 交易关闭的订单
 */
public class OrderCancelFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener {

    private HomeDataEntity homeDataEntity;

    @ViewInject(R.id.rw_order)
    private RecyclerView recyclerView;

    @ViewInject(R.id.rtl_refresh_home)
    private SwipeRefreshLayout mRefresh;

    @ViewInject(R.id.rtl_no_order)
    private RelativeLayout rtl_no_order;

    @ViewInject(R.id.rtl_yes_order)
    private RelativeLayout rtl_yes_order;

    @ViewInject(R.id.empty_reload_btn)
    private TextView empty_reload_btn;

    /**
     * Rows shown by rv1Adapter. It is handed to the adapter in initView, may be replaced by the
     * response list in order_getAll, and is then handed back through setNewData. Clearing it and
     * calling notifyDataSetChanged therefore empties the visible list.
     */
    private List<OrderListEntity.ListDTO> listDTOArrayList = new ArrayList<>();

    /**
     * One-based page number sent with each request. Load-more raises it, every full reload resets
     * it to 1, and it is stepped back after an empty or failed page so the next attempt asks for
     * the same page again.
     */
    private int loadMorePage = 1;
    //每页10条数据
    private int loadMoreCount = 10;

    /**
     * Status filter sent as the last request argument to order_getAll.
     */
    private String state = "5";

    private Rv1Adapter rv1Adapter;

    /**
     * Both messages clear the rows, reset to page 1 and fetch again. Only
     * "REQUEST_ORDER_CODE_ACTIVITY" checks that buyerUserId is positive first.
     * ThreadMode.MainThread lets the handler touch the views and adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        LogUtils.e(TAG, "=============" + messageEvent.getMessage());
        if ("REQUEST_ORDER_CODE_ACTIVITY".equals(messageEvent.getMessage())) {
            //全部订单
            if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                listDTOArrayList.clear();
                rv1Adapter.notifyDataSetChanged();
            }
            loadMorePage = 1;
            if (BaseApp.getInstance().buyerUserId > 0) {
                order_getAll(BaseApp.getInstance().buyerUserId);
            }
        } else if ("REQUEST_PAY_CODE_ACTIVITY".equals(messageEvent.getMessage())) {
            //付款成功通知刷新
            if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                listDTOArrayList.clear();
                rv1Adapter.notifyDataSetChanged();
            }
            loadMorePage = 1;
            order_getAll(BaseApp.getInstance().buyerUserId);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The isRegistered check keeps the fragment from being registered twice, which EventBus
        // refuses, if initView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter is built over the same list object the fragment later clears and appends to.
        rv1Adapter = new Rv1Adapter(R.layout.item_order_list, listDTOArrayList);
        //添加自定义加载中布局
        rv1Adapter.setLoadMoreView(new CustomLoadMoreView());
        //条目点击监听
        rv1Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                    // Opens the order screen with the tapped row's order id. The size check avoids
                    // indexing an empty list.
                    IntentUtil.get().goActivity(mContext, OrderCloseActivity.class, listDTOArrayList.get(position).getOrderId());
                }
            }
        });
        // After an 800 ms delay the cumulative row count decides whether to fetch more. For
        // example, a first page of 7 rows gives 7 < 10, so loading ends. With 10 rows, page 2 is
        // requested. After 20 rows the count is still at least 10, so the stop then comes from an
        // empty page handled in order_getAll.
        rv1Adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //延迟后加载下一页
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listDTOArrayList.size() >= loadMoreCount) {
                            loadMorePage++;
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
                // canScrollVertically(-1) is true when there is content above. Disabling the
                // refresh layout then keeps a downward drag in mid-list from starting a refresh.
                // It is re-enabled once the list is back at the top.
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
        // The reload button shares this fragment as its click listener, so its clicks arrive in
        // onClick below.
        empty_reload_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.empty_reload_btn) {
            // Posts a message that this fragment's own subscriber ignores, since it reacts only to
            // the two order and pay messages.
            EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
        }
    }

    @Override
    public void onRefresh() {
        // The page resets at once. The rows are cleared and page 1 is fetched only after the 800
        // ms delay, so the old rows stay visible while the spinner shows.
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
     * 订单
     *
     * @param buyerUserId
     */
    private void order_getAll(int buyerUserId) {
        // The request sends the buyer id, the current page, the page size of 10, an empty string
        // and the status filter. Both callbacks first dismiss the progress dialog and stop the
        // refresh spinner, so every outcome clears them.
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_getAll(buyerUserId, loadMorePage, loadMoreCount, "", state),
                new RetrofitPresenter.IResponseListener<BaseResponse<OrderListEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<OrderListEntity> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        if (response.getCode() == 200 && response.getData() != null) {
                            // A non-empty page is appended only when at least 10 rows are already
                            // loaded (size > 9). Otherwise the response list replaces the field
                            // and loadMoreEnd is called. For example, the first page of a fresh
                            // list has 0 rows, so it replaces the list. Page 2 after 10 rows is
                            // appended with loadMoreComplete.
                            if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                                if (listDTOArrayList != null && listDTOArrayList.size() > loadMoreCount - 1) {
                                    rv1Adapter.loadMoreComplete();
                                    listDTOArrayList.addAll(response.getData().getList());
                                } else {
                                    listDTOArrayList = response.getData().getList();
                                    rv1Adapter.loadMoreEnd();
                                }
                                // Passing the field back to the adapter keeps both pointing at the
                                // same list after the replacement branch swaps the reference.
                                rv1Adapter.setNewData(listDTOArrayList);
                                rtl_no_order.setVisibility(View.GONE);
                                rtl_yes_order.setVisibility(View.VISIBLE);
                            } else {
                                // An empty page with rows already shown ends loading and undoes
                                // the page increment. With nothing shown, the empty-order layout
                                // appears instead.
                                if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                                    rv1Adapter.loadMoreEnd();
                                    loadMorePage = loadMorePage - 1;
                                    rtl_no_order.setVisibility(View.GONE);
                                    rtl_yes_order.setVisibility(View.VISIBLE);
                                } else {
                                    rv1Adapter.loadMoreFail();
                                    rtl_no_order.setVisibility(View.VISIBLE);
                                    rtl_yes_order.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            //判断是否还有更多数据
                            if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                                rv1Adapter.loadMoreEnd();
                                loadMorePage = loadMorePage - 1;
                                rtl_no_order.setVisibility(View.GONE);
                                rtl_yes_order.setVisibility(View.VISIBLE);
                            } else {
                                rv1Adapter.loadMoreFail();
                                rtl_no_order.setVisibility(View.VISIBLE);
                                rtl_yes_order.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        // A transport failure keeps rows already loaded visible and steps the page
                        // back; with nothing loaded the empty-order layout is shown.
                        if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                            // Here loadMoreFail is used rather than loadMoreEnd, so the adapter is
                            // put in its failed state instead of its finished state before the
                            // page is stepped back.
                            rv1Adapter.loadMoreFail();
                            loadMorePage = loadMorePage - 1;
                            rtl_no_order.setVisibility(View.GONE);
                            rtl_yes_order.setVisibility(View.VISIBLE);
                        } else {
                            rtl_no_order.setVisibility(View.VISIBLE);
                            rtl_yes_order.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void loadData() {
        // Lazy-load entry point. No request is made until a buyer id greater than zero is set.
        if (BaseApp.getInstance().buyerUserId > 0) {
            order_getAll(BaseApp.getInstance().buyerUserId);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering messages to a
        // fragment whose views are being torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            //取消订阅事件
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Whenever the list is still empty at pause, the current page is requested again. This
        // call is made without the buyerUserId check used in loadData and the first event branch.
        if (listDTOArrayList == null || listDTOArrayList.size() <= 0) {
            order_getAll(BaseApp.getInstance().buyerUserId);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_all;
    }

    /**
     * 订单列表 Adapter
     */
    class Rv1Adapter extends BaseQuickAdapter<OrderListEntity.ListDTO, BaseViewHolder> {

        int rv1Position;

        public Rv1Adapter(int layoutResId, List<OrderListEntity.ListDTO> data) {
            super(layoutResId, data);
        }

        /**
         * Binds one order row. Views are recycled, so every visibility and text set here
         * overwrites what a previous order left on the same holder.
         */
        @Override
        protected void convert(BaseViewHolder holder, OrderListEntity.ListDTO item) {
            //订单编号
            holder.setText(R.id.tv_order_num, "订单编号：" + item.getOrderFormid());
            //下单时间
            holder.setText(R.id.tv_order_time, "下单时间：" + item.getCreateTime());

            holder.setText(R.id.tv_shop_name, item.getShopName());
            ImageView iv_shop_logo = holder.getView(R.id.iv_shop_logo);
            ImgUtils.setImageGilde(mContext, iv_shop_logo, item.getShopLogo(), R.mipmap.ic_shop_logo);
            //查看店铺
            RelativeLayout rtl_to_shop = holder.getView(R.id.rtl_to_shop);
            rtl_to_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //大宗交易的订单跳转到店铺
                    if (item.orderFrom != 1 && item.category == 1) {
                        IntentUtil.get().goActivity(mContext, ShopDetailActivity.class, item.getShopId());
                    }
                }
            });

            TextView tv_order_status = holder.getView(R.id.tv_order_status);
            RelativeLayout rtl_order_buttom = holder.getView(R.id.rtl_order_buttom);
            RelativeLayout rtl_order_buttom1 = holder.getView(R.id.rtl_order_buttom1);

            //再次购买
            TextView tv_again_finish_buy = holder.getView(R.id.tv_again_finish_buy);
            //删除订单
            TextView tv_again_finish_del = holder.getView(R.id.tv_again_finish_del);
            //发货
            TextView tv_again_finish_delivery = holder.getView(R.id.tv_again_finish_delivery);
            //确认收货
            TextView tv_again_finish_receiving = holder.getView(R.id.tv_again_finish_receiving);
            //订单状态
            int itemState = item.getState();
            // Sets the status label, colour and delivery button per state 1–5. For a state outside
            // 1–5, the status text and delivery button keep whatever the recycled view last
            // showed. The delete, buy and confirm-receipt settings made here are overridden by the
            // category block below.
            switch (itemState) {
                case 1://待付款
                    tv_order_status.setText("待付款");
                    tv_order_status.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
                    rtl_order_buttom.setVisibility(View.GONE);
                    rtl_order_buttom1.setVisibility(View.GONE);
                    tv_again_finish_buy.setVisibility(View.GONE);
                    tv_again_finish_del.setVisibility(View.GONE);
                    tv_again_finish_delivery.setVisibility(View.VISIBLE);
                    tv_again_finish_receiving.setVisibility(View.GONE);
                    break;
                case 2://待发货
                    tv_order_status.setText("待发货");
                    tv_order_status.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
                    rtl_order_buttom.setVisibility(View.GONE);
                    rtl_order_buttom1.setVisibility(View.GONE);
                    tv_again_finish_buy.setVisibility(View.GONE);
                    tv_again_finish_del.setVisibility(View.GONE);
                    tv_again_finish_delivery.setVisibility(View.VISIBLE);
                    break;
                case 3://待收货
                    tv_order_status.setText("待收货");
                    tv_order_status.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
                    rtl_order_buttom.setVisibility(View.GONE);
                    rtl_order_buttom1.setVisibility(View.GONE);
                    tv_again_finish_buy.setVisibility(View.GONE);
                    tv_again_finish_del.setVisibility(View.GONE);
                    tv_again_finish_delivery.setVisibility(View.VISIBLE);
                    break;
                case 4://交易成功
                    tv_order_status.setText("交易成功");
                    tv_order_status.setTextColor(getResources().getColor(R.color.color_909399));
                    rtl_order_buttom.setVisibility(View.GONE);
                    rtl_order_buttom1.setVisibility(View.GONE);
                    tv_again_finish_buy.setVisibility(View.VISIBLE);
                    tv_again_finish_del.setVisibility(View.GONE);
                    tv_again_finish_delivery.setVisibility(View.GONE);
                    break;
                case 5://交易关闭
                    tv_order_status.setText("交易关闭");
                    tv_order_status.setTextColor(getResources().getColor(R.color.color_909399));
                    rtl_order_buttom.setVisibility(View.GONE);
                    rtl_order_buttom1.setVisibility(View.GONE);
                    tv_again_finish_buy.setVisibility(View.GONE);
                    tv_again_finish_del.setVisibility(View.VISIBLE);
                    tv_again_finish_delivery.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            //删除订单
            tv_again_finish_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is captured from this row's item, so the confirmation deletes the
                    // order the user tapped even after rows shift.
                    dialogDelOrder("您确定要删除该订单吗？删除订单后，不能恢复。", item.getOrderId());
                }
            });

            BigDecimal bigDecimal = new BigDecimal(0);
            int itemNumber = 0;
            // itemNumber sums the quantities of all SKUs. For example, SKUs with quantities 2 and
            // 3 show "共5件商品". getSkus must not be null, or the loop throws. An empty list shows
            // "共0件商品".
            for (OrderListEntity.ListDTO.SkusDTO skusDTO : item.getSkus()) {
                itemNumber += skusDTO.getNumber();
                BigDecimal multiply = skusDTO.getPrice().multiply(new BigDecimal(skusDTO.getNumber()));
                bigDecimal = bigDecimal.add(multiply);
            }
            //共x件商品
            holder.setText(R.id.tv_num_money, "共" + itemNumber + "件商品");
            //合计
            RelativeSizeTextView tv_money = holder.getView(R.id.tv_money);
            // checkPrice is shown here, but the non-bulk branch below overwrites it with
            // getOrderPrice, so checkPrice remains only for category 1.
            tv_money.setEndText("" + CommonConstants.DF.format(item.checkPrice));

            tv_money.setStartText("￥");
            //订单标签
            TextView tv_order_type = holder.getView(R.id.tv_order_type);
            // The order tag is shown only for payment mode 4.
            if (item.getPaymentMode() == 4) {
                tv_order_type.setVisibility(View.VISIBLE);
            } else {
                tv_order_type.setVisibility(View.GONE);
            }
            //订单类型
            BiscuitTextView tv_order_form_type = holder.getView(R.id.tv_order_form_type);
            // Both branches end with delete shown and buy and confirm-receipt hidden, whatever the
            // state switch set. Only the delivery button keeps the switch's value.
            if (item.category == 1) {
                //显示为大宗
                tv_order_form_type.setText("大宗");
                tv_order_form_type.setTextColor(Color.parseColor("#FFAB00"));
                // The eight-digit colour is #AARRGGBB. "#45FFAB00" is the text colour with alpha
                // 0x45 (69 of 255, about 27%), used as a pale background behind the tag.
                tv_order_form_type.setBackgroundColor(Color.parseColor("#45FFAB00"));
                tv_again_finish_del.setVisibility(View.VISIBLE);
                tv_again_finish_receiving.setVisibility(View.GONE);
                tv_again_finish_buy.setVisibility(View.GONE);
            } else {
                // Non-bulk orders are tagged by dropShip: 1 shows the cloud-warehouse drop-ship
                // tag, and any other value shows retail.
                if (item.dropShip == 1) {
                    //代发
                    tv_order_form_type.setText("云仓代发");
                    tv_order_form_type.setTextColor(Color.parseColor("#F77B0B"));
                    tv_order_form_type.setBackgroundColor(Color.parseColor("#10F77B0B"));
                } else {
                    //未代发
                    tv_order_form_type.setText("零售");
                    tv_order_form_type.setTextColor(Color.parseColor("#1449CE"));
                    tv_order_form_type.setBackgroundColor(Color.parseColor("#451449CE"));
                }
                tv_again_finish_receiving.setVisibility(View.GONE);
                tv_again_finish_buy.setVisibility(View.GONE);
                tv_again_finish_del.setVisibility(View.VISIBLE);
                //合计
                tv_money.setEndText("" + CommonConstants.DF.format(item.getOrderPrice()));
                tv_money.setStartText("￥");
            }

            // The nested list gets a new layout manager and a new adapter on every bind, so a
            // recycled row never shows the SKUs of the order it held before.
            final RecyclerView rv_order_list = holder.getView(R.id.rv_order_list);//嵌套的rv
            rv_order_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

            // The nested adapter receives this row's SKUs, its adapter position and its category.
            OrderListAdapter orderListAdapter = new OrderListAdapter(R.layout.item_order_list2, item.getSkus(), holder.getAdapterPosition(), item.category);
            rv_order_list.setAdapter(orderListAdapter);
            //条目点击监听
            orderListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Tapping any SKU line opens the same order screen as tapping the whole row,
                    // using this row's order id.
                    IntentUtil.get().goActivity(mContext, OrderCloseActivity.class, item.getOrderId());
                }
            });
        }
    }

    /**
     * 删除订单
     *
     * @param orderId
     */
    private void delOrder(int orderId) {
        // Sends the order id as a JSON body. For example, id 42 becomes {"orderId":42}, posted
        // with the application/json media type.
        Map<String, Object> hashMap1 = new HashMap<>();
        hashMap1.put("orderId", orderId);
        LogUtils.e(TAG, "--------------" + hashMap1.toString());
        String json = new Gson().toJson(hashMap1);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).delOrder(requestBody),
                new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        // Success needs code 200 and non-null data. It then shows the server
                        // message, clears the rows and reloads from page 1 so the deleted order
                        // disappears. Any other response only shows the message.
                        if (response.getCode() == 200 && response.getData() != null) {
                            alertShow(response.getMessage());
                            if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                                listDTOArrayList.clear();
                                rv1Adapter.notifyDataSetChanged();
                            }
                            loadMorePage = 1;
                            order_getAll(BaseApp.getInstance().buyerUserId);
                        } else {
                            //显示异常信息
                            alertShow(response.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        // A transport failure only dismisses the dialog and logs, leaving the list
                        // as it was.
                        ProgressDialogUtil.dismissProgressDialog();
                        LogUtils.e(TAG, "=========" + message.toString());
                    }
                });
    }

    /**
     * 提示框
     *
     * @param tipMessage
     */
    private void dialogDelOrder(String tipMessage, final int orderId) {
        // Deletion happens only through the confirm button. Cancel has no listener, so it only
        // closes the dialog and sends nothing.
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(tipMessage)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delOrder(orderId);
                    }
                })
                .show();
    }

}
