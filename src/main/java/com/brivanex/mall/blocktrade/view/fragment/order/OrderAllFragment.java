/*
 * Shows the signed-in buyer's orders as a paged, pull-to-refresh list and drives the per-order
 * actions offered from each row. order_getAll is the single loader: it requests page loadMorePage
 * of loadMoreCount rows for BaseApp's buyerUserId and either replaces or appends to
 * listDTOArrayList, which the adapter, the load-more callback and every success handler share.
 * Refresh, EventBus messages and successful cancel, delete, confirm or pay calls all reset
 * loadMorePage to 1, clear the list and call order_getAll again. Rv1Adapter binds each order row,
 * choosing its buttons from the order's state, category, orderFrom and paymentMode, and routes
 * button taps back to the dialog and request methods of the fragment.
 */
package com.brivanex.mall.blocktrade.view.fragment.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.brivanex.mall.blocktrade.mvp.request.OrderJumpRequest;
import com.brivanex.mall.blocktrade.mvp.request.OrdersRequest;
import com.brivanex.mall.blocktrade.view.activity.b2c.B2CPayActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsBuyLargeAmountActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsBuySuccessActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderCancelActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderCloseActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderLogisticsActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderSettlementActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.PostCommentsActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.receipt.ReceiptDetailActivity;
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
 * Lazily loaded order list page; it is also the pull-to-refresh listener, and its onClick override
 * handles the empty-state reload button.
 */
public class OrderAllFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Pull-to-refresh container; its spinner is stopped in both callbacks of order_getAll, and the
     * scroll listener enables it only while the list is at its top.
     */
    @ViewInject(R.id.rtl_refresh_home)
    private SwipeRefreshLayout mRefresh;

    @ViewInject(R.id.rw_order)
    private RecyclerView recyclerView;
    /**
     * Empty-state layout, shown instead of rtl_yes_order whenever a load ends with no rows held.
     */
    @ViewInject(R.id.rtl_no_order)
    private RelativeLayout rtl_no_order;
    @ViewInject(R.id.rtl_yes_order)
    private RelativeLayout rtl_yes_order;
    @ViewInject(R.id.empty_reload_btn)
    private TextView empty_reload_btn;

    private HomeDataEntity homeDataEntity;

    private Rv1Adapter rv1Adapter;
    /**
     * Rows currently bound to rv1Adapter. order_getAll may replace this reference with the
     * server's list, so it is handed back to the adapter with setNewData each time to keep both
     * pointing at the same list.
     */
    private List<OrderListEntity.ListDTO> listDTOArrayList = new ArrayList<>();
    /**
     * 1-based page number sent to the server. It is raised before a load-more request and lowered
     * again when that page comes back empty or fails.
     */
    private int loadMorePage = 1;
    /**
     * Page size sent with each request and the row count the load-more check compares against.
     */
    private int loadMoreCount = 10;

    /**
     * Passed as the last argument of every order_getAll request; the only assignment is this
     * initializer.
     */
    private String state = "";


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_all;
    }


    /**
     * Registers for EventBus messages before the base setup runs.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.initData(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // The isRegistered check stops a second registration when initData has already registered
        // this fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The adapter wraps the same list object the fragment holds, so clearing listDTOArrayList
        // and notifying the adapter empties the screen.
        rv1Adapter = new Rv1Adapter(R.layout.item_order_list, listDTOArrayList);
        rv1Adapter.setLoadMoreView(new CustomLoadMoreView());
        // Opens a different screen by order state: 1 goes to settlement, 2 to 4 to details, 5 to
        // the closed-order screen, and any other state does nothing. The size check skips the tap
        // when no rows are held.
        rv1Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                    switch (listDTOArrayList.get(position).getState()) {
                        case 1:
                            IntentUtil.get().goActivity(mContext, OrderSettlementActivity.class, Integer.valueOf(listDTOArrayList.get(position).getOrderId()));
                            break;
                        case 2:
                            IntentUtil.get().goActivity(mContext, OrderDetailsActivity.class, Integer.valueOf(listDTOArrayList.get(position).getOrderId()));

                            break;
                        case 3:
                            IntentUtil.get().goActivity(mContext, OrderDetailsActivity.class, Integer.valueOf(listDTOArrayList.get(position).getOrderId()));
                            break;

                        case 4:
                            IntentUtil.get().goActivity(mContext, OrderDetailsActivity.class, Integer.valueOf(listDTOArrayList.get(position).getOrderId()));
                            break;
                        case 5:
                            IntentUtil.get().goActivity(mContext, OrderCloseActivity.class, Integer.valueOf(listDTOArrayList.get(position).getOrderId()));
                            break;

                    }
                }
            }
        });


        // Fired by the adapter when the user scrolls near the end of the list; recyclerView is
        // passed so the adapter can watch it.
        rv1Adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {


                // Waits 800 ms on the current thread's looper before deciding whether to fetch the
                // next page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Another page is fetched only when at least a full page of rows is
                        // already held. Example: with 10 rows and loadMoreCount 10 the page goes
                        // from 1 to 2 and order_getAll runs; with 7 rows loadMoreEnd is called and
                        // nothing is requested.
                        if (listDTOArrayList.size() >= loadMoreCount) {
                            loadMorePage += 1;
                            order_getAll(BaseApp.getInstance().buyerUserId);
                        } else {
                            rv1Adapter.loadMoreEnd();//已加载全部
                        }
                    }
                }, 800);


            }
        }, recyclerView);


        //设置适配器
        recyclerView.setAdapter(rv1Adapter);

        //监听滑动
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false only when the list is at its top, so
                // pull-to-refresh works there and cannot start while the user is scrolling further
                // down.
                if (!recyclerView.canScrollVertically(-1))
                    mRefresh.setEnabled(true);
                else {
                    mRefresh.setEnabled(false);
                }
            }
        });

    }

    /**
     * Listeners are attached after the views are bound; the fragment handles both the refresh
     * gesture and the reload button.
     */
    @Override
    protected void initListener() {
        super.initListener();
        mRefresh.setOnRefreshListener(this);
        empty_reload_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The reload button does not call order_getAll; it only posts a message that the
            // subscriber below does not handle.
            case R.id.empty_reload_btn:
                //初始化页面
                EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
                break;
        }
    }

    /**
     * Runs on the main thread, so it may touch the adapter and views directly. Each of the three
     * handled messages clears the rows, resets to page 1 and reloads; any other message is only
     * logged.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        LogUtils.e(TAG, "=============" + messageEvent.getMessage());

        // Clearing and notifying first removes the old rows from the screen before the reload
        // answers.
        if ("REQUEST_ORDER_CODE_ACTIVITY".equals(messageEvent.getMessage())) {
            if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                listDTOArrayList.clear();
                rv1Adapter.notifyDataSetChanged();
            }
            loadMorePage = 1;
            if (BaseApp.getInstance().buyerUserId > 0) {
                order_getAll(BaseApp.getInstance().buyerUserId);
            }

        } else if ("REQUEST_PAY_CODE_ACTIVITY".equals(messageEvent.getMessage())) {

            if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                listDTOArrayList.clear();
                rv1Adapter.notifyDataSetChanged();
            }
            loadMorePage = 1;
            // Unlike the other two branches, this reload is sent without checking that buyerUserId
            // is positive.
            order_getAll(BaseApp.getInstance().buyerUserId);
        } else if ("REQUEST_RECEIPT_ACTIVITY".equals(messageEvent.getMessage())) {
            if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                listDTOArrayList.clear();
                rv1Adapter.notifyDataSetChanged();
            }
            loadMorePage = 1;
            if (BaseApp.getInstance().buyerUserId > 0) {
                order_getAll(BaseApp.getInstance().buyerUserId);
            }
        }
    }


    /**
     * Unregisters before the base teardown so no further messages reach a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);

        }
        super.onDestroy();
    }

    /**
     * Pull-to-refresh handler: the page is reset at once, while the clear and reload run after an
     * 800 ms delay.
     */
    @Override
    public void onRefresh() {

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
     * Loads one page of orders for the given buyer using the current loadMorePage, loadMoreCount
     * and state, then updates the list, the adapter's load-more footer and which of the two
     * layouts is visible.
     */
    private void order_getAll(int id) {

        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_getAll(
                id, loadMorePage, loadMoreCount, "", this.state),
                new RetrofitPresenter.IResponseListener<BaseResponse<OrderListEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<OrderListEntity> response) {
                        // Both the progress dialog and the refresh spinner are stopped before any
                        // branch, so a failing branch still leaves neither showing.
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        // A usable answer needs code 200 and non-null data; anything else falls to
                        // the final else branch, which treats it like an empty page.
                        if (response.getCode() == 200 && response.getData() != null) {
                            if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                                // More than 9 held rows means a page is already showing, so the
                                // new rows are appended. Example: 10 held, 10 returned,
                                // loadMoreComplete is called and 20 rows result. With 9 or fewer
                                // held, the list is replaced by the server's list and loadMoreEnd
                                // is called.
                                if (listDTOArrayList != null && listDTOArrayList.size() > 9) {
                                    rv1Adapter.loadMoreComplete(); //完成本次加载
                                    listDTOArrayList.addAll(response.getData().getList());
                                } else {
                                    listDTOArrayList = response.getData().getList();
                                    rv1Adapter.loadMoreEnd();
                                }
                                // setNewData rebinds the adapter to listDTOArrayList, which
                                // matters after the reference was replaced above.
                                rv1Adapter.setNewData(listDTOArrayList);
                                rtl_no_order.setVisibility(View.GONE);
                                rtl_yes_order.setVisibility(View.VISIBLE);

                            } else if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                                // An empty page while rows are held ends loading and steps the
                                // page back. Example: page 2 comes back empty, loadMorePage
                                // returns to 1 and the existing rows stay visible.
                                rv1Adapter.loadMoreEnd();
                                loadMorePage -= 1;

                                rtl_no_order.setVisibility(View.GONE);
                                rtl_yes_order.setVisibility(View.VISIBLE);
                            } else {
                                // Nothing returned and nothing held: the footer shows failure and
                                // the empty-state layout replaces the list.
                                rv1Adapter.loadMoreFail();
                                rtl_no_order.setVisibility(View.VISIBLE);
                                rtl_yes_order.setVisibility(View.GONE);
                                rv1Adapter.notifyDataSetChanged();
                            }


                        } else {
                            // Same handling as an empty page: keep held rows and step the page
                            // back, or switch to the empty-state layout.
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

                    // Network or parse failure; rows already held stay on screen.
                    @Override
                    public void onFail(String errMsg) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                            rv1Adapter.loadMoreFail();
                            // The page is lowered only above 1, so a failed first load keeps
                            // loadMorePage at 1 rather than 0.
                            if (loadMorePage > 1) {
                                loadMorePage -= 1;
                            }
                            rtl_no_order.setVisibility(View.GONE);
                            rtl_yes_order.setVisibility(View.VISIBLE);
                        } else {
                            rtl_no_order.setVisibility(View.VISIBLE);
                            rtl_yes_order.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * First lazy load; it runs only when a buyer id greater than zero is set.
     */
    @Override
    protected void loadData() {
        if (BaseApp.getInstance().buyerUserId > 0) {
            order_getAll(BaseApp.getInstance().buyerUserId);
        }
    }

    /**
     * On pause, an empty list triggers another load; this path does not check buyerUserId.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (listDTOArrayList == null || listDTOArrayList.size() <= 0) {
            order_getAll(BaseApp.getInstance().buyerUserId);
        }
    }

    /**
     * The body is the JSON object {"orderId": n}. Success needs code 200 and non-null data. The
     * list is then cleared and fetched again from page 1.
     */
    private void putOrderCancel(int orderId) {
        // Gson serializes this map to a one-field JSON object, for example orderId 57 becomes
        // {"orderId":57}, sent with the application/json media type.
        Map params = new HashMap();
        params.put("orderId", orderId);
        LogUtils.e(TAG, "--------------" + params.toString());
        Gson gson = new Gson();
        String jsonParams = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonParams);

        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).putOrderCancel(
                requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // Both branches show the server message in an alert; only success also reloads the
                // list.
                if (response.getCode() == 200 && response.getData() != null) {
                    alertShow(response.getMessage());
                    loadMorePage = 1;
                    if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                        listDTOArrayList.clear();
                        rv1Adapter.setNewData(listDTOArrayList);
                    }
                    order_getAll(BaseApp.getInstance().buyerUserId);

                } else {
                    alertShow(response.getMessage());
                }
            }

            @Override
            public void onFail(String errMsg) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + errMsg.toString());
            }
        });
    }

    /**
     * Asks for confirmation with the given message; only the positive button sends the cancel
     * request, and the negative button just closes the dialog.
     */
    private void dialogOrderCancel(String msg, int orderId) {
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        putOrderCancel(orderId);

                    }
                })
                .show();
    }

    /**
     * Confirmation dialog for paying an order: msg carries the amount text in the
     * R.color.tv_yellow_FFAB00 colour, and the positive button calls order_getUrl.
     */
    private void dialogOrderUrl(String msg, int orderId) {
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
     * Deletes an order through the same {"orderId": n} JSON body as the other order actions. On
     * success it resets to page 1, clears the rows and reloads; otherwise it alerts the server
     * message.
     */
    private void delOrder(int orderId) {
        Map params = new HashMap();
        params.put("orderId", orderId);
        LogUtils.e(TAG, "--------------" + params.toString());
        Gson gson = new Gson();
        String jsonParams = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonParams);

        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).delOrder(
                requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    // The toast text is the response's describe and message joined with no
                    // separator.
                    showCenterToast(response.getDescribe() + response.getMessage());
                    loadMorePage = 1;

                    if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                        listDTOArrayList.clear();
                        rv1Adapter.setNewData(listDTOArrayList);
                    }
                    order_getAll(BaseApp.getInstance().buyerUserId);

                } else {
                    alertShow(response.getMessage());
                }
            }

            @Override
            public void onFail(String errMsg) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + errMsg.toString());
            }
        });
    }

    private void dialogDelOrder(String msg, int orderId) {
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        delOrder(orderId);

                    }
                })
                .show();
    }

    /**
     * Adds the order's items to the cart with the {"orderId": n} JSON body. Success posts
     * REQUEST_CART_ACTIVITY for other EventBus subscribers; the list here is left unchanged.
     */
    private void putCartBuyAgain(int orderId) {
        Map params = new HashMap();
        params.put("orderId", orderId);
        LogUtils.e(TAG, "--------------" + params.toString());
        Gson gson = new Gson();
        String jsonParams = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonParams);

        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).putCartBuyAgain(
                requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    showCenterToast("加入采购单" + response.getMessage());
                    EventBus.getDefault().post(new MessageEvent("REQUEST_CART_ACTIVITY"));

                } else {
                    // Success and a non-200 answer show the same prefix followed by the server
                    // message; only success posts the cart event.
                    showCenterToast("加入采购单" + response.getMessage());
                }
            }

            @Override
            public void onFail(String errMsg) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(errMsg);
                LogUtils.e(TAG, "=========" + errMsg.toString());
            }
        });
    }


    /**
     * Confirmation before putOrderConfirm; the message text is supplied by the receiving button in
     * the adapter.
     */
    private void dialogOrderConfirm(String msg, int orderId) {
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        putOrderConfirm(orderId);

                    }
                })
                .show();
    }

    /**
     * On success the list is cleared and fetched again from page 1. order_getAll then appends
     * when more than 9 rows are held and replaces the list otherwise.
     */
    private void putOrderConfirm(int orderId) {
        Map params = new HashMap();
        params.put("orderId", orderId);
        LogUtils.e(TAG, "--------------" + params.toString());
        Gson gson = new Gson();
        String jsonParams = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonParams);

        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).putOrderConfirm(
                requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // The page reset runs after the clear but before order_getAll, which is the point
                // where loadMorePage is read.
                if (response.getCode() == 200 && response.getData() != null) {
                    alertShow(response.getMessage());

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
            public void onFail(String errMsg) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + errMsg.toString());
            }
        });
    }


    /**
     * Requests the payment result for an order. On code 200 with data it reloads the list from
     * page 1 and opens GoodsBuySuccessActivity with the returned entity; otherwise it toasts the
     * server message.
     */
    private void order_getUrl(int orderId) {
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_getUrl(orderId),
                new RetrofitPresenter.IResponseListener<BaseResponse<GoodsBuySuccessEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<GoodsBuySuccessEntity> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (response.getCode() == 200 && response.getData() != null) {

                            if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                                listDTOArrayList.clear();
                                rv1Adapter.setNewData(listDTOArrayList);
                            }
                            loadMorePage = 1;
                            order_getAll(BaseApp.getInstance().buyerUserId);
                            // The success screen is opened right after the reload request is sent,
                            // without waiting for that reload to answer.
                            IntentUtil.get().goActivity(mContext, GoodsBuySuccessActivity.class, response.getData());

                        } else {
                            showCenterToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        showCenterToast(errMsg);
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                });
    }

    /**
     * Binds one order row: header text, shop link, status label and action buttons, the total, a
     * type badge and a nested list of the order's items. Every click listener is a closure over
     * the row's listDTO and is set again on each bind, so a recycled view always acts on the order
     * it currently shows.
     */
    class Rv1Adapter extends BaseQuickAdapter<OrderListEntity.ListDTO, BaseViewHolder> {
        public Rv1Adapter(int layoutResId, List<OrderListEntity.ListDTO> data) {
            super(layoutResId, data);
        }

        int rv1Position;

        /**
         * Runs on every bind; views are reused, so each branch sets the visibility of every button
         * it depends on instead of relying on earlier state.
         */
        @Override
        protected void convert(BaseViewHolder holder, OrderListEntity.ListDTO listDTO) {
            holder.setText(R.id.tv_order_num, "订单编号：" + listDTO.getOrderFormid());
            holder.setText(R.id.tv_order_time, "下单时间：" + listDTO.getCreateTime());
            holder.setText(R.id.tv_shop_name, listDTO.getShopName());
            ImageView iv_shop_logo1 = holder.getView(R.id.iv_shop_logo);
            ImgUtils.setImageGilde(mContext, iv_shop_logo1, listDTO.getShopLogo(), R.mipmap.ic_shop_logo);
            RelativeLayout rtl_to_shop = holder.getView(R.id.rtl_to_shop);
            // The shop link opens ShopDetailActivity only when orderFrom is not 1 and category is
            // 1; otherwise the tap does nothing.
            rtl_to_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listDTO.orderFrom != 1) {
                        if (listDTO.category == 1) {

                            IntentUtil.get().goActivity(mContext, ShopDetailActivity.class, Integer.valueOf(listDTO.getShopId()));
                        }

                    }
                }
            });

            TextView tv_order_status = holder.getView(R.id.tv_order_status);


            RelativeLayout rtl_order_buttom = holder.getView(R.id.rtl_order_buttom);
            RelativeLayout rtl_order_buttom1 = holder.getView(R.id.rtl_order_buttom1);
            TextView tv_again_finish_buy = holder.getView(R.id.tv_again_finish_buy);
            TextView tv_again_finish_del = holder.getView(R.id.tv_again_finish_del);
            TextView tv_again_finish_delivery = holder.getView(R.id.tv_again_finish_delivery);
            TextView tv_again_finish_receiving = holder.getView(R.id.tv_again_finish_receiving);
            TextView tv_again_cancel_receiving = holder.getView(R.id.tv_again_cancel_receiving);
            TextView tv_again_finish_evaluate = holder.getView(R.id.tv_again_finish_evaluate);
            TextView tv_order_type = holder.getView(R.id.tv_order_type);

            TextView tv_again_buy = holder.getView(R.id.tv_again_buy);
            TextView tv_order_payment = holder.getView(R.id.tv_order_payment);
            TextView tv_order_add = holder.getView(R.id.tv_order_add);
            TextView tv_order_wuliu2 = holder.getView(R.id.tv_order_wuliu2);


            // Picks the status text, its colour and which action buttons show for states 1 to 5;
            // any other state leaves the views as the recycled holder had them.
            switch (listDTO.getState()) {
                // 1  未付款
                case 1:
                    tv_order_status.setText("待付款");
                    tv_order_status.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
                    rtl_order_buttom.setVisibility(View.VISIBLE);
                    rtl_order_buttom1.setVisibility(View.GONE);
                    tv_again_finish_buy.setVisibility(View.GONE);
                    tv_again_finish_del.setVisibility(View.GONE);
                    tv_again_finish_receiving.setVisibility(View.GONE);
                    tv_again_finish_delivery.setVisibility(View.GONE);
                    tv_again_finish_evaluate.setVisibility(View.GONE);
                    tv_order_wuliu2.setVisibility(View.GONE);


                    // For orderFrom 1 the pay button is disabled with a waiting label and the
                    // cancel button is hidden; otherwise the pay button is enabled and cancel is
                    // shown.
                    if (listDTO.orderFrom == 1) {

                        tv_again_cancel_receiving.setVisibility(View.GONE);
                        tv_order_add.setText("等待卖家收款");
                        tv_order_add.setEnabled(false);

                    } else {
                        tv_again_cancel_receiving.setVisibility(View.VISIBLE);
                        tv_order_add.setText("去付款");
                        tv_order_add.setEnabled(true);
                    }


                    break;
                // State 2 shows only the remind-shipping button among the row's actions.
                case 2:
                    tv_order_status.setText("待发货");
                    tv_order_status.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
                    rtl_order_buttom.setVisibility(View.GONE);
                    rtl_order_buttom1.setVisibility(View.GONE);
                    tv_again_finish_buy.setVisibility(View.GONE);
                    tv_again_finish_del.setVisibility(View.GONE);
                    tv_again_finish_receiving.setVisibility(View.GONE);
                    tv_again_finish_delivery.setVisibility(View.VISIBLE);
                    tv_again_finish_evaluate.setVisibility(View.GONE);
                    tv_order_wuliu2.setVisibility(View.GONE);

                    break;
                // State 3 shows the receive button and the logistics link.
                case 3:
                    tv_order_status.setText("待收货");
                    tv_order_status.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
                    rtl_order_buttom.setVisibility(View.GONE);
                    rtl_order_buttom1.setVisibility(View.GONE);
                    tv_again_finish_buy.setVisibility(View.GONE);
                    tv_again_finish_del.setVisibility(View.GONE);
                    tv_again_finish_receiving.setVisibility(View.VISIBLE);
                    tv_again_finish_delivery.setVisibility(View.GONE);
                    tv_again_finish_evaluate.setVisibility(View.GONE);

                    tv_order_wuliu2.setVisibility(View.VISIBLE);
                    break;
                // State 4 shows the evaluate button and logistics link; paymentMode 4 shows the
                // tv_order_type label and hides buy-again.
                case 4:
                    tv_order_status.setText("交易成功");
                    tv_order_status.setTextColor(getResources().getColor(R.color.color_909399));
                    rtl_order_buttom.setVisibility(View.GONE);
                    tv_again_finish_del.setVisibility(View.GONE);
                    tv_again_finish_receiving.setVisibility(View.GONE);
                    tv_again_finish_delivery.setVisibility(View.GONE);
                    if (listDTO.getPaymentMode() == 4) {
                        tv_order_status.setText("交易成功");
                        tv_order_type.setVisibility(View.VISIBLE);
                        rtl_order_buttom1.setVisibility(View.GONE);
                        tv_again_finish_buy.setVisibility(View.GONE);
                    } else {
                        tv_order_type.setVisibility(View.GONE);
                        tv_again_finish_buy.setVisibility(View.VISIBLE);
                        rtl_order_buttom1.setVisibility(View.GONE);
                    }

                    // This check runs after the paymentMode branch, so orderFrom alone decides
                    // buy-again here: hidden for 1, visible otherwise, even when paymentMode is 4.
                    if(listDTO.orderFrom==1){
                        tv_again_finish_buy.setVisibility(View.GONE);
                    }else{
                        tv_again_finish_buy.setVisibility(View.VISIBLE);
                    }
                    tv_again_finish_evaluate.setVisibility(View.VISIBLE);

                    tv_order_wuliu2.setVisibility(View.VISIBLE);

                    break;
                // 5  订单关闭
                case 5:
                    // State 5 shows only the delete button among the actions.
                    tv_order_status.setText("交易关闭");
                    tv_order_status.setTextColor(getResources().getColor(R.color.color_909399));
                    rtl_order_buttom.setVisibility(View.GONE);
                    rtl_order_buttom1.setVisibility(View.GONE);
                    tv_again_finish_buy.setVisibility(View.GONE);
                    tv_again_finish_receiving.setVisibility(View.GONE);
                    tv_again_finish_del.setVisibility(View.VISIBLE);
                    tv_again_finish_delivery.setVisibility(View.GONE);
                    tv_again_finish_evaluate.setVisibility(View.GONE);
                    tv_order_wuliu2.setVisibility(View.GONE);

                    break;
            }

            // Applied after the switch, so tv_order_type follows paymentMode 4 for every state,
            // not only state 4.
            if (listDTO.getPaymentMode() == 4) {
                tv_order_type.setVisibility(View.VISIBLE);
            } else {
                tv_order_type.setVisibility(View.GONE);
            }

            // An express value equal to "10" shows a toast instead of opening
            // OrderLogisticsActivity. getExpress must not be null here, since equals is called on
            // it.
            tv_order_wuliu2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!listDTO.getExpress().equals("10")) {
                        IntentUtil.get().goActivityObj(mContext, OrderLogisticsActivity.class, listDTO.getOrderId());
                    } else {
                        showCenterToast("暂无物流信息");
                    }
                }
            });


            // Pay button. It acts only for state 1; category 0 goes to B2CPayActivity, and other
            // categories are routed by paymentMode.
            tv_order_add.setOnClickListener(view -> {//去付款
                if (listDTO.getState() == 1) {

                    // Both extras are passed as strings: the order id via String.valueOf and the
                    // price via its toString.
                    if (listDTO.category == 0) {
                        Intent intent = new Intent(mContext, B2CPayActivity.class);
                        intent.putExtra("orderId", String.valueOf(listDTO.getOrderId()));
                        intent.putExtra("orderPrice", listDTO.getOrderPrice().toString());
                        startActivity(intent);

                    } else {
                        // paymentMode 3 opens the large-amount screen with an OrdersRequest built
                        // from the order id and 2; paymentMode 6 only shows an alert; any other
                        // mode opens the confirm dialog that leads to order_getUrl.
                        if (listDTO.getPaymentMode() == 3) {
                            OrdersRequest ordersRequest = new OrdersRequest(listDTO.getOrderId(), 2);
                            IntentUtil.get().goActivity(getActivity(), GoodsBuyLargeAmountActivity.class, ordersRequest);

                        } else if (listDTO.getPaymentMode() == 6) {
                            alertShow("对公支付请到PC端使用企业网银完成");

                        } else {

                            // The amount is formatted with CommonConstants.df before going into
                            // the dialog message.
                            dialogOrderUrl("待付款金额：¥ " + CommonConstants.df.format(listDTO.getOrderPrice()), listDTO.getOrderId());
                        }
                    }

                }


            });
            tv_again_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


            tv_order_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The cancel button opens OrderCancelActivity rather than calling putOrderCancel.
            tv_again_cancel_receiving.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.get().goActivityObj(mContext, OrderCancelActivity.class, listDTO.getOrderId());
                }
            });
            tv_again_finish_delivery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCenterToast("已提醒卖家发货");
                }
            });
            tv_again_finish_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogDelOrder("您确定要删除该订单吗？删除订单后，不能恢复。", listDTO.getOrderId());
                }
            });
            // Buy-again sends the order id to putCartBuyAgain with no confirmation dialog.
            tv_again_finish_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    putCartBuyAgain(listDTO.getOrderId());
                }
            });
            // Receive button: schoolService 1 opens ReceiptDetailActivity with the order check id;
            // otherwise the confirm dialog leads to putOrderConfirm.
            tv_again_finish_receiving.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listDTO.getSchoolService() == 1) {
                        IntentUtil.get().goActivity(getActivity(), ReceiptDetailActivity.class,listDTO.getOrderCheckId());
                    } else {
                        dialogOrderConfirm("为了保证您的售后权益，请收到商品检查无误后再确认收货。", listDTO.getOrderId());
                    }
                }
            });
            // The label and the click below use the same flag: only ifNotComment 1 opens
            // PostCommentsActivity with the order id and its skus, and for other values the tap
            // does nothing.
            if (listDTO.getIfNotComment() == 1) {
                tv_again_finish_evaluate.setText("去评价");
            } else {
                tv_again_finish_evaluate.setText("已评价");
            }
            tv_again_finish_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listDTO.getIfNotComment() == 1) {
                        OrderJumpRequest jumpRequest = new OrderJumpRequest(listDTO.getOrderId(), listDTO.getSkus());
                        IntentUtil.get().goActivity(getActivity(), PostCommentsActivity.class, jumpRequest);
                    }
                }
            });


            BigDecimal goodsTotal = new BigDecimal("0");
            int goodscount = 0;
            // Sums item quantities across skus. Example: numbers 2 and 3 give goodscount 5 in the
            // text below. getSkus must not return null, or the loop throws.
            for (OrderListEntity.ListDTO.SkusDTO s : listDTO.getSkus()) {
                goodscount += s.getNumber();
                goodsTotal = goodsTotal.add(s.getPrice().multiply(new BigDecimal(s.getNumber())));
            }
            holder.setText(R.id.tv_num_money, "共" + goodscount + "件商品");
            // Sets checkPrice as the amount; for category values other than 1 it is overwritten
            // below with orderPrice.
            RelativeSizeTextView view = holder.getView(R.id.tv_money);
            view.setEndText("" + CommonConstants.df.format(listDTO.checkPrice));
            view.setStartText("￥");


            BiscuitTextView tv_order_form_type = holder.getView(R.id.tv_order_form_type);
            LogUtils.e(TAG, "----category--------" + listDTO.category);
            // Category 1 gets its own badge; other categories get one of two badges chosen by
            // dropShip.
            if (listDTO.category == 1) {
                tv_order_form_type.setText("大宗");
                tv_order_form_type.setTextColor(Color.parseColor("#FFAB00"));
                tv_order_form_type.setBackgroundColor(Color.parseColor("#45FFAB00"));
                tv_again_finish_buy.setVisibility(View.GONE);
                tv_again_finish_receiving.setVisibility(View.GONE);
                tv_again_finish_buy.setVisibility(View.GONE);
            } else {
                // Both category branches end with tv_again_finish_buy and
                // tv_again_finish_receiving set to GONE, so these calls decide their visibility
                // whatever the state switch set.
                if (listDTO.dropShip == 1) {
                    tv_order_form_type.setText("云仓代发");
                    tv_order_form_type.setTextColor(Color.parseColor("#F77B0B"));
                    tv_order_form_type.setBackgroundColor(Color.parseColor("#10F77B0B"));
                } else {
                    tv_order_form_type.setText("零售");
                    tv_order_form_type.setTextColor(Color.parseColor("#1449CE"));
                    tv_order_form_type.setBackgroundColor(Color.parseColor("#451449CE"));


                }
                // Same view as tv_money above; for these categories the amount shown is
                // orderPrice, formatted with CommonConstants.df.
                RelativeSizeTextView view1 = holder.getView(R.id.tv_money);
                view1.setEndText("" + CommonConstants.df.format(listDTO.getOrderPrice()));
                view1.setStartText("￥");

                tv_again_finish_buy.setVisibility(View.GONE);
                tv_again_finish_receiving.setVisibility(View.GONE);


            }

            // A new layout manager and OrderListAdapter are created on every bind, given the row's
            // skus, adapter position and category.
            RecyclerView rv_order_list = holder.getView(R.id.rv_order_list);
            rv_order_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            OrderListAdapter orderListAdapter = new OrderListAdapter(R.layout.item_order_list2, listDTO.getSkus(), holder.getAdapterPosition(), listDTO.category);
            rv_order_list.setAdapter(orderListAdapter);


            // Tapping an item routes by the order's state, the same mapping as a tap on the row
            // itself.
            orderListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    LogUtils.e(TAG, "----positionpositionpositionposition--------" + position);
                    switch (listDTO.getState()) {
                        case 1:
                            IntentUtil.get().goActivity(mContext, OrderSettlementActivity.class, Integer.valueOf(listDTO.getOrderId()));
                            break;
                        case 2:
                            IntentUtil.get().goActivity(mContext, OrderDetailsActivity.class, Integer.valueOf(listDTO.getOrderId()));

                            break;
                        case 3:
                            // State 3 passes the order id with goActivityObj, while the other
                            // states pass Integer.valueOf of it to goActivity.
                            IntentUtil.get().goActivityObj(mContext, OrderDetailsActivity.class, listDTO.getOrderId());
                            break;

                        case 4:
                            IntentUtil.get().goActivity(mContext, OrderDetailsActivity.class, Integer.valueOf(listDTO.getOrderId()));
                            break;
                        case 5:
                            IntentUtil.get().goActivity(mContext, OrderCloseActivity.class, Integer.valueOf(listDTO.getOrderId()));
                            break;

                    }

                }
            });


        }
    }

}
