/*
 * Shows one state's service orders as a paged list with pull-to-refresh and load-more. The state
 * given to newInstance travels in the arguments, is read back in initData and is sent with every
 * fetch. loadData, refreshList and the load-more listener each set page and then call
 * serv_order_getAll. That method's callbacks own the shared list field: the first non-empty page
 * becomes list and is handed to the adapter, and later pages are appended to it. RvAdapter binds
 * one order per row, nesting ServOrderListAdapter for its SKUs and createItemView for each bill,
 * and the order's status code picks which action buttons show.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.servorder;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.goods.SkuEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.servorder.Bill;
import com.brivanex.mall.blocktrade.mvp.model.mine.servorder.ServOrderList;
import com.brivanex.mall.blocktrade.mvp.model.mine.servorder.ServOrderListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.brivanex.mall.blocktrade.mvp.request.OrdersRequest;
import com.brivanex.mall.blocktrade.view.activity.b2c.B2CEntryActivity;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.LazyLoadFragment;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.widgets.CustomLoadMoreView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.math.BigDecimal;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ServOrderFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.refresh_recceipt)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.rw_recceipt)
    private RecyclerView recyclerView;
    @ViewInject(R.id.iv_data_null)
    private ImageView iv_data_null;
    //无数据
    @ViewInject(R.id.rtl_no_user)
    private RelativeLayout rtl_no_user;
    @ViewInject(R.id.rtl_yes_user)
    private RelativeLayout rtl_yes_user;
    @ViewInject(R.id.tv_no_data)
    private TextView tv_no_data;
    @ViewInject(R.id.empty_reload_btn)
    private TextView empty_reload_btn;

    /**
     * Created in initRecycler while list is still null; the request callbacks later hand it list
     * through setNewData.
     */
    private RvAdapter orderAdapter;
    /**
     * Null until the first non-empty page arrives, then the response's own list object, which
     * later pages are appended to in place; every check below treats null and empty alike.
     */
    private List<ServOrderList> list;
    /**
     * Order state filter sent with each request; filled from the arguments in initData.
     */
    private String state = "";
    /**
     * page is the 1-based page asked for next; pageSize is both the request size and the threshold
     * the load-more listener compares against list.size().
     */
    private int page = 1, pageSize = 10;

    /**
     * Keeps state in the arguments Bundle so it is still there when the framework recreates the
     * fragment.
     */
    public static ServOrderFragment newInstance(String state) {
        ServOrderFragment servOrderFragment = new ServOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        servOrderFragment.setArguments(bundle);
        return servOrderFragment;

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Relies on the arguments Bundle that newInstance sets.
        state = getArguments().getString("state");
    }

    @Override
    protected void initView() {
        super.initView();
        // The isRegistered guard keeps a repeated initView from registering this object twice,
        // which greenrobot EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initRecycler();
        empty_reload_btn.setVisibility(View.GONE);
        tv_no_data.setText("暂无订单~");
        iv_data_null.setImageResource(R.mipmap.search_null_bg);
    }

    /**
     * Delivered on the main thread, so the Handler that refreshList creates is bound to the main
     * looper.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        // Only this message reloads the list; any other message is just logged.
        if ("REQUEST_FACE_ORDER_ACTIVITY".equals(event.getMessage())) {
            refreshList();
        }
    }

    @Override
    public void onDestroy() {
        // Balances the registration in initView so events no longer reach a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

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
            case R.id.empty_reload_btn:
                // Only posts a message for other subscribers; this fragment itself reacts only to
                // REQUEST_FACE_ORDER_ACTIVITY.
                EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
                break;
        }
    }

    @Override
    public void onRefresh() {
        refreshList();
    }

    private void refreshList() {
        // After an 800 ms delay, starts over from page 1. The list is cleared in place and the
        // adapter notified so the old rows leave the screen before the request goes out; with list
        // now empty, the next non-empty response replaces it instead of being appended.
        new Handler().postDelayed(() -> {
            page = 1;
            if (list != null && list.size() > 0) {
                list.clear();
                orderAdapter.notifyDataSetChanged();
            }
            serv_order_getAll();
        }, 800);
    }

    private void initRecycler() {
        // list is still null here, so the adapter starts with no rows until a response calls
        // setNewData.
        orderAdapter = new RvAdapter(R.layout.item_serv_order_list, list);
        orderAdapter.setLoadMoreView(new CustomLoadMoreView());
        orderAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Ignores taps before any data has loaded; the tapped row's orderId and the constant 2
            // form the detail request.
            if (list != null && list.size() > 0) {
                OrdersRequest orderRequest = new OrdersRequest(list.get(position).getOrderId(), 2);
                IntentUtil.get().goActivity(mContext, ServOrderDetailActivity.class, orderRequest);
            }
        });
        orderAdapter.setOnLoadMoreListener(() -> new Handler().postDelayed(() -> {
            // list.size() counts every row loaded so far, not just the last page. With 7 rows in
            // total loading ends at once. Once 10 or more are loaded, this branch keeps asking for
            // the next page, and the end is found when a page comes back empty, which
            // serv_order_getAll handles by stepping page back.
            if (list.size() >= pageSize) {
                page++;
                serv_order_getAll();
            } else {
                orderAdapter.loadMoreEnd();
            }
        }, 800), recyclerView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(orderAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is true while rows are hidden above, so pull-to-refresh
                // only works with the list at its top and otherwise does not compete with
                // scrolling up.
                if (recyclerView.canScrollVertically(-1)) {
                    //列表未滚动到顶部时禁用下拉刷新
                    mRefresh.setEnabled(false);
                } else {
                    mRefresh.setEnabled(true);
                }
            }
        });
    }

    /**
     * Unlike refreshList, list is not cleared here. Page 1 replaces the rows only while list is
     * still empty, as on the first lazy load.
     */
    @Override
    protected void loadData() {
        page = 1;
        serv_order_getAll();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_receipt;
    }

    class RvAdapter extends BaseQuickAdapter<ServOrderList, BaseViewHolder> {

        public RvAdapter(int layoutResId, List<ServOrderList> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, ServOrderList item) {

            helper.setText(R.id.tv_shop_name, item.getShopName());
            helper.setText(R.id.tv_order_num, "订单编号：" + item.getOrderFormid());
            helper.setText(R.id.tv_order_time, "下单时间：" + item.getCreateTime());
            // num sums the quantities of all the order's SKUs, e.g. SKUs with 2 and 3 give 共5件.
            int num = 0;
            BigDecimal money = new BigDecimal(0.0);
            for (SkuEntity entity : item.getSkus()) {
                num += entity.getNumber();
                money = money.add(entity.getPrice().multiply(new BigDecimal(entity.getNumber())));
            }
            helper.setText(R.id.tv_num_money, "共" + num + "件,");
            RelativeSizeTextView tv_money = helper.getView(R.id.tv_money);
            // The headline amount is checkPrice, not a sum of SKU prices.
            tv_money.setEndText(CommonConstants.df.format(item.getCheckPrice()) + "");
            tv_money.setStartText("￥");
            RecyclerView rv_order_list = helper.getView(R.id.rv_order_list);
            // Each bind gives the nested list a fresh layout manager and a fresh
            // ServOrderListAdapter over this order's SKUs, so a recycled row cannot keep another
            // order's items.
            rv_order_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            });
            ServOrderListAdapter rv2Adapter = new ServOrderListAdapter(R.layout.item_serv_order_list2, item.getSkus());
            rv_order_list.setAdapter(rv2Adapter);
            // Tapping a SKU opens the same order detail as tapping the outer row, using the outer
            // order's id.
            rv2Adapter.setOnItemClickListener((adapter, view, position) -> {
                LogUtils.e(TAG, "----position--------" + position);
                OrdersRequest orderRequest = new OrdersRequest(item.getOrderId(), 2);
                IntentUtil.get().goActivity(mContext, ServOrderDetailActivity.class, orderRequest);
            });
            TextView tv_order_status = helper.getView(R.id.tv_order_status);//订单状态
            TextView tv_order_sign = helper.getView(R.id.tv_order_sign);//签合同 申请核销
            TextView tv_order_pay = helper.getView(R.id.tv_order_pay);//支付
            TextView tv_order_look = helper.getView(R.id.tv_order_look);
            TextView tv_order_goods_original_num = helper.getView(R.id.tv_order_goods_original_num);
            // The struck-through original price is visible only when it differs from orderPrice;
            // its text and paint flags are set either way.
            if (!item.getOriginalOrderPrice().equals(item.getOrderPrice())) {
                tv_order_goods_original_num.setVisibility(View.VISIBLE);
            } else {
                tv_order_goods_original_num.setVisibility(View.GONE);
            }
            tv_order_goods_original_num.setText("¥ " + CommonConstants.df.format(item.getOriginalOrderPrice()));
            tv_order_goods_original_num.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            LinearLayout lilOrderBillingInfo = helper.getView(R.id.lil_order_billing_info);//账单信息

            helper.getView(R.id.rtl_no).setVisibility(View.GONE);
            RelativeSizeTextView tv_pay_money = helper.getView(R.id.tv_pay_money);
            LinearLayout listContainer = helper.getView(R.id.listContainer);
            // Rows are recycled, so the bill views added for the order last bound to this holder
            // must go before this order's bills are added.
            listContainer.removeAllViews();
            BigDecimal billAmountAll = new BigDecimal(0);
            boolean showBill = false;

            // Null and empty bill lists both hide the billing block.
            if (item.getBillList() != null && item.getBillList().size() > 0) {
                lilOrderBillingInfo.setVisibility(View.VISIBLE);
                for (int i = 0; i < item.getBillList().size(); i++) {
                    //计算账单总金额
                    billAmountAll = billAmountAll.add(item.getBillList().get(i).getBillAmount());
                    listContainer.addView(createItemView(item.getBillList().get(i), i));
                }
                tv_pay_money.setStartText("¥ ");
                // Outstanding amount is checkPrice minus the sum of all bills: checkPrice 1000
                // with bills of 300 and 200 gives 500 before formatting.
                tv_pay_money.setEndText(CommonConstants.df.format(item.getCheckPrice().subtract(billAmountAll)));
                showBill = true;
            } else {
                lilOrderBillingInfo.setVisibility(View.GONE);
            }

            // Codes 1 to 5 each set the status text, its colour and the visibility of the sign,
            // pay and look buttons; any other code leaves these views as the recycled holder last
            // had them.
            switch (item.getState()) {
                case 1:
                    if (item.getNeedContract() == 1) {
                        tv_order_status.setText("待签合同");
                        tv_order_sign.setVisibility(View.VISIBLE);
                    } else {
                        tv_order_status.setText("待卖家确认");
                        tv_order_sign.setVisibility(View.GONE);
                    }
                    tv_order_status.setTextColor(mContext.getResources().getColor(R.color.color_F77B0B));
                    tv_order_pay.setVisibility(View.GONE);
                    tv_order_look.setVisibility(View.GONE);
                    break;
                case 2:
                    tv_order_status.setText("待支付");
                    tv_order_status.setTextColor(mContext.getResources().getColor(R.color.color_F77B0B));
                    tv_order_sign.setVisibility(View.GONE);
                    tv_order_pay.setVisibility(View.VISIBLE);
                    // From state 2 through 5, the look button depends only on needContract.
                    if (item.getNeedContract() == 1) {
                        tv_order_look.setVisibility(View.VISIBLE);
                    } else {
                        tv_order_look.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    if (item.getNeedConfirm() == 1) {
                        tv_order_status.setText("待核销");
                        tv_order_sign.setVisibility(View.VISIBLE);
                    } else {
                        tv_order_status.setText("无");
                        tv_order_sign.setVisibility(View.GONE);
                    }
                    tv_order_status.setTextColor(mContext.getResources().getColor(R.color.color_F77B0B));
                    tv_order_pay.setVisibility(View.GONE);
                    if (item.getNeedContract() == 1) {
                        tv_order_look.setVisibility(View.VISIBLE);
                    } else {
                        tv_order_look.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    tv_order_status.setText("已完成");
                    tv_order_status.setTextColor(mContext.getResources().getColor(R.color.tv_gray_909399));

                    tv_order_sign.setVisibility(View.GONE);
                    tv_order_pay.setVisibility(View.GONE);
                    if (item.getNeedContract() == 1) {
                        tv_order_look.setVisibility(View.VISIBLE);
                    } else {
                        tv_order_look.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    tv_order_status.setText("已取消");
                    tv_order_status.setTextColor(mContext.getResources().getColor(R.color.tv_gray_909399));

                    tv_order_sign.setVisibility(View.GONE);
                    tv_order_pay.setVisibility(View.GONE);
                    if (item.getNeedContract() == 1) {
                        tv_order_look.setVisibility(View.VISIBLE);
                    } else {
                        tv_order_look.setVisibility(View.GONE);
                    }
                    break;
            }

            // Click handlers are set again on every bind; only the pay handler depends on this
            // order, through its bills.
            helper.getView(R.id.tv_order_look).setOnClickListener(v -> {
                IntentUtil.get().goActivity(getActivity(), B2CEntryActivity.class);
            });
            helper.getView(R.id.tv_order_sign).setOnClickListener(v -> {
                showCenterToast("等待商家签发合同");
            });
            // Copied into an effectively final local so the lambda can capture it; true only when
            // the order has at least one bill.
            boolean finalShowBill = showBill;
            helper.getView(R.id.tv_order_pay).setOnClickListener(v -> {
                if (finalShowBill) {
                    alertShowPositive("对公支付请到PC端使用企业网银完成！");
                } else {
                    showCenterToast("等待商家推送账单");
                }
            });
        }

    }

    /**
     * Inflated with a null parent, so the XML root's layout attributes are not applied and
     * listContainer gives the view its default params when adding it.
     */
    private View createItemView(Bill bill, int posi) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_order_list_bill, null);
        TextView tvOrderNopayMoney = view.findViewById(R.id.tv_order_nopay_money);
        TextView tvOrderNopayNum = view.findViewById(R.id.tv_order_nopay_num);
        // The amount is concatenated as it is, not passed through CommonConstants.df like the
        // row's other amounts.
        tvOrderNopayMoney.setText("账单金额：" + bill.getBillAmount());
        tvOrderNopayNum.setText("待付款账单：" + bill.getBillFormid());
        return view;
    }

    private void serv_order_getAll() {
        // Sends page, pageSize, an empty string and state. Both callbacks close the progress
        // dialog and stop the refresh spinner before looking at the result.
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).serv_order_getAll(page, pageSize, "", state),
                new RetrofitPresenter.IResponseListener<BaseResponse<ServOrderListEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<ServOrderListEntity> reponse) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        if (reponse.getCode() == 200 && reponse.getData() != null) {
                            // A non-empty page is appended when rows already exist, or becomes
                            // list when none do; either way setNewData below installs list in the
                            // adapter again.
                            if (reponse.getData().getList() != null && reponse.getData().getList().size() > 0) {
                                if (list != null && list.size() > 0) {
                                    orderAdapter.loadMoreComplete();
                                    list.addAll(reponse.getData().getList());
                                } else {
                                    // Takes the response's list object itself, so later addAll
                                    // calls grow it.
                                    list = reponse.getData().getList();
                                    if (orderAdapter == null) {
                                        orderAdapter = new RvAdapter(R.layout.item_serv_order_list, list);
                                        orderAdapter.notifyDataSetChanged();
                                    }
                                    orderAdapter.loadMoreEnd();
                                }
                                rtl_no_user.setVisibility(View.GONE);
                                rtl_yes_user.setVisibility(View.VISIBLE);
                                orderAdapter.setNewData(list);
                            } else {
                                // An empty page after existing rows marks the end: page steps back
                                // to the last page that had data, e.g. an empty answer for page 3
                                // leaves page at 2.
                                if (list != null && list.size() > 0) {
                                    orderAdapter.loadMoreEnd();
                                    rtl_no_user.setVisibility(View.GONE);
                                    rtl_yes_user.setVisibility(View.VISIBLE);
                                    page--;
                                } else {
                                    //无数据
                                    if (orderAdapter == null) {
                                        orderAdapter = new RvAdapter(R.layout.item_serv_order_list, list);
                                        orderAdapter.notifyDataSetChanged();
                                    }
                                    orderAdapter.loadMoreFail();
                                    rtl_no_user.setVisibility(View.VISIBLE);
                                    rtl_yes_user.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            //请求失败
                            if (list != null && list.size() > 0) {
                                orderAdapter.loadMoreEnd();
                                page--;
                                rtl_no_user.setVisibility(View.GONE);
                                rtl_yes_user.setVisibility(View.VISIBLE);
                            } else {
                                if (orderAdapter == null) {
                                    orderAdapter = new RvAdapter(R.layout.item_serv_order_list, list);
                                    orderAdapter.notifyDataSetChanged();
                                }
                                orderAdapter.loadMoreFail();
                                rtl_no_user.setVisibility(View.VISIBLE);
                                rtl_yes_user.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFail(String errorString) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        if (list != null && list.size() > 0) {
                            orderAdapter.loadMoreFail();
                            // A network failure also steps page back so the same page is asked for
                            // again, but page never drops below 1.
                            if (page > 1) {
                                page--;
                            }
                            rtl_no_user.setVisibility(View.GONE);
                            rtl_yes_user.setVisibility(View.VISIBLE);
                        } else {
                            rtl_no_user.setVisibility(View.VISIBLE);
                            rtl_yes_user.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
