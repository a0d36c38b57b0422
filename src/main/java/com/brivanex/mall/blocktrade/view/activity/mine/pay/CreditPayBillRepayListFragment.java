/*
 * Shows a credit account's repayment records as a list with a running total, filtered by a month
 * or a date range picked in a DatePicker. initData reads the credit id from the "data" argument,
 * resets both filters to "全部" and calls getData. The picker callbacks fill one filter, clear the
 * other and call getData again. getData sets loadDataStatus, which the adapter reads to choose
 * between record rows and a single status row. onRefresh with type 1 resets everything through
 * initData; any other type goes to setReloadData.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.pay;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.credit.CreditWrapper;
import com.brivanex.mall.blocktrade.mvp.model.credit.RepayEty;
import com.brivanex.mall.blocktrade.mvp.model.credit.ShopEty;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.CreditPayService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.brivanex.mall.blocktrade.view.activity.mine.pay.widget.BaseViewHolder;
import com.brivanex.mall.blocktrade.view.activity.mine.pay.widget.DatePicker;
import com.brivanex.mall.blocktrade.view.activity.mine.pay.widget.EmptyViewHolder;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.interfac.ITabFragment;
import com.dratetra.mall.common.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import okhttp3.RequestBody;

// 还款账单
public class CreditPayBillRepayListFragment extends BaseFragment implements ITabFragment {
    private TextView pickerValueTv; // 选择器文本内容
    private TextView statisticsTv; // 统计文本
    private ListAdapter listAdapter;
    /**
     * Assigned only on a reply with code 200; the adapter reads it only while loadDataStatus is 1,
     * which is set after this assignment.
     */
    private CreditWrapper<RepayEty> data;
    /**
     * Stays -1 when the fragment has no arguments, and is then sent as is.
     */
    private int creditId = -1;
    /**
     * Month filter; the picker callbacks keep at most one of queryDate and queryDates filled, and
     * both are empty for the unfiltered view.
     */
    private String queryDate = ""; // 查询指定日期
    /**
     * Holds either nothing or exactly two entries, the start and end dates of a range.
     */
    private ArrayList<String> queryDates; // 查询指定时间段 开始时间和结束时间
    private int loadDataStatus = 0; // 加载数据状态：0 加载中，1 成功，-1 无数据，-2 失败

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit_pay_bill_repay_list, container, false);
    }

    @Override
    protected void initView(View view) {
        initPicker(view);
        initRecyclerView(view);
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            creditId = ((ShopEty) args.getParcelable("data")).getCreditId();
        }

        queryDates = new ArrayList<>();
        queryDate = "";

        pickerValueTv.setText("全部");
        pickerValueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Resets the totals line before the new reply arrives, so figures from an earlier filter
        // are not left showing.
        statisticsTv.setText("还入：0　共0笔");

        getData();
    }

    @Override
    public void onRefresh(int position) {
        if (position == 1) {
            initData();
        } else {
            setReloadData();
        }
    }

    private void initPicker(View view) {
        pickerValueTv = view.findViewById(R.id.tv_picker_value);
        statisticsTv = view.findViewById(R.id.tv_statistics);
        final DatePicker picker = new DatePicker(getContext());
        picker.setOnDateChangeListener(onDateChangeListener);
        view.findViewById(R.id.pickerLayout).setOnClickListener(v -> picker.show());
    }

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        listAdapter = new ListAdapter();
        recyclerView.setAdapter(listAdapter);
    }

    private void getData() {
        // Status 0 makes the adapter show one status row in loading state until a reply arrives.
        loadDataStatus = 0;
        listAdapter.notifyDataSetChanged();

        // Both filter fields are sent on every request, whichever one is empty; page 1 with size
        // 1000 means at most the first 1000 records are listed and totalled.
        RequestBody body = RequestBodyBuilder.getBuilder()
                .add("page", 1)
                .add("pageSize", 1000)
                .add("creditId", creditId)
                .add("dates", queryDates.toArray())
                .add("paybackTime", queryDate)
                .build();

        RetrofitPresenter.request(RetrofitPresenter.createApi(CreditPayService.class).apiPaybackGetAll(body), new RetrofitPresenter.IResponseListener<BaseResponse<CreditWrapper<RepayEty>>>() {
            @Override
            public void onSuccess(BaseResponse<CreditWrapper<RepayEty>> response) {
                if (response.getCode() == 200) {
                    data = response.getData();
                    // The totals are those of the records the reply lists (all of them, on one page).
                    BigDecimal paid = BigDecimal.ZERO;
                    for (RepayEty ety : data.getList()) {
                        paid = paid.add(ety.getPaybackPrice());
                    }
                    statisticsTv.setText("还入：" + paid + "　共" + data.getList().size() + "笔");
                    // An empty list becomes -1, so the adapter still shows one status row rather
                    // than zero rows.
                    loadDataStatus = data.getList().size() == 0 ? -1 : 1;
                } else {
                    // A non-200 code leaves data and the totals text from the previous load
                    // unchanged, and only the status row changes.
                    loadDataStatus = -2;
                }

                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String errorMsg) {
                // A transport failure also shows a toast, which a non-200 code does not.
                loadDataStatus = -2;
                listAdapter.notifyDataSetChanged();
                ToastUtils.showCenterToast(getContext(), "数据加载失败，请重试");
            }
        });
    }

    private final DatePicker.onDateChangeListener onDateChangeListener = new DatePicker.onDateChangeListener() {
        @Override
        public void onDateChange(int year, int month) {
            pickerValueTv.setText(year + "/" + month);
            // Picked values are shown at 14sp, against the 18sp used for "全部" in initData.
            pickerValueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            queryDates.clear();
            // The month is not zero-padded and the day is fixed at 1, so month 3 yields "...-3-1".
            queryDate = year + "-" + month + "-1";
            getData();
        }

        @Override
        public void onDateRangeChange(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
            pickerValueTv.setText(startYear + "/" + startMonth + "/" + startDay + " 至 " + endYear + "/" + endMonth + "/" + endDay);
            pickerValueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            queryDate = "";
            queryDates.clear();
            queryDates.add(startYear + "-" + startMonth + "-" + startDay);
            queryDates.add(endYear + "-" + endMonth + "-" + endDay);
            getData();
        }
    };

    @Override
    public Fragment getFragment() {
        return this;
    }

    private class ListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 1 is a record row; every other type, in practice -1, gets the shared status
            // row.
            switch (viewType) {
                case 1:
                    return new ViewHolder(getLayoutInflater().inflate(R.layout.item_bill_repay, parent, false));
                default:
                    return new EmptyViewHolder(getLayoutInflater().inflate(R.layout.item_empty, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            // onBind runs for both holder kinds; only the status row then gets its placeholder
            // image and the current loadDataStatus.
            holder.onBind(position);
            if (holder instanceof EmptyViewHolder) {
                EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
                emptyHolder.setPlaceholderImage(R.mipmap.img_placeholder_3);
                emptyHolder.updateStatus(loadDataStatus);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Loading, empty and failed states all map to -1 and share one layout.
            return loadDataStatus == 1 ? 1 : -1;
        }

        @Override
        public int getItemCount() {
            // Outside status 1 the list is exactly one row long, which is why getItemViewType
            // needs no position check.
            return loadDataStatus == 1 ? data.getList().size() : 1;
        }
    }

    private class ViewHolder extends BaseViewHolder {
        private final TextView dateTv; // 日期
        private final TextView moneyTv; // 金额

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.tv_repay_time);
            moneyTv = itemView.findViewById(R.id.tv_repay_money);
        }

        @Override
        public void onBind(int position) {
            // Position indexes the list directly; this is in range because getItemCount equals the
            // list size whenever this holder type is created.
            RepayEty ety = data.getList().get(position);
            dateTv.setText(ety.getPaybackTime());
            moneyTv.setText("+" + ety.getPaybackPrice().toString());
        }
    }
}
