/*
 * Lists the user's delivery addresses and lets them refresh, add or delete an address, or make one
 * the default. getAllAddress fetches the list from MineService and switches between the address
 * list and the empty-state panel. The swipe menu's delete and set-default actions show a progress
 * dialog, wait 800 ms, then call delReceive or postReceiveSave, and each of these reloads the list
 * on success. Other screens signal changes by posting a MessageEvent
 * "REQUEST_ADDRESS_CODE_ACTIVITY", which this activity receives through EventBus between initView
 * and onDestroy; when addressType is CommonConstants.ADDRESSTYPE1, tapping a row returns its
 * receiveId by event instead.
 */
package com.brivanex.mall.blocktrade.view.activity.address;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.home.AddressListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.brivanex.mall.blocktrade.view.adapter.AddressAdapter;
import com.brivanex.mall.blocktrade.view.myview.LeftSwipeMenuRecyclerView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class AddressListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    @ViewInject(R.id.rtl_yes_address)
    private RelativeLayout rtl_yes_address;//有地址
    @ViewInject(R.id.rtl_no_address)
    private RelativeLayout rtl_no_address;//没有地址
    @ViewInject(R.id.rw_address)
    private LeftSwipeMenuRecyclerView rw_address;
    private AddressAdapter adapter;

    @ViewInject(R.id.btn_add_address)
    private Button btn_add_address;
    @ViewInject(R.id.rtl_refresh_address)
    private SwipeRefreshLayout rtl_refresh_address;

    /**
     * Mode read from the launching intent; only CommonConstants.ADDRESSTYPE1 makes row taps select
     * an address.
     */
    private String addressType;
    /**
     * Nothing in this class changes the page or the count, so each request asks for page 1 with up
     * to 10 addresses.
     */
    private int loadMorePage = 1;//默认加载第1页
    private int loadMoreCount = 10;//每次加载10条数据。

    /**
     * Backs both the adapter and the row callbacks, which read list.get(position). getAllAddress
     * replaces it with the server list and hands that same list to the adapter, so positions stay
     * aligned.
     */
    private List<AddressListEntity.ListDTO> list = new ArrayList<>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Cast to String from the object the caller attached to the intent; it is compared with
        // equals on every row tap, so it must be present.
        addressType = (String) IntentUtil.get().getActvityObj(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        // Reloads from the server whenever this message is posted on the default bus, for example
        // after an address is edited or a default is set.
        if ("REQUEST_ADDRESS_CODE_ACTIVITY".equals(event.getMessage())) {
            getAllAddress();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Registered here and unregistered in onDestroy, so events are handled only while the
        // activity exists.
        EventBus.getDefault().register(this);
        Utils.setStatusTextColor(true, this);
        setTitle3(this.getString(R.string.tv_address), R.mipmap.ic_back, "", this);
        initRv();
        getAllAddress();//获取所有收货地址。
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
                //新增地址
                IntentUtil.get().goActivity(this, NewAddressActivity.class);
                break;
            default:
                break;
        }
    }

    private void initRv() {
        // Starts on the empty list field; real rows arrive later through upAdapter in
        // getAllAddress.
        adapter = new AddressAdapter(this, list, 0);
        //布局管理器
        rw_address.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //添加分割线
        rw_address.addItemDecoration(new RecycleViewDivider(
                this, 0, 12, getResources().getColor(R.color.transparent)));
        //设置适配器
        rw_address.setAdapter(adapter);

        //注册item的点击，长按事件
        rw_address.setOnItemActionListener(new OnItemActionListener() {
            @Override
            public void OnItemClick(int position) {
                //选择收货地址。
                if (addressType.equals(CommonConstants.ADDRESSTYPE1)) {
                    EventBus.getDefault().post(new MessageEvent("REQUEST_CHOOSE_ADDRESS_CODE_ACTIVITY", list.get(position).getReceiveId()));
                    finish();
                }
            }

            @Override
            public void OnItemTop(final int position) {
                //设置为默认地址。
                ProgressDialogUtil.showProgressDialog(AddressListActivity.this, "设置地址中。。。");
                // The position is captured now but read 800 ms later. The null check covers
                // onDestroy having cleared the list in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (list == null) {
                            return;
                        }
                        postReceiveSave(list.get(position));
                    }
                }, 800);
            }

            @Override
            public void OnItemDelete(final int position) {
                //点击删除按钮回调
                ProgressDialogUtil.showProgressDialog(AddressListActivity.this, "删除地址中。。。");
                // Same delayed pattern as OnItemTop. delReceive dismisses the dialog and, on
                // success, reloads the list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (list == null) {
                            return;
                        }
                        delReceive(list.get(position).getReceiveId());
                    }
                }, 800);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Waits 800 ms, then reloads; the spinner is stopped in getAllAddress's callbacks on both
        // success and failure.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getAllAddress();
            }
        }, 800);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a non-empty list is cleared and set to null, and an empty one is kept; the delayed
        // row callbacks check for null for this reason.
        if (list != null && list.size() > 0) {
            list.clear();
            list = null;
        }
        // The isRegistered check prevents unregister from being called for an instance that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().unregister(this);
        }
    }

    private void getAllAddress() {
        // Both callbacks dismiss any progress dialog and stop the pull-to-refresh spinner, because
        // this call ends the refresh, delete and set-default flows.
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(MineService.class)
                        .getAllAddress(loadMorePage, loadMoreCount),
                new RetrofitPresenter.IResponseListener<BaseResponse<AddressListEntity>>() {

                    @Override
                    public void onSuccess(BaseResponse<AddressListEntity> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        rtl_refresh_address.setRefreshing(false);//下拉刷新结束
                        if (response.getCode() == 200 &&
                                response.getData() != null) {
                            // The list panel is shown only when total is above 0. A total of 0, a
                            // non-200 code, null data or a network failure all show the empty
                            // panel.
                            if ((response.getData().getTotal()) > 0) {
                                list = response.getData().getList();
                                adapter.upAdapter(response.getData().getList());
                                //有地址
                                rtl_no_address.setVisibility(View.GONE);
                                rtl_yes_address.setVisibility(View.VISIBLE);
                            } else {
                                //没有地址
                                rtl_no_address.setVisibility(View.VISIBLE);
                                rtl_yes_address.setVisibility(View.GONE);
                            }
                        } else {
                            // The server message is shown as a toast before the screen falls back
                            // to the empty panel.
                            showCenterToast(response.getMessage());
                            //没有地址
                            rtl_no_address.setVisibility(View.VISIBLE);
                            rtl_yes_address.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        ProgressDialogUtil.dismissProgressDialog();
                        rtl_refresh_address.setRefreshing(false);//下拉刷新结束
                        //异常
                        //没有地址
                        rtl_no_address.setVisibility(View.VISIBLE);
                        rtl_yes_address.setVisibility(View.GONE);

                    }
                });
    }

    private void delReceive(int receiveId) {
        // The body is the JSON object {"receiveId": id}, built from a map with Gson and sent as
        // application/json.
        Map<String, Object> items = new HashMap<>();
        items.put("receiveId", receiveId);
        LogUtils.e(TAG, "--------------" + items.toString());
        String string = new Gson().toJson(items);
        RequestBody body =
                RequestBody.create(
                        MediaType.parse("application/json"),
                        string);
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(MineService.class)
                        .delReceive(body),
                new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {

                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        // Success needs both code 200 and non-null data. On success the list is
                        // reloaded so the deleted row disappears; otherwise the server message is
                        // shown through alertShow.
                        if (result.getCode() == 200 &&
                                result.getData() != null) {
                            showCenterToast(result.getDescribe() + result.getMessage());
                            //删除后重新获取数据
                            getAllAddress();
                        } else {
                            alertShow(result.getMessage());
                            ProgressDialogUtil.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        ProgressDialogUtil.dismissProgressDialog();
                        LogUtils.e(TAG, "=========" + message.toString());
                    }
                });
    }


    private void postReceiveSave(AddressListEntity.ListDTO bean) {
        // Sends receiveId with ifDefault 1 to the update endpoint, which marks this address as the
        // default.
        RequestBody body = RequestBodyBuilder.getBuilder()
                .add("receiveId", bean.getReceiveId())
                .add("ifDefault", 1)
                .build();

        RetrofitPresenter.request(
                RetrofitPresenter.createApi(MineService.class)
                        .putReceiveUpdate(body),
                new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {

                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (result.getCode() == 200 &&
                                result.getData() != null) {
                            // This activity is itself subscribed, so the event also reaches
                            // onMessageEventMainThread here and triggers a reload, in addition to
                            // the direct getAllAddress call below and any other subscriber.
                            EventBus.getDefault().post(new MessageEvent("REQUEST_ADDRESS_CODE_ACTIVITY"));
                            showCenterToast(result.getDescribe() + result.getMessage());
                            //刷新数据
                            getAllAddress();
                        } else {
                            showCenterToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        // On failure the message is shown as a toast and the list is left
                        // unchanged.
                        ProgressDialogUtil.dismissProgressDialog();
                        showCenterToast(message);
                        LogUtils.e(TAG, "=========" + message.toString());
                    }
                });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_address_list;
    }


}
