/*
 * Lists the user's collected shops in a swipeable list from CollectService, with pull-to-refresh,
 * opening a shop and removing it from the collection. It has no load-more. Refresh and removal
 * clear the list in place, set loadMorePage to 1 and call getAllShop. A successful response with a
 * positive total replaces list and hands it to the adapter. Errors show a toast and keep the list
 * area visible. Removal posts the shop id, then clears and reloads after the server accepts it.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.collect;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.mine.CollectShops;
import com.brivanex.mall.blocktrade.mvp.model.mine.CollectShopsListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.CollectService;
import com.brivanex.mall.blocktrade.view.activity.MainActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.adapter.CollectShopsAdapter;
import com.brivanex.mall.blocktrade.view.myview.LeftSwipeShopsRecyclerView;
import com.brivanex.mall.blocktrade.view.myview.OnItemActionListener;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.LazyLoadFragment;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class CollectionShopFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener {


    @ViewInject(R.id.rtl_refresh_collection)
    private SwipeRefreshLayout rtl_refresh_collection;

    @ViewInject(R.id.rtl_no_collection)
    private RelativeLayout rtl_no_collection;

    @ViewInject(R.id.tv_to_home)
    private TextView tv_to_home;

    @ViewInject(R.id.rw_collection)
    private LeftSwipeShopsRecyclerView rw_collection;

    private CollectShopsAdapter shopsAdapter;
    /**
     * Page number sent with every request. Refresh and removal set it back to 1 before reloading,
     * and a failed response with items shown lowers it by one.
     */
    private int loadMorePage = 1;
    /**
     * Page size sent to the server.
     */
    private int loadMoreCount = 20;//加载数
    private List<CollectShops> list = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_collection_shop;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        super.initView();
        initRv();
        // The first load happens here, since loadData is empty.
        getAllShop();
    }

    @Override
    protected void initListener() {
        super.initListener();
        tv_to_home.setOnClickListener(this);
        rtl_refresh_collection.setOnRefreshListener(this);
        rtl_refresh_collection.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_to_home://为你推荐
                //发送消息
                EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
                // The posted message makes CollectionActivity finish; MainActivity is then opened.
                IntentUtil.get().goActivity(mContext, MainActivity.class);
                break;
        }
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears the list in place and notifies, so the old shops disappear while the
                // reload runs.
                if (list != null && list.size() > 0) {
                    list.clear();
                    shopsAdapter.notifyDataSetChanged();
                }
                loadMorePage = 1;
                getAllShop();
            }
        }, 800);
    }


    /**
     * 初始化数据
     */
    private void initRv() {
        // The adapter starts with the initial list object. getAllShop later assigns a new list
        // object and passes it on with upAdapter.
        shopsAdapter = new CollectShopsAdapter(mContext, list);

        // Unlike the goods list, no load-more listener is attached; each successful load replaces
        // the whole list with the returned page.
        rw_collection.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false));
        rw_collection.setAdapter(shopsAdapter);

        rw_collection.setOnItemActionListener(new OnItemActionListener() {
            @Override
            public void OnItemClick(int position) {
                // 点击条目不做处理
            }

            @Override
            public void OnItemTop(int position) {
                // The guard only checks that the list is non-empty; position is used without a
                // range check.
                if (list != null && list.size() > 0) {//去往店铺详情
                    IntentUtil.get().goActivity(getActivity(), ShopDetailActivity.class, list.get(position).getShopId());
                }
            }

            @Override
            public void OnItemDelete(int position) {
                // The dialog is dismissed in either callback of postCollectCollect.
                ProgressDialogUtil.showProgressDialog(mContext, "取消收藏中。。。");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Removal is keyed by the entry's shop id, read after the delay, whereas
                        // the goods list sends a collection id.
                        postCollectCollect(list.get(position).getShopId());//取消收藏
                    }
                }, 800);
            }
        });

    }


    /**
     * =============获取我收藏的所有店铺
     */
    private void getAllShop() {
        // Both callbacks dismiss the progress dialog and stop the refresh spinner first.
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(CollectService.class).getAllShop(loadMorePage, loadMoreCount, ""),
                new RetrofitPresenter.IResponseListener<BaseResponse<CollectShopsListEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<CollectShopsListEntity> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        rtl_refresh_collection.setRefreshing(false);
                        if (response.getCode() == 200 && response.getData() != null) {
                            if (response.getData().getTotal() > 0) {//有收藏的店铺
                                // Any page with a positive total replaces the list outright;
                                // nothing is appended.
                                list = response.getData().getList();
                                shopsAdapter.upAdapter(list);
                                shopsAdapter.notifyDataSetChanged();
                                rtl_no_collection.setVisibility(View.GONE);
                                rtl_refresh_collection.setVisibility(View.VISIBLE);
                            } else {
                                // A zero total does not clear the list here. Refresh and removal
                                // clear it before reloading, so the adapter is empty behind the
                                // placeholder.
                                shopsAdapter.notifyDataSetChanged();
                                rtl_no_collection.setVisibility(View.VISIBLE);
                                rtl_refresh_collection.setVisibility(View.GONE);
                            }
                        } else {
                            // The response failed with shops already shown: the page steps back
                            // and the existing list stays visible.
                            if (list != null && list.size() > 0) {//不去请求新数据
                                loadMorePage = loadMorePage - 1;
                                rtl_no_collection.setVisibility(View.GONE);
                                rtl_refresh_collection.setVisibility(View.VISIBLE);
                            } else {
                                // Nothing has loaded yet: shows the server message and the empty
                                // list area, where pull-to-refresh can retry.
                                showCenterToast(response.getMessage());
                                rtl_no_collection.setVisibility(View.GONE);
                                rtl_refresh_collection.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        ProgressDialogUtil.dismissProgressDialog();
                        rtl_refresh_collection.setRefreshing(false);
                        LogUtils.e(TAG, "=========" + error.toString());
                        // A network failure shows the error and keeps the list area visible, not
                        // the placeholder.
                        showCenterToast(error);
                        rtl_no_collection.setVisibility(View.GONE);
                        rtl_refresh_collection.setVisibility(View.VISIBLE);
                    }
                });
    }


    /**
     * =============取消收藏店铺
     */
    private void postCollectCollect(int shopId) {
        // Builds the JSON body {"shopId": id} with Gson for the request.
        Map<String, Integer> params = new HashMap<>();//键值对  参数名、值
        params.put("shopId", shopId);
        LogUtils.e(TAG, "--------------" + params.toString());
        String json = new Gson().toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(CollectService.class).postCollectCollect(requestBody),
                new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (response.getCode() == 200 && response.getData() != null) {
                            showCenterToast("已取消收藏");
                            // Cleared before reloading because a zero-total response leaves the
                            // list unchanged. Without this, the removed shop would stay in the
                            // adapter when it was the last one.
                            if (list != null && list.size() > 0) {
                                list.clear();
                                shopsAdapter.notifyDataSetChanged();
                            }
                            loadMorePage = 1;
                            getAllShop();
                        } else {
                            showCenterToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        ProgressDialogUtil.dismissProgressDialog();
                        // On failure the error is only logged; no toast is shown and the list is
                        // not reloaded.
                        LogUtils.e(TAG, "=========" + error.toString());
                    }
                });

    }


}
