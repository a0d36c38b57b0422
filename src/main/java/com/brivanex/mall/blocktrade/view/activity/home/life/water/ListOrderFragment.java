/*
 * Shows one order state's water orders as a paged list with pull-to-refresh, loaded from the life
 * service, where each row shows up to three goods lines. The state string comes in through the
 * newInstance arguments and is read in initData. initView then registers on the event bus, builds
 * the adapter and asks for page 1. A swipe or a matching bus message resets page to 1, clears the
 * shared list and asks again after 800 ms, while load-more moves page forward. order_check_getAll
 * merges each response into list, switches between the list and empty containers, and steps page
 * back when a later page brings nothing.
 */
package com.brivanex.mall.blocktrade.view.activity.home.life.water;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.life.WaterOrderDetailEntity;
import com.brivanex.mall.blocktrade.mvp.model.life.WaterOrderListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LifeService;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class ListOrderFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.empty_reload_btn)
    private TextView empty_reload_btn;
    @ViewInject(R.id.rtl_no_user)
    private RelativeLayout rtl_no_user;
    @ViewInject(R.id.rtl_yes_user)
    private RelativeLayout rtl_yes_user;
    /**
     * Swipe container whose spinner is stopped in both onSuccess and onFail of every request.
     */
    @ViewInject(R.id.refresh_recceipt)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.rw_recceipt)
    private RecyclerView recyclerView;
    @ViewInject(R.id.iv_data_null)
    private ImageView iv_data_null;
    @ViewInject(R.id.tv_no_data)
    private TextView tv_no_data;

    private RvAdapter shopAdapter;
    /**
     * Backing list shared by the adapter and the click and load-more handlers; it starts null and
     * is assigned or appended to only in order_check_getAll.
     */
    private List<WaterOrderDetailEntity> list;

    /**
     * Order state sent with every request; replaced in initData by the value from the fragment
     * arguments.
     */
    private String state = "";

    /**
     * One-based page index; raised on load-more and lowered when a later page comes back empty or
     * fails, so the next attempt asks for the same page again.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * 创建下级带参页面
     *
     * @param param
     * @return
     */

    public static ListOrderFragment newInstance(String param) {
        // initData reads the "state" key back with getArguments() and no null check, so the
        // fragment has to be created through this method.
        ListOrderFragment fragment = new ListOrderFragment();

        Bundle bundle = new Bundle();
        bundle.putString("state", param);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        state = getArguments().getString("state");
    }

    @Override
    protected void initView() {
        super.initView();

        // Guarded so that a repeated initView does not register the same subscriber twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initRecycler();

        // The reload button is hidden, so the empty container shows only the message and the
        // image.
        empty_reload_btn.setVisibility(View.GONE);
        tv_no_data.setText("暂无订单~");
        iv_data_null.setImageResource(R.mipmap.search_null_bg);

        // Page is reset before the first request so it always starts from page 1.
        this.page = 1;
        //请求数据
        order_check_getAll();
    }

    /**
     * 订阅方法的接收
     *
     * @param event 事件实体
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        // Only this message triggers a refresh; any other message is only logged.
        if ("REQUEST_FACE_ORDER_ACTIVITY".equals(event.getMessage())) {
            setmRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy to balance the registration made in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            //注销订阅 避免内存泄露
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_receipt;
    }

    /**
     * Lazy-load hook left empty; the first request is sent from initView instead.
     */
    @Override
    protected void loadData() {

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
                // Posts a bus message instead of reloading here; WaterDetailActivity closes itself
                // when it receives this message.
                EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
                break;
        }
    }

    /**
     * 活动菜单数据刷新
     */
    @Override
    public void onRefresh() {
        setmRefresh();
    }

    private void setmRefresh() {
        // After 800 ms, page goes back to 1 and list is emptied and the adapter notified before
        // the request, so the response takes the branch where list is empty and replaces the rows
        // instead of appending.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                if (list != null && list.size() > 0) {
                    list.clear();
                    shopAdapter.notifyDataSetChanged();
                }
                order_check_getAll();
            }
        }, 800);
    }

    /**
     * 初始化订单列表适配器
     */
    private void initRecycler() {
        shopAdapter = new RvAdapter(R.layout.item_waterorder_list, list);
        shopAdapter.setLoadMoreView(new CustomLoadMoreView());
        shopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The size check stops a click from indexing list before any data has arrived; the
                // clicked order's id is passed to the detail screen.
                if (list != null && list.size() > 0) {
                    IntentUtil.get().goActivity(getActivity(), WaterOrderDetailActivity.class, list.get(position).getId());

                }
            }
        });

        shopAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Asks for another page only while list holds at least pageSize items. For
                        // example, with pageSize 10, a first page of 7 orders ends load-more,
                        // while 10 orders sets page to 2 and requests again.
                        if (list.size() >= pageSize) {
                            page++;
                            order_check_getAll();
                        } else {
                            shopAdapter.loadMoreEnd();
                        }
                    }
                }, 800);

            }
        }, recyclerView);
        //设置固定大小
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(shopAdapter);
    }

    /**
     * 创建商品列表View
     *
     * @param details
     * @return
     */
    @SuppressLint("SetTextI18n")
    private View createItemView(WaterOrderDetailEntity.Detail details, LinearLayout lil_goods_img) {
        // Inflated against the container so it gets the parent's layout params, but not attached,
        // because the caller adds the view itself.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_waterorder_list_detail, lil_goods_img, false);

        ImageView iv_water = view.findViewById(R.id.iv_water);
        ImgUtils.setImageGildeNoCrop(getActivity(), iv_water, details.getGoodsImage(), R.mipmap.ic_home_item);

        TextView tv_water_name = view.findViewById(R.id.tv_water_name);
        TextView tv_water_value = view.findViewById(R.id.tv_water_value);
        TextView tv_water_tpye = view.findViewById(R.id.tv_water_tpye);
        TextView tv_all_money = view.findViewById(R.id.tv_all_money);

        // Concatenating with "" turns non-string values into text for setText, and a null becomes
        // the text "null".
        tv_water_name.setText("" + details.getGoodsName());
        tv_water_value.setText("" + details.getGoodsUnit());
        tv_water_tpye.setText("X" + details.getGoodsNum());
        // The price goes through the shared CommonConstants.df format and gets a currency sign in
        // front.
        tv_all_money.setText("¥ " + CommonConstants.df.format(details.getGoodsPrice()));

        return view;
    }

    /**
     * 订单的数据的请求
     */
    private void order_check_getAll() {
        // The map repeats the request parameters for logging; the service call below passes them
        // as separate arguments.
        Map map = new HashMap();
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("state", state);
        LogUtils.e(TAG, "--------------" + map.toString());

        RetrofitPresenter.request(RetrofitPresenter.createGetwayDataApi(LifeService.class)
                        .waterOrderList("", "create_time", state, page, pageSize),
                new RetrofitPresenter.IResponseListener<BaseResponse<WaterOrderListEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<WaterOrderListEntity> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        // A code other than 200, or missing data, goes to the outer else branches
                        // and is handled like an empty page.
                        if (response.getCode() == 200 && response.getData() != null) {
                            if (response.getData().getRecords() != null && response.getData().getRecords().size() > 0) {
                                // With items already loaded the records are appended, as for a
                                // load-more page; otherwise they become the list, as on the first
                                // page or after a refresh.
                                if (list != null && list.size() > 0) {
                                    shopAdapter.loadMoreComplete();
                                    list.addAll(response.getData().getRecords());
                                } else {
                                    // list is replaced by the response's own records list, which
                                    // setNewData below hands to the adapter.
                                    list = response.getData().getRecords();
                                    if (shopAdapter == null) {
                                        shopAdapter = new RvAdapter(R.layout.item_receipt_list, list);
                                        shopAdapter.notifyDataSetChanged();
                                    }
                                    shopAdapter.loadMoreEnd();
                                }
                                rtl_no_user.setVisibility(View.GONE);
                                rtl_yes_user.setVisibility(View.VISIBLE);
                                // Runs for both the append case and the replace case, binding the
                                // adapter to the current list and redrawing it.
                                shopAdapter.setNewData(list);
                            } else if (list != null && list.size() > 0) {
                                shopAdapter.loadMoreEnd();

                                rtl_no_user.setVisibility(View.GONE);
                                rtl_yes_user.setVisibility(View.VISIBLE);
                                page--;
                            } else {
                                // No records and nothing loaded: the empty container is shown in
                                // place of the list.
                                if (shopAdapter == null) {
                                    shopAdapter = new RvAdapter(R.layout.item_receipt_list, list);
                                    shopAdapter.notifyDataSetChanged();
                                }
                                shopAdapter.loadMoreFail();
                                rtl_no_user.setVisibility(View.VISIBLE);
                                rtl_yes_user.setVisibility(View.GONE);
                            }

                        } else if (list != null && list.size() > 0) {
                            shopAdapter.loadMoreEnd();

                            page--;
                            rtl_no_user.setVisibility(View.GONE);
                            rtl_yes_user.setVisibility(View.VISIBLE);
                        } else {
                            if (shopAdapter == null) {
                                shopAdapter = new RvAdapter(R.layout.item_receipt_list, list);
                                shopAdapter.notifyDataSetChanged();
                            }
                            shopAdapter.loadMoreFail();
                            rtl_no_user.setVisibility(View.VISIBLE);
                            rtl_yes_user.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        // On failure with items loaded, load-more is marked failed and page steps
                        // back. The visible view is chosen by whether any items are loaded.
                        if (list != null && list.size() > 0) {
                            shopAdapter.loadMoreFail();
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

    /**
     * Binds one order per row: its number, total, status text and colour, and a preview of its
     * goods.
     */
    class RvAdapter extends BaseQuickAdapter<WaterOrderDetailEntity, BaseViewHolder> {
        public RvAdapter(int layoutResId, List<WaterOrderDetailEntity> data) {
            super(layoutResId, data);
        }

        @SuppressLint({"ResourceAsColor", "SetTextI18n"})
        @Override
        protected void convert(BaseViewHolder helper, WaterOrderDetailEntity item) {
            helper.setText(R.id.tv_worder_num_value, item.getOrderNumber() + "");

            RelativeSizeTextView tv_worder_money = helper.getView(R.id.tv_worder_money);
            tv_worder_money.setStartText("合计：");
            tv_worder_money.setEndText(CommonConstants.df.format(item.getTotalPrice()));

            TextView tv_worder_status = helper.getView(R.id.tv_worder_status);


            // Only statuses 0, 1 and 2 set text and colour; any other value leaves whatever the
            // recycled view showed last.
            switch (item.getStatus()) {
                case 0:
                    tv_worder_status.setText("待配送");
                    tv_worder_status.setTextColor(mContext.getResources().getColor(R.color.color_1449CE));
                    break;
                case 1:
                    tv_worder_status.setText("配送中");
                    tv_worder_status.setTextColor(mContext.getResources().getColor(R.color.color_1449CE));
                    break;
                case 2:
                    tv_worder_status.setText("已完成");
                    tv_worder_status.setTextColor(mContext.getResources().getColor(R.color.tv_gray_606266));
                    break;
            }

            LinearLayout lil_goods_img = helper.getView(R.id.lil_goods_img);
            // Cleared first because a recycled row still holds the goods views of the order it
            // showed before.
            lil_goods_img.removeAllViews();
            List<View> views = new ArrayList();
            // 最多展示前三件商品
            if (item.getDetails() != null && item.getDetails().size() > 3) {
                for (WaterOrderDetailEntity.Detail details : item.getDetails().subList(0, 3)) {
                    lil_goods_img.addView(createItemView(details, lil_goods_img));
                }
            } else if (item.getDetails() != null) {
                for (WaterOrderDetailEntity.Detail details : item.getDetails()) {
                    lil_goods_img.addView(createItemView(details, lil_goods_img));
                }
            }
        }
    }

}
