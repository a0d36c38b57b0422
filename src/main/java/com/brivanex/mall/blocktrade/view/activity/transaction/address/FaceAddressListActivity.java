/*
 * Lists the user's delivery addresses from the server and lets the user pick one, make one the
 * default or delete one. The list field holds the latest server page and feeds the adapter, and a
 * tap returns that entry to the caller as the activity result. Setting a default and deleting both
 * run after an 800 ms delay behind a progress dialog, and each success reloads the list. Pull to
 * refresh and an EventBus message also reload it. The empty view and the list view are toggled so
 * exactly one is visible after each load.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction.address;

import android.app.Activity;
import android.content.Intent;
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
import com.brivanex.mall.blocktrade.mvp.presenter.service.F2FServices;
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

public class FaceAddressListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Starts empty and is replaced by the server list on each load that has entries, so positions
     * from the swipe listener index the latest response.
     */
    private List<AddressListEntity.ListDTO> list = new ArrayList<>();
    private AddressAdapter adapter;//地址管理适配器

    @ViewInject(R.id.rtl_refresh_address)
    private SwipeRefreshLayout rtl_refresh_address;
    @ViewInject(R.id.rtl_no_address)
    private RelativeLayout rtl_no_address;//无数据页面
    @ViewInject(R.id.rtl_yes_address)
    private RelativeLayout rtl_yes_address;//有数据页面
    @ViewInject(R.id.rw_address)
    private LeftSwipeMenuRecyclerView rw_address;//地址列表

    @ViewInject(R.id.btn_add_address)
    private Button btn_add_address;//添加新地址
    /**
     * Both keep their initial values here, so every load asks for page 1 with 10 entries.
     */
    private int loadMorePage = 1;//页码
    private int loadMoreCount = 10;//页码多少条

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

    }

    /**
     * Runs on the main thread, and only the address-change message reloads the list.
     * postReceiveSave posts this message itself, so a default change reloads twice.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG,"============="+event.getMessage());
        if (CommonConstants.REQUEST_ADDRESS_CODE_ACTIVITY.equals(event.getMessage())) {
            getAllAddress();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Registered here and unregistered in onDestroy, guarded by isRegistered.
        EventBus.getDefault().register(this);
        Utils.setStatusTextColor(true, this);
        setTitle3(getString(R.string.tv_address), R.mipmap.ic_back, "", this);
        btn_add_address.setBackground(getResources().getDrawable(R.drawable.shape_bg_button_enable_blue));
        initRv();

        // Loaded after initRv so the adapter exists when the response arrives.
        getAllAddress();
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
            //新增地址，并且跳转到地址新增
            case R.id.btn_add_address:
                IntentUtil.get().goActivity(FaceAddressListActivity.this, FaceNewAddressActivity.class);
                break;


        }
    }

    private void initRv() {
        adapter = new AddressAdapter(this, list,1);
        rw_address.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rw_address.addItemDecoration(new RecycleViewDivider(this, 0, 12, getResources().getColor(R.color.transparent)));// 动态添加分隔线
        rw_address.setAdapter(adapter);
        rw_address.setOnItemActionListener(new OnItemActionListener() {

            //点击地址列表
            @Override
            public void OnItemClick(int position) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The tapped entry goes back under key "data" as a Serializable with RESULT_OK,
                // for the calling screen's onActivityResult.
                bundle.putSerializable("data",list.get(position));
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            //设为默认地址
            @Override
            public void OnItemTop(int position) {
                ProgressDialogUtil.showProgressDialog(FaceAddressListActivity.this, "设置地址中。。。");
                // The dialog is shown at once and dismissed in the request callbacks. The entry is
                // read from list when the delay ends, after the null check.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (list != null) {
                            postReceiveSave(list.get(position));
                        }
                    }
                }, 800);
            }

            @Override
            public void OnItemDelete(int position) {

                ProgressDialogUtil.showProgressDialog(FaceAddressListActivity.this, "删除地址中。。。");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (list != null) {
                            delReceive(list.get(position).getReceiveId());
                        }
                    }
                }, 800);
               // Runs right away, before the delayed delete request is sent.
               adapter.notifyDataSetChanged();

            }
        });
    }


    @Override
    public void onRefresh() {
        // The refresh spinner is stopped in getAllAddress's callbacks, whichever way the request
        // ends.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getAllAddress();
            }
        }, 800);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An empty list is kept; only a non-empty one is cleared and set to null, and the delayed
        // runnables check for null before use.
        if (list != null) {
            if (list.size() > 0) {
                list.clear();
                list = null;
            }
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    //查询所有收货地址
    private void getAllAddress(){
        // Every outcome dismisses the progress dialog, so the default and delete flows end with it
        // closed.
        RetrofitPresenter.request(RetrofitPresenter.<F2FServices>createApi(F2FServices.class).getAllAddress(loadMorePage,loadMoreCount),new RetrofitPresenter.IResponseListener<BaseResponse<AddressListEntity>>() {
            @Override
            public void onSuccess(BaseResponse<AddressListEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                rtl_refresh_address.setRefreshing(false);
                // Success needs code 200 and non-null data. A total above zero swaps in the new
                // list and shows it, and zero shows the empty view. Any other code toasts the
                // server message and shows the empty view.
                if(response.getCode()==200&&response.getData()!=null){
                    if(response.getData().getTotal()>0){
                        list = response.getData().getList();
                        adapter.upAdapter(response.getData().getList());
                        rtl_no_address.setVisibility(View.GONE);
                        rtl_yes_address.setVisibility(View.VISIBLE);
                    }else{
                        rtl_no_address.setVisibility(View.VISIBLE);
                        rtl_yes_address.setVisibility(View.GONE);
                    }
                }else{
                    showCenterToast(response.getMessage());
                    rtl_no_address.setVisibility(View.VISIBLE);
                    rtl_yes_address.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String reason) {
                // A failed request also shows the empty view, even if entries were listed before.
                ProgressDialogUtil.dismissProgressDialog();
                rtl_refresh_address.setRefreshing(false);
                rtl_no_address.setVisibility(View.VISIBLE);
                rtl_yes_address.setVisibility(View.GONE);
            }
        });
    }

    //删除收件信息
    private void delReceive(int receiveId) {
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("receiveId", receiveId);
        LogUtils.e(TAG,"--------------"+jsonParams.toString());
        // Sends the id as a JSON object; id 42 becomes {"receiveId":42}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(jsonParams));

        RetrofitPresenter.request(RetrofitPresenter.<F2FServices>createApi(F2FServices.class).delReceive(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // Requires non-null data as well as code 200; only then is the list reloaded.
                if (response.getCode()==200&&response.getData()!=null){
                    showCenterToast(response.getDescribe()+response.getMessage());
                    getAllAddress();
                }else{
                    alertShow(response.getMessage());
                    ProgressDialogUtil.dismissProgressDialog();

                }
            }

            @Override
            public void onFail(String reason) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG,"========="+reason.toString());
            }
        });
    }

    //收货信息更改
    private void postReceiveSave(AddressListEntity.ListDTO listBean) {
        // ifDefault 1 is sent with the entry's receiveId to make it the default.
        RequestBody requestBody = RequestBodyBuilder.getBuilder().
                add("receiveId", listBean.getReceiveId()).add("ifDefault", 1)
                .build();

        RetrofitPresenter.request(RetrofitPresenter.<F2FServices>createApi(F2FServices.class).putReceiveUpdate(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode()==200&&response.getData()!=null){
                    // The posted message also reaches this activity's subscriber, which reloads
                    // the list alongside the direct call below.
                    EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_ADDRESS_CODE_ACTIVITY));
                    showCenterToast(response.getDescribe()+response.getMessage());
                    getAllAddress();
                }else{
                    showCenterToast(response.getMessage());
                }
            }

            @Override
            public void onFail(String reason) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(reason);
                LogUtils.e(TAG,"========="+reason.toString());
            }
        });

    }

}
