/*
 * Shows the bills of one credit account in a list that can be narrowed to a single month or to a
 * date range picked in a DatePicker. initView wires up the picker and the RecyclerView. initData
 * then takes creditId from the ShopEty argument, clears both filters and calls getData. getData
 * empties the current list, switches to the loading state and sends one request for up to 1000
 * bills. The response callback stores the result in data, updates the spending summary and sets
 * loadDataStatus. The adapter reads loadDataStatus to show either bill rows or one status row, and
 * the picker callbacks change the filters and call getData again.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.pay;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.credit.BillEty;
import com.brivanex.mall.blocktrade.mvp.model.credit.CreditWrapper;
import com.brivanex.mall.blocktrade.mvp.model.credit.ShopEty;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.CreditPayService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.pay.widget.BaseViewHolder;
import com.brivanex.mall.blocktrade.view.activity.mine.pay.widget.DatePicker;
import com.brivanex.mall.blocktrade.view.activity.mine.pay.widget.EmptyViewHolder;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.interfac.ITabFragment;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.ToastUtils;

import java.util.ArrayList;

import okhttp3.RequestBody;

public class CreditPayBillDetailListFragment extends BaseFragment implements ITabFragment {

    private TextView pickerValueTv;
    private TextView statisticsTv;
    /**
     * Holds either no entries or exactly two "year-month-day" strings, start then end, which are
     * sent as the "dates" array for a range query.
     */
    private ArrayList<String> queryDates;

    private ListAdapter listAdapter;

    private int creditId = -1;
    /**
     * Latest successful response, null until the first one arrives; the adapter reads its list
     * only while loadDataStatus is 1.
     */
    private CreditWrapper<BillEty> data;
    /**
     * Copy of the ShopEty argument whose orderId is overwritten on each row click before it opens
     * the order detail screen.
     */
    private OrderListEntity.ListDTO orderListDTO;
    /**
     * Month filter sent as "dueDate" in the form "year-month-1"; an empty string means no month is
     * chosen.
     */
    private String queryDate = "";

    //0 加载中 1 有数据 -1无数据 -2失败
    private int loadDataStatus = 0;

    private final Gson gson = new Gson();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit_pay_bill_detail_list, container, false);
    }

    @Override
    protected void initView(View view) {
        initPicker(view);
        initRecyclerView(view);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // When there are no arguments this block is skipped and creditId stays at -1.
            ShopEty shopEty = getArguments().getParcelable("data");
            creditId = shopEty.getCreditId();
            pickerValueTv.setText("全部");
            pickerValueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            statisticsTv.setText("支出：0　共0笔");

            // Serializing the ShopEty to JSON and parsing it back as ListDTO copies the fields
            // whose names match.
            orderListDTO = gson.fromJson(gson.toJson(shopEty), OrderListEntity.ListDTO.class);
        }
        // Each initData starts with no date range and no month filter.
        queryDates = new ArrayList<>();
        queryDate = "";
        getData();
    }

    @Override
    public void onRefresh(int mode) {
        // Mode 0 clears the filters and reloads from scratch; every other mode calls setReloadData
        // instead.
        if (mode == 0) initData();
        else setReloadData();
    }

    private void initPicker(View view) {
        pickerValueTv = view.findViewById(R.id.tv_picker_value);
        statisticsTv = view.findViewById(R.id.tv_statistics);

        // One picker is created per view and shown again each time the picker layout is tapped.
        DatePicker picker = new DatePicker(getContext());
        picker.setOnDateChangeListener(onDateChangeListener);
        view.findViewById(R.id.pickerLayout)
                .setOnClickListener(v -> picker.show());
    }

    private final DatePicker.onDateChangeListener onDateChangeListener = new DatePicker.onDateChangeListener() {

        @Override
        public void onDateChange(int year, int month) {
            pickerValueTv.setText(year + "/" + month);
            // The "全部" label uses 18sp, and any chosen month or range shrinks it to 14sp so the
            // longer text fits.
            pickerValueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Picking a month discards any earlier range, so the request filters by dueDate alone.
            queryDates.clear();
            queryDate = year + "-" + month + "-1";
            getData();
        }

        @Override
        public void onDateRangeChange(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
            pickerValueTv.setText(startYear + "/" + startMonth + "/" + startDay + " 至 " + endYear + "/" + endMonth + "/" + endDay);
            pickerValueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Picking a range clears the month, so the two filters are never sent together.
            queryDate = "";
            queryDates.clear();
            queryDates.add(startYear + "-" + startMonth + "-" + startDay);
            queryDates.add(endYear + "-" + endMonth + "-" + endDay);
            getData();
        }
    };

    private void initRecyclerView(View view) {

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(listAdapter = new ListAdapter());
    }

    private void getData() {
        // Clears the old list in place so stale rows cannot show while the new request is running.
        if (data != null) {
            data.getList().clear();
        }
        loadDataStatus = 0;
        // With status 0 the adapter reports one row, so this redraw replaces the old rows with the
        // loading row.
        listAdapter.notifyDataSetChanged();

        // Always asks for page 1 with pageSize 1000, so at most 1000 bills are shown and no
        // further pages are loaded.
        RequestBody body = RequestBodyBuilder.getBuilder()
                .add("page", 1)
                .add("pageSize", 1000)
                .add("creditId", creditId)
                .add("dates", queryDates.toArray())
                .add("dueDate", queryDate)
                .build();
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(CreditPayService.class).apiBillGetAll(body),
                new RetrofitPresenter.IResponseListener<BaseResponse<CreditWrapper<BillEty>>>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(BaseResponse<CreditWrapper<BillEty>> response) {
                        if (response.getCode() == 200) {
                            data = response.getData();
                            // The summary line comes from the account totals in the response, not
                            // from summing the rows.
                            statisticsTv.setText("支出：" + data.getCredit().getExpendAmount().toString() +
                                    "　共" + data.getCredit().getBillCount() + "笔");

                            // An empty list gives -1 so the adapter shows the empty state instead
                            // of zero rows.
                            loadDataStatus = data.getList().size() == 0 ? -1 : 1;
                        } else {
                            // A non-200 code keeps the earlier data object, whose list was already
                            // cleared, and marks the load as failed.
                            loadDataStatus = -2;
                        }
                        listAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String message) {
                        loadDataStatus = -2;
                        listAdapter.notifyDataSetChanged();
                        ToastUtils.showCenterToast(getContext(), "数据加载失败，请重试");
                    }
                });
    }

    /**
     * Switches between bill rows and a single status row based only on loadDataStatus.
     */
    private class ListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 1 builds a bill row; any other type builds the empty or status holder.
            if (viewType == 1) return new ViewHolder(getLayoutInflater().inflate(R.layout.item_bill_detail, parent, false));
            else return new EmptyViewHolder(getLayoutInflater().inflate(R.layout.item_empty, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            // onBind runs for both holder kinds, and status holders also receive the placeholder
            // image and the current status code.
            holder.onBind(position);
            if (holder instanceof EmptyViewHolder) {
                EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
                emptyHolder.setPlaceholderImage(R.mipmap.img_placeholder_2);
                emptyHolder.updateStatus(loadDataStatus);
            }
        }

        @Override
        public int getItemCount() {
            // With status 1 and 12 bills this returns 12; with status 0, -1 or -2 it returns 1,
            // for the single status row.
            return loadDataStatus == 1 ? data.getList().size() : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position shares one type, because the list holds either only bills or only the
            // status row.
            return loadDataStatus == 1 ? 1 : -1;
        }
    }

    /**
     * Binds one BillEty from data to a bill row and opens that bill's order when the row is
     * tapped.
     */
    private class ViewHolder extends BaseViewHolder {

        private final TextView orderNameTv;
        private final TextView orderSourceTv;
        private final TextView orderDateTv;
        private final TextView repayStateTv;
        private final TextView orderPriceTv;
        private final BiscuitTextView statusTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            orderNameTv = itemView.findViewById(R.id.tv_bill_order_name);
            orderSourceTv = itemView.findViewById(R.id.tv_bill_order_source);
            orderDateTv = itemView.findViewById(R.id.tv_bill_order_date);
            repayStateTv = itemView.findViewById(R.id.tv_repay_state);
            orderPriceTv = itemView.findViewById(R.id.tv_bill_order_price);
            statusTv = itemView.findViewById(R.id.tv_bill_order_status);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBind(int position) {
            BillEty ety = data.getList().get(position);
            orderNameTv.setText(ety.getProductName());
            orderSourceTv.setText("订单来源：" + ety.getOrderFormid());
            orderDateTv.setText(ety.getCreateDate());
            // isPayBack 0 means unpaid and is shown in orange; any other value means repaid and is
            // shown in dark text.
            repayStateTv.setText(ety.isPayBack() == 0 ? "待还款" : "已还款");
            repayStateTv.setTextColor(ety.isPayBack() == 0 ? Color.parseColor("#F77B0B") : Color.parseColor("#303133"));
            // The amount gets a leading minus because each bill is shown as spending.
            orderPriceTv.setText("-" + ety.getBillAmount().toString());
            // The listener is set again on every bind, so it always uses the ety of the row's
            // current position.
            itemView.setOnClickListener(v -> {
                // Casts the order id to int and stores it in the shared orderListDTO, and that id
                // is then passed to the detail activity.
                orderListDTO.setOrderId((int) ety.getOrderId());
                IntentUtil.get().goActivity(getContext(), OrderDetailsActivity.class, Integer.valueOf(orderListDTO.getOrderId()));
            });
            statusTv.setText(ety.getStateText());
            // State 0 gets a grey badge and every other state an orange one.
            statusTv.setBackgroundColor(ety.getState() == 0 ? Color.parseColor("#C0C4CC") : Color.parseColor("#F77B0B"));
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
