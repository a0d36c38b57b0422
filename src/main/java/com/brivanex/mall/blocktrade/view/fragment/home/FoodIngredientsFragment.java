/*
 * Shows one product category, chosen by the key passed to newInstance, as a paged two-column
 * staggered grid that grows as the user scrolls. loadData resets the page to 1, requests it and
 * builds the adapter over the shared list. Scrolling to the end asks for the next page, and
 * swipe-to-refresh empties the list and fetches page 1 again. Both do their work after an 800 ms
 * delay. One response handler serves every request: it appends to list when items are already
 * present and otherwise replaces it. loadMorePage is shared state that both the handlers and the
 * loaders move forward or back.
 */
package com.brivanex.mall.blocktrade.view.fragment.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.HomeService;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.adapter.HomeDataAdapter;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.LazyLoadFragment;
import com.dratetra.mall.common.base.SpacesItemDecoration;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.widgets.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 首页：农产品分类
 */
public class FoodIngredientsFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.rw_home)
    private RecyclerView recyclerView;
    @ViewInject(R.id.rtl_no_user)
    private RelativeLayout rtl_no_user;
    @ViewInject(R.id.empty_reload_btn)
    private TextView empty_reload_btn;
    @ViewInject(R.id.rtl_yes_user)
    private RelativeLayout rtl_yes_user;
    @ViewInject(R.id.rtl_refresh_home)
    private SwipeRefreshLayout mRefresh;
    private HomeDataAdapter homeDataAdapter;
    /**
     * Stores the category key in the arguments Bundle under "key"; initData reads it back from
     * there.
     */
    public static FoodIngredientsFragment newInstance(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        FoodIngredientsFragment fragment = new FoodIngredientsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    private String key;
    /**
     * Holds every loaded item and is also the data given to the adapter. After the first page
     * arrives it refers to the response's own list object.
     */
    private List<HomeDataEntity> list = new ArrayList<>();
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_food_ingredients;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // getArguments() is non-null only when the fragment was made through newInstance.
        key = getArguments().getString("key");
        LogUtils.e(TAG,"---------------------"+key);
    }

    @Override
    protected void initView() {
        super.initView();

    }

    @Override
    protected void initListener() {
        super.initListener();
        mRefresh.setOnRefreshListener(this);
    }
    /**
     * 1-based number of the page last requested; it is moved back by one when a load-more comes
     * back empty or fails.
     */
    private int loadMorePage = 1;
    /**
     * Sent as the page size, and also used as the item count at which another page is requested.
     */
    private int loadMoreCount = 10;  // 每页加载的数量
    @Override
    protected void loadData() {
        loadMorePage = 1;
        // The response callbacks use homeDataAdapter, which initRecycler assigns just after this
        // call.
        getClaasifyProduct(key);
        /**初始化list*/
        initRecycler();

    }

    /**
     * 获取数据
     */
    private void getClaasifyProduct(String key){
        // Page number and size come from loadMorePage and loadMoreCount at the moment of the call.
        RetrofitPresenter.request(RetrofitPresenter.<HomeService>createApi(HomeService.class)
                        .getClaasifyProduct(1,loadMorePage,loadMoreCount,  2,key,""), new RetrofitPresenter.IResponseListener<BaseResponse<HomeDataListEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<HomeDataListEntity> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        /** 调用完成后，停止刷新 */
                        mRefresh.setRefreshing(false);
                        // A non-negative code with non-null data counts as a usable answer;
                        // anything else goes to the else branch below.
                        if (response.getCode() >= 0 && response.getData() != null){
                            if (response.getData().getList() != null && response.getData().getList().size() > 0){
                                // Items already shown means this is a later page, so its items are
                                // appended. An empty list means this is the first page, and the
                                // response list replaces it.
                                if (list != null && list.size() > 0){   // 获取了第一页 (开始获取第二页)
                                    LogUtils.e(TAG,"-----------list != null && list.size() > 0----------" +key);
                                    homeDataAdapter.loadMoreComplete();// 加载成功
                                    list.addAll(response.getData().getList());// 向数组中添加新数据
                                }else { // 获取第一页
                                    LogUtils.e(TAG,"-----------list ====== null && list.size() < 0----------" +key);
                                    // From here the fragment and the adapter share the response's
                                    // list object, so later appends and clears act on it directly.
                                    list = response.getData().getList();
                                    homeDataAdapter.loadMoreEnd();
                                }
                                /** 更新数据 */
                                homeDataAdapter.setNewData(list);
                                /** 每次数据加载完成，必须调用 */
                                homeDataAdapter.loadMoreComplete();
                            }
                            else {
                                // An empty page after earlier pages marks the end. The page number
                                // is moved back so a later load-more asks for the same page. For
                                // example, if page 3 comes back empty, loadMorePage goes back to
                                // 2.
                                if (list!= null && list.size() > 0){
                                    homeDataAdapter.loadMoreEnd();
                                    loadMorePage = loadMorePage -1;
                                }else {
                                    homeDataAdapter .loadMoreFail();
                                }
                            }
                        }else {
                            // Covers a negative code or null data: if items are already shown it
                            // ends loading, otherwise it shows the load-more failure state.
                            if (list!= null && list.size() > 0){
                                homeDataAdapter.loadMoreEnd();
                            }else {
                                homeDataAdapter .loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onFail(String exception) {
                        // A failed request stops the refresh spinner and the dialog; a failed
                        // load-more also undoes its page increment and shows the failure state.
                        mRefresh.setRefreshing(false);
                        ProgressDialogUtil.dismissProgressDialog();
                        // Only load-more requests roll the page back. A failed first-page request
                        // leaves loadMorePage at 1, so nothing is retried automatically.
                        if (loadMorePage > 1){
                            loadMorePage = loadMorePage -1;
                            homeDataAdapter.loadMoreFail();
                        }
                        LogUtils.e(TAG, "=========" + exception.toString());
                    }
                });

    }


    @Override
    public void onRefresh() {
        // Clears the shared list in place so the grid empties at once and the refreshed page 1
        // takes the replace branch instead of being appended.
        if (list != null && list.size() > 0){ //刷新时清除掉数据,防止数据多次加载
            list.clear();
            homeDataAdapter.notifyDataSetChanged();
        }
        //延迟800ms后重新获取数据
        loadMorePage = 1;
        // After 800 ms, page 1 is requested; loadMorePage was already reset to 1 above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getClaasifyProduct(key);
            }
        }, 800);

    }
    /** 适配器*/
    private void initRecycler() {

            // Built over the list field; initRecycler runs from loadData, so each call builds a
            // new adapter.
            homeDataAdapter = new HomeDataAdapter(R.layout.item_home_data,list);
            homeDataAdapter.setLoadMoreView(new CustomLoadMoreView());
            /** item 的点击事件*/
           homeDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // position indexes the fragment's list, which is the same data the adapter shows,
                // and the tapped entity is passed to GoodsDetailsActivity.
                IntentUtil
                        .get()
                        .goActivity(mContext,GoodsDetailsActivity.class,list.get(position));
                LogUtils.e(TAG,"点击条目: "+position+"----userName:------- "+String.valueOf(list.get(position)));
            }
        });
            homeDataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // list is null once onDestroy has cleared a non-empty list, so a delayed
                        // callback that runs after that stops here.
                        if (list == null) {
                            return;
                        }

                        // The check uses the total item count, not the size of the last page. With
                        // 10 items, page 2 is requested. With 13 items (10 + 3), page 3 is still
                        // requested; if it returns empty, the handler ends loading and moves the
                        // page back to 2. With only 7 items, loading ends at once.
                        if (list.size() >= loadMoreCount) { // 当条目大于10的时候滑动加载下一页（是服务器获取的数量）
                            loadMorePage +=1;
                            getClaasifyProduct(key);
                        } else {
                            /**
                             * 数据全部加载完成，必须调用此方法
                             */
                            homeDataAdapter.loadMoreEnd();
                        }

                    }
                }, 800);
            }
        }, recyclerView);


        recyclerView.setAdapter(homeDataAdapter);
        // 为RecyclerView设置StaggeredGridLayoutManager
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(16);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(homeDataAdapter);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a non-empty list is nulled. An empty list stays a live ArrayList, so later
        // callbacks that check for null still run.
        if (list != null && list.size() > 0){ //销毁时清除掉数据
            list.clear();
            list = null;
        }
    }

}
