/*
 * Drives the home screen: a banner carousel, a grid of entry points that open screens or WeChat
 * mini programs, a horizontally scrolling strip of animated transaction figures, a tab bar of
 * market pages, and a tabbed goods pager whose tabs depend on login and enterprise status. Loading
 * starts in initView through postEnterpriseConfirm, which settles isEnterpriseConfirm and then
 * calls freshData; freshData picks the goods tab source, then requests transaction figures and
 * banner images. The shared flag isEnterpriseConfirm, together with the login token, decides both
 * which tabs initViewVp builds and how their titles are styled. EventBus messages rebuild the
 * pager after login, turn the window gray, and show or hide the floating B2B/B2C buttons, while
 * scroll position decides that button's visibility.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.goods.CategoryEntity;
import com.brivanex.mall.blocktrade.mvp.model.login.CentralKitchenEntity;
import com.brivanex.mall.blocktrade.mvp.model.mainhome.BannerEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketClassifyEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketMessageEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.EntterPriseInfoEntity;
import com.brivanex.mall.blocktrade.mvp.model.news.Messagescroll;
import com.brivanex.mall.blocktrade.mvp.model.record.GetTotalAmountListEntity;
import com.brivanex.mall.blocktrade.mvp.model.record.TransactionDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopInfoEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.B2CServices;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LoginService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MainFragmentService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MarketPriceService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.brivanex.mall.blocktrade.myutils.PermissionInterceptor;
import com.brivanex.mall.blocktrade.view.activity.MainActivity;
import com.brivanex.mall.blocktrade.view.activity.b2c.B2CEntryActivity;
import com.brivanex.mall.blocktrade.view.activity.home.AppCenterActivity;
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity;
import com.brivanex.mall.blocktrade.view.activity.home.WebloadActivity;
import com.brivanex.mall.blocktrade.view.activity.home.industrychain.IndustryChainActivity;
import com.brivanex.mall.blocktrade.view.activity.home.life.LifeActivity;
import com.brivanex.mall.blocktrade.view.activity.home.market.MarketHomeActivity;
import com.brivanex.mall.blocktrade.view.activity.home.smarthouse.IntegratedPaymentActivity;
import com.brivanex.mall.blocktrade.view.activity.home.transport.IntelligentTransportationActivity;
import com.brivanex.mall.blocktrade.view.activity.home.walk.ScaningActivity;
import com.brivanex.mall.blocktrade.view.activity.home.walk.WalkActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthenticationActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.OpenShopActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.OpenShopSuccessActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.brivanex.mall.blocktrade.view.activity.search.SearchActivity;
import com.brivanex.mall.blocktrade.view.activity.statistics.StatisticsActivity;
import com.brivanex.mall.blocktrade.view.adapter.CommentAdapter;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.market.FreshMarketFragment;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.lorbebex.biscuit.widget.container.BiscuitLinearLayout;
import com.lorbebex.biscuit.widget.tab.BiscuitTabView;
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.constant.HttpConstants;
import com.dratetra.mall.common.utils.GsonUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;
import com.dratetra.mall.common.widgets.NotConflictViewPager;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocateState;
import com.zaaach.citypicker.model.LocatedCity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.trojx.dancingnumber.DancingNumberView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * Home-screen fragment; it also acts as the pull-to-refresh listener and as the tab-change
 * listener of the market tab view.
 */
public class MainFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BiscuitTabView.OnTabChangeListener {
    @ViewInject(R.id.banner_top)
    private Banner banner;
    @ViewInject(R.id.bit_b2c)
    private BiscuitTextView bit_b2c;
    @ViewInject(R.id.bit_b2b)
    private BiscuitTextView bit_b2b;
    @ViewInject(R.id.indicator_main)
    private MagicIndicator indicator_main;
    @ViewInject(R.id.lil_indicator_main)
    private LinearLayout lil_indicator_main;
    @ViewInject(R.id.vp_main_viewpager)
    private NotConflictViewPager vp_main_viewpager;
    @ViewInject(R.id.tv_scan)
    private TextView tvScan;
    @ViewInject(R.id.tv_source)
    private TextView tvSource;
    @ViewInject(R.id.tv_look_market_quotations)
    private TextView tv_look_market_quotations;
    @ViewInject(R.id.tv_monitor)
    private TextView tvMonitor;
    @ViewInject(R.id.tv_chain)
    private TextView tvChain;

    @ViewInject(R.id.tv_main_bidding)
    private TextView tvMainBidding;
    @ViewInject(R.id.tv_main_shopping)
    private TextView tvMainShopping;
    @ViewInject(R.id.tv_main_more)
    private TextView tvMainMore;
    @ViewInject(R.id.tv_main_life)
    private TextView tvMainLife;
    @ViewInject(R.id.tv_main_sale)
    private TextView tvMainSale;
    @ViewInject(R.id.tv_main_collection)
    private TextView tvMainCollection;
    @ViewInject(R.id.tv_main_transport)
    private TextView tvMainSransport;
    @ViewInject(R.id.tv_main_shopping_dazong)
    private TextView tv_main_shopping_dazong;
    @ViewInject(R.id.tv_main_walk)
    private TextView tvMainWalk;
    @ViewInject(R.id.tv_driving_school)
    private TextView tv_driving_school;
    @ViewInject(R.id.iv_driving_school)
    private ImageView iv_driving_school;
    @ViewInject(R.id.tv_main_school_supply)
    private ImageView tv_main_school_supply;
    @ViewInject(R.id.tv_main_insurance)
    private ImageView tv_main_insurance;
    @ViewInject(R.id.fragment_main_aboutus)
    private ImageView fragment_main_aboutus;
    @ViewInject(R.id.tv_main_physical_examination)
    private ImageView tv_main_physical_examination;
    //outside container
    @ViewInject(R.id.svscrollouter)
    private NestedScrollView svscrollouter;
    @ViewInject(R.id.market_tabView)
    private BiscuitTabView market_tabView;
    @ViewInject(R.id.market_fragmentContainer)
    private FrameLayout market_fragmentContainer;
    private Fragment activeFragment;            // 当前活动的Fragment
    /**
     * Market pages in the same order as the tabs added to market_tabView; onTabChange picks a page
     * by tab position.
     */
    private ArrayList<Fragment> MarketpagerList = new ArrayList<>();
    /**
     * Used only as the loop bound when building market tabs and as the fragment-manager tags in
     * onTabChange; the titles shown on the tabs come from the server instead.
     */
    private String[] marketPagerTitles = new String[]{"生鲜集市", "农粮大宗", "禽畜交易", "矿产资源", "建筑建材", "智慧工地", "专业市场", "对外贸易"};
    @ViewInject(R.id.recyclerView_transaction)
    private RecyclerView recyclerView_transaction;
    /**
     * One-shot switch for the touch-triggered refresh of transaction figures; the touch handler
     * clears it and onResume and onRefresh set it again.
     */
    boolean danceOne = true;
    private List<GetTotalAmountListEntity> cardlogistics = new ArrayList<>();
    private List<TransactionDataEntity> businessList = new ArrayList<>();
    private String[] key = new String[]{"万元",
            "个",
            "万元",
            "万元",
            "万元",
            "万元",
    };
    private String[] value = new String[]{"交易总额\nGMV",
            "交易订单\nPO",
            "日均交易\nDT",
            "一卡通消费\nOCC",
            "大宗集采\nBBV",
            "矿产资源\nMR",
            "农粮大宗\nBGO",
            "校园商圈\nIVBC",
            "物业交易\nVTJ",
            "生命纪念\nLTC",};
    private String[] unit = new String[]{"万元",
            "个",
            "万元",
            "万元",
            "万元",
            "万元",
    };
    /**
     * Pages of the goods pager, rebuilt by initViewVp; Myadapter serves these exact instances by
     * index.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private Myadapter tabMyadapter;
    /**
     * Tab titles used in enterprise mode; index-aligned with the bigTypes array in initViewVp and
     * with mDataListTilte below (eight entries each).
     */
    private List<String> mDataList = Arrays.asList("建筑建材", "校园商圈", "农粮大宗", "禽畜交易", "矿产资源", "智慧工地", "专业市场", "对外贸易");
    /**
     * Subtitles shown under the enterprise-mode tab titles, looked up by the same index as
     * mDataList.
     */
    private List<String> mDataListTilte = Arrays.asList("一站齐购", "安全特供", "优品源价", "全程溯源", "优质丰富", "厂家比价", "精准对接", "海量需求");
    private CommentAdapter<TransactionDataEntity> commentAdapter;
    /**
     * True only after the enterprise-confirm request returned code 200 with data; read together
     * with the token to choose between the enterprise tabs and the category tabs.
     */
    private Boolean isEnterpriseConfirm = false;
    /**
     * Last scroll state posted through EventBus as a Messagescroll: "unlock" once the outer scroll
     * view passes its bottom threshold, otherwise "lock".
     */
    String scroll = "lock";
    /**
     * Categories from the B2C classify request; initViewVp reads them only in the non-enterprise
     * branch, so getClassify must fill them before that call.
     */
    private ArrayList<CategoryEntity> categoryEntities;
    /**
     * Titles currently bound to the goods tab indicator; the navigator adapter reads its size as
     * the tab count.
     */
    private List<String> newTabLists;

    /**
     * Animation style passed to the city picker; with enable it forms the picker's animation
     * settings.
     */
    private int anim = 0;
    @ViewInject(R.id.rtl_refresh_maindata)
    private SwipeRefreshLayout mRefresh;
    /**
     * Banner image URLs; created in setBanner and set to null in onDestroy, so a banner response
     * that arrives after destruction fails the null check in getBanner and is dropped.
     */
    private ArrayList<String> imgList;
    private WXLaunchMiniProgram.Req req;
    @ViewInject(R.id.seekBar_main)
    private SeekBar seekBar;
    @ViewInject(R.id.tv_main_home_search)
    private TextView search;
    /**
     * Screen width in pixels, rewritten on every card bind and used to size each transaction card.
     */
    int width = 0;
    @ViewInject(R.id.tv_select_city)
    private TextView tv_select_city;
    @ViewInject(R.id.rlt_foalt)
    private RelativeLayout rlt_foalt;
    private float startY;
    /**
     * Left at its default false, so the city picker opens with animation disabled.
     */
    boolean enable;
    private float lastTouchX;
    private float lastTouchY;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers before the base initialisation so that events posted while the view is being
        // set up already reach onMessageEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        super.initData(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // Starts the chain that loads tabs, figures and banner; its callbacks read imgList and
        // commentAdapter, which setBanner and logisticsAdapter create further down in this method.
        postEnterpriseConfirm();
        onViewCreated();
        setBanner();
        logisticsAdapter();
        // 在指定时间之前或开启灰色模式时，整个页面置灰
        long l = System.currentTimeMillis();
        long l1 = l / 1000L;
        // The threshold is compared in seconds since the epoch, because the millisecond clock is
        // divided by 1000 just above.
        if (l1 < 1670428800L || BaseApp.getInstance().isGray == 1) {
            // A zero-saturation color matrix maps every pixel to its gray value; setting it as the
            // paint of a hardware layer on the decor view grays the whole window, and nothing in
            // this class clears it again.
            Paint grayColorPaint = new Paint();
            ColorMatrix grayColorMatrix = new ColorMatrix();
            grayColorMatrix.setSaturation(0);
            ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(grayColorMatrix);
            grayColorPaint.setColorFilter(grayColorFilter);
            getActivity().getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, grayColorPaint);// 整个应用
        }

        // Starts with the floating button hidden, which also sets isShowFloatImage to false so the
        // scroll listener can later schedule it to appear.
        hideFloatImage(250);
        // The button's right edge is only known after layout, so the slide distance is computed in
        // a one-time layout callback: screen width minus the right edge plus 250, e.g. a 1080 px
        // screen and right edge 1040 give 40 + 250 = 290 px for FloatTask to slide in from.
        rlt_foalt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取完宽度后，可以进行动画的平移
                moveDistance = UiUtils.getScreenWidth(mContext) - rlt_foalt.getRight() + 250;
                LogUtils.e("-----rlt_foalt--------", rlt_foalt.getRight() + "--------" + rlt_foalt.getWidth() + "--------" + UiUtils.getScreenWidth(mContext));
                // 记得移除，防止重复回调
                rlt_foalt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Chooses the goods tab source: with a token and confirmed enterprise the fixed tabs are built
     * at once; otherwise categories are fetched first and getClassify builds the tabs when they
     * arrive. Transaction figures and banner are requested in either case.
     */
    private void freshData() {
        if (!StringUtils.isEmptyAndNull(BaseApp.getInstance().Token) && isEnterpriseConfirm) {
            initViewVp();
            LogUtils.e("-----freshData--------", "登录企业认证");
        } else {
            getClassify();
            LogUtils.e("------freshData-------", "未登录 || 普通");
        }
        getTransactionData();
        getBanner();
    }

    /**
     * Only logs the tab indicator's on-screen position each time visibility to the user changes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        int[] y = new int[2];
        indicator_main.getLocationOnScreen(y);
        LogUtils.e("y>>0-------------", y[0] + "");
        LogUtils.e("y>>1---------", y[1] + "");
    }

    /**
     * Replaces the banner images with the server list; an empty or failed response keeps the
     * images already shown.
     */
    private void getBanner() {
        RetrofitPresenter.request(RetrofitPresenter.createGetwayDataApi(MainFragmentService.class).getSecondHouseList(), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<BannerEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<BannerEntity>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // Code must be non-negative and the list non-empty; the list is cleared and
                // refilled in place so the banner keeps the same list object before update and
                // start.
                if (imgList != null && response.getCode() >= 0 && response.getData() != null && response.getData().size() > 0) {
                    if (imgList != null) {
                        imgList.clear();
                    }
                    for (BannerEntity e : response.getData()) {
                        imgList.add(e.getImage());
                    }
                    banner.update(imgList);
                    banner.start();
                }
            }

            @Override
            public void onFail(String msg) {
                mRefresh.setRefreshing(false);
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + msg.toString());
            }
        });
    }

    /**
     * Configures the banner once: zoom-in animation with overshoot, circle indicator centered,
     * ZoomOut page transformer, and autoplay every 3000 ms. Images are added later by getBanner.
     */
    private void setBanner() {
        imgList = new ArrayList<>();
        Animation zoomin = AnimationUtils.loadAnimation(getActivity(), R.anim.banner_anim);
        Interpolator interpolator = new OvershootInterpolator();
        zoomin.setInterpolator(interpolator);
        banner.setAnimation(zoomin);
        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        //设置点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.ZoomOut);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);
    }

    private void onViewCreated() {
        getAllClassify();
    }

    /**
     * Builds the market tabs and their pages from the server's classify list; each tab's label and
     * each page's classify id come from the entry at the same index.
     */
    private void getAllClassify() {
        RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).getAllClassify(), new RetrofitPresenter.IResponseListener<BaseResponse<List<MarketClassifyEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<List<MarketClassifyEntity>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    // Reads response entries 0 through marketPagerTitles.length - 1 by index, so
                    // the loop needs the server list to hold at least that many entries.
                    for (int i = 0; i < marketPagerTitles.length; i++) {
                        market_tabView.addTab(new BiscuitTabView.Tab(response.getData().get(i).getClassifyName(), 0, 0, 0, 0));
                        MarketpagerList.add(FreshMarketFragment.newInstance(response.getData().get(i).getClassifyId(), i));
                    }
                    Log.e(TAG, "-----------MarketpagerList-------" + MarketpagerList.toString());
                    setTabView();
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * Listener is attached before build so that a tab selection made while building can already
     * reach onTabChange.
     */
    private void setTabView() {
        market_tabView.addOnTabChangeListener(this);
        market_tabView.build();
    }

    /**
     * Shows the market page for the chosen tab inside market_fragmentContainer, adding each page
     * the first time and after that only hiding and showing, so a page keeps its state across tab
     * switches.
     */
    @Override
    public void onTabChange(BiscuitTabView.TabItemLayout currentTab, BiscuitTabView.TabItemLayout lastTab, BiscuitTabView.Tab tab, int position) {
        //管理器
        FragmentManager fm = getChildFragmentManager();
        // A child fragment manager keeps the market pages tied to this fragment's lifecycle rather
        // than the activity's.
        FragmentTransaction ft = fm.beginTransaction();
        //以当前Fragment的标题作为tag
        Fragment currentFragment = fm.findFragmentByTag(marketPagerTitles[position]);
        //禁止重复多次点击产生的问题,只添加一个Fragment，重复的不添加
        if (currentFragment == null) {
            //获取当前的fragment实例
            currentFragment = MarketpagerList.get(position);
            // With no active page yet there is nothing to hide, so the first selection only adds.
            if(activeFragment == null){
                //第一次添加
                ft.add(R.id.market_fragmentContainer, currentFragment, marketPagerTitles[position]);
            }else {
                //隐藏当前活动Fragment,添加下一个Fragment
                ft.hide(activeFragment).add(R.id.market_fragmentContainer, currentFragment, marketPagerTitles[position]);
            }
        } else {
            //隐藏当前Fragment,显示已有Fragment
            if(activeFragment != null){
                ft.hide(activeFragment).show(currentFragment);
            }
        }
        //赋值给活动Fragment
        activeFragment = currentFragment;
        // Each switch is pushed on the back stack, so Back steps through earlier market tabs
        // before leaving the screen.
        ft.addToBackStack(null).commit();
    }


    /**
     * Loads the figures for the transaction strip and stops the refresh spinner on success or
     * failure.
     */
    private void getTransactionData() {
        RetrofitPresenter.request(RetrofitPresenter.createRecordAPi(MainFragmentService.class).getTotalAmounts(), new RetrofitPresenter.IResponseListener<BaseResponse<List<TransactionDataEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<List<TransactionDataEntity>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                // Only a code-200 non-empty list replaces the cards; otherwise the previous
                // figures stay on screen.
                if (response.getCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                    if (businessList != null) {
                        businessList.clear();
                    }
                    // The field is pointed at the response list and that same list is handed to
                    // the adapter, so businessList and the adapter's data stay the same object.
                    businessList = response.getData();
                    commentAdapter.setNewData(businessList);
                    commentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String msg) {
                mRefresh.setRefreshing(false);
                LogUtils.e(TAG, "=========" + msg);
            }
        });
    }

    /**
     * Touch hook registered with the host HomeActivity in onResume; on a press it may reload the
     * transaction figures, which rebinds the cards and replays their counting animation.
     */
    private HomeActivity.MyTouchListener myTouchListener = new HomeActivity.MyTouchListener() {
        @Override
        public void onTouch(MotionEvent ev) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    float y = ev.getRawY();
                    lastTouchX = ev.getX();
                    lastTouchY = ev.getY();
                    Point outSize = new Point();
                    MainFragment.this.getActivity().getWindowManager().getDefaultDisplay().getSize(outSize);
                    int screenWidth = outSize.x;
                    int screenHeight = outSize.y;
                    Rect rect = new Rect(0, 0, screenWidth, screenHeight);
                    int top = indicator_main.getTop();
                    LogUtils.e("top<<", recyclerView_transaction.getTop() + "-----rlt_foalt----screenHeight----" + screenHeight);
                    LogUtils.e("top<<", recyclerView_transaction.getTop() + "-----rlt_foalt----ev.getRawY()----" + ev.getRawY());
                    // 触摸位置靠下时刷新一次交易数据
                    if (lastTouchY > 800 && danceOne) {
                        // Y is in the event's local coordinates, so a press more than 800 px down
                        // triggers one reload; danceOne stops further presses from reloading until
                        // onResume or onRefresh sets it again.
                        getTransactionData();
                        danceOne = false;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    float eventX = ev.getX();
                    float dx = eventX - lastTouchX;
                    float eventY = ev.getY();
                    float dy = eventY - lastTouchY;
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Rearms the one-shot reload and registers the touch hook; the cast requires the host activity
     * to be a HomeActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        danceOne = true;
        ((HomeActivity) getActivity()).registerMyTouchListener(myTouchListener);
    }

    /**
     * Every entry in the grid, search, city picker and the floating B2B/B2C buttons share this
     * fragment's onClick; the refresh layout reports to onRefresh.
     */
    @Override
    protected void initListener() {
        super.initListener();
        mRefresh.setOnRefreshListener(this);
        tvScan.setOnClickListener(this);
        tvSource.setOnClickListener(this);
        tvMonitor.setOnClickListener(this);
        tvChain.setOnClickListener(this);
        tvMainCollection.setOnClickListener(this);
        tvMainSale.setOnClickListener(this);
        tvMainSransport.setOnClickListener(this);
        tv_main_shopping_dazong.setOnClickListener(this);
        tvMainWalk.setOnClickListener(this);
        tv_driving_school.setOnClickListener(this);
        tvMainBidding.setOnClickListener(this);
        tvMainLife.setOnClickListener(this);
        tvMainShopping.setOnClickListener(this);
        tvMainMore.setOnClickListener(this);
        search.setOnClickListener(this);
        tvChain.setOnClickListener(this);
        tv_look_market_quotations.setOnClickListener(this);
        tv_main_school_supply.setOnClickListener(this);
        tv_main_insurance.setOnClickListener(this);
        fragment_main_aboutus.setOnClickListener(this);
        tv_main_physical_examination.setOnClickListener(this);
        iv_driving_school.setOnClickListener(this);
        bit_b2b.setOnClickListener(this);
        bit_b2c.setOnClickListener(this);
        tv_select_city.setOnClickListener(this);
    }

    /**
     * Routes each tapped view by id to a screen, a permission request, the city picker or a
     * mini-program confirmation dialog.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_scan:
                // The scanner opens only when the camera permission is granted in full; a partial
                // grant returns without scanning.
                XXPermissions.with(this)
                        .permission(Permission.CAMERA)
                        .interceptor(new PermissionInterceptor())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (!all) {
                                    return;
                                }
                                startScan();
                            }
                        });
                break;
            case R.id.tv_source:
                // Needs both a user id and a token; if either is missing or empty the login screen
                // opens instead.
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().userId) || StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);
                } else {

                    IntentUtil.get().goActivity(mContext, IntegratedPaymentActivity.class);
                }
                break;
            case R.id.tv_look_market_quotations:
                IntentUtil.get().goActivity(mContext, MarketHomeActivity.class);
                break;
            case R.id.tv_monitor:
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().userId) || StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);
                } else {
                    IntentUtil.get().goActivityObj(mContext, StatisticsActivity.class, "");
                }
                break;
            case R.id.tv_main_bidding:
                // Confirming the dialog launches the mini program with this id; an empty path
                // leaves the request's path unset so the mini program opens at its default page.
                alertShowJump("即将为您跳转集贸商城微信小程序，同意请点击“确定”。", "YOUR_MINI_PROGRAM_ID_1", "");
                break;
            case R.id.tv_main_shopping_dazong:
                IntentUtil.get().goActivity(mContext, MainActivity.class);
                break;
            case R.id.tv_main_transport:
                // Both fine and coarse location must be granted before the transport screen opens.
                XXPermissions.with(this)
                        .permission(Permission.ACCESS_FINE_LOCATION)
                        .permission(Permission.ACCESS_COARSE_LOCATION)
                        .interceptor(new PermissionInterceptor())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (!all) {
                                    return;
                                }
                                IntentUtil.get().goActivity(mContext, IntelligentTransportationActivity.class);
                            }
                        });
                break;
            case R.id.tv_main_walk:
                IntentUtil.get().goActivityObj(mContext, WalkActivity.class, "");
                break;
            case R.id.tv_driving_school:
                alertShowJump("即将为您跳转青松学车微信小程序，同意请点击“确定”。", "YOUR_MINI_PROGRAM_ID_2", "pages/index?path=/packageA/pages/drivingSchool");
                break;
            case R.id.tv_main_life:
                IntentUtil.get().goActivity(mContext, LifeActivity.class);
                break;
            case R.id.tv_main_collection:
                IntentUtil.get().goActivityObj(mContext, WebloadActivity.class, 1);
                break;
            case R.id.tv_main_sale:
                IntentUtil.get().goActivityObj(mContext, WebloadActivity.class, 2);
                break;
            case R.id.tv_main_shopping:
                // Opens the B2C entry with empty shop, product and sku extras, the same as the
                // bit_b2c button below.
                Intent intent = new Intent(mContext, B2CEntryActivity.class);
                intent.putExtra("shopId", "");
                intent.putExtra("productId", "");
                intent.putExtra("skuId", "");
                startActivity(intent);
                break;
            case R.id.tv_main_more:
                IntentUtil.get().goActivityObj(mContext, AppCenterActivity.class, "more");
                break;
            case R.id.tv_chain:
                // This entry checks only the token, unlike the source and monitor entries, which
                // also require a user id.
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);
                } else {
                    IntentUtil.get().goActivity(mContext, IndustryChainActivity.class);
                }
                break;
            case R.id.tv_select_city:
                location();
                break;
            case R.id.tv_main_home_search:
                IntentUtil.get().goActivityObj(mContext, SearchActivity.class, "");
                break;
            case R.id.tv_main_school_supply:
                alertShowJump("即将为您跳转青松学车微信小程序，同意请点击“确定”。", "YOUR_MINI_PROGRAM_ID_2", "pages/index?path=/packageA/pages/drivingSchool");
                break;
            case R.id.tv_main_insurance:
                alertShowJump("即将为您跳转多经商业微信小程序，同意请点击“确定”。", "YOUR_MINI_PROGRAM_ID_2", "packageC/mobile-vendor/pages/index/index");
                break;
            case R.id.fragment_main_aboutus:
                alertShowJump("即将为您跳转再生资源微信小程序，同意请点击“确定”。", "YOUR_MINI_PROGRAM_ID_3", "pages/index/index");

                break;
            case R.id.tv_main_physical_examination:
                alertShowJump("即将为您跳转就业帮微信小程序，同意请点击“确定”。", "YOUR_MINI_PROGRAM_ID_4", "pages/index/index");
                break;
            case R.id.bit_b2b:
                IntentUtil.get().goActivity(mContext, MainActivity.class);
                break;
            case R.id.bit_b2c:
                Intent intent_b2c = new Intent(mContext, B2CEntryActivity.class);
                intent_b2c.putExtra("shopId", "");
                intent_b2c.putExtra("productId", "");
                intent_b2c.putExtra("skuId", "");
                startActivity(intent_b2c);
                break;
            default:
                break;
        }
    }

    private void waitting() {
        alertShow("筹备上线中");
    }

    /**
     * Started from the activity with request code 1, so the scan result goes to the host
     * activity's onActivityResult, not to this fragment.
     */
    private void startScan() {
        Intent intent = new Intent(getActivity(), ScaningActivity.class);
        getActivity().startActivityForResult(intent, 1);
    }

    /**
     * After 800 ms, rearms the touch reload, reruns the whole load chain through
     * postEnterpriseConfirm, and tells the market pages to refresh; the spinner stops in the
     * request callbacks.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(() -> {
            danceOne = true;
            postEnterpriseConfirm();
            //刷新集市
            EventBus.getDefault().post(new MarketMessageEntity(true));
        }, 800);

    }

    /**
     * Looks up the shop of the current buyer and routes by response code: 200 opens the success
     * screen, 40011 opens shop opening, 40017 and 40015 offer enterprise authentication, and any
     * other code shows the server message.
     */
    private void apostMgrEnterpriseGetShopInfo() {
        LogUtils.e(TAG, "------buyerUserId--------" + BaseApp.getInstance().buyerUserId);
        // buyerUserId is unboxed with intValue, so it must be non-null when this runs.
        RequestBody requestBody = RequestBodyBuilder.getBuilder()
                .add("buyerUserId", BaseApp.getInstance().buyerUserId.intValue())
                .build();
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(LoginService.class).apostMgrEnterpriseGetShopInfo(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<ShopInfoEntity>>() {
            @Override
            public void onSuccess(BaseResponse<ShopInfoEntity> response) {
                if (response.getCode() == 200) {
                    IntentUtil.get().goActivity(mContext, OpenShopSuccessActivity.class);
                } else if (response.getCode() == 40011) {
                    IntentUtil.get().goActivityObj(mContext, OpenShopActivity.class, 0);
                } else if (response.getCode() == 40017) {
                    alertMShow("您还不是企业用户，请先进行企业认证!");
                } else if (response.getCode() == 40015) {
                    alertMShow("企业认证失败，请先进行企业认证!");
                } else {
                    showCenterToast(response.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                showCenterToast(msg);
                LogUtils.e(TAG, "=========" + msg.toString());
            }
        });
    }

    /**
     * Shows a confirm dialog whose positive button opens identity authentication; cancel only
     * closes it.
     */
    public void alertMShow(String msg) {
        myDialog.setGone().setTitle("提示").setMsg(msg).setNegativeButton("取消", null).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.get().goActivity(mContext, IdentityAuthenticationActivity.class);
            }
        }).show();
    }


    /**
     * 选择城市
     */
    private void location() {
        // Opens the city picker with no preset located city; a picked city's name replaces the
        // text of tv_select_city.
        CityPicker.from(getActivity())
                .enableAnimation(enable)
                .setAnimationStyle(anim)
                .setLocatedCity(null)
                .setColor("#2054D6")
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        tv_select_city.setText(data.getName());
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onLocate() {
                        //开始定位，这里模拟一下定位
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Two seconds after a locate request, reports a fixed city to the
                                // picker as a successful location.
                                CityPicker.from(getActivity()).locateComplete(new LocatedCity("兰坪", "云南", "101291204"), LocateState.SUCCESS);
                            }
                        }, 2000);
                    }
                })
                .show();
    }

    /**
     * Sets up the transaction strip: two rows laid out horizontally, cards bound from
     * businessList, and a seek bar that follows the horizontal scroll.
     */
    private void logisticsAdapter() {
        recyclerView_transaction.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        // The adapter is created on businessList; getTransactionData later swaps in the server
        // list through setNewData.
        commentAdapter = new CommentAdapter<TransactionDataEntity>(R.layout.item_main_transction_data, businessList) {
            @Override
            public void setViewData(BaseViewHolder helper, TransactionDataEntity item, int position) {
                BiscuitLinearLayout bg_main_total_key_bg = helper.getView(R.id.ll_card_btn);
                DancingNumberView value = helper.getView(R.id.bg_main_total_value);
                TextView unit = helper.getView(R.id.bg_main_total_unit);
                TextView title = helper.getView(R.id.bg_main_total_title);
                TextView acronym = helper.getView(R.id.bg_main_total_acronym);
                DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
                width = metric.widthPixels;  // 屏幕宽度（像素）

                // Each card is at least a quarter of the screen width minus 32 dp, e.g. 1080 px
                // wide at density 3: (1080 - 96) / 4 = 246 px.
                bg_main_total_key_bg.setMinimumWidth((width - UiUtils.dip2px(mContext, 32)) / 4);

                value.setText(item.getValue());
                value.setTypeface(mDinTypeface);
                title.setText(item.getTitle());
                acronym.setText(item.getAcronym());
                unit.setText(item.getUnit());
                // Counts in units "+", "家", "辆" or "个" are shown as whole numbers, every other
                // unit with two decimals; getUnit must not be null here.
                if (item.getUnit().equals("+") || item.getUnit().equals("家") || item.getUnit().equals("辆") || item.getUnit().equals("个")) {
                    value.setFormat("%.0f");
                } else {
                    value.setFormat("%.2f");
                }
                if (value.getText().toString() != null) {
                    //设置速度
                    value.setDuration(500);
                    //开始动画
                    value.dance();
                }


            }

            @Override
            public void setEvent(BaseViewHolder helper, TransactionDataEntity item, int position) {
                helper.getView(R.id.ll_card_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        };
        recyclerView_transaction.setAdapter(commentAdapter);
        //横向滚动条设置样式
        seekBar.setPadding(0, 0, 0, 0);
        // Zero thumb offset keeps the thumb from overhanging the bar ends, so progress 0 and max
        // line up with the bar's edges.
        seekBar.setThumbOffset(0);//游标重叠问题
        recyclerView_transaction.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //计算出RecyclerView内容, 一个水平或垂直范围的程度
                int offSet = recyclerView.computeHorizontalScrollExtent();
                //计算出RecyclerView内容, 水平或垂直方向的总范围
                int extent = recyclerView.computeHorizontalScrollRange();
                //计算出RecyclerView内容, 水平或垂直偏移的程度
                int range = recyclerView.computeHorizontalScrollOffset();
                // Despite their names, offSet holds the visible width, extent the total scroll
                // width and range the current scroll offset.
                LogUtils.i("dx------", extent + "****" + offSet + "****" + range);
                GradientDrawable drawable = (GradientDrawable) seekBar.getThumb();
                //设置进度的总范围
                int seekbarMax = extent - offSet;
                // Max is the scrollable distance, total minus visible; e.g. total 3000 px and
                // visible 1000 px give max 2000, and an offset of 500 puts the thumb a quarter
                // along.
                seekBar.setMax(seekbarMax);
                // Both scroll directions set progress to the current offset; a zero dx, as on the
                // first layout pass, resets to the start.
                if (dx == 0) {//什么时候刚开始第一次显示默认模式:recyclerView没有滑动,   dx=0,滑动条可视长度offSet,总范围extent,设置滑动条总范围:seekbarMax,设置可视范围(horizontalRange)
                    seekBar.setProgress(0);
                } else if (dx > 0) {//手指滑动，RecyclerView左滑动 ，滑动条可视长度offSet,总范围extent,设置滑动条总范围:seekbarMax,设置可视范围(seekbarporeess)
                    LogUtils.i("dx------", "右滑");
                    seekBar.setProgress(range);
                } else if (dx < 0) {//手指滑动，RecyclerView右滑动，滑动条可视长度offSet,总范围extent,设置滑动条总范围:seekbarMax,设置可视范围(seekbarporeess)
                    LogUtils.i("dx------", "左滑");
                    seekBar.setProgress(range);
                }
            }
        });
    }


    /**
     * Settles isEnterpriseConfirm and then always calls freshData: straight away without a token,
     * otherwise after the confirm request succeeds or fails.
     */
    private void postEnterpriseConfirm() {
        if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {

            freshData();
        } else {
            // Code 200 with data marks the user as a confirmed enterprise; any other code clears
            // the flag, while a failed request leaves the flag as it was.
            RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MineService.class).postEnterpriseConfirm(),
                    new RetrofitPresenter.IResponseListener<BaseResponse<EntterPriseInfoEntity>>() {
                        @Override
                        public void onSuccess(BaseResponse<EntterPriseInfoEntity> response) {
                            LogUtils.e("getClassify1", "----------" + GsonUtils.formatJson(new Gson().toJson(response)));
                            if (response.getCode() == 200 && response.getData() != null) {
                                isEnterpriseConfirm = true;
                                LogUtils.e("getClassify1", "----true------" + GsonUtils.formatJson(new Gson().toJson(response)));
                            } else {
                                isEnterpriseConfirm = false;
                                LogUtils.e("getClassify1", "----false------" + GsonUtils.formatJson(new Gson().toJson(response)));
                            }
                            freshData();
                        }

                        @Override
                        public void onFail(String msg) {
                            freshData();
                        }
                    });
        }
    }

    /**
     * Builds the goods pager and its tab indicator from the current login state, sizes the pager
     * after layout, and links outer scrolling to the floating button and to Messagescroll events.
     * Runs again after each login event.
     */
    private void initViewVp() {
        DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
        int screenWidth = metric.widthPixels;  // 屏幕宽度（像素）
        final int h_screen = metric.heightPixels;

        int height = UiUtils.getNavigationHeight(mContext);
        final int h = UiUtils.getStatusBarHeight(mContext);

        LogUtils.i(TAG, "" + height);
        // The indicator's height is known only after layout, so the pager height is set in a
        // layout callback that removes itself once it succeeds.
        indicator_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //计算高度后移除观察者，避免重复回调
                try {
                    int indicatorHeight = indicator_main.getHeight();
                    int otherHeight = UiUtils.dip2px(mContext, 180);
                    LinearLayout.LayoutParams marketLayoutParams =
                            (LinearLayout.LayoutParams)
                                    vp_main_viewpager.getLayoutParams();
                    // Height is screen height minus indicator height minus 180 dp plus the status
                    // bar, e.g. 2340 - 120 - 540 + 80 = 1760 px at density 3; on MIUI the status
                    // bar is subtracted instead, giving 1600.
                    marketLayoutParams.height =
                            h_screen -
                                    indicatorHeight -
                                    otherHeight + h;
                    if (Utils.isMIUI()) {
                        marketLayoutParams.height =
                                h_screen -
                                        indicatorHeight -
                                        otherHeight - h;
                    }
                    vp_main_viewpager.setLayoutParams(marketLayoutParams);
                    indicator_main.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Every scroll of the outer view updates the floating button and posts the lock or unlock
        // state.
        svscrollouter.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int otherHeight;
                Log.e(TAG, "onScrollChange: " + scrollX + "-scrollY--" + scrollY + "----" + oldScrollX + "--oldScrollY-" + oldScrollY + "-----isShowFloatImage----" + isShowFloatImage);
                if (scrollY == recyclerView_transaction.getTop()) {
                    LogUtils.i(TAG, "onScrollChange: ------top-------");
                }
                if (scrollY == 0) {
                    LogUtils.i(TAG, "TOP SCROLL");
                }
                // 滚动超过一定距离后延时显示悬浮按钮，否则隐藏
                if (scrollY > 2451) {
                    // While hidden, each scroll event past the threshold cancels the pending timer
                    // and starts a new one, so the button appears 500 ms after the last such
                    // event.
                    if (!isShowFloatImage) {
                        upTime = System.currentTimeMillis();
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        timer.schedule(new FloatTask(), 500);
                    }
                } else {
                    // Back above the threshold, a shown button is slid out and marked hidden.
                    if (isShowFloatImage) {
                        hideFloatImage(250);
                    }
                }
                otherHeight = UiUtils.dip2px(mContext, 124);
                LogUtils.i(TAG, "-----otherHeight---" + otherHeight);
                LogUtils.i(TAG, "----getChildAt(0)----" + String.valueOf(svscrollouter.getChildAt(0).getMeasuredHeight() - svscrollouter.getMeasuredHeight()));
                LogUtils.i(TAG, "----getChildCount----" + String.valueOf(svscrollouter.getChildCount()));
                // Unlocks once scrollY passes the content height minus viewport height plus 40 dp,
                // e.g. 5000 - 2000 + 120 = 3120 px at density 3; the state is posted on every
                // scroll event, not only when it changes.
                if (scrollY > svscrollouter.getChildAt(0).getMeasuredHeight() - svscrollouter.getMeasuredHeight() + UiUtils.dip2px(mContext, 40)) {
                    LogUtils.i(TAG, "BOTTOM SCROLL");
                    scroll = "unlock";
                    LogUtils.i(TAG, scroll + "");
                    EventBus.getDefault().post(new Messagescroll(scroll));

                } else {
                    LogUtils.i(TAG, "NO BOTTOM SCROLL");
                    scroll = "lock";
                    LogUtils.i(TAG, "--------" + scroll);
                    EventBus.getDefault().post(new Messagescroll(scroll));
                }
            }
        });


        // A new list each run, so the navigator adapter never sees titles from the previous login
        // state.
        newTabLists = new ArrayList<String>();
        // One entry per enterprise tab, passed to the page at the same index as its title in
        // mDataList.
        String[] bigTypes = {"3500", "1279,1617", "1333", "1294", "1661", "0", "0", "0"};
        // Enterprise tabs are fixed; other users get one tab per category from getClassify.
        if (!StringUtils.isEmptyAndNull(BaseApp.getInstance().Token) && isEnterpriseConfirm) {
            newTabLists = mDataList;
            mFragmentList.clear();
            for (int i = 0; i < bigTypes.length; i++) {
                mFragmentList.add(new GoodsRecommendFragment(bigTypes[i]));
            }
        } else {
            // Here categoryEntities must already be set, which holds when this runs from
            // getClassify's success callback.
            mFragmentList.clear();
            for (CategoryEntity categoryEntity : categoryEntities) {
                newTabLists.add(categoryEntity.getCategoryName());
                mFragmentList.add(new GoodsRecommendB2CFragment(categoryEntity.getId()));
            }
        }
        LogUtils.e(TAG, "======categoryEntities====newTabLists===" + newTabLists.toString());
        LogUtils.e(TAG, "======categoryEntities=======" + mFragmentList.toString());
        // A fresh adapter each run makes the pager drop the pages of the previous build.
        tabMyadapter = new Myadapter(getChildFragmentManager());
        vp_main_viewpager.setAdapter(tabMyadapter);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Without adjust mode the tabs keep their natural width and the row scrolls horizontally.
        commonNavigator.setAdjustMode(false);
        commonNavigator.notifyDataSetChanged();
        tabMyadapter.notifyDataSetChanged();
        // Supplies one custom title view per tab and an invisible line indicator, so the current
        // tab shows only through its title colors and background.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            long preTime = 0;

            @Override
            public int getCount() {
                return newTabLists == null ? 0 : newTabLists.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(mContext);
                commonPagerTitleView.setContentView(R.layout.item_indicator_title_main);
                TextView tvTitle = commonPagerTitleView.findViewById(R.id.tv_indicator_title);
                BiscuitLinearLayout tv_indicator_bg_bg = commonPagerTitleView.findViewById(R.id.tv_indicator_bg);
                TextView tv_indicator_title2 = commonPagerTitleView.findViewById(R.id.tv_indicator_title2);
                View right_line = commonPagerTitleView.findViewById(R.id.right_line);
                tvTitle.setText(newTabLists.get(index));
                // The last tab hides its right divider so no line trails the final title.
                if (newTabLists.size() - 1 == index) {
                    right_line.setVisibility(View.INVISIBLE);
                }
                // Subtitles appear only in enterprise mode, where tabs come from mDataList and
                // share its index with mDataListTilte.
                if (!StringUtils.isEmptyAndNull(BaseApp.getInstance().Token) && isEnterpriseConfirm) {
                    tv_indicator_title2.setVisibility(View.VISIBLE);
                    tv_indicator_title2.setText(mDataListTilte.get(index));
                } else {
                    tv_indicator_title2.setVisibility(View.GONE);
                }
                // Selected titles turn the main color, with the subtitle white and the highlight
                // background shown in enterprise mode; deselected titles turn black and the
                // background becomes invisible, keeping its space, or gone for other users.
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        //文字大小
                        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        //字体加粗
                        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        //文字颜色
                        tvTitle.setTextColor(getResources().getColor(R.color.main_color));
                        // 当选中的时候控件背景色设为透明
                        tvTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
                        tv_indicator_title2.setTextColor(getResources().getColor(R.color.white));
                        if (!StringUtils.isEmptyAndNull(BaseApp.getInstance().Token) && isEnterpriseConfirm) {
                            tv_indicator_bg_bg.setVisibility(View.VISIBLE);
                        } else {
                            tv_indicator_bg_bg.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        //字体加粗
                        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        //文字颜色
                        tvTitle.setTextColor(getResources().getColor(R.color.black));
                        // 控件背景色设为透明
                        tvTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
                        tv_indicator_title2.setTextColor(getResources().getColor(R.color.trantracent_wode));
                        if (!StringUtils.isEmptyAndNull(BaseApp.getInstance().Token) && isEnterpriseConfirm) {
                            tv_indicator_bg_bg.setVisibility(View.INVISIBLE);
                        } else {
                            tv_indicator_bg_bg.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }
                });
                //指示器点击监听
                commonPagerTitleView.setOnClickListener(view1 -> {
                    vp_main_viewpager.setCurrentItem(index);
                    if (vp_main_viewpager.getCurrentItem() == index && System.currentTimeMillis() - preTime < 300) {//是否是当前item&&限制点击间隔为300ms
                        preTime = 0;
                    }
                    preTime = System.currentTimeMillis();

                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // A transparent line keeps the indicator's selection tracking while drawing
                // nothing.
                indicator.setColors(getResources().getColor(R.color.transparent));
                return indicator;
            }
        });
        indicator_main.setNavigator(commonNavigator);
        LogUtils.e(TAG, "======categoryEntities====newTabLists===" + newTabLists.toString());
        // Clearing first keeps repeated builds from stacking page listeners on the same pager.
        vp_main_viewpager.clearOnPageChangeListeners();
        //滑动ViewPager,标题自动滑动。设置该属性绑定两个控件
        vp_main_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator_main.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator_main.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator_main.onPageScrollStateChanged(state);
            }
        });
        // Each build starts on the first tab.
        vp_main_viewpager.setCurrentItem(0);
    }


    /**
     * Whether the floating button counts as shown; hideFloatImage and showFloatImage set it, while
     * hideFloatImageTo leaves it so a later scroll-end event can bring the button back.
     */
    private boolean isShowFloatImage = true;
    /**
     * Slide distance for FloatTask, set once after the floating layout's first layout pass.
     */
    private int moveDistance;
    /**
     * Pending delayed show of the floating button; replaced on each qualifying scroll event.
     */
    private Timer timer;

    private long upTime;

    /**
     * Fetches goods categories from the B2C domain and builds the category tabs from them; any
     * other code shows the server message and leaves the tabs unbuilt.
     */
    private void getClassify() {
        RetrofitPresenter.request(RetrofitPresenter.createCommonApi(B2CServices.class, HttpConstants.getB2CDomain())
                .getClassify(), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<CategoryEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<CategoryEntity>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                // Only success stops the spinner here, and only data with code 200 leads to
                // initViewVp.
                if (response.getCode() == 200 && response.getData() != null) {
                    categoryEntities = response.getData();
                    initViewVp();
                } else {
                    showCenterToast(response.getMsg());
                }
            }

            @Override
            public void onFail(String msg) {
                showCenterToast(msg);
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * 隐藏右下角悬浮View
     */
    private void hideFloatImage(int width) {
        // Marks the button hidden, disables both buttons and their container, then slides the
        // container right by width px while fading it to half opacity over 300 ms.
        isShowFloatImage = false;
        TranslateAnimation translateAnim = new TranslateAnimation(0, width, 0, 0);
        translateAnim.setDuration(300);
        bit_b2b.setClickable(false);
        bit_b2c.setClickable(false);
        rlt_foalt.setEnabled(false);
        bit_b2b.setEnabled(false);
        bit_b2c.setEnabled(false);
        rlt_foalt.setClickable(false);
        AlphaAnimation alphaAnima = new AlphaAnimation(1, 0.5f);
        alphaAnima.setDuration(500);
        AnimationSet animSet = new AnimationSet(true);
        // 设置动画结束后停留在结束位置上
        animSet.setFillAfter(true);
        animSet.addAnimation(translateAnim);
        animSet.addAnimation(alphaAnima);
        rlt_foalt.startAnimation(animSet);
        // Set to GONE right after the animation starts, so the view stops taking touches and
        // layout space.
        rlt_foalt.setVisibility(View.GONE);
    }

    /**
     * Same hide animation with a 500 ms slide, but isShowFloatImage stays unchanged so the
     * scroll-end event can show the button again.
     */
    private void hideFloatImageTo(int width) {
        TranslateAnimation translateAnim = new TranslateAnimation(0, width, 0, 0);
        translateAnim.setDuration(500);
        bit_b2b.setClickable(false);
        bit_b2c.setClickable(false);
        rlt_foalt.setEnabled(false);
        bit_b2b.setEnabled(false);
        bit_b2c.setEnabled(false);
        rlt_foalt.setClickable(false);
        AlphaAnimation alphaAnima = new AlphaAnimation(1, 0.5f);
        alphaAnima.setDuration(500);
        AnimationSet animSet = new AnimationSet(true);
        // 设置动画结束后停留在结束位置上
        animSet.setFillAfter(true);
        animSet.addAnimation(translateAnim);
        animSet.addAnimation(alphaAnima);
        rlt_foalt.startAnimation(animSet);
        rlt_foalt.setVisibility(View.GONE);
    }

    /**
     * 显示右下角悬浮View
     */
    private void showFloatImage(int width) {
        // Marks the button shown, re-enables it, and slides it in from width px to its place while
        // fading from half to full opacity over 300 ms.
        isShowFloatImage = true;
        TranslateAnimation translateAnim = new TranslateAnimation(width, 0, 0, 0);
        translateAnim.setDuration(300);
        bit_b2b.setClickable(true);
        bit_b2c.setClickable(true);
        bit_b2b.setEnabled(true);
        bit_b2c.setEnabled(true);
        rlt_foalt.setEnabled(true);
        rlt_foalt.setClickable(true);
        // Made visible before the animation starts, since a GONE view does not draw its animation.
        rlt_foalt.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnima = new AlphaAnimation(0.5f, 1);
        alphaAnima.setDuration(300);
        AnimationSet animSet = new AnimationSet(true);
        // 设置动画结束后停留在结束位置上
        animSet.setFillAfter(true);
        animSet.addAnimation(translateAnim);
        animSet.addAnimation(alphaAnima);
        rlt_foalt.startAnimation(animSet);
    }

    /**
     * Runs on the Timer's thread, so it posts showFloatImage to the UI thread before touching
     * views.
     */
    private class FloatTask extends TimerTask {
        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFloatImage(moveDistance);
                }
            });
        }
    }

    /**
     * Banner image loader: loads each URL with Glide into the page's ImageView, cropped to fill
     * it.
     */
    private static class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * Shows a confirmation dialog; on confirm it builds a launch request for the release build of
     * the mini program with id wetchID, adding path only when non-empty, and sends it through the
     * app-wide WeChat API object.
     */
    public void alertShowJump(String msg, String wetchID, String path) {
        myDialog.setGone().setTitle("提示").setMsg(msg).setNegativeButton("取消", null).setPositiveButtonBg("确定", Color.rgb(20, 73, 206), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                req = new WXLaunchMiniProgram.Req();
                if (!StringUtils.isEmptyAndNull(path)) {
                    req.path = path;
                }
                LogUtils.e(TAG, "---------" + req.path);
                LogUtils.e(TAG, "---------" + req.miniprogramType);
                req.userName = wetchID;// 小程序原始id
                // Release type is set on every request, so neither a development nor a trial build
                // is ever opened from here.
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开开发版、体验版和正式版
                BaseApp.getInstance();
                BaseApp.api.sendReq(req);
            }
        }).show();
    }

    /**
     * Requests account info of the given type; an inner code of "0" offers a mini-program jump
     * whose path is the returned JSON data, otherwise the inner or outer message is shown.
     */
    private void getAccountInfo(String type) {
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MineService.class).getAccountInfo(type), new RetrofitPresenter.IResponseListener<BaseResponse<CentralKitchenEntity>>() {
            @Override
            public void onSuccess(BaseResponse<CentralKitchenEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    if (response.getData().getCode().equals("0")) {
                        alertShowJump("即将为您跳转青禾央厨配送微信小程序，同意请点击“确定”。", "YOUR_MINI_PROGRAM_ID_5", response.getData().getJsonData());
                    } else {
                        showCenterToast(response.getData().getMsg());
                    }
                } else {
                    showCenterToast(response.getMsg());
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * Pager adapter that returns the prebuilt pages in mFragmentList; its count follows that list,
     * so the list must be filled before the adapter is set.
     */
    class Myadapter extends FragmentStatePagerAdapter {
        public Myadapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            LogUtils.e("categoryEntities------Myadapter-------", "" + mFragmentList.get(position));
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    /**
     * Autoplay runs only while the fragment is started, pausing the banner when the screen is not
     * in view.
     */
    @Override
    public void onStart() {
        super.onStart();
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    public void onDestroy() {
        // Nulling the list makes any late banner response skip its update.
        if (imgList != null) {
            imgList.clear();
            imgList = null;
        }
        // Checked first because this runs even if initData never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }


    //当MainThread接收
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        // Handles, on the main thread: gray mode, rebuilding the tabs after login, and showing or
        // hiding the floating button as the inner list stops or starts scrolling.
        LogUtils.e(TAG, "======MainThread=======" + event.getMessage());

        if ("REQUEST_HOME_DARK_Fragment".equals(event.getMessage())) {
            Paint grayColorPaint = new Paint();
            ColorMatrix grayColorMatrix = new ColorMatrix();
            grayColorMatrix.setSaturation(0);
            ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(grayColorMatrix);
            grayColorPaint.setColorFilter(grayColorFilter);
            getActivity().getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, grayColorPaint);// 整个应用
        } else if ("REQUEST_LOGIN_SUC_ACTIVITY".equals(event.getMessage())) {
            // Detaching the navigator and adapter first clears the old tabs before
            // postEnterpriseConfirm rebuilds them for the new login state.
            indicator_main.setNavigator(null);
            vp_main_viewpager.setAdapter(null);
            postEnterpriseConfirm();
        } else if ("REQUEST_CODE_HOME_ACTIVITY".equals(event.getMessage())) {
            indicator_main.setNavigator(null);
            vp_main_viewpager.setAdapter(null);
            postEnterpriseConfirm();
        } else if ("REQUEST_MAIN_SCROLL_END_FRAGMENT".equals(event.getMessage())) {
            // Reappears only if the button counts as shown, so this does not undo a hide made by
            // the outer scroll listener.
            if (isShowFloatImage) {
                showFloatImage(250);
            }
        } else if ("REQUEST_MAIN_SCROLLING_FRAGMENT".equals(event.getMessage())) {
            // hideFloatImageTo keeps the shown flag true, which lets the scroll-end event above
            // slide the button back.
            if (isShowFloatImage) {
                hideFloatImageTo(250);
            }
        }
    }


}
