/*
 * Shows a paged, pull-to-refresh list of the buyer's orders fetched with state filter "2", which
 * the row binder labels 待发货. Every fetch goes through order_getAll, which sends loadMorePage,
 * loadMoreCount and state to the order service. Its callbacks then replace or extend
 * listDTOArrayList and switch between the order panel and the no-order panel. Fetches start from
 * loadData, pull-to-refresh, the adapter's load-more callback, two EventBus messages and onPause,
 * and the refresh and message paths reset loadMorePage to 1 first. Rv1Adapter draws each order
 * with a nested SKU list, and tapping a row opens the order detail screen.
 */
package com.brivanex.mall.blocktrade.view.fragment.order;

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
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderDetailsActivity;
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
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 待发货
 */
public class OrderDeliverGoodsFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener {


    @ViewInject(R.id.empty_reload_btn)
    private TextView empty_reload_btn;//刷新按钮
    @ViewInject(R.id.rtl_refresh_home)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.rw_order)
    private RecyclerView recyclerView;

    @ViewInject(R.id.rtl_no_order)
    private RelativeLayout rtl_no_order;//无订单
    @ViewInject(R.id.rtl_yes_order)
    private RelativeLayout rtl_yes_order;//有订单

    private HomeDataEntity homeDataEntity;

    private Rv1Adapter rv1Adapter;
    /**
     * The adapter and the request callbacks both use this list. order_getAll may swap in the
     * response's list, and the setNewData call that follows points the adapter at that same list
     * object.
     */
    private List<OrderListEntity.ListDTO> listDTOArrayList = new ArrayList<>();
    /**
     * The page number is 1-based and is sent on every request. Load-more raises it, and it is
     * lowered again when a later page comes back empty or fails, so the next load-more asks for
     * the same page.
     */
    private int loadMorePage = 1;//加载更多页数
    private int loadMoreCount = 10;//分页大小
    /**
     * This order state filter goes into every request, and rows whose state is 2 are labelled 待发货
     * by the adapter.
     */
    private String state = "2";

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_all;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * Both messages clear the held rows, reset to page 1 and fetch again. Only the order-refresh
     * message checks that buyerUserId is positive before fetching.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        if ("REQUEST_ORDER_CODE_ACTIVITY".equals(event.getMessage())) {//刷新订单
            // The adapter is notified only when rows were actually removed, so an already empty
            // list is not redrawn.
            if (null != listDTOArrayList && listDTOArrayList.size() > 0) {
                listDTOArrayList.clear();
                rv1Adapter.notifyDataSetChanged();
            }
            loadMorePage = 1;
            if (BaseApp.getInstance().buyerUserId > 0) {
                order_getAll(BaseApp.getInstance().buyerUserId);
            }
        } else if ("REQUEST_PAY_CODE_ACTIVITY".equals(event.getMessage())) {//刷新待支付后刷新当前界面
            if (null != listDTOArrayList && listDTOArrayList.size() > 0) {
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

        // EventBus throws when the same subscriber is registered twice, so the check keeps a
        // repeated initView from failing. onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv1Adapter = new Rv1Adapter(R.layout.item_order_list, listDTOArrayList);
        rv1Adapter.setLoadMoreView(new CustomLoadMoreView());
        // Opens the details screen with the tapped order's id, and the size check keeps an empty
        // list from being indexed.
        rv1Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (null != listDTOArrayList && listDTOArrayList.size() > 0) {
                    IntentUtil.get().goActivity(mContext, OrderDetailsActivity.class, listDTOArrayList.get(position).getOrderId());
                }
            }
        });

        rv1Adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After an 800 ms delay, the next page is requested only if at least one full page
                // (loadMoreCount rows) is held. For example, 10 rows held leads to a request for
                // page 2, while 7 rows held calls loadMoreEnd with no request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listDTOArrayList.size() >= loadMoreCount) {
                            loadMorePage++;
                            order_getAll(BaseApp.getInstance().buyerUserId);
                        } else {
                            //没有更多
                            rv1Adapter.loadMoreEnd();
                        }
                    }
                }, 800);
            }
        }, recyclerView);

        recyclerView.setAdapter(rv1Adapter);
        // canScrollVertically(-1) is true while the list is not at its top. Pull-to-refresh is
        // enabled only at the top, so a downward drag in mid-list scrolls the list instead of
        // refreshing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean ret = recyclerView.canScrollVertically(-1);
                if (ret) {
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
        // The fragment itself handles these clicks, and onClick picks the action by view id.
        empty_reload_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The reload button does not fetch orders itself. It only posts REQUEST_CODE_HOME_ACTIVITY
        // for whichever subscriber handles that message.
        if (id == R.id.empty_reload_btn) {//刷新按钮
            EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));//刷新首页
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initView, so the destroyed fragment no longer receives
        // order messages.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The page resets to 1 at once, while clearing the rows and requesting page 1 wait 800 ms.
        // The spinner stops when order_getAll's success or failure callback calls
        // setRefreshing(false).
        loadMorePage = 1;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != listDTOArrayList && listDTOArrayList.size() > 0) {
                    listDTOArrayList.clear();
                    rv1Adapter.notifyDataSetChanged();
                }
                order_getAll(BaseApp.getInstance().buyerUserId);
            }
        }, 800);
    }


    /**
     * 订单
     * @param buyerUserId
     */

    private void order_getAll(int buyerUserId) {
        // The request carries the buyer id, page number, page size and state filter. Both
        // callbacks first dismiss the progress dialog and stop the refresh spinner.
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_getAll(buyerUserId, loadMorePage, loadMoreCount, "", state), new RetrofitPresenter.IResponseListener<BaseResponse<OrderListEntity>>() {
            @Override
            public void onSuccess(BaseResponse<OrderListEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                // Only code 200 with non-null data counts as success. Anything else is handled the
                // same way as an empty page.
                if (200 == response.getCode() && null != response.getData()) {
                    if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                        // More than 9 held rows means at least a full page is already shown, so
                        // the new rows are appended and load-more stays open. Example: 10 rows
                        // held and page 2 returns 4, giving 14 rows and loadMoreComplete. With 9
                        // or fewer rows held, the response list replaces the held list and
                        // load-more is ended.
                        if (listDTOArrayList != null && listDTOArrayList.size() > 9) {
                            rv1Adapter.loadMoreComplete();
                            listDTOArrayList.addAll(response.getData().getList());
                        } else {
                            listDTOArrayList = response.getData().getList();
                            rv1Adapter.loadMoreEnd();
                        }
                        // This hands the adapter listDTOArrayList, which after a replacement is
                        // the response's own list object.
                        rv1Adapter.setNewData(listDTOArrayList);
                        rtl_no_order.setVisibility(View.GONE);
                        rtl_yes_order.setVisibility(View.VISIBLE);
                    } else {
                        // An empty page with rows already shown means the end was reached. Loading
                        // stops, and loadMorePage steps back so a later load-more repeats the same
                        // page. With nothing held, the no-order panel is shown instead.
                        if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                            rv1Adapter.loadMoreEnd();
                            loadMorePage--;
                            rtl_no_order.setVisibility(View.GONE);
                            rtl_yes_order.setVisibility(View.VISIBLE);
                        } else {
                            rv1Adapter.loadMoreFail();
                            rtl_no_order.setVisibility(View.VISIBLE);
                            rtl_yes_order.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A non-200 code or null data gets the same outcome as an empty page.
                    if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
                        rv1Adapter.loadMoreEnd();
                        loadMorePage--;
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
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                rv1Adapter.loadMoreFail();
                // Only pages past the first are stepped back, so the counter never drops below 1.
                if (loadMorePage > 1) {
                    loadMorePage--;
                }
                // A request failure shows the no-order panel only when no rows are held.
                if (null == listDTOArrayList || listDTOArrayList.size() <= 0) {
                    rtl_no_order.setVisibility(View.VISIBLE);
                    rtl_yes_order.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Orders are fetched only once a buyer id above 0 is known.
        if (BaseApp.getInstance().buyerUserId > 0) {
            order_getAll(BaseApp.getInstance().buyerUserId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Whenever the fragment pauses with no rows held, another request for the current page
        // starts. Unlike loadData, it does not check buyerUserId first.
        if (null == listDTOArrayList || listDTOArrayList.size() <= 0) {
            order_getAll(BaseApp.getInstance().buyerUserId);
        }

    }

    /**
     * Binds one order per row. The row layout holds several action buttons, and convert shows only
     * the shipment reminder for state 2 or category 1 orders and hides the others.
     */
    class Rv1Adapter extends BaseQuickAdapter<OrderListEntity.ListDTO, BaseViewHolder> {
        public Rv1Adapter(int layoutResId, List<OrderListEntity.ListDTO> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListEntity.ListDTO item) {

            helper.setText(R.id.tv_order_num, "订单编号：" + item.getOrderFormid());

            helper.setText(R.id.tv_order_time, "下单时间：" + item.getCreateTime());
            helper.setText(R.id.tv_shop_name, item.getShopName());
            ImageView imageView = helper.getView(R.id.iv_shop_logo);
            ImgUtils.setImageGilde(mContext, imageView, item.getShopLogo(), R.mipmap.ic_shop_logo);
            RelativeLayout rtl_to_shop = helper.getView(R.id.rtl_to_shop);
            rtl_to_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The store header opens the shop page only for category 1 orders whose
                    // orderFrom is not 1. For any other order, tapping it does nothing.
                    if (item.orderFrom != 1 && item.category == 1) {
                        IntentUtil.get().goActivity(mContext, ShopDetailActivity.class, item.getShopId());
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
            // Only state 2 rows set the status text, the orange colour and the reminder button
            // here. Rows in other states keep whatever these views showed before.
            if (item.getState() == 2) {
                tv_order_status.setText("待发货");
                tv_order_status.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
                rtl_order_buttom.setVisibility(View.GONE);
                rtl_order_buttom1.setVisibility(View.GONE);
                tv_again_finish_buy.setVisibility(View.GONE);
                tv_again_finish_del.setVisibility(View.GONE);
                tv_again_finish_delivery.setVisibility(View.VISIBLE);
            }
            // The reminder only shows a toast, and no request is sent.
            tv_again_finish_delivery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCenterToast("已提醒卖家发货");
                }
            });
            BigDecimal bigDecimal = new BigDecimal(0.0);
            int ints = 0;
            // Totals item quantities and price times quantity over the order's SKUs, so getSkus
            // must not be null. For example, SKUs of 2 and 3 pieces display 共5件商品.
            for (OrderListEntity.ListDTO.SkusDTO skusDTO : item.getSkus()) {
                ints = ints + skusDTO.getNumber();
                bigDecimal = bigDecimal.add(skusDTO.getPrice().multiply(new BigDecimal(skusDTO.getNumber())));
            }
            helper.setText(R.id.tv_num_money, "共" + ints + "件商品");
            RelativeSizeTextView tv_money = helper.getView(R.id.tv_money);
            // This price, built from checkPrice and formatted with df, stays only for category 1
            // orders. The else branch below replaces it with orderPrice formatted with DF.
            tv_money.setEndText("" + CommonConstants.df.format(item.checkPrice));
            tv_money.setStartText("￥");
            TextView tv_order_type = helper.getView(R.id.tv_order_type);
            // Payment mode 4 shows the order-type tag and every other mode hides it. Both branches
            // are set because row views are reused from earlier rows.
            if (item.getPaymentMode() == 4) {
                tv_order_type.setVisibility(View.VISIBLE);
            } else {
                tv_order_type.setVisibility(View.GONE);
            }

            /**
             * 订单类型（1：批发，2：零售）
             */
            BiscuitTextView tv_order_form_type = helper.getView(R.id.tv_order_form_type);
            // Category 1 rows get the 大宗 tag in amber and force the reminder button visible. Other
            // rows are tagged by dropShip: a value of 1 gives 云仓代发, and any other value gives 零售.
            if (item.category == 1) {
                tv_order_form_type.setText("大宗");
                tv_order_form_type.setBackgroundColor(Color.parseColor("#45FFAB00"));
                tv_order_form_type.setTextColor(Color.parseColor("#FFAB00"));
                tv_again_finish_delivery.setVisibility(View.VISIBLE);
            } else {
                if (item.dropShip == 1) {//代发
                    tv_order_form_type.setText("云仓代发");
                    tv_order_form_type.setTextColor(Color.parseColor("#F77B0B"));
                    tv_order_form_type.setBackgroundColor(Color.parseColor("#10F77B0B"));
                } else {//零售
                    tv_order_form_type.setText("零售");
                    tv_order_form_type.setTextColor(Color.parseColor("#1449CE"));
                    tv_order_form_type.setBackgroundColor(Color.parseColor("#451449CE"));

                }
                // These buttons are hidden only on non-category-1 rows.
                tv_again_finish_receiving.setVisibility(View.GONE);
                tv_again_finish_buy.setVisibility(View.GONE);
                tv_again_finish_del.setVisibility(View.GONE);
                tv_money.setEndText("" + CommonConstants.DF.format(item.getOrderPrice()));
                tv_money.setStartText("￥");
            }

            RecyclerView rv_order_list = helper.getView(R.id.rv_order_list);
            rv_order_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // Each bind builds a new inner adapter from the order's SKUs, its adapter position and
            // its category. Tapping any SKU row opens the same order detail screen as tapping the
            // order itself.
            OrderListAdapter orderListAdapter = new OrderListAdapter(R.layout.item_order_list2, item.getSkus(), helper.getAdapterPosition(), item.category);
            rv_order_list.setAdapter(orderListAdapter);
            orderListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int postions) {
                    IntentUtil.get().goActivity(mContext, OrderDetailsActivity.class, item.getOrderId());
                }
            });
        }


    }
}
