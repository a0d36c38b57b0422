/*
 * Lists the user's collected goods in a swipeable list, fetched from CollectService in pages of
 * 20, with pull-to-refresh, load-more, item taps and removal. loadMorePage and list are shared
 * state. Load-more, refresh and removal each set loadMorePage and then call getAllProduct. Its
 * success handler replaces list on page 1 and appends to it on later pages, and a failed later
 * page steps the page back by one. The empty placeholder starts visible and the refresh layout
 * hidden; each response chooses which of the two to show. Loading, refreshing and removing each
 * run after an 800 ms Handler delay.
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
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.CollectGoods;
import com.brivanex.mall.blocktrade.mvp.model.mine.CollectGoodslistEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.CollectService;
import com.brivanex.mall.blocktrade.view.activity.MainActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.adapter.CollectGoodsAdapter;
import com.brivanex.mall.blocktrade.view.myview.LeftSwipeGoodsRecyclerView;
import com.brivanex.mall.blocktrade.view.myview.OnItemActionListener;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.LazyLoadFragment;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.widgets.CustomLoadMoreView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class CollectionGoodsFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.rtl_refresh_collection)
    private SwipeRefreshLayout rtl_refresh_collection;

    @ViewInject(R.id.rtl_no_collection)
    private RelativeLayout rtl_no_collection;

    @ViewInject(R.id.tv_to_home)
    private TextView tv_to_home;

    @ViewInject(R.id.rw_collection)
    private LeftSwipeGoodsRecyclerView rw_collection;

    private CollectGoodsAdapter goodsAdapter;
    /**
     * One-based number of the page last requested. It is reset to 1 by refresh and removal, raised
     * by load-more, and lowered again when a later page fails.
     */
    private int loadMorePage = 1;
    /**
     * Page size sent to the server. The load-more check also uses it to decide whether the pages
     * loaded so far were full.
     */
    private int loadMoreCount = 20;//加载数
    /**
     * Replaced by the list of a successful page-1 response; later pages are appended to it.
     */
    private List<CollectGoods> list = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_collection_goods;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        super.initView();
        // The placeholder stays visible until the first response decides between it and the list.
        rtl_no_collection.setVisibility(View.VISIBLE);
        initRv();
        // The first page is requested here, since loadData is empty.
        getAllProduct();
    }

    @Override
    protected void initListener() {
        super.initListener();
        rtl_refresh_collection.setOnRefreshListener(this);
        rtl_refresh_collection.setVisibility(View.GONE);
        tv_to_home.setOnClickListener(this);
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


    /**
     * 初始化数据
     */
    private void initRv() {
        // The adapter starts with the initial list object. A page-1 response later assigns a
        // different list object, so getAllProduct passes it on with upAdapter.
        goodsAdapter = new CollectGoodsAdapter(mContext, list);
        /*加载完成*/
        goodsAdapter.setLoadMoreView(new CustomLoadMoreView());
        /*加载监听*/
        goodsAdapter.setOnLoadMoreListener(new CollectGoodsAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After 800 ms, asks for the next page only if the pages loaded so far were full.
                // For example, 15 items on page 1 gives 15 < 20, and 35 items after page 2 gives
                // 35 < 40, so loading ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (list.size() >= loadMorePage * loadMoreCount) {//分类列表数量大于等于加载数
                            loadMorePage = loadMorePage + 1;
                            getAllProduct();
                        } else {
                            // No more pages: tells the adapter loading has ended.
                            goodsAdapter.loadMoreEnd();
                        }
                    }
                }, 800);
            }
        }, rw_collection);

        rw_collection.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false));
        rw_collection.setAdapter(goodsAdapter);

        rw_collection.setOnItemActionListener(new OnItemActionListener() {
            @Override
            public void OnItemClick(int position) {
                // The guard only checks that the list is non-empty; position is used without a
                // range check.
                if (list != null && list.size() > 0) {
                    HomeDataEntity dataEntity = new HomeDataEntity();
                    // Goods details need all three ids from the tapped entry.
                    dataEntity.setShopId(list.get(position).getShopId());//shopId
                    dataEntity.setProductId(list.get(position).getProductId());//productId
                    dataEntity.setSkuId(list.get(position).getSkuId());//skuId
                    IntentUtil.get().goActivity(getActivity(), GoodsDetailsActivity.class, dataEntity);/*去往商品详情*/
                }
            }

            @Override
            public void OnItemTop(int position) {
                if (list != null && list.size() > 0) {//去往店铺详情
                    IntentUtil.get().goActivity(getActivity(), ShopDetailActivity.class, list.get(position).getShopId());
                }
            }

            @Override
            public void OnItemDelete(int position) {
                // The dialog is dismissed in either callback of putCollectCancel.
                ProgressDialogUtil.showProgressDialog(mContext, "取消收藏中。。。");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The position is read only after the delay, and the entry's collectId is
                        // what the server removes.
                        putCollectCancel(list.get(position).getCollectId());//取消收藏（id）
                    }
                }, 800);
            }
        });

    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears the list in place and notifies the adapter, so the list shows empty while
                // page 1 reloads.
                if (list != null && list.size() > 0) {
                    list.clear();
                    goodsAdapter.notifyDataSetChanged();
                }
                loadMorePage = 1;
                getAllProduct();
            }
        }, 800);
    }

    /**
     * ================获取我收藏的所有商品==================
     */
    private void getAllProduct() {
        // Requests page loadMorePage of size loadMoreCount. Both callbacks dismiss the progress
        // dialog and stop the refresh spinner before anything else.
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(CollectService.class).getAllProduct(this.loadMorePage, loadMoreCount, ""),
                new RetrofitPresenter.IResponseListener<BaseResponse<CollectGoodslistEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<CollectGoodslistEntity> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        rtl_refresh_collection.setRefreshing(false);
                        if (response.getCode() == 200 && response.getData() != null) {
                            // total > 0 switches from the placeholder to the list: page 1 replaces
                            // the list and a later page is appended to it. Otherwise the
                            // placeholder is shown and the list kept in memory is left unchanged.
                            if (response.getData().getTotal() > 0) {//有收藏的商品
                                if (loadMorePage == 1) {
                                    list = response.getData().getList();
                                } else {
                                    list.addAll(response.getData().getList());
                                }
                                goodsAdapter.upAdapter(list);
                                goodsAdapter.notifyDataSetChanged();
                                rtl_no_collection.setVisibility(View.GONE);
                                rtl_refresh_collection.setVisibility(View.VISIBLE);
                            } else {
                                rtl_no_collection.setVisibility(View.VISIBLE);
                                rtl_refresh_collection.setVisibility(View.GONE);
                            }

                        } else {
                            // The response failed with items already shown. The page steps back
                            // and load-more is marked failed, with the list left visible. Example:
                            // 40 items shown, page 3 requested and refused, so the page returns to
                            // 2 and the next load-more asks for page 3 again.
                            if (list != null && list.size() > 0) {//不去请求新数据
                                loadMorePage = loadMorePage - 1;
                                goodsAdapter.loadMoreFail();
                                rtl_no_collection.setVisibility(View.GONE);
                                rtl_refresh_collection.setVisibility(View.VISIBLE);
                            } else {
                                // Nothing has loaded yet: shows the server message and leaves the
                                // empty list area visible, where pull-to-refresh can try again.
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
                        // A failed later page steps the page back, so the next load asks for it
                        // again.
                        if (loadMorePage > 1) {
                            loadMorePage = loadMorePage - 1;
                            goodsAdapter.loadMoreFail();
                        }
                        LogUtils.e(TAG, "=========" + error.toString());
                    }
                });
    }


    /**
     * =============收藏商品移除
     */
    private void putCollectCancel(int collectId) {
        // Builds the JSON body {"ids":[collectId]} with Gson: one id in a list under the key
        // "ids".
        List<Integer> intList = new ArrayList<>();
        intList.add(collectId);
        Map<String, List<Integer>> params = new HashMap<>();//键值对  参数名、值
        params.put("ids", intList);
        LogUtils.e(TAG, "--------------" + params.toString());
        String json = new Gson().toJson(params);
        // Sent as an application/json OkHttp request body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(CollectService.class).putCollectCancel(requestBody),
                new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        // Success needs code 200 and non-null data. The list is then reloaded
                        // from page 1, which replaces it.
                        if (response.getCode() == 200 && response.getData() != null) {
                            showCenterToast("已移除收藏");
                            loadMorePage = 1;
                            getAllProduct();//刷新使用
                        } else {
                            showCenterToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        ProgressDialogUtil.dismissProgressDialog();
                        // On failure, the error text is shown and logged; the list is not
                        // reloaded.
                        showCenterToast(error);
                        LogUtils.e(TAG, "=========" + error.toString());
                    }
                });
    }


}
