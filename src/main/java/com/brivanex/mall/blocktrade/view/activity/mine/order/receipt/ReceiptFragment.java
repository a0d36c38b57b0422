/*
 * Shows a paged list of receipt records for one state filter, fetched from the order service as
 * JSON POST requests and drawn by the nested adapter. Loading starts lazily in loadData.
 * Pull-to-refresh, two event-bus messages and load-more each reset or advance the shared page
 * counter and then call order_check_getAll. Its callbacks append or replace rows, switch between
 * the empty view and the list, and step the page back when a later page brings nothing. Each row
 * can open the receipt detail screen by its check id, or place a phone call to the supplier after
 * a dialog and a runtime CALL_PHONE permission check.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.order.receipt;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.order.ReceiptListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.LazyLoadFragment;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.widgets.CustomLoadMoreView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * 订单状态：0：待收货，1：待商家确认，2.待付款，3.已完成，4.被驳回
 */
public class ReceiptFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.refresh_recceipt)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.rw_recceipt)
    private RecyclerView recyclerView;
    /**
     * Built in initRecycler over the current value of list, which can still be null at that point.
     * The response callbacks later hand it the loaded rows through setNewData.
     */
    private RvAdapter receiptAdapter;
    /**
     * Rows loaded so far, across all fetched pages. It is null or empty until the first non-empty
     * page arrives. After that, later pages are appended to it, and refreshes and reload events
     * clear it in place.
     */
    private List<ReceiptListEntity.ListDTO> list;
    /**
     * Status filter sent unchanged as the "state" field of every list request. It is read from the
     * fragment arguments in initData.
     */
    private String state = "";
    /**
     * Number held while the CALL_PHONE permission dialog is open, so onRequestPermissionsResult
     * can still dial it once the user grants access.
     */
    private String pendingCallNumber;
    /**
     * 1-based page index for the next request. It is reset to 1 on refresh and reload and raised
     * by load-more. It is lowered again when a later page comes back empty or fails, so the same
     * page is asked for next time.
     */
    private int page = 1;
    private int pageSize = 10;

    @ViewInject(R.id.rtl_no_user)
    private RelativeLayout rtl_no_user;
    @ViewInject(R.id.rtl_yes_user)
    private RelativeLayout rtl_yes_user;
    @ViewInject(R.id.empty_reload_btn)
    private TextView empty_reload_btn;

    /**
     * Puts the state filter into the arguments bundle, where it survives fragment recreation, and
     * initData reads it back under the same "state" key.
     */
    public static ReceiptFragment newInstance(String type) {
        ReceiptFragment fragment = new ReceiptFragment();
        Bundle bundle = new Bundle();
        bundle.putString("state", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData(Bundle saveInstanceState) {
        super.initData(saveInstanceState);
        state = getArguments().getString("state");

    }

    @Override
    protected void initView() {
        super.initView();
        // The guard stops a second registration if initView runs again while the fragment is still
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            //加上判断
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent message) {
        LogUtils.e(TAG, "=============" + message.getMessage());
        // The two messages run the same steps: back to page 1, clear any shown rows, then fetch
        // again. Clearing before the request means the first response takes the empty-list branch
        // and replaces the rows instead of appending to stale ones.
        if ("REQUEST_RECEIPT_ACTIVITY".equals(message.getMessage())) {
            page = 1;
            if (list != null && list.size() > 0){
                list.clear();
                receiptAdapter.notifyDataSetChanged();
            }
            order_check_getAll();
        } else if ("REQUEST_BACK_RECEIPT_ACTIVITY".equals(message.getMessage())) {
            page = 1;
            if (list != null && list.size() > 0){
                list.clear();
                receiptAdapter.notifyDataSetChanged();
            }
            order_check_getAll();
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters only if registered, which pairs with the guarded registration in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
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
        if (v.getId() == R.id.empty_reload_btn) {
            // The reload button does not fetch anything itself. It posts this message for other
            // subscribers, and this fragment's handler ignores it because it only matches the two
            // receipt messages.
            EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
        }
    }


    @Override
    public void onRefresh() {
        // The refresh runs 800 ms later on the thread that created the Handler. It then does the
        // same reset-and-fetch steps as the event handler. The spinner is stopped in either
        // request callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                if (list != null && list.size() > 0) {
                    list.clear();
                    receiptAdapter.notifyDataSetChanged();
                }
                order_check_getAll();

            }
        }, 800);
    }

    private void initRecycler() {
        receiptAdapter = new RvAdapter(R.layout.item_receipt_list, list);
        receiptAdapter.setLoadMoreView(new CustomLoadMoreView());
        receiptAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The guard keeps a tap from reaching list.get while the list is empty or null.
                // The check id of the tapped row is passed to the detail screen.
                if (list != null && list.size() > 0) {
                    IntentUtil.get().goActivity(getActivity(), ReceiptDetailActivity.class, list.get(position).getCheckId());
                }
            }
        });
        receiptAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Compares the total number of loaded rows with the page size. With 10
                        // rows loaded the page rises from 1 to 2 and is fetched. With 7 rows the
                        // first page was short, so load-more is ended without a request.
                        if (list.size() >= pageSize) {
                            page++;
                            order_check_getAll();
                        } else {
                            receiptAdapter.loadMoreEnd();
                        }
                    }
                }, 800);
            }
        }, recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(receiptAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false only when the list is at its top.
                // Pull-to-refresh is enabled there and turned off elsewhere, so an upward swipe
                // inside the list scrolls it instead of starting a refresh.
                if (!recyclerView.canScrollVertically(-1)) {
                    mRefresh.setEnabled(true);
                } else {
                    mRefresh.setEnabled(false);

                }
            }
        });

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_receipt;
    }

    @Override
    protected void loadData() {
        // Starts from page 1 each time lazy loading fires. The request is sent before the adapter
        // exists, and the response callbacks create an adapter if they find none.
        page = 1;
        order_check_getAll();
        initRecycler();
    }



    public void alertShow(String number, String tip) {
        // The confirm button passes the number on to the permission check, which either dials at
        // once or asks for CALL_PHONE first.
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(tip)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkCallPhonePermission(number);
                    }
                }).show();
    }


    class RvAdapter extends BaseQuickAdapter<ReceiptListEntity.ListDTO, BaseViewHolder> {

        public RvAdapter(int layoutResId, List<ReceiptListEntity.ListDTO> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReceiptListEntity.ListDTO item) {
            helper.setText(R.id.tv_receipt_num_value, "" + item.getCheckNum());
            TextView tv_receipt_status = helper.getView(R.id.tv_receipt_status);
            TextView tv_contact_merchant = helper.getView(R.id.tv_contact_merchant);
            TextView tv_confirm_receipt = helper.getView(R.id.tv_confirm_receipt);
            ImageView iv_receipt_status = helper.getView(R.id.iv_receipt_status);
            // Rows are recycled and only the disabled payment case turns the button off. Turning
            // it back on here stops a reused row from keeping a stale disabled state.
            tv_confirm_receipt.setEnabled(true);
            switch (item.getState()) {
                case 0://待收货
                    tv_receipt_status.setText("待收货");
                    tv_receipt_status.setTextColor(getResources().getColor(R.color.color_F77B0B));
                    tv_confirm_receipt.setBackground(mContext.getDrawable(R.drawable.shape_orange_bottom_r));
                    tv_confirm_receipt.setText("确认收货");
                    iv_receipt_status.setImageResource(R.mipmap.ic_receipt_start);
                    break;
                case 1://待商家确认
                    tv_receipt_status.setTextColor(getResources().getColor(R.color.color_1449CE));
                    tv_receipt_status.setText("待商家确认");
                    tv_confirm_receipt.setBackground(mContext.getDrawable(R.drawable.shape_blue_bottom_r));
                    iv_receipt_status.setImageResource(R.mipmap.ic_receipt_start);
                    tv_confirm_receipt.setText("提醒处理");
                    break;
                case 2://2.待付款
                    // A pending-payment row with disabledType 1 gets a grey, disabled pay button.
                    // Any other value gives the orange, enabled one.
                    if (item.getDisabledType() == 1) {
                        tv_receipt_status.setText("待付款");
                        tv_receipt_status.setTextColor(getResources().getColor(R.color.color_F77B0B));
                        iv_receipt_status.setImageResource(R.mipmap.ic_receipt_start);
                        tv_confirm_receipt.setBackground(mContext.getDrawable(R.drawable.shape_gary_bottom_r));
                        tv_confirm_receipt.setText("去付款");
                        tv_confirm_receipt.setEnabled(false);
                    } else {
                        tv_receipt_status.setText("待付款");
                        tv_receipt_status.setTextColor(getResources().getColor(R.color.color_F77B0B));
                        iv_receipt_status.setImageResource(R.mipmap.ic_receipt_start);
                        tv_confirm_receipt.setBackground(mContext.getDrawable(R.drawable.shape_orange_bottom_r));
                        tv_confirm_receipt.setText("去付款");
                        tv_confirm_receipt.setEnabled(true);
                    }
                    break;
                case 3://已完成
                    tv_receipt_status.setText("已完成");
                    tv_confirm_receipt.setText("查看收货单");
                    iv_receipt_status.setImageResource(R.mipmap.ic_receipt_end);

                    tv_receipt_status.setTextColor(getResources().getColor(R.color.tv_gray_606266));
                    tv_confirm_receipt.setBackground(mContext.getDrawable(R.drawable.shape_blue_bottom_r));
                    break;

                case 4://被驳回
                    tv_receipt_status.setText("被驳回");
                    tv_receipt_status.setTextColor(getResources().getColor(R.color.tv_red_FF4747));
                    tv_confirm_receipt.setBackground(mContext.getDrawable(R.drawable.shape_round_ff4747_rb));
                    tv_confirm_receipt.setText("重新确认");
                    iv_receipt_status.setImageResource(R.mipmap.ic_receipt_start);
                    break;
            }
            helper.setText(R.id.tv_receipt_shopname, item.getSupplierName());
            helper.setText(R.id.tv_receipt_name, item.getRecName());
            // An empty or null remark is shown as "无", so the label is never followed by nothing.
            helper.setText(R.id.tv_receipt_remark, "订单留言：" + (StringUtils.isEmptyAndNull(item.orderRemark) ? "无" : item.orderRemark));
            helper.setText(R.id.tv_receipt_time, "下单时间：" + item.orderCreateTime);
            helper.setText(R.id.tv_receipt_ordernum, "订单编号：" + item.getOrderFormid());
            tv_contact_merchant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null supplier phone is replaced by an empty string for the number that is
                    // dialed, so callPhone never gets null from this path.
                    alertShow(item.getSupplierPhone() != null ? item.getSupplierPhone() : "", "是否拨打：" + item.getSupplierPhone() + "联系商家？");
                }
            });

            tv_confirm_receipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // For state 1 (waiting for merchant) the button only shows a notice. Every
                    // other state opens the detail screen for the row's check id.
                    if (item.getState() == 1) {
                        alertShow("开发中。。。");
                    } else {
                        IntentUtil.get().goActivity(mContext, ReceiptDetailActivity.class, item.getCheckId());
                    }
                }
            });
        }
    }

    private void order_check_getAll() {
        // Sends the body as JSON fields page, pageSize and state, for example page 2, pageSize 10
        // and the fragment's state string.
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("pageSize", pageSize);
        param.put("state", state);
        LogUtils.e(TAG, "--------------" + param.toString());
        String json = new Gson().toJson(param);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);

        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_check_getAll(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<ReceiptListEntity>>() {
            @Override
            public void onSuccess(BaseResponse<ReceiptListEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                // A response counts only with code 200 and non-null data. Any other code takes the
                // same path as an empty page.
                if (response.getCode() == 200 && response.getData() != null) {
                    if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                        // With rows already shown, the new page is appended and load-more marked
                        // complete so it can fire again. Otherwise this is a first page: its list
                        // object becomes the backing list, and load-more is ended right away.
                        if (list != null && list.size() > 0) {
                            receiptAdapter.loadMoreComplete();
                            list.addAll(response.getData().getList());
                        } else {
                            list = response.getData().getList();
                            if (receiptAdapter == null) {
                                receiptAdapter = new RvAdapter(R.layout.item_receipt_list, list);
                                receiptAdapter.notifyDataSetChanged();
                            }
                            receiptAdapter.loadMoreEnd();
                        }
                        rtl_no_user.setVisibility(View.GONE);
                        rtl_yes_user.setVisibility(View.VISIBLE);
                        // Hands the possibly replaced list object back to the adapter, so it shows
                        // the current rows after either branch.
                        receiptAdapter.setNewData(list);
                    } else {
                        if (list != null && list.size() > 0) {
                            receiptAdapter.loadMoreEnd();
                            rtl_no_user.setVisibility(View.GONE);
                            rtl_yes_user.setVisibility(View.VISIBLE);
                            // An empty later page means no more data. Load-more is ended and the
                            // page is stepped back, so the index again names the last page that
                            // had rows. For example, an empty page 3 sets page back to 2.
                            page--;
                        } else {
                            if (receiptAdapter == null) {
                                receiptAdapter = new RvAdapter(R.layout.item_receipt_list, list);
                                receiptAdapter.notifyDataSetChanged();
                            }
                            // Nothing has ever been loaded, so the empty view is shown and the
                            // list area hidden.
                            receiptAdapter.loadMoreFail();
                            rtl_no_user.setVisibility(View.VISIBLE);
                            rtl_yes_user.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (list != null && list.size() > 0) {
                        //提示已加载全部
                        receiptAdapter.loadMoreEnd();
                        // The page is stepped back as in the empty-page case, so a failed later
                        // page does not skip ahead.
                        page--;
                        rtl_no_user.setVisibility(View.GONE);
                        rtl_yes_user.setVisibility(View.VISIBLE);
                    } else {
                        if (receiptAdapter == null){
                            receiptAdapter = new RvAdapter(R.layout.item_receipt_list, list);
                            receiptAdapter.notifyDataSetChanged();
                        }
                        receiptAdapter.loadMoreFail();
                        rtl_no_user.setVisibility(View.VISIBLE);
                        rtl_yes_user.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                // During load-more the page number steps back and load-more is marked failed.
                // Rows already loaded stay visible, and the empty view shows only when nothing
                // has been loaded.
                if (list != null && list.size() > 0) {
                    page--;
                    receiptAdapter.loadMoreFail();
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
     * 进入运行时权限的申请
     *
     * @param number
     */
    private void checkCallPhonePermission(String number) {
        //进行运行时权限判断：1。判断手机是否获取了某权限
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //2.1没有获取到 申请运行时权限:
            pendingCallNumber = number;
            // The result arrives in onRequestPermissionsResult under the same request code, which
            // is where the stored number gets dialed.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CommonConstants.PEMISSION_REQUEST_CODE_CALL);
        } else {
            //2.2已经获取 直接调用拨打电话的方法
            callPhone(number);
        }
    }

    /**
     * 拨打电话
     *
     * @param number
     */
    private void callPhone(String number) {
        //判断是否获取了拨打电话的相应权限
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            // ACTION_CALL places the call straight away instead of opening the dialer. That is why
            // the permission is checked again here, even when the caller has already checked it.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + number)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials only for this fragment's call request code when the first result is a grant. A
        // denial or an empty result array does nothing, and the stored number stays as it is.
        if (requestCode == CommonConstants.PEMISSION_REQUEST_CODE_CALL && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone(pendingCallNumber);
        }
    }
}
