/*
 * Lists the goods linked to one credit account, each with its repayment term and the account-wide
 * credit state. initData reads creditId from the ShopEty argument and calls getData. getData sets
 * the loading state and requests up to 1000 goods in one page. The callback stores the result in
 * data and sets loadDataStatus, and the adapter uses that status to show either one row per item
 * or a single status row. Tapping a row opens the goods detail only when the shop, product and sku
 * ids are all positive.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.pay;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import com.brivanex.mall.blocktrade.mvp.model.credit.CreditWrapper;
import com.brivanex.mall.blocktrade.mvp.model.credit.GoodsEty;
import com.brivanex.mall.blocktrade.mvp.model.credit.ShopEty;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.CreditPayService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.pay.widget.BaseViewHolder;
import com.brivanex.mall.blocktrade.view.activity.mine.pay.widget.EmptyViewHolder;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.interfac.ITabFragment;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.ToastUtils;

import okhttp3.RequestBody;

public class CreditPayBillGoodsListFragment extends BaseFragment implements ITabFragment {

    private ListAdapter listAdapter;

    private int creditId = -1;
    /**
     * Null until the first successful response; it is read by the adapter only while
     * loadDataStatus is 1.
     */
    private CreditWrapper<GoodsEty> data;

    //0 加载中 1 有数据 -1无数据 -2失败
    private int loadDataStatus = 0;

    private final Gson gson = new Gson();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit_pay_bill_goods_list, container, false);
    }

    @Override
    protected void initView(View view) {
        initRecyclerView(view);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // When there are no arguments creditId stays at -1 and the request is still sent.
            creditId = ((ShopEty) getArguments().getParcelable("data")).getCreditId();
        }
        getData();
    }

    @Override
    public void onRefresh(int mode) {
        // Only mode 2 reloads here, while the bill list reloads on mode 0; every other mode calls
        // setReloadData.
        if (mode == 2) {
            initData();
        } else {
            setReloadData();
        }
    }

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(listAdapter = new ListAdapter());
    }

    private void getData() {
        // Unlike the bill list, the old items are not cleared; status 0 alone makes the adapter
        // hide them behind one loading row.
        loadDataStatus = 0;
        listAdapter.notifyDataSetChanged();

        // No date filters here; one page of up to 1000 goods is requested for the account.
        RequestBody body = RequestBodyBuilder.getBuilder()
                .add("page", 1)
                .add("pageSize", 1000)
                .add("creditId", creditId)
                .build();
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(CreditPayService.class).apiProductGetAll(body),
                new RetrofitPresenter.IResponseListener<BaseResponse<CreditWrapper<GoodsEty>>>() {
                    @Override
                    public void onSuccess(BaseResponse<CreditWrapper<GoodsEty>> response) {
                        if (response.getCode() == 200) {
                            data = response.getData();
                            // An empty list gives -1 so the empty state is shown, and any other
                            // size gives 1.
                            loadDataStatus = data.getList().size() == 0 ? -1 : 1;
                        } else {
                            // A non-200 code marks the load as failed but leaves the earlier data
                            // in place.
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

    private class ListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new ViewHolder(getLayoutInflater().inflate(R.layout.item_bill_goods, parent, false));
            } else {
                return new EmptyViewHolder(getLayoutInflater().inflate(R.layout.item_empty, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            holder.onBind(position);
            if (holder instanceof EmptyViewHolder) {
                EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
                // Only the status is passed on; no placeholder image is set here, unlike in the
                // bill list.
                emptyHolder.updateStatus(loadDataStatus);
            }
        }

        @Override
        public int getItemCount() {
            // With status 1 and 5 goods this returns 5; in the loading, empty or failed states it
            // returns 1.
            return loadDataStatus == 1 ? data.getList().size() : 1;
        }

        @Override
        public int getItemViewType(int position) {
            return loadDataStatus == 1 ? 1 : -1;
        }
    }

    private class ViewHolder extends BaseViewHolder {

        private final TextView nameTv;
        private final TextView billCountTv;
        private final TextView creditStatusTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_goods_name);
            billCountTv = itemView.findViewById(R.id.tv_goods_bill_count);
            creditStatusTv = itemView.findViewById(R.id.tv_goods_credit_status);
            // Set once per holder, the listener looks up the item by getAdapterPosition when
            // tapped, so a recycled holder opens the item it currently shows.
            itemView.setOnClickListener(v -> {
                GoodsEty ety = data.getList().get(getAdapterPosition());
                // All three ids must be above zero before navigating; otherwise a toast asks the
                // user to contact support.
                if (ety.getShopId() > 0 && ety.getProductId() > 0 && ety.getSkuId() > 0) {
                    // A Gson round trip copies the matching fields of GoodsEty into the
                    // HomeDataEntity that the detail screen takes.
                    HomeDataEntity entity = gson.fromJson(gson.toJson(ety), HomeDataEntity.class);
                    IntentUtil.get().goActivity(getContext(), GoodsDetailsActivity.class, entity);
                } else {
                    ToastUtils.showCenterToast(getContext(), "数据异常，请联系客服");
                }
            });
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBind(int position) {
            GoodsEty ety = data.getList().get(position);
            nameTv.setText(ety.getProductName());
            billCountTv.setText("还款账期：" + ety.getCreditDays());
            // The credit state comes from the account, so every row shows the same label: 1 is
            // authorized, 2 is terminated, and any other value is shown as disabled.
            if (data.getCredit().getCreditState() == 1) {
                creditStatusTv.setText("已授权");
            } else if (data.getCredit().getCreditState() == 2) {
                creditStatusTv.setText("已终止");
            } else {
                creditStatusTv.setText("已禁用");
            }
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
