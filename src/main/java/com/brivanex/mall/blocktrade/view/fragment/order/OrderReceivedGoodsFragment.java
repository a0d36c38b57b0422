/*
 * Shows a paged, pull-to-refresh list of the buyer's orders, requested with state "3", and lets
 * the user act on each order from its row. order_getAll fetches page loadMorePage of loadMoreCount
 * rows and either appends them to listDTOArrayList or replaces it. Rv1Adapter then binds each
 * order's status, action buttons, price, type tag and a nested list of its SKUs. Reloads come from
 * pull-to-refresh, from EventBus messages (registered in initView, dropped in onDestroy), from
 * lazy loading, and from onPause when nothing is loaded. Row buttons open confirmation dialogs
 * whose positive button sends a cancel, delete or confirm request, and success reloads the list.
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
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderLogisticsActivity;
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

public class OrderReceivedGoodsFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Pull-to-refresh container. initListener makes this fragment its listener, and the scroll
     * listener in initView enables it only while the list is at its top.
     */
    @ViewInject(R.id.rtl_refresh_home)
    private SwipeRefreshLayout mRefresh;

    /**
     * Created in initView. The event handler, onRefresh and putOrderConfirm call
     * notifyDataSetChanged on it, so they depend on initView having run first.
     */
    private Rv1Adapter rv1Adapter;

    @ViewInject(R.id.rw_order)
    private RecyclerView recyclerView;
    /**
     * Empty-state layout. Every branch of order_getAll's callbacks makes one of this and
     * rtl_yes_order visible and hides the other, so exactly one shows after each response.
     */
    @ViewInject(R.id.rtl_no_order)
    private RelativeLayout rtl_no_order;
    @ViewInject(R.id.rtl_yes_order)
    private RelativeLayout rtl_yes_order;
    /**
     * Clicking it posts "REQUEST_CODE_HOME_ACTIVITY" through EventBus instead of reloading the
     * list here.
     */
    @ViewInject(R.id.empty_reload_btn)
    private TextView empty_reload_btn;

    /**
     * Rows shown by rv1Adapter. The adapter is built on this list, but order_getAll can replace
     * the field with the response's own list, after which setNewData hands that new list to the
     * adapter.
     */
    private List<OrderListEntity.ListDTO> listDTOArrayList = new ArrayList<>();
    private HomeDataEntity homeDataEntity;
    /**
     * 1-based page number sent with every request. Load-more increments it, resets set it back to
     * 1, and empty or failed responses step it back by one.
     */
    private int loadMorePage = 1;
    /**
     * Page size sent with each request. It is also the threshold load-more checks: with fewer than
     * 10 rows loaded, no further page is requested.
     */
    private int loadMoreCount = 10;
    /**
     * Order state filter passed as the last argument of every order_getAll call. The row binder
     * labels state 3 with its third switch case.
     */
    private String state = "3";

    /**
     * Runs on the main thread because it touches the adapter and views. Only three messages
     * trigger a reload; any other message is just logged.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        // Each handled message clears the rows, resets loadMorePage to 1 and refetches from the
        // first page.
        if ("REQUEST_ORDER_CODE_ACTIVITY".equals(event.getMessage())) {
            //订单
            loadMorePage = 1;
            // notifyDataSetChanged runs before the request so the old rows vanish at once instead
            // of staying until the response arrives.
            if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                listDTOArrayList.clear();
                rv1Adapter.notifyDataSetChanged();
            }
            // Requests only for a positive buyer id; with 0 or less the list stays cleared.
            if (BaseApp.getInstance().buyerUserId > 0) {
                order_getAll(BaseApp.getInstance().buyerUserId);
            }
        } else if ("REQUEST_PAY_CODE_ACTIVITY".equals(event.getMessage())) {
            loadMorePage = 1;
            if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                listDTOArrayList.clear();
                rv1Adapter.notifyDataSetChanged();
            }
            // Unlike the other two branches, this one requests without checking that buyerUserId
            // is positive.
            order_getAll(BaseApp.getInstance().buyerUserId);
        } else if ("REQUEST_RECEIPT_ACTIVITY".equals(event.getMessage())) {
            //确认收货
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
        // Unregisters only if initView registered this subscriber, so a fragment destroyed before
        // initView ran doesn't ask EventBus to remove an unknown subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            //解除注册
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Sets up the list, adapter, row clicks, load-more and scroll handling. The isRegistered check
     * matters because EventBus rejects registering the same subscriber twice, so a repeated
     * initView would fail without it.
     */
    @Override
    protected void initView() {
        super.initView();
        if (!EventBus.getDefault().isRegistered(this)) {
            //注册EventBus
            EventBus.getDefault().register(this);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter starts on listDTOArrayList itself, so clearing that list and calling
        // notifyDataSetChanged empties the view.
        rv1Adapter = new Rv1Adapter(R.layout.item_order_list, listDTOArrayList);
        rv1Adapter.setLoadMoreView(new CustomLoadMoreView());
        rv1Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen only when rows are loaded, passing the clicked row's
                // order id as the extra.
                if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                    IntentUtil.get().goActivity(mContext, OrderDetailsActivity.class, Integer.valueOf(listDTOArrayList.get(position).getOrderId()));
                }
            }
        });
        rv1Adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Each load-more request is answered after an 800 ms delay. The Handler is created
                // on the calling thread's looper, so the runnable runs on the main thread here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with 10 rows loaded and loadMoreCount 10, the page goes from 1
                        // to 2 and is requested; with 7 rows the adapter is told loading has
                        // ended. Appended pages keep the size at 10 or more, so this stays true
                        // until a response comes back empty.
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
                // canScrollVertically(-1) asks whether the content can still scroll toward the
                // top, which is true whenever the first row is not fully at the top.
                if (recyclerView.canScrollVertically(-1)) {
                    mRefresh.setEnabled(false); // Disables pull-to-refresh while the list is not at the top
                } else {
                    mRefresh.setEnabled(true); // Enables pull-to-refresh when the list is at the top
                }
            }
        });

    }

    @Override
    protected void initListener() {
        super.initListener();
        mRefresh.setOnRefreshListener(this);
        // Passing this compiles only because the fragment is a View.OnClickListener; its onClick
        // below handles the button.
        empty_reload_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; only the reload button is handled here.
        super.onClick(v);
        if (v.getId() == R.id.empty_reload_btn) {
            EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
        }
    }

    /**
     * Pull-to-refresh callback. The page resets to 1 at once, while clearing and requesting wait
     * 800 ms. The spinner keeps turning until order_getAll's callback calls setRefreshing(false).
     */
    @Override
    public void onRefresh() {
        // 刷新加载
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
     * Fetches one page, passing the buyer id, loadMorePage, loadMoreCount, an empty string and
     * state. Both callbacks dismiss the progress dialog and stop the refresh spinner before
     * anything else, whatever the outcome.
     */
    private void order_getAll(int buyerUserId) {
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(OrderService.class).order_getAll(buyerUserId, loadMorePage, loadMoreCount, "", this.state),
                new RetrofitPresenter.IResponseListener<BaseResponse<OrderListEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<OrderListEntity> result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        // A response counts as usable only with code 200 and non-null data;
                        // anything else falls to the final branch, which handles it like an empty
                        // page.
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                                // Chooses between append and replace by how many rows are already
                                // loaded. Example: 10 rows after page 1 means page 2's rows are
                                // appended and loadMoreComplete lets the adapter ask again. After
                                // a reset clears the list (0 rows), the response's list becomes
                                // the whole list and loadMoreEnd stops further loading.
                                if (listDTOArrayList != null && listDTOArrayList.size() > 9) {
                                    rv1Adapter.loadMoreComplete();
                                    listDTOArrayList.addAll(result.getData().getList());
                                } else {
                                    listDTOArrayList = result.getData().getList();
                                    rv1Adapter.loadMoreEnd();
                                }
                                // After the replace branch, listDTOArrayList is a different object
                                // from the one the adapter was built with, so setNewData is what
                                // makes the adapter show it.
                                rv1Adapter.setNewData(listDTOArrayList);
                                rtl_no_order.setVisibility(View.GONE);
                                rtl_yes_order.setVisibility(View.VISIBLE);
                            } else {
                                // An empty page with rows already shown means the end of the data.
                                // Stepping the page back makes the next load-more ask for the same
                                // page number: an empty page 3 sets loadMorePage to 2, and the
                                // next load-more raises it to 3 again.
                                if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                                    rv1Adapter.loadMoreEnd();
                                    loadMorePage = loadMorePage - 1;
                                    rtl_no_order.setVisibility(View.GONE);
                                    rtl_yes_order.setVisibility(View.VISIBLE);
                                } else {
                                    // Nothing loaded and nothing returned: mark loading as failed
                                    // and switch to the empty layout.
                                    rv1Adapter.loadMoreFail();
                                    rtl_no_order.setVisibility(View.VISIBLE);
                                    rtl_yes_order.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Non-200 code or null data follows the same rules as an empty page.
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
                    public void onFail(String errMsg) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        // A failed request keeps loaded rows visible and steps the page back;
                        // with no rows it switches to the empty layout.
                        if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                            rv1Adapter.loadMoreFail();
                            // Here the page is stepped back only above 1, so this path never takes
                            // it below 1.
                            if (loadMorePage > 1) {
                                loadMorePage = loadMorePage - 1;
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

    @Override
    protected void loadData() {
        // Lazy-load hook. It requests the current page only for a positive buyer id.
        if (BaseApp.getInstance().buyerUserId > 0) {
            order_getAll(BaseApp.getInstance().buyerUserId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the fragment pauses with no rows loaded, it requests again with the current page.
        // There is no buyer id check here.
        if (listDTOArrayList == null || listDTOArrayList.size() <= 0) {
            order_getAll(BaseApp.getInstance().buyerUserId);
        }
    }

    /**
     * Sends {"orderId": id}, serialized by Gson from a map, as a JSON body through the
     * createLoginApi client. With code 200 and non-null data it shows the message and reloads
     * without resetting the page or clearing rows, so the response goes through order_getAll's
     * append-or-replace rules. Otherwise it only shows the message.
     */
    private void putOrderCancel(int orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        LogUtils.e(TAG, "--------------" + map.toString());
        String json = new Gson().toJson(map);
        // RequestBody.create with a media type that has no charset encodes the string as UTF-8.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        RetrofitPresenter.request(
                RetrofitPresenter.createLoginApi(OrderService.class).putOrderCancel(requestBody),
                new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (result.getCode() == 200 && result.getData() != null) {
                            alertShow(result.getMessage());
                            order_getAll(BaseApp.getInstance().buyerUserId);
                        } else {
                            alertShow(result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // Failure is only logged; the user sees nothing besides the progress
                        // dialog closing.
                        ProgressDialogUtil.dismissProgressDialog();
                        LogUtils.e(TAG, "=========" + errMsg.toString());
                    }
                });
    }

    /**
     * Confirmation dialog for cancelling. Only the positive button sends the cancel request.
     * orderId is captured by the anonymous listener, which the language allows because the
     * parameter is effectively final.
     */
    private void dialogOrderCancel(String message, int orderId) {
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(message)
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
     * Same body shape as putOrderCancel, sent to the delOrder endpoint through the createLoginApi
     * client, with the same success reload and log-only failure.
     */
    private void delOrder(int orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        LogUtils.e(TAG, "--------------" + map.toString());
        String json = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        RetrofitPresenter.request(
                RetrofitPresenter.createLoginApi(OrderService.class).delOrder(requestBody),
                new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (result.getCode() == 200 && result.getData() != null) {
                            alertShow(result.getMessage());
                            order_getAll(BaseApp.getInstance().buyerUserId);
                        } else {
                            alertShow(result.getMessage());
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
     * Confirmation dialog for deleting. Only the positive button calls delOrder with the captured
     * orderId.
     */
    private void dialogDelOrder(String message, int orderId) {
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(message)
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
     * Same JSON body, sent through the createApi client. On success it posts
     * "REQUEST_CART_ACTIVITY" so other EventBus subscribers can react, and this list is not
     * reloaded. Both branches show the message with the same prefix in a toast.
     */
    private void putCartBuyAgain(int orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        LogUtils.e(TAG, "--------------" + map.toString());
        String json = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(OrderService.class).putCartBuyAgain(requestBody),
                new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (result.getCode() == 200 && result.getData() != null) {
                            showCenterToast("加入采购单" + result.getMessage());
                            EventBus.getDefault().post(new MessageEvent("REQUEST_CART_ACTIVITY"));
                        } else {
                            showCenterToast("加入采购单" + result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // Unlike the cancel and delete requests, a failure here is also
                        // shown to the user.
                        showCenterToast(errMsg);
                        ProgressDialogUtil.dismissProgressDialog();
                        LogUtils.e(TAG, "=========" + errMsg.toString());
                    }
                });
    }

    /**
     * Confirmation dialog for confirming receipt. Only the positive button calls putOrderConfirm.
     */
    private void dialogOrderConfirm(String s, int orderId) {
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(s)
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
     * Same JSON body as putOrderCancel, sent to putOrderConfirm. Success reloads from page 1, and a
     * failure is shown to the user.
     */
    private void putOrderConfirm(int orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        LogUtils.e(TAG, "--------------" + map.toString());
        String json = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(OrderService.class).putOrderConfirm(requestBody),
                new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (result.getCode() == 200 && result.getData() != null) {
                            alertShow(result.getMessage());
                            // Unlike cancel and delete, confirm resets to page 1 and clears the
                            // rows first, so the reload replaces the list instead of appending to
                            // it.
                            loadMorePage = 1;
                            if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                                listDTOArrayList.clear();
                                rv1Adapter.notifyDataSetChanged();
                            }
                            order_getAll(BaseApp.getInstance().buyerUserId);
                        } else {
                            alertShow(result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        showCenterToast(errMsg);
                        ProgressDialogUtil.dismissProgressDialog();
                        LogUtils.e(TAG, "=========" + errMsg.toString());
                    }
                });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_all;
    }

    /**
     * Inner, non-static class, so each row can reach the fragment's dialogs, request methods,
     * getResources and getActivity.
     */
    class Rv1Adapter extends BaseQuickAdapter<OrderListEntity.ListDTO, BaseViewHolder> {
        int rv1Position;

        public Rv1Adapter(int layoutResId, List<OrderListEntity.ListDTO> data) {
            super(layoutResId, data);
        }

        /**
         * Runs each time a row is bound. View holders are reused, so every listener, visibility
         * and text is set again on each call, and nothing carries over from the order a view
         * showed before.
         */
        @Override
        protected void convert(BaseViewHolder helper, OrderListEntity.ListDTO item) {
            helper.setText(R.id.tv_order_num, "订单编号：" + item.getOrderFormid());
            helper.setText(R.id.tv_order_time, "下单时间：" + item.getCreateTime());

            helper.setText(R.id.tv_shop_name, item.getShopName());
            ImageView iv_shop_logo = helper.getView(R.id.iv_shop_logo);
            ImgUtils.setImageGilde(mContext, iv_shop_logo, item.getShopLogo(), R.mipmap.ic_shop_logo);
            RelativeLayout rtl_to_shop = helper.getView(R.id.rtl_to_shop);
            rtl_to_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shop link opens only for rows whose orderFrom isn't 1 and whose category
                    // is 1; any other row's tap does nothing.
                    if (item.orderFrom != 1) {
                        if (item.category == 1) {
                            IntentUtil.get().goActivity(mContext, ShopDetailActivity.class, Integer.valueOf(item.getShopId()));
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
            TextView tv_order_wuliu2 = helper.getView(R.id.tv_order_wuliu2);
            // Sets the status text and colour and the initial visibility of the action buttons per
            // state. Later lines can override it: both category branches make the receiving button
            // visible, so it shows in every state, even state 1, and non-category-1 rows hide the
            // buy-again and delete buttons in every state. Example: state 5 with category 2 hides
            // delete even though this switch showed it.
            switch (item.getState()) {
                case 1:
                    //待付款
                    tv_order_status.setText("待付款");
                    tv_order_status.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));

                    rtl_order_buttom.setVisibility(View.GONE);
                    rtl_order_buttom1.setVisibility(View.GONE);
                    tv_again_finish_buy.setVisibility(View.GONE);
                    tv_again_finish_del.setVisibility(View.GONE);
                    tv_again_finish_delivery.setVisibility(View.VISIBLE);
                    tv_again_finish_receiving.setVisibility(View.GONE);
                    tv_order_wuliu2.setVisibility(View.GONE);

                    break;
                case 2:
                    //待发货
                    tv_order_status.setText("待发货");
                    tv_order_status.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));

                    rtl_order_buttom.setVisibility(View.GONE);
                    rtl_order_buttom1.setVisibility(View.GONE);
                    tv_again_finish_buy.setVisibility(View.GONE);
                    tv_again_finish_del.setVisibility(View.GONE);
                    tv_again_finish_delivery.setVisibility(View.VISIBLE);
                    tv_order_wuliu2.setVisibility(View.GONE);

                    break;
                case 3:
                    //待收货
                    tv_order_status.setText("待收货");
                    tv_order_status.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));


                    rtl_order_buttom.setVisibility(View.GONE);
                    rtl_order_buttom1.setVisibility(View.GONE);
                    tv_again_finish_buy.setVisibility(View.GONE);
                    tv_again_finish_del.setVisibility(View.GONE);
                    tv_again_finish_delivery.setVisibility(View.GONE);
                    tv_again_finish_receiving.setVisibility(View.VISIBLE);
                    tv_order_wuliu2.setVisibility(View.VISIBLE);

                    break;

                case 4:
                    //交易完成
                    tv_order_status.setText("交易完成");
                    tv_order_status.setTextColor(getResources().getColor(R.color.color_909399));

                    rtl_order_buttom.setVisibility(View.GONE);
                    rtl_order_buttom1.setVisibility(View.GONE);
                    tv_again_finish_buy.setVisibility(View.VISIBLE);
                    tv_again_finish_del.setVisibility(View.GONE);
                    tv_again_finish_delivery.setVisibility(View.GONE);
                    tv_order_wuliu2.setVisibility(View.VISIBLE);


                    break;
                case 5:
                    // 交易关闭
                    tv_order_status.setText("交易关闭");
                    tv_order_status.setTextColor(getResources().getColor(R.color.color_909399));
                    tv_order_status.setTextColor(getResources().getColor(R.color.color_909399));

                    rtl_order_buttom.setVisibility(View.GONE);
                    rtl_order_buttom1.setVisibility(View.GONE);
                    tv_again_finish_buy.setVisibility(View.GONE);
                    tv_again_finish_del.setVisibility(View.VISIBLE);
                    tv_again_finish_delivery.setVisibility(View.GONE);
                    tv_order_wuliu2.setVisibility(View.GONE);

                    break;

            }
            // Any express value other than "10" opens the logistics screen with the order id. "10"
            // shows a toast instead.
            tv_order_wuliu2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.getExpress().equals("10")) {
                        IntentUtil.get().goActivityObj(mContext, OrderLogisticsActivity.class, item.getOrderId());
                    } else {
                        showCenterToast("暂无物流信息");
                    }
                }
            });

            // Shown by states 1 and 2. It asks for confirmation before putOrderCancel runs.
            tv_again_finish_delivery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogOrderCancel("是否确定取消该订单？", item.getOrderId());
                }
            });
            // Shown by state 5, and only for category-1 rows. It asks for confirmation before
            // delOrder runs.
            tv_again_finish_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogDelOrder("是否确定删除该订单？", item.getOrderId());
                }
            });
            // Shown by state 4, and only for category-1 rows. It calls putCartBuyAgain right away,
            // with no dialog.
            tv_again_finish_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    putCartBuyAgain(item.getOrderId());
                }
            });
            tv_again_finish_receiving.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A schoolService of 1 opens the receipt detail screen keyed by orderCheckId.
                    // Any other value asks for confirmation and then calls putOrderConfirm with
                    // the order id.
                    if (item.getSchoolService() == 1) {
                        IntentUtil.get().goActivity(getActivity(), ReceiptDetailActivity.class, item.getOrderCheckId());
                    } else {
                        dialogOrderConfirm("为了保证您的售后权益，请收到商品检查无误后再确认收货。", item.getOrderId());
                    }
                }
            });

            BigDecimal totalCount = new BigDecimal(0.00);
            // num sums the quantities of all SKUs. Example: SKUs with numbers 2 and 3 give a count
            // of 5 in tv_num_money.
            int num = 0;
            for (OrderListEntity.ListDTO.SkusDTO skusDTO : item.getSkus()) {
                num = num + skusDTO.getNumber();
                BigDecimal bigDecimal1 = skusDTO.getPrice().multiply(new BigDecimal(skusDTO.getNumber()));
                totalCount = totalCount.add(bigDecimal1);
            }
            helper.setText(R.id.tv_num_money, "共" + num + "件商品");
            RelativeSizeTextView tv_money = helper.getView(R.id.tv_money);
            // Category-1 rows show checkPrice formatted with CommonConstants.df. For every other
            // row the else branch below overwrites it with orderPrice formatted with
            // CommonConstants.DF.
            tv_money.setEndText("" + CommonConstants.df.format(item.checkPrice));
            tv_money.setStartText("￥");

            TextView tv_order_type = helper.getView(R.id.tv_order_type);
            // A paymentMode of 4 shows the tv_order_type tag; every other value hides it.
            if (item.getPaymentMode() == 4) {
                tv_order_type.setVisibility(View.VISIBLE);
            } else {
                tv_order_type.setVisibility(View.GONE);
            }
            BiscuitTextView tv_order_form_type = helper.getView(R.id.tv_order_form_type);
            // Chooses the type tag from category, then dropShip. Color.parseColor reads 8-digit
            // strings as #AARRGGBB, so each background is the text colour at partial opacity.
            if (item.category == 1) {
                tv_order_form_type.setText("大宗");
                tv_order_form_type.setTextColor(Color.parseColor("#FFAB00"));
                tv_order_form_type.setBackgroundColor(Color.parseColor("#45FFAB00"));
                tv_again_finish_receiving.setVisibility(View.VISIBLE);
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
                tv_again_finish_receiving.setVisibility(View.VISIBLE);
                tv_again_finish_buy.setVisibility(View.GONE);
                tv_again_finish_del.setVisibility(View.GONE);
                tv_money.setEndText("" + CommonConstants.DF.format(item.getOrderPrice()));
                tv_money.setStartText("￥");
            }


            // The nested SKU list gets a new layout manager and adapter on every bind, built from
            // the order's SKUs, the row's adapter position and its category.
            RecyclerView rv_order_list = helper.getView(R.id.rv_order_list);
            rv_order_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            OrderListAdapter adapter = new OrderListAdapter(R.layout.item_order_list2, item.getSkus(), helper.getAdapterPosition(), item.category);
            rv_order_list.setAdapter(adapter);
            // Tapping any SKU opens the detail screen of the whole order, not of that SKU.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                    IntentUtil.get().goActivity(mContext, OrderDetailsActivity.class, Integer.valueOf(item.getOrderId()));
                }
            });
        }
    }


}
