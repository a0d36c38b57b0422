/*
 * Lists the user's addresses from LifeService, with pull-to-refresh, an add button and a per-row
 * swipe menu for picking, setting as default or deleting. Picking a row returns its record to the
 * caller under the "data" key and closes the screen. Set-default and delete show a progress
 * dialog, wait 800 ms, call the server, and on success reload through receivelist, whose callbacks
 * hide the dialog and the refresh spinner. An EventBus message also triggers a reload; the
 * activity registers for it in initView and unregisters in onDestroy.
 */
package com.brivanex.mall.blocktrade.view.activity.home.life.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.life.WaterAddressEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LifeService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.brivanex.mall.blocktrade.view.myview.LeftSwipeMenuWaterRecyclerView;
import com.brivanex.mall.blocktrade.view.myview.OnItemActionListener;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.RecycleViewDivider;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class WaterAddressListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.rw_address)
    private LeftSwipeMenuWaterRecyclerView rw_address;
    @ViewInject(R.id.btn_add_address)
    private Button btn_add_address;
    @ViewInject(R.id.rtl_refresh_address)
    private SwipeRefreshLayout rtl_refresh_address;
    @ViewInject(R.id.rtl_no_address)
    private RelativeLayout rtl_no_address;
    @ViewInject(R.id.rtl_yes_address)
    private RelativeLayout rtl_yes_address;


    /**
     * Handed to the adapter in initRv. After a successful load it is reassigned to the server's
     * records, and the same object is passed to the adapter, so swipe-menu positions index the
     * rows on screen. onDestroy nulls it, which is why the delayed callbacks check for null.
     */
    private List<WaterAddressEntity.Record> list=new ArrayList<>();
    /**
     * Neither paging value changes in this class, so every load asks for page 1 with 10 records.
     */
    private int loadMorePage = 1;
    private int loadMoreCount = 10;
    private WaterAddressAdapter adapter;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_water_address_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * 接收事件刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        // Only this exact message text reloads the list; any other message is logged and ignored.
        if ("REQUEST_ADDRESS_CODE_ACTIVITY".equals(event.getMessage())) {
            receivelist();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Registering here lets the @Subscribe method receive MainThread events for the activity's
        // lifetime. It is paired with the guarded unregister in onDestroy.
        EventBus.getDefault().register(this);

        Utils.setStatusTextColor(true, WaterAddressListActivity.this);
        setTitle3(getString(R.string.tv_address), R.mipmap.ic_back,
                "", WaterAddressListActivity.this);

        btn_add_address.setBackground(getResources().getDrawable(R.drawable.shape_bg_button_enable_blue));

        initRv();
        // This must follow initRv, because the success callback calls adapter.upAdapter and would
        // fail on a null adapter.
        receivelist();
    }

    @Override
    protected void initListener() {
        super.initListener();
        rtl_refresh_address.setOnRefreshListener(this);
        btn_add_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.lil_left:
                finish();
            break;
            case R.id.btn_add_address:
                IntentUtil.get().goActivity(WaterAddressListActivity.this, WaterNewAddressActivity.class);
                break;

        }
    }

    private void initRv() {
        // The adapter starts with this activity's list object, so both share the initial empty
        // list.
        adapter=new WaterAddressAdapter(WaterAddressListActivity.this,list);
        rw_address.setLayoutManager(new LinearLayoutManager(WaterAddressListActivity.this, LinearLayoutManager.VERTICAL, false));
        rw_address.addItemDecoration(new RecycleViewDivider(WaterAddressListActivity.this, 0,
                12, getResources().getColor(R.color.transparent)));
        rw_address.setAdapter(adapter);
        rw_address.setOnItemActionListener(new OnItemActionListener() {
            @Override
            public void OnItemClick(int position) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                //把返回数据存入Intent
                bundle.putSerializable("data", list.get(position));
                intent.putExtras(bundle);
                //设置返回数据
                WaterAddressListActivity.this.setResult(RESULT_OK, intent);
                //关闭Activity
                finish();
            }

            @Override
            public void OnItemTop(final int position) {
                ProgressDialogUtil.showProgressDialog(WaterAddressListActivity.this, "设置地址中。。。");
                // The 800 ms pause runs while the dialog is visible. The position is captured at
                // swipe time and read from the list when the delay ends. The list is null only if
                // onDestroy ran first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (list == null) {
                            return;
                        }
                        postReceiveSave(list.get(position));
                    }
                }, 800L);
            }

            @Override
            public void OnItemDelete(final int position) {
                ProgressDialogUtil.showProgressDialog(WaterAddressListActivity.this, "删除地址中。。。");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (list == null) {
                            return;
                        }
                        // Only the record's id is sent. The record is removed from the screen when
                        // a successful response triggers receivelist and the new records replace
                        // the list.
                        delReceive(list.get(position).getId());
                    }
                }, 800L);
                // This runs immediately, before the delayed delete request, so it redraws the
                // current rows, which still include the record being deleted.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The 800 ms delay keeps the refresh spinner visible. Both receivelist callbacks stop it
        // with setRefreshing(false).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                receivelist();
            }
        }, 800L);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing and nulling happen only for a non-empty list; an empty list stays as a non-null
        // object.
        if(list != null && list.size() > 0){
            list.clear();
            list = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * 收货地址列表
     */
    private void receivelist() {
        RetrofitPresenter.request(RetrofitPresenter.createGetwayDataApi(LifeService.class)
                        .receivelist(loadMorePage, loadMoreCount),
                new RetrofitPresenter.IResponseListener<BaseResponse<WaterAddressEntity>>() {

                    @Override
                    public void onSuccess(BaseResponse<WaterAddressEntity> response) {
                        // Dismissing here also closes the dialog opened by set-default or delete,
                        // because those calls reload through this method.
                        ProgressDialogUtil.dismissProgressDialog();
                        rtl_refresh_address.setRefreshing(false);
                        // The records are shown only when the code is 200, data is present and the
                        // total is positive. For example, a response with code 200 and total 0
                        // shows the empty layout instead.
                        if(response.getCode() == 200 && response.getData() != null){
                            if(response.getData().getTotal() > 0){
                                // The field and the adapter both take the same records object,
                                // keeping the swipe-menu positions and the displayed rows in step.
                                list=response.getData().getRecords();
                                adapter.upAdapter(response.getData().getRecords());
                                rtl_no_address.setVisibility(View.GONE);
                                rtl_yes_address.setVisibility(View.VISIBLE);
                            }else {
                                rtl_no_address.setVisibility(View.VISIBLE);
                                rtl_yes_address.setVisibility(View.GONE);
                            }
                        }else {
                            showCenterToast(response.getMessage());
                            rtl_no_address.setVisibility(View.VISIBLE);
                            rtl_yes_address.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        ProgressDialogUtil.dismissProgressDialog();
                        rtl_refresh_address.setRefreshing(false);
                        // A failed request shows the empty layout even if rows were loaded
                        // earlier.
                        rtl_no_address.setVisibility(View.VISIBLE);
                        rtl_yes_address.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * 删除收货地址
     */
    private void delReceive(String receiveId) {
        LogUtils.e(TAG, "------receiveId--------" + receiveId);
        RetrofitPresenter.request(RetrofitPresenter.createGetwayDataApi(LifeService.class)
                        .receiveremove(receiveId),
                new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {

                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        // A reload needs both code 200 and the success flag. The server message is
                        // shown as a toast in every success callback, whether or not the reload
                        // runs.
                        if (response.getCode() == 200 && response.getSuccess()) {
                            receivelist();
                        }
                        showCenterToast(response.getMsg());
                    }

                    @Override
                    public void onFail(String errMsg) {
                        ProgressDialogUtil.dismissProgressDialog();
                        LogUtils.e(TAG, "=========" + errMsg.toString());
                    }
                });
    }

    /**
     * 设置为默认收货地址
     */
    private void postReceiveSave(WaterAddressEntity.Record record) {
        // The request body carries the record's id and defState set to 1, which this screen sends
        // when a row is made the default.
        RequestBody body = RequestBodyBuilder.getBuilder()
                .add("id",record.getId())
                .add("defState",1)
                .build();
        RetrofitPresenter.request(RetrofitPresenter.createGetwayDataApi(LifeService.class)
                        .receiveupdate(body),
                new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {

                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (response.getCode() == 200 && response.getSuccess()) {
                            receivelist();
                        }
                        showCenterToast(response.getMsg());
                    }

                    @Override
                    public void onFail(String errMsg) {
                        ProgressDialogUtil.dismissProgressDialog();
                        // A failed set-default request shows the error text to the user and logs
                        // it; a failed delete only logs it.
                        showCenterToast(errMsg);
                        LogUtils.e(TAG, "=========" + errMsg.toString());

                    }
                });
    }

}
