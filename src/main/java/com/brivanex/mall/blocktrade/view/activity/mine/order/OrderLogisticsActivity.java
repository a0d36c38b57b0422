/*
 * Shows shipment tracking for an order. initView reads the order id from the intent, sets up a
 * TraceListAdapter and requests order_getDilevery. A 200 response with data fills in the carrier
 * name and tracking number. It then either copies the trace entries into a new list for the
 * adapter or shows the empty-state text. The copy button puts the displayed tracking number on the
 * clipboard.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.order;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.order.LogisticsEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.brivanex.mall.blocktrade.view.adapter.TraceListAdapter;
import com.dratetra.mall.blocktrade.mvp.model.order.OrderDileveryEntityItem;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * 物流信息
 */
public class OrderLogisticsActivity extends BaseActivity {

    @ViewInject(R.id.tv_logistics_num)
    private TextView tv_logistics_num;
    @ViewInject(R.id.tv_logistics_num_t)
    private TextView tv_logistics_num_t;
    @ViewInject(R.id.tv_logistics_copy)
    private TextView tv_logistics_copy;
    @ViewInject(R.id.rv_trace)
    private RecyclerView rv_trace;
    @ViewInject(R.id.tv_null)
    private TextView tv_null;
    @ViewInject(R.id.rtl_logistics)
    private RelativeLayout rtl_logistics;
    private TraceListAdapter adapter;
    private int orderId;
    /**
     * Null when the adapter is created in initView; each successful response with traces replaces
     * it with a fresh list.
     */
    private ArrayList<OrderDileveryEntityItem> traceList;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_logistics;
    }

    @Override
    protected void initView() {
        super.initView();
        Utils.setStatusTextColor(true, this);
        setTitle3("物流信息", R.mipmap.ic_back, "", this);
        // Created before any data exists; the response callback supplies the rows through
        // updateMyAllAdapter.
        adapter = new TraceListAdapter(this, traceList);
        rv_trace.setLayoutManager(new LinearLayoutManager(this));
        rv_trace.setAdapter(adapter);
        // Read after the list is set up, and the request is sent immediately.
        orderId = (int) IntentUtil.get().getActvityObj(this);
        order_getDilevery(orderId);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tv_logistics_copy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both left controls only finish, without posting any EventBus message.
            case R.id.iv_left:
                finish();
                break;

            case R.id.lil_left:
                finish();
                break;
            case R.id.tv_logistics_copy:
                // Copies the tracking number as currently displayed, which the response sets from
                // getLogisticCode.
                UiUtils.copyContent(this, tv_logistics_num.getText().toString());
                break;
        }
    }


    private void order_getDilevery(int orderId) {
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(OrderService.class).order_getDilevery(orderId),
                new RetrofitPresenter.IResponseListener<BaseResponse<LogisticsEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<LogisticsEntity> response) {
                        // A non-200 code or null data leaves the screen unchanged and shows no
                        // message.
                        if (response.getCode() == 200) {
                            if (response.getData() != null) {
                                tv_logistics_num_t.setText(response.getData().getCompanyName());
                                tv_logistics_num.setText(response.getData().getLogisticCode());
                                LogUtils.e(TAG, "-----mResponse----------" + response.toString());
                                // A new list is built on each response, and the traces are copied
                                // one by one before being handed to the adapter.
                                traceList = new ArrayList<>();
                                if (response.getData().getTraces() != null && response.getData().getTraces().size() > 0) {
                                    rv_trace.setVisibility(View.VISIBLE);
                                    rtl_logistics.setVisibility(View.VISIBLE);
                                    for (OrderDileveryEntityItem entity : response.getData().getTraces()) {
                                        traceList.add(entity);
                                    }
                                    adapter.updateMyAllAdapter(traceList);
                                } else {
                                    tv_null.setVisibility(View.VISIBLE);
                                    rtl_logistics.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // A failure shows the error and the empty-state text but does not hide the
                        // logistics block.
                        showCenterToast(error);
                        tv_null.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Sends order_getDilevery0 and only logs the response. A failure shows the toast and the
     * empty-state text, as in the main request.
     */
    private void order_getDilevery0(int orderId) {
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(OrderService.class).order_getDilevery0(orderId),
                new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        LogUtils.e(TAG, "-----mResponse----------" + response.toString());
                    }

                    @Override
                    public void onFail(String error) {
                        showCenterToast(error);
                        tv_null.setVisibility(View.VISIBLE);
                    }
                });
    }
}
