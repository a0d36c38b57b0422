/*
 * Shows a home page with an auto-playing image carousel inside a pull-to-refresh container.
 * initData fills the image list and initView hands it to the banner, so initData must run first or
 * the carousel starts empty. onStart and onStop resume and pause autoplay as the fragment becomes
 * visible or hidden, and a pull to refresh only shows the spinner for a fixed time.
 */
package com.brivanex.mall.blocktrade.view.activity.home.life.water;

import android.os.Bundle;
import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.widgets.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

//首页加载
public class WaterhHomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.ban_home)
    private Banner banner; //首页轮播
    @ViewInject(R.id.refresh)
    private SwipeRefreshLayout mRefresh;
    /**
     * Holds drawable resource ids rather than URLs: one id is added in initData, and
     * setBannerOneDatas passes the list to the banner.
     */
    private ArrayList<Integer> imgList = new ArrayList<>();//轮播集合

    public static WaterhHomeFragment newInstance(String argument) {
        WaterhHomeFragment fragment = new WaterhHomeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        imgList.add(R.mipmap.banner_water1);
    }

    @Override
    protected void initView() {
        super.initView();
        setBannerOneDatas();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRefresh.setOnRefreshListener(this);
    }

    //首页轮播
    private void setBannerOneDatas() {
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.setImageLoader(new GlideImageLoader(1));
        banner.setImages(imgList);
        // Slide clicks are accepted but do nothing.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true); //允许自动播放
        // Each slide stays 3000 ms (3 s) before autoplay moves on.
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.start();
    }

    @Override
    public void onRefresh() {
        // Nothing is reloaded here: the spinner is hidden 1500 ms after the pull, on the looper of
        // the thread that created this Handler, which is the UI thread that calls onRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(false);
            }
        }, 1500);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_waterh_home;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Together with onStop, this keeps autoplay running only while the fragment is started, so
        // the banner does not keep cycling when it is not visible.
        banner.startAutoPlay();//开启图片轮播
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();//停止图片轮播
    }
}
