/*
 * Shows the logged-in buyer's orders as a paged list with pull-to-refresh and load-more, and lets
 * the user act on each order according to its state. order_getAll fetches page loadMorePage, with
 * loadMoreCount rows per page, for the buyer id. Its callback either replaces or appends to
 * listDTOArrayList, hands the list to Rv1Adapter and switches between the list layout and the
 * empty layout. Refresh, the REQUEST_ORDER_CODE_ACTIVITY message, deletion, confirmed receipt and
 * payment each reset loadMorePage to 1 before calling it. Load-more raises the page, and the
 * callbacks lower it again when that page fails or comes back empty. Rv1Adapter binds each order
 * row, picks its buttons from state and payment mode, and nests an Rv2Adapter for the order's SKU
 * lines.
 */
package com.brivanex.mall.blocktrade.view.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsBuyLargeAmountActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsBuySuccessActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderCancelActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderCloseActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderSettlementActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.myview.MyLinearLayoutManager;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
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
 * @Description 订单Fragment
 */
public class OrderFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Rows currently shown. order_getAll either replaces this field with the page-1 response list
     * or appends later pages to it. The row click listener and onLoadMoreRequested both read this
     * field, so it must stay the same list that rv1Adapter was last given.
     */
    private List<OrderListEntity.ListDTO> listDTOArrayList = new ArrayList<>();
    /**
     * One-based page number sent with each list request. Load-more raises it before requesting,
     * and the callbacks lower it when that page yields nothing, so it keeps pointing at the last
     * page that returned rows.
     */
    private int loadMorePage = 1;
    /**
     * Page size sent to the server, and also the row count that onLoadMoreRequested compares
     * against before asking for another page.
     */
    private int loadMoreCount = 10;
    /**
     * Order-state filter passed as the last argument of the list request; nothing in this class
     * reassigns it.
     */
    private String state = "";
    private HomeDataEntity homeDataEntity;

    @ViewInject(R.id.rtl_refresh_home)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.rw_order)
    private RecyclerView recyclerView;

    /**
     * This empty layout and the list layout below are toggled as a pair by the list callbacks.
     */
    @ViewInject(R.id.rtl_no_order)
    private RelativeLayout rtl_no_order;
    @ViewInject(R.id.rtl_yes_order)
    private RelativeLayout rtl_yes_order;
    @ViewInject(R.id.tv_no_data)
    private TextView tv_no_data;//暂无数据
    @ViewInject(R.id.empty_reload_btn)
    private TextView empty_reload_btn;//重新加载
    /**
     * Assigned in initView; initListener registers the load-more listener on it, so initView has
     * to run first.
     */
    private Rv1Adapter rv1Adapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers onMessageEventMainThread as a subscriber; onDestroy removes it again, guarded
        // by isRegistered.
        EventBus.getDefault().register(this);

        super.initData(savedInstanceState);

    }

    @Override
    protected void initView() {
        super.initView();
        // First page request. Its callbacks use rv1Adapter, which is only assigned a few lines
        // below in this method.
        order_getAll(BaseApp.getInstance().buyerUserId);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        rv1Adapter = new Rv1Adapter(R.layout.item_order_list, listDTOArrayList);
        rv1Adapter.setLoadMoreView(new CustomLoadMoreView());
        // The size check guards the get(position) calls below. A state outside 1 to 5 matches no
        // case, so the tap does nothing.
        rv1Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //订单状态
                if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                    // Each state opens a different screen with the order id.
                    switch (listDTOArrayList.get(position).getState()) {
                        case 1://1待付款
                            IntentUtil.get().goActivity(mContext, OrderSettlementActivity.class, listDTOArrayList.get(position).getOrderId());
                            break;
                        case 2://2待发货
                            IntentUtil.get().goActivity(mContext, OrderDetailsActivity.class, listDTOArrayList.get(position).getOrderId());
                            break;
                        case 3://3待收货
                            // State 3 opens the same details screen as states 2 and 4, but through
                            // goActivityObj rather than goActivity.
                            IntentUtil.get().goActivityObj(mContext, OrderDetailsActivity.class, listDTOArrayList.get(position).getOrderId());
                            break;
                        case 4://4已完成
                            IntentUtil.get().goActivity(mContext, OrderDetailsActivity.class, listDTOArrayList.get(position).getOrderId());
                            break;
                        case 5://5已关闭
                            IntentUtil.get().goActivity(mContext, OrderCloseActivity.class, listDTOArrayList.get(position).getOrderId());
                            break;
                    }
                }
            }
        });
        recyclerView.setAdapter(rv1Adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is true while the list can still scroll up. Refresh is
                // enabled only when the first row sits at the top, so a downward drag in a
                // scrolled list scrolls it instead of refreshing.
                boolean isTop = recyclerView.canScrollVertically(-1);
                if (isTop) {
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
        // The fragment is the click listener; its onClick handles only the reload button.
        empty_reload_btn.setOnClickListener(this);
        rv1Adapter.setOnLoadMoreListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.empty_reload_btn://重新加载
                // Posts a message instead of calling order_getAll. This fragment's own subscriber
                // acts only on REQUEST_ORDER_CODE_ACTIVITY, so this post does not reload the list
                // here.
                EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
                break;
        }
    }

    /**
     * Runs on the main thread for every MessageEvent and logs it. Only
     * REQUEST_ORDER_CODE_ACTIVITY, with a buyer id above zero, restarts the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent data) {
        LogUtils.e(TAG, "=============" + data.getMessage());
        if ("REQUEST_ORDER_CODE_ACTIVITY".equals(data.getMessage())) {
            if (BaseApp.getInstance().buyerUserId > 0) {
                loadMorePage = 1;
                order_getAll(BaseApp.getInstance().buyerUserId);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // The page is reset at once. Clearing the rows and requesting page 1 wait 800 ms on a
        // Handler tied to the calling thread's looper, and the list callback later stops the
        // refresh spinner.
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
     * 订单列表
     */
    private void order_getAll(int buyerUserId) {
        // Sends buyer id, loadMorePage, loadMoreCount, an empty fourth argument and state. Both
        // callbacks first dismiss the progress dialog and stop the refresh spinner, so neither
        // indicator stays up whatever the outcome.
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_getAll(buyerUserId, loadMorePage, loadMoreCount, "", state), new RetrofitPresenter.IResponseListener<BaseResponse<OrderListEntity>>() {
            @Override
            public void onSuccess(BaseResponse<OrderListEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                if (response.getCode() == 200 && response.getData() != null) {
                    // Only a non-null, non-empty list counts as a page with rows.
                    if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                        // A page after the first is appended. Page 1 replaces the list and
                        // load-more is ended. Refresh, deletion and the other reloads all start
                        // again from page 1, so they take the replace path.
                        if (listDTOArrayList != null && loadMorePage > 1) {
                            listDTOArrayList.addAll(response.getData().getList());
                        } else {
                            // The response's own list object becomes the field, so later appends
                            // and the row click listener work on exactly the list passed to
                            // setNewData below.
                            listDTOArrayList = response.getData().getList();
                            rv1Adapter.loadMoreEnd();
                        }
                        // Both paths hand the field to the adapter and show the list layout in
                        // place of the empty one.
                        rv1Adapter.setNewData(listDTOArrayList);
                        rtl_no_order.setVisibility(View.GONE);
                        rtl_yes_order.setVisibility(View.VISIBLE);
                    } else {
                        // An empty page while rows are already shown means paging ran past the
                        // end. The footer switches to its end state and the page steps back, e.g.
                        // from 3 to 2, so the next load-more asks for page 3 again. With no rows
                        // at all, the empty layout and its message are shown instead.
                        if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                            rv1Adapter.loadMoreEnd();
                            loadMorePage--;
                            rtl_no_order.setVisibility(View.GONE);
                            rtl_yes_order.setVisibility(View.VISIBLE);
                        } else {
                            rv1Adapter.loadMoreFail();
                            rtl_no_order.setVisibility(View.VISIBLE);
                            tv_no_data.setText("暂无订单~");
                            rtl_yes_order.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A non-200 code or null data is treated exactly like an empty page, including
                    // the page step-back.
                    if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                        rv1Adapter.loadMoreEnd();
                        loadMorePage--;
                        rtl_no_order.setVisibility(View.GONE);
                        rtl_yes_order.setVisibility(View.VISIBLE);
                    } else {
                        rv1Adapter.loadMoreFail();
                        rtl_no_order.setVisibility(View.VISIBLE);
                        tv_no_data.setText("暂无订单~");
                        rtl_yes_order.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // A transport failure keeps loaded rows visible and marks the footer failed. With
                // no rows, the empty layout is shown.
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                // The page is lowered only above 1; e.g. a failed page 2 returns loadMorePage to
                // 1, and page 1 is never lowered here.
                if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                    rv1Adapter.loadMoreFail();
                    if (loadMorePage > 1) {
                        loadMorePage--;
                    }
                } else {
                    // tv_no_data's text is left unchanged on this path, unlike the success
                    // branches that set it.
                    rtl_no_order.setVisibility(View.VISIBLE);
                    rtl_yes_order.setVisibility(View.GONE);
                }
            }
        });
    }

    private void delOrder(int orderId) {
        // 创建拿到json对象
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        LogUtils.e(TAG, "--------------" + map.toString());

        // Gson turns the one-entry map into a JSON object holding orderId, sent as an
        // application/json request body.
        String data = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), data);

        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).delOrder(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // Success needs code 200 and non-null data. The toast joins describe and message,
                // the adapter is emptied, and page 1 is fetched again so the list is rebuilt from
                // the server.
                if (response.getCode() == 200 && response.getData() != null) {
                    showCenterToast(response.getDescribe() + response.getMessage());
                    if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                        listDTOArrayList.clear();
                        rv1Adapter.setNewData(listDTOArrayList);
                    }
                    loadMorePage = 1;
                    order_getAll(BaseApp.getInstance().buyerUserId);
                } else {
                    alertShow(response.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                // A transport failure is only logged; the user sees nothing beyond the dismissed
                // progress dialog.
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + msg.toString());
            }
        });
    }

    private void dialogDelOrder(String content, int orderId) {
        // Only the positive button runs delOrder, with the order id captured from the caller; the
        // negative button is given no listener.
        myDialog.setGone().setTitle("提示").setMsg(content).setNegativeButton("取消", null).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delOrder(orderId);
            }
        }).show();
    }

    /**
     * 订单采购
     */
    private void putCartBuyAgain(int orderId) {
        // 创建拿到json对象
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        LogUtils.e(TAG, "--------------" + map.toString());

        String data = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), data);
        // Same orderId JSON body as delOrder, sent to putCartBuyAgain; the order list itself is
        // not reloaded afterwards.
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).putCartBuyAgain(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    // Both branches show the same prefixed toast, so only the server message tells
                    // success from failure.
                    showCenterToast("加入采购单" + response.getMessage());
                    // Posted for other subscribers; this fragment's own handler ignores this
                    // message.
                    EventBus.getDefault().post(new MessageEvent("REQUEST_CART_ACTIVITY"));
                } else {
                    showCenterToast("加入采购单" + response.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(msg);
                LogUtils.e(TAG, "=========" + msg.toString());
            }
        });
    }

    /**
     * 订单确认收货
     */
    private void dialogOrderConfirm(String content, int orderId) {
        myDialog.setGone().setTitle("提示").setMsg(content).setNegativeButton("取消", null).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming runs putOrderConfirm; cancelling sends nothing.
                putOrderConfirm(orderId);
            }
        }).show();
    }

    private void putOrderConfirm(int orderId) {
        // 创建拿到json对象
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        LogUtils.e(TAG, "--------------" + map.toString());

        String data = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), data);
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).putOrderConfirm(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    // On success the server message is shown and page 1 is requested again, so the
                    // row is rebuilt from fresh data.
                    alertShow(response.getMessage());
                    loadMorePage = 1;
                    order_getAll(BaseApp.getInstance().buyerUserId);
                } else {
                    alertShow(response.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                // As with deletion, a transport failure is only logged.
                LogUtils.e(TAG, "=========" + msg.toString());
            }
        });
    }

    /**
     * 订单支付
     */
    private void order_getUrl(int orderId) {
        // Requests payment data for one order by id; the response body is a GoodsBuySuccessEntity.
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_getUrl(orderId), new RetrofitPresenter.IResponseListener<BaseResponse<GoodsBuySuccessEntity>>() {
            @Override
            public void onSuccess(BaseResponse<GoodsBuySuccessEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    // On success the list restarts from page 1 before the success screen opens
                    // with the returned entity.
                    loadMorePage = 1;
                    order_getAll(BaseApp.getInstance().buyerUserId);
                    IntentUtil.get().goActivity(mContext, GoodsBuySuccessActivity.class, response.getData());
                } else {
                    alertShow(response.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                // Unlike delete and confirm, a transport failure here is shown to the user in an
                // alert.
                alertShow(msg);
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    private void dialogOrderUrl(String content, int orderId) {
        // The content line, built by the row's pay handler with the amount, is shown in the yellow
        // colour resource; confirming runs order_getUrl.
        myDialog.setGone().setTitle("是否确认付款?").setMsg(content, R.color.tv_yellow_E48A16).setNegativeButton("取消", null).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order_getUrl(orderId);
            }
        }).show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void loadData() {
        // Fetches the current page only when the buyer id is above zero; loadMorePage is not reset
        // here.
        if (BaseApp.getInstance().buyerUserId > 0) {
            order_getAll(BaseApp.getInstance().buyerUserId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Whenever the fragment pauses with no rows, page 1 is requested again, so an empty list
        // gets another try.
        if (listDTOArrayList == null || listDTOArrayList.size() <= 0) {
            loadMorePage = 1;
            order_getAll(BaseApp.getInstance().buyerUserId);
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With 7 rows, 7 < 10 ends paging without any request; with 10 rows the page
                // becomes 2. The total row count is compared, so once 10 rows are loaded this
                // stays true. Paging then ends only when a page comes back empty and order_getAll
                // calls loadMoreEnd.
                if (listDTOArrayList.size() >= loadMoreCount) {
                    loadMorePage++;
                    LogUtils.e(TAG, "-------loadMorePageloadMorePageloadMorePage------" + loadMorePage);
                    order_getAll(BaseApp.getInstance().buyerUserId);
                } else {
                    rv1Adapter.loadMoreEnd();
                }
            }
        }, 800);
    }

    /**
     * Binds one order row: shop header, status text and colour, action buttons, unit count, amount
     * and a nested list of its SKUs.
     */
    class Rv1Adapter extends BaseQuickAdapter<OrderListEntity.ListDTO, BaseViewHolder> {
        public Rv1Adapter(int layoutResId, @Nullable List<OrderListEntity.ListDTO> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final OrderListEntity.ListDTO item) {
            helper.setText(R.id.tv_shop_name, item.getShopName());
            ImageView iv_shop_logo = helper.getView(R.id.iv_shop_logo);
            ImgUtils.setImageGildeNoCrop(mContext, iv_shop_logo, item.getShopLogo(), R.mipmap.ic_shop_logo);
            RelativeLayout rtl_to_shop = helper.getView(R.id.rtl_to_shop);
            // Tapping the shop header opens the shop detail screen with the row's shop id.
            rtl_to_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.get().goActivity(mContext, ShopDetailActivity.class, item.getShopId());
                }
            });

            TextView tv_order_status = helper.getView(R.id.tv_order_status);
            // Recycled views may still carry the grey colour set for state 5. The first bind of
            // each view saves its original ColorStateList in the tag, and every bind restores it
            // before the switch.
            if (tv_order_status.getTag() == null) {
                tv_order_status.setTag(tv_order_status.getTextColors());
            }
            tv_order_status.setTextColor((ColorStateList) tv_order_status.getTag());
            RelativeLayout rtl_order_buttom = helper.getView(R.id.rtl_order_buttom);
            RelativeLayout rtl_order_buttom1 = helper.getView(R.id.rtl_order_buttom1);
            TextView tv_again_finish_buy = helper.getView(R.id.tv_again_finish_buy);
            TextView tv_again_finish_del = helper.getView(R.id.tv_again_finish_del);//删除
            TextView tv_again_finish_delivery = helper.getView(R.id.tv_again_finish_delivery);//提醒发货
            TextView tv_again_finish_receiving = helper.getView(R.id.tv_again_finish_receiving);//收货
            TextView tv_again_cancel_receiving = helper.getView(R.id.tv_again_cancel_receiving);//申请取消
            TextView tv_order_type = helper.getView(R.id.tv_order_type);//类型
            TextView tv_again_buy = helper.getView(R.id.tv_again_buy);
            TextView tv_order_payment = helper.getView(R.id.tv_order_payment);
            //状态:1待付款;2待发货;3待收货;4交易完成;5交易关闭
            switch (item.getState()) {
                // Every case sets all six action views, so a recycled row never keeps another
                // state's buttons. A state outside 1 to 5 leaves the status text and buttons as
                // they were.
                case 1://1待付款
                    tv_order_status.setText("待付款");
                    rtl_order_buttom.setVisibility(View.VISIBLE);
                    rtl_order_buttom1.setVisibility(View.GONE);
                    tv_again_finish_buy.setVisibility(View.GONE);
                    tv_again_finish_del.setVisibility(View.GONE);
                    tv_again_finish_delivery.setVisibility(View.GONE);
                    tv_again_finish_receiving.setVisibility(View.GONE);
                    break;
                case 2://2待发货
                    tv_order_status.setText("待发货");
                    rtl_order_buttom.setVisibility(View.GONE);
                    rtl_order_buttom1.setVisibility(View.GONE);
                    tv_again_finish_buy.setVisibility(View.GONE);
                    tv_again_finish_del.setVisibility(View.GONE);
                    tv_again_finish_delivery.setVisibility(View.VISIBLE);
                    tv_again_finish_receiving.setVisibility(View.GONE);
                    break;
                case 3://3待收货
                    tv_order_status.setText("待收货");
                    rtl_order_buttom.setVisibility(View.GONE);
                    rtl_order_buttom1.setVisibility(View.GONE);
                    tv_again_finish_buy.setVisibility(View.GONE);
                    tv_again_finish_del.setVisibility(View.GONE);
                    tv_again_finish_delivery.setVisibility(View.GONE);
                    tv_again_finish_receiving.setVisibility(View.VISIBLE);
                    break;
                case 4://4交易完成
                    tv_order_status.setText("交易完成");
                    rtl_order_buttom.setVisibility(View.GONE);
                    tv_again_finish_del.setVisibility(View.GONE);
                    tv_again_finish_receiving.setVisibility(View.GONE);
                    tv_again_finish_delivery.setVisibility(View.GONE);
                    // Payment mode 4 hides buy-again; any other mode shows it. The type tag set
                    // here is set again after the switch.
                    if (item.getPaymentMode() == 4) {
                        tv_order_status.setText("交易完成");
                        tv_order_type.setVisibility(View.VISIBLE);
                        rtl_order_buttom1.setVisibility(View.GONE);
                        tv_again_finish_buy.setVisibility(View.GONE);
                    } else {
                        tv_order_type.setVisibility(View.GONE);
                        tv_again_finish_buy.setVisibility(View.VISIBLE);
                        rtl_order_buttom1.setVisibility(View.GONE);
                    }
                    break;
                case 5://5交易关闭
                    tv_order_status.setText("交易关闭");
                    // Closed orders show the status in grey.
                    tv_order_status.setTextColor(getResources().getColor(R.color.color_909399));
                    rtl_order_buttom.setVisibility(View.GONE);
                    rtl_order_buttom1.setVisibility(View.GONE);
                    tv_again_finish_buy.setVisibility(View.GONE);
                    tv_again_finish_receiving.setVisibility(View.GONE);
                    tv_again_finish_del.setVisibility(View.VISIBLE);
                    tv_again_finish_delivery.setVisibility(View.GONE);
                    break;
            }
            // Applied after the switch for every state, so the type tag depends on payment mode 4
            // alone.
            if (item.getPaymentMode() == 4) {
                tv_order_type.setVisibility(View.VISIBLE);
            } else {
                tv_order_type.setVisibility(View.GONE);
            }

            TextView tv_order_add = helper.getView(R.id.tv_order_add);
            // Acts only on state 1. Mode 3 opens the large-amount screen with
            // OrdersRequest(orderId, 2), mode 6 only shows an alert, and any other mode asks for
            // confirmation showing orderPrice formatted by CommonConstants.DF.
            tv_order_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getState() == 1) {
                        if (item.getPaymentMode() == 3) {
                            OrdersRequest ordersRequest = new OrdersRequest(item.getOrderId(), 2);
                            IntentUtil.get().goActivity(getActivity(), GoodsBuyLargeAmountActivity.class,ordersRequest);
                        } else if (item.getPaymentMode() == 6) {
                            alertShow("对公支付请到PC端使用企业网银完成");
                        } else {
                            dialogOrderUrl("待付款金额：¥ " + CommonConstants.DF.format(item.getOrderPrice()), item.getOrderId());
                        }
                    }
                }
            });


            tv_again_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });


            tv_order_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });


            tv_again_cancel_receiving.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the cancel screen through goActivityObj with the order id.
                    IntentUtil.get().goActivityObj(mContext, OrderCancelActivity.class, item.getOrderId());
                }
            });

            tv_again_finish_delivery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only shows a toast; no request is sent.
                    showCenterToast("已提醒卖家发货");
                }
            });
            tv_again_finish_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion always goes through the confirmation dialog first.
                    dialogDelOrder("您确定要删除该订单吗？删除订单后，不能恢复。", item.getOrderId());
                }
            });
            tv_again_finish_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the re-buy request at once, without a confirmation dialog.
                    putCartBuyAgain(item.getOrderId());
                }
            });
            tv_again_finish_receiving.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogOrderConfirm("为了保证您的售后权益，请收到商品检查无误后再确认收货。", item.getOrderId());
                }
            });
            BigDecimal allPrice = new BigDecimal(0);
            int sumNum = 0;
            // Adds up the quantities of the order's SKUs; e.g. numbers 2 and 3 give "共5件商品". The
            // loop needs getSkus() to be non-null.
            for (OrderListEntity.ListDTO.SkusDTO skusDTO : item.getSkus()) {
                sumNum = sumNum + skusDTO.getNumber();
                allPrice = allPrice.add(skusDTO.getPrice().multiply(new BigDecimal(skusDTO.getNumber())));
            }


            helper.setText(R.id.tv_num_money, "共" + sumNum + "件商品");
            RelativeSizeTextView tv_money = helper.getView(R.id.tv_money);
            // The shown amount is the order's checkPrice, formatted by CommonConstants.DF, with
            // the ￥ sign set separately as the start text.
            tv_money.setEndText(CommonConstants.DF.format(item.checkPrice));
            tv_money.setStartText("￥");

            RecyclerView rv_order_list = helper.getView(R.id.rv_order_list);
            rv_order_list.setLayoutManager(new LinearLayoutManager(OrderFragment.this.getActivity(), RecyclerView.VERTICAL, false));
            // A new layout manager and Rv2Adapter are built on every bind over the order's own SKU
            // list, along with this row's adapter position.
            Rv2Adapter rv2Adapter = new Rv2Adapter(R.layout.item_order_list2, item.getSkus(), helper.getAdapterPosition());
            rv_order_list.setAdapter(rv2Adapter);
            // Tapping any SKU line opens the same screen the outer row click opens for the order's
            // state; the SKU position is only logged.
            rv2Adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    LogUtils.e(TAG, "----positionpositionpositionposition--------" + position);
                    switch (item.getState()) {
                        case 1://1待付款
                            IntentUtil.get().goActivity(mContext, OrderSettlementActivity.class, item.getOrderId());
                            break;
                        case 2://2待发货
                            IntentUtil.get().goActivity(mContext, OrderDetailsActivity.class, item.getOrderId());
                            break;
                        case 3://3待收货
                            IntentUtil.get().goActivityObj(mContext, OrderDetailsActivity.class, item.getOrderId());
                            break;
                        case 4://4已完成
                            IntentUtil.get().goActivity(mContext, OrderDetailsActivity.class, item.getOrderId());
                            break;
                        case 5://5已关闭
                            IntentUtil.get().goActivity(mContext, OrderCloseActivity.class, item.getOrderId());
                            break;
                    }
                }
            });
        }
    }

    /**
     * Binds one SKU line inside an order row, from the SKU alone.
     */
    class Rv2Adapter extends BaseQuickAdapter<OrderListEntity.ListDTO.SkusDTO, BaseViewHolder> {
        private int rv1Position = 0;

        public Rv2Adapter(int layoutResId, @Nullable List<OrderListEntity.ListDTO.SkusDTO> data, int rv1Position) {
            super(layoutResId, data);
            this.rv1Position = rv1Position;
        }

        @Override
        protected void convert(BaseViewHolder helper, final OrderListEntity.ListDTO.SkusDTO item) {
            ImageView iv_bug_goods = helper.getView(R.id.iv_bug_goods);
            // Loads the SKU image through ImgUtils, with a placeholder resource.
            ImgUtils.setImageGildeNoCrop(mContext, iv_bug_goods, item.getImage(), R.mipmap.ic_home_item);
            helper.setText(R.id.tv_bug_goods_title, item.getProductName());
            // In this item layout tv_num_money holds the SKU's value text, not a count.
            helper.setText(R.id.tv_num_money, item.getValue());
            // Unit price formatted by CommonConstants.DF, with no currency sign.
            helper.setText(R.id.tv_all, "" + CommonConstants.DF.format(item.getPrice()));
            // Quantity with an X prefix, e.g. 3 is shown as "X3".
            helper.setText(R.id.tv_order_goods_num, "X" + item.getNumber());
        }
    }
}
