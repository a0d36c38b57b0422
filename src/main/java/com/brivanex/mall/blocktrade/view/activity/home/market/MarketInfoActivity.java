/*
 * Builds a tab strip over a ViewPager of MarketLayoutFragment pages, one page per classify, all
 * filled in by a single getAllClassify request. The request is started from initData. Its success
 * callback fills two parallel lists of titles and fragments and then calls initMarketTablayout,
 * which attaches the adapter and opens the tab chosen by the caller. If the request fails or
 * returns a non-200 code, the pager gets no adapter and no tabs appear.
 */
package com.brivanex.mall.blocktrade.view.activity.home.market;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketClassifyEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MarketPriceService;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.MarketLayoutFragment;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Builds one tab and fragment per market classify returned by the server, then opens the tab whose
 * position equals tabPosition.
 */
public class MarketInfoActivity extends BaseActivity {
    @ViewInject(R.id.market_info_viewpager)
    private ViewPager market_info_viewpager;
    @ViewInject(R.id.market_info_tablayout)
    private TabLayout market_info_tablayout;

    /**
     * Parallel to marketPagerTitles: index i in both lists belongs to the same classify, in the
     * order the server returned them.
     */
    private ArrayList<Fragment> MarketpagerList = new ArrayList<>();
    private ArrayList<String> marketPagerTitles = new ArrayList<>();
    /**
     * Stays 0, the first tab, when reading the intent value throws.
     */
    private int tabPosition;
    @Override
    protected int getLayoutResId() {
        return  R.layout.activity_market_info;
    }
    @Override
    protected void initView() {
        super.initView();
        setTitle3("", R.mipmap.ic_back,"", this);

    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The request is started before tabPosition is read. tabPosition is used only in
        // initMarketTablayout, which runs from the response callback.
        getAllClassify();
        try {
            // The passed object is cast to Integer and unboxed; a null or non-Integer value
            // throws, is caught, and leaves tabPosition at 0.
            tabPosition = (int) IntentUtil.get().getActvityObj(MarketInfoActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMarketTablayout() {
        MarketagerAdapter mMarketagerAdapter = new MarketagerAdapter(getSupportFragmentManager());
        // Switch the tab text style between selected and unselected
        market_info_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_layout_text);
                }
                TextView tabTextView = tab.getCustomView().findViewById(android.R.id.text1);
                tabTextView.setTextAppearance(mContext, R.style.MyBTabLayoutTextAppearance);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_layout_text);
                }
                TextView tabTextView = tab.getCustomView().findViewById(android.R.id.text1);
                tabTextView.setTextAppearance(mContext, R.style.UnMyBTabLayoutTextAppearance);
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        market_info_tablayout.setSelectedTabIndicator(getResources().getDrawable(R.drawable.tabs_rounded_line_indicator));

        // Once setupWithViewPager is called, the tab titles come from this adapter's getPageTitle.
        market_info_tablayout.setupWithViewPager(market_info_viewpager);

        market_info_viewpager.setAdapter(mMarketagerAdapter);
        // setCurrentItem treats tabPosition as a position in the classify order the server returned.
        market_info_viewpager.setCurrentItem(tabPosition);
    }


    class MarketagerAdapter extends FragmentPagerAdapter {

        public MarketagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragments built in the response callback rather than creating them here;
            // FragmentPagerAdapter keeps each created fragment in the fragment manager.
            return MarketpagerList.get(position);
        }

        @Override
        public int getCount() {
            return MarketpagerList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Only delegates to FragmentPagerAdapter, which reuses an existing fragment for the
            // position when one is found.
            return super.instantiateItem(container, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return marketPagerTitles.get(position);
        }
    }

    private void getAllClassify() {
        RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).getAllClassify(), new RetrofitPresenter.IResponseListener<BaseResponse<List<MarketClassifyEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<List<MarketClassifyEntity>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    // One title and one fragment are added per classify, and each fragment is
                    // built from that classify's classifyId, so tab order matches the server's
                    // order.
                    for (int i = 0; i < response.getData().size(); i++) {
                        marketPagerTitles.add(response.getData().get(i).getClassifyName());
                        MarketpagerList.add(MarketLayoutFragment.newInstance(response.getData().get(i).getClassifyId()));
                    }
                    initMarketTablayout();
                }
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
                // The back arrow only closes this screen; unlike the follow list, it posts no
                // event.
                finish();
                break;
        }
    }
}
