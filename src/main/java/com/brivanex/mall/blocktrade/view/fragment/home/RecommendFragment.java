/*
 * Shows a recommended-goods page: an auto-playing image banner above a two-column staggered grid
 * of products for the category key given to newInstance. loadData builds the adapter and fires two
 * independent requests, one filling the grid and one filling the banner. Pull-to-refresh clears
 * the grid and repeats both requests after a short delay. Paging state lives in loadMorePage and
 * the shared list: the adapter's load-more callback advances the page, and the product callbacks
 * step it back when a page brings nothing.
 */
package com.brivanex.mall.blocktrade.view.fragment.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeCanvasBannerEntity;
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
import com.dratetra.mall.common.widgets.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 推荐
 */
public class RecommendFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.ban_home)
    private Banner banner;
    @ViewInject(R.id.refresh_homedata)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.rw_home)
    private RecyclerView rw_home;

    private HomeDataAdapter homeDataAdapter;
    /**
     * Backing list for the grid, read by the adapter, the click handler and the paging checks; the
     * first successful page into an empty grid replaces this reference with the response list.
     */
    private ArrayList<HomeDataEntity> list = new ArrayList<>();
    private ArrayList<String> imgList;
    /**
     * Page size sent with each product request, and also the threshold the load-more callback
     * compares list.size() against.
     */
    private int loadMoreCount = 10;
    /**
     * One-based page of the latest product request; load-more raises it before asking, and empty
     * or failed responses lower it again so the same page is requested next time.
     */
    private int loadMorePage = 1;
    private String key;

    /**
     * Stores the category key in the fragment arguments under "key"; initData reads it back
     * through getArguments() without a null check, so the fragment is expected to be created here.
     */
    public static RecommendFragment newInstance(String key){
        Bundle bundle = new Bundle();
        bundle.putString("key",key);
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        key = getArguments().getString("key");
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

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void loadData() {
        initRecycler();
        loadMorePage = 1;
        getClaasifyProduct(key);
        getCanvasBanner();
    }

    /*分类下商品列表请求*/
    private void getClaasifyProduct(String key) {
        RetrofitPresenter.request(RetrofitPresenter
                .createApi(HomeService.class)
                .getClaasifyProduct(1,loadMorePage,loadMoreCount,2,key,""), new RetrofitPresenter.IResponseListener<BaseResponse<HomeDataListEntity>>() {
            @Override
            public void onSuccess(BaseResponse<HomeDataListEntity> response) {
                // Both requests dismiss the shared progress dialog, so whichever answers first
                // closes it; only this request stops the refresh spinner.
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                //判断
                if (response.getCode() >=0 && response.getData() != null) {
                    if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                        if (list != null && list.size() > 0) {
                            homeDataAdapter.loadMoreComplete();
                            list.addAll(response.getData().getList());
                        } else {
                            list = response.getData().getList();
                            //没有更多
                            homeDataAdapter.loadMoreEnd();
                        }
                        // Hands the adapter whichever list reference is now current, which matters
                        // after the reference was replaced above.
                        homeDataAdapter.setNewData(list);


                    } else {
                        if (list != null && list.size() > 0) {
                            //没有更多
                            homeDataAdapter.loadMoreEnd();
                            // Example: page 3 comes back empty, so loadMorePage drops from 3 to 2
                            // and the next load-more asks for page 3 again.
                            loadMorePage--;
                        } else {
                            //加载失败
                            homeDataAdapter.loadMoreFail();
                        }
                    }
                } else {
                    // A negative code or missing data is handled exactly like an empty page.
                    if (list != null && list.size() > 0) {
                        //没有更多
                        homeDataAdapter.loadMoreEnd();
                        loadMorePage--;
                    } else {
                        //加载失败
                        homeDataAdapter.loadMoreFail();
                    }
                }
                LogUtils.e(TAG, "-----mResponse----------" + response.getData());
            }

            @Override
            public void onFail(String err) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                LogUtils.e(TAG, "=========" + err.toString());
                if (list != null && list.size() > 0) {
                    // Undo the increment made by the load-more callback, so a retry asks for
                    // this same page again.
                    loadMorePage--;
                }
                // Runs for first loads and load-more alike, so the adapter shows its failed-load
                // state in either case.
                homeDataAdapter.loadMoreFail();
            }
        });
    }
    @Override
    public void onRefresh() {
        if (list != null && list.size() > 0) {
            list.clear();
            homeDataAdapter.notifyDataSetChanged();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                getCanvasBanner();
                // 加载最新数据
                loadMorePage = 1;
                getClaasifyProduct(key);
            }
        }, 800);

    }

    private void initRecycler() {
        // The adapter is built over the current list reference; binding the load-more listener to
        // rw_home lets the adapter notice when the grid is scrolled to its end.
        homeDataAdapter = new HomeDataAdapter(R.layout.item_home_data, list);
        //设置加载更多view
        homeDataAdapter.setLoadMoreView(new CustomLoadMoreView());
        //条目点击
        homeDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (list != null && list.size() > 0) {
                    IntentUtil.get().goActivity(mContext, GoodsDetailsActivity.class, list.get(position));
                }
            }
        });
        //加载更多回调
        homeDataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Counts the whole grid, not the last page. Example: with 10 items and
                        // loadMoreCount 10, the page goes from 1 to 2 and is requested; with 7
                        // items the first page was short, so loading is marked ended.
                        if (list.size() >= loadMoreCount) {
                            loadMorePage += 1;
                            getClaasifyProduct(key);
                        } else {
                            homeDataAdapter.loadMoreEnd();
                        }
                    }
                }, 800);
            }
        }, rw_home);
        rw_home.setAdapter(homeDataAdapter);
        // 设置布局管理器
        rw_home.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // item的间距
        int space = 16;
        SpacesItemDecoration decoration = new SpacesItemDecoration(space);
        rw_home.addItemDecoration(decoration);
        rw_home.setAdapter(homeDataAdapter);

    }
    /*设置BannerView*/
    private void setBannerOneDatas() {

        // Reads imgList, so it runs only after getCanvasBanner has filled it. Each image stays for
        // 3000 ms during auto-play, and banner.start() is called last because it applies the
        // settings made before it.
        Animation mAnimation= AnimationUtils.loadAnimation(getActivity(),R.anim.banner_anim);
        mAnimation.setInterpolator(new OvershootInterpolator());

        banner.setAnimation(mAnimation);
        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(imgList);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

            }
        });
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /*Banner请求*/
    private void getCanvasBanner() {
        RetrofitPresenter.request(RetrofitPresenter
                .createApi(HomeService.class)
                .getCanvasBanner(4, 1), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<HomeCanvasBannerEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<HomeCanvasBannerEntity>> response) {
                ProgressDialogUtil.dismissProgressDialog();

                // A non-negative code with at least one entry rebuilds imgList from scratch, one
                // URL per entry in response order, and reconfigures the banner. An empty or failed
                // response leaves any banner already shown as it was.
                if (response.getCode() >= 0 && response.getData() != null && response.getData().size() > 0) {
                    imgList = new ArrayList<>();
                    for(HomeCanvasBannerEntity item:response.getData()){
                        imgList.add(item.getBannerUrl());
                    }

                    //创建一屏幕样式的轮播图
                    setBannerOneDatas();

                }
            }

            @Override
            public void onFail(String err) {
                // A failure only closes the dialog and logs; nothing is retried.
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + err.toString());

            }

        });


    }




}
