/*
 * Builds the home screen: a banner carousel, five product grids, category shortcuts, a city
 * picker, a camera-gated scan entry and a floating view that slides aside while the user scrolls.
 * Loading is chained: getCanvasBanner fills the banner and, only on a non-empty success, starts
 * five category requests, each of which replaces the backing list of one two-column staggered
 * grid. Pull-to-refresh and an EventBus message with text "HOME_FRAGMENT" both re-enter that chain
 * through getCanvasBanner. MainActivity forwards raw touch events to myTouchListener, registered
 * in onResume. Once the outer NestedScrollView is scrolled past 950, vertical drags hide the
 * floating view, and a Timer brings it back one second after the finger lifts.
 */
package com.brivanex.mall.blocktrade.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeCanvasBannerEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.HomeService;
import com.brivanex.mall.blocktrade.myutils.PermissionInterceptor;
import com.brivanex.mall.blocktrade.view.activity.MainActivity;
import com.brivanex.mall.blocktrade.view.activity.b2c.B2CEntryActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.home.walk.ScaningActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthenticationActivity;
import com.brivanex.mall.blocktrade.view.activity.search.SearchActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.lorbebex.biscuit.widget.container.BiscuitFrameLayout;
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.SpacesItemDecoration;
import com.dratetra.mall.common.utils.AppNameUtil;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.ToastUtils;
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.widgets.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ViewInject;

/**
 * Registered as the SwipeRefreshLayout listener in initListener, so a pull gesture ends up in
 * onRefresh.
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String KEY = "current_theme";
    @ViewInject(R.id.rw_home)
    private RecyclerView rw_home;
    @ViewInject(R.id.rw_home1)
    private RecyclerView rw_home1;
    @ViewInject(R.id.rw_home2)
    private RecyclerView rw_home2;
    @ViewInject(R.id.rw_home3)
    private RecyclerView rw_home3;
    @ViewInject(R.id.rw_home4)
    private RecyclerView rw_home4;
    @ViewInject(R.id.rlt_search)
    private RelativeLayout rlt_search;
    @ViewInject(R.id.rlt_home_more)
    private RelativeLayout rlt_home_more;
    @ViewInject(R.id.refresh_homedata)
    private SwipeRefreshLayout mRefresh;//下拉刷新
    @ViewInject(R.id.ban_home)
    private Banner banner;//要显示的图片
    @ViewInject(R.id.iv_home_scan)
    private ImageView iv_home_scan;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_home_build)
    private TextView tv_home_build;
    @ViewInject(R.id.tv_home_more)
    private TextView tv_home_more;
    @ViewInject(R.id.tv_home_gcjx)
    private TextView tv_home_gcjx;
    @ViewInject(R.id.tv_home_nfcp)
    private TextView tv_home_nfcp;
    @ViewInject(R.id.tv_home_energy)
    private TextView tv_home_energy;
    @ViewInject(R.id.tv_home_dazong)
    private TextView tv_home_dazong;
    @ViewInject(R.id.tv_home_roushi)
    private TextView tv_home_roushi;
    @ViewInject(R.id.tv_home_baihuo)
    private TextView tv_home_baihuo;
    @ViewInject(R.id.tv_home_fushi)
    private TextView tv_home_fushi;
    @ViewInject(R.id.tv_home_weiju)
    private TextView tv_home_weiju;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.bit_b2c)
    private BiscuitTextView bit_b2c;

    /**
     * enable and anim are only read in location(), where they are passed to CityPicker as its
     * animation switch and animation style.
     */
    private boolean enable;
    private int anim;
    private int theme;
    @ViewInject(R.id.ic_show)
    private BiscuitFrameLayout ic_show;
    /**
     * Created in setBannerOneDatas and set to null in onDestroy. A null value makes a late banner
     * response return without touching the views.
     */
    private ArrayList<String> imgList;//要展示图片的数据
    /**
     * Every category request sends loadMorePage as the page and loadMoreCount as the size, so each
     * grid asks for the first 4 items of its category. onRefresh puts the page back to 1.
     */
    private int loadMorePage = 1;
    private int loadMoreCount = 4;
    /**
     * Each list backs one adapter. A successful response replaces the field with the server's list
     * and hands that same object to the adapter, so the click handlers in initView, which read the
     * field, index the rows that are on screen.
     */
    private List<HomeDataEntity> list = new ArrayList<>();
    private List<HomeDataEntity> list1 = new ArrayList<>();
    private List<HomeDataEntity> list2 = new ArrayList<>();
    private List<HomeDataEntity> list3 = new ArrayList<>();
    private List<HomeDataEntity> list4 = new ArrayList<>();
    private RvAdapter homeDataAdapter;

    private RvAdapter homeDataAdapter1;
    private RvAdapter homeDataAdapter2;
    private RvAdapter homeDataAdapter3;
    private RvAdapter homeDataAdapter4;
    private Boolean isEnterpriseConfirm = false;

    @ViewInject(R.id.svscrollouter)
    private NestedScrollView svscrollouter;
    @ViewInject(R.id.rlt_foalt)
    private RelativeLayout rlt_foalt;
    /**
     * Horizontal pixels the floating view slides right to hide: screen width minus its right edge
     * plus 250. Example: on a 1080 px screen with the right edge at 1040, moveDistance is 1080 -
     * 1040 + 250 = 290, so the right edge ends 250 px past the screen edge.
     */
    private int moveDistance;
    HomeFragment homeFragment;

    /**
     * Set to true by showFloatImage and to false by hideFloatImage. The touch listener reads it so
     * a drag runs the hide animation once and a lift schedules the show only while the view is
     * hidden.
     */
    private boolean isShowFloatImage = true;

    /**
     * Registers for EventBus before the base setup runs. onDestroy undoes the registration, so a
     * message cannot reach a destroyed fragment.
     */
    @Override
    protected void initData(Bundle arguments) {
        EventBus.getDefault().register(this);
        super.initData(arguments);
    }

    /**
     * Either "lock" or "unlock", written by the scroll listener in initSorll. While it is "lock",
     * touch events only recompute moveDistance and never animate the floating view.
     */
    private String scroll = "lock";


    /**
     * Runs on the main thread. Only the "HOME_FRAGMENT" message reloads the banner, and through it
     * all five grids. Every other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {

        if ("HOME_FRAGMENT".equals(messageEvent.getMessage())) {
            LogUtils.e(TAG, "=======HOME_FRAGMENT======HOME_FRAGMENT");
            getCanvasBanner();
        }

    }

    /**
     * Unregisters from EventBus and drops imgList so a response that arrives later returns early.
     * It also cancels any pending FloatTask, which would otherwise call getActivity after the
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (imgList != null) {
            imgList.clear();
            imgList = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * startY is the y of the previous touch event, used to measure per-event drag. upTime is when
     * the finger last lifted while the view was hidden.
     */
    private float startY;
    private long upTime;
    //设置触摸点回掉
    private MainActivity.MyTouchListener myTouchListener = new MainActivity.MyTouchListener() {
        @Override
        public void onTouch(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //按下时间时

                    if (scroll.equals("lock")) {
                        // In the locked state, every touch refreshes the hide distance from the
                        // view's current right edge, so a later hide uses the current layout.
                        moveDistance = UiUtils.getScreenWidth(mContext) - rlt_foalt.getRight() + 250;

                    } else {
                        //抬起后一秒内再次按下则取消弹出浮窗
                        if (System.currentTimeMillis() - upTime < 1000) {
                            timer.cancel();
                        }
                        // Baseline for the first ACTION_MOVE delta of this gesture.
                        startY = ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    //过程
                    if (scroll.equals("lock")) {
                        moveDistance = UiUtils.getScreenWidth(mContext) - rlt_foalt.getRight() + 250;

                    } else {
                        float moveY = ev.getY();
                        // Hides once the finger moves more than 10 px in y between two consecutive
                        // events. Example: startY 500 and moveY 488 give 12, which hides the view.
                        // The isShowFloatImage check stops the animation from restarting on every
                        // later move.
                        if (Math.abs(startY - moveY) > 10) {
                            if (isShowFloatImage) {
                                hideFloatImage(moveDistance);
                            }
                        }
                        // Moving the baseline to each new event means the delta is per event, not
                        // the total drag. A slow drag that never moves more than 10 px between
                        // events does not hide the view.
                        startY = moveY;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    //抬起时
                    if (scroll.equals("lock")) {
                        moveDistance = UiUtils.getScreenWidth(mContext) - rlt_foalt.getRight() + 250;

                    } else {
                        // Only a hidden view gets a show scheduled, one second after the lift.
                        // upTime is recorded so an ACTION_DOWN within that second can cancel the
                        // pending Timer before FloatTask fires.
                        if (!isShowFloatImage) {
                            upTime = System.currentTimeMillis();
                            timer = new Timer();
                            timer.schedule(new FloatTask(), 1000);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        super.initView();

        homeFragment = this;
        getCanvasBanner();//获取轮播图片
        setBannerOneDatas();//初始化要显示的图片对象
        initSorll();//监听滚动位置
        // Hides the floating view right away with a fixed 250 px, because the view's real right
        // edge is not known before the first layout pass.
        hideFloatImage(250);


        // One-shot layout listener: after the first layout it computes the real hide distance,
        // hides the view again with it, and removes itself so later layouts do not repeat the
        // hide.
        rlt_foalt.getViewTreeObserver().addOnGlobalLayoutListener(  new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        moveDistance = UiUtils.getScreenWidth(mContext) - rlt_foalt.getRight() + 250;
                        hideFloatImage(moveDistance);
                        LogUtils.e("-----rlt_foalt--------",rlt_foalt.getRight()+"--------"+rlt_foalt.getWidth()+"--------"+UiUtils.getScreenWidth(mContext));
                        rlt_foalt.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
        });

        // One decoration instance with spacing 16 is shared by all five grids, so changing it
        // changes every grid's gaps.
        SpacesItemDecoration spacesItemDecoration1 = new SpacesItemDecoration(16);

        // Each adapter starts on an empty list and gets its data later through setNewData in the
        // matching getClaasifyProduct method.
        homeDataAdapter = new RvAdapter(R.layout.item_home_r1, list);
        rw_home.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rw_home.addItemDecoration(spacesItemDecoration1);
        rw_home.setAdapter(homeDataAdapter);

        // Opens GoodsDetailsActivity with the tapped entity, read from the list field at the
        // clicked position.
        homeDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                IntentUtil.get().goActivity(mContext, GoodsDetailsActivity.class, list.get(position));
                LogUtils.e(TAG, "点击条目: " + position + "----userName:------- " + list.get(position) + "");
            }
        });

        // Same wiring as rw_home, for list1 through list4 and their adapters.
        homeDataAdapter1 = new RvAdapter(R.layout.item_home_r1, list1);
        rw_home1.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rw_home1.addItemDecoration(spacesItemDecoration1);
        rw_home1.setAdapter(homeDataAdapter1);
        homeDataAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                IntentUtil.get().goActivity(mContext, GoodsDetailsActivity.class, list1.get(position));
                LogUtils.e(TAG, "点击条目: " + position + "----userName:------- " + list1.get(position) + "");
            }
        });

        homeDataAdapter2 = new RvAdapter(R.layout.item_home_r1, list2);
        rw_home2.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rw_home2.addItemDecoration(spacesItemDecoration1);
        rw_home2.setAdapter(homeDataAdapter2);
        homeDataAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                IntentUtil.get().goActivity(mContext, GoodsDetailsActivity.class, list2.get(position));
                LogUtils.e(TAG, "点击条目: " + position + "----userName:------- " + list2.get(position) + "");
            }
        });

        homeDataAdapter3 = new RvAdapter(R.layout.item_home_r1, list3);
        rw_home3.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rw_home3.addItemDecoration(spacesItemDecoration1);
        rw_home3.setAdapter(homeDataAdapter3);
        homeDataAdapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                IntentUtil.get().goActivity(mContext, GoodsDetailsActivity.class, list3.get(position));
                LogUtils.e(TAG, "点击条目: " + position + "----userName:------- " + list3.get(position) + "");
            }
        });

        homeDataAdapter4 = new RvAdapter(R.layout.item_home_r1, list4);
        rw_home4.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rw_home4.addItemDecoration(spacesItemDecoration1);
        rw_home4.setAdapter(homeDataAdapter4);
        homeDataAdapter4.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                IntentUtil.get().goActivity(mContext, GoodsDetailsActivity.class, list4.get(position));
                LogUtils.e(TAG, "点击条目: " + position + "----userName:------- " + list4.get(position) + "");
            }
        });
    }


    @Override
    protected void initListener() {
        super.initListener();
        iv_back.setOnClickListener(this);
        rlt_search.setOnClickListener(this);
        mRefresh.setOnRefreshListener(this);
        tv_home_dazong.setOnClickListener(this);
        tv_home_roushi.setOnClickListener(this);
        tv_home_baihuo.setOnClickListener(this);
        tv_home_fushi.setOnClickListener(this);
        tv_home_weiju.setOnClickListener(this);
        tv_home_energy.setOnClickListener(this);
        tv_home_build.setOnClickListener(this);
        tv_home_more.setOnClickListener(this);
        tv_home_gcjx.setOnClickListener(this);
        tv_home_nfcp.setOnClickListener(this);
        iv_home_scan.setOnClickListener(this);
        rlt_home_more.setOnClickListener(this);
        bit_b2c.setOnClickListener(this);
        tv_address.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.rlt_search:
                IntentUtil.get().goActivityObj(mContext, SearchActivity.class, "");
                break;
            case R.id.tv_address:
                // Hides ic_show while the city picker is open. onPick and onCancel in location()
                // make it visible again.
                location();
                ic_show.setVisibility(View.INVISIBLE);

                break;
            case R.id.tv_home_dazong:
                // The category strings sent to SearchActivity here are the same ids
                // getCanvasBanner uses to fill the grids.
                IntentUtil.get().goActivityObj(mContext, SearchActivity.class, "1256");
                break;
            case R.id.tv_home_weiju:
                IntentUtil.get().goActivityObj(mContext, SearchActivity.class, "1279");
                break;
            case R.id.tv_home_baihuo:
                IntentUtil.get().goActivityObj(mContext, SearchActivity.class, "1264");
                break;
            case R.id.tv_home_gcjx:
                // These three shortcuts only show a toast and open no screen.
                ToastUtils.showCenterToast(mContext, "筹备上线中");
                break;
            case R.id.tv_home_roushi:
                IntentUtil.get().goActivityObj(mContext, SearchActivity.class, "1260");
                break;
            case R.id.tv_home_nfcp:
                ToastUtils.showCenterToast(mContext, "筹备上线中");
                break;
            case R.id.tv_home_fushi:
                IntentUtil.get().goActivityObj(mContext, SearchActivity.class, "1267");
                break;
            case R.id.tv_home_energy:
                ToastUtils.showCenterToast(mContext, "筹备上线中");
                break;
            case R.id.tv_home_build:
                IntentUtil.get().goActivityObj(mContext, SearchActivity.class, "3500");
                break;
            case R.id.tv_home_more:
                IntentUtil.get().goActivityObj(mContext, SearchActivity.class, "3523");
                break;
            case R.id.rlt_home_more:
                alertShow("开发中");
                break;
            case R.id.iv_home_scan:
                // Requests CAMERA through XXPermissions, with PermissionInterceptor handling the
                // prompts. onGranted leaves unless every requested permission was granted, so the
                // scan starts only when the camera permission is held.
                XXPermissions.with(this)
                        .permission("android.permission.CAMERA")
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
            case R.id.bit_b2c:
                // Opens the B2C entry screen with empty shopId, productId and skuId extras.
                Intent intent = new Intent(mContext, B2CEntryActivity.class);
                intent.putExtra("shopId", "");
                intent.putExtra("productId", "");
                intent.putExtra("skuId", "");
                startActivity(intent);

                break;
        }
    }

    /**
     * Does nothing once the host activity is destroyed. Otherwise it shows the picker with no
     * preset located city and an orange accent colour; a picked city's name replaces the address
     * text.
     */
    private void location() {
        if (AppNameUtil.isDestroy(getActivity())) {
            return;
        }
        CityPicker.from(getActivity())
                .enableAnimation(enable)
                .setAnimationStyle(anim)
                .setLocatedCity(null)
                .setColor("#F77B0B")
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {

                        tv_address.setText(data.getName());

                        ic_show.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancel() {
                        ic_show.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLocate() {
                        //开始定位，这里模拟一下定位
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The check is repeated after the 3000 ms delay because the user
                                // may leave the screen in between. The picker is then given a
                                // fixed located city.
                                if (!AppNameUtil.isDestroy(getActivity())) {
                                    //132: 定位成功状态
                                    CityPicker.from(getActivity()).locateComplete(new LocatedCity("兰坪", "云南", "101291204"), 132);
                                }
                            }
                        }, 3000);
                    }
                })
                .show();

    }

    /*
     * 开启扫码
     * */
    private void startScan() {

        // startActivityForResult is called on the activity, so the scan result with request code 1
        // goes to the activity's onActivityResult, not to this fragment's.
        Intent intent = new Intent(getActivity(), ScaningActivity.class);
        getActivity().startActivityForResult(intent, 1);

    }

    /*
     * 设置图片展示
     * */
    private void setBannerOneDatas() {

        //放图片地址的集合
        imgList = new ArrayList<>();
        // Creates an empty imgList and a carousel with an overshoot entrance animation, a circle
        // indicator, Glide image loading and centered indicators. It starts with no images, and
        // getCanvasBanner supplies them later.
        Animation carousel = AnimationUtils.loadAnimation(getActivity(), R.anim.banner_anim);
        OvershootInterpolator overshootInterpolator = new OvershootInterpolator();

        carousel.setInterpolator(overshootInterpolator);
        banner.setAnimation(carousel);
        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        // Banner taps are accepted but do nothing.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置轮播时间
        banner.isAutoPlay(true);
        // Auto-play advances one page every 3000 ms. onStart and onStop switch auto-play on and
        // off with visibility.
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);

        //banner设置方法全部调用完毕时最后调用
        banner.start();

    }

    /*
     * 获取 图片展示
     * */
    private void getCanvasBanner() {

        // Asks HomeService for banners with CommonConstants.TYPE_AUTH[2] and 1. The product grids
        // are only requested from the success path of this call.
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(HomeService.class)
                        .getCanvasBanner(CommonConstants.TYPE_AUTH[2], 1),
                new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<HomeCanvasBannerEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<ArrayList<HomeCanvasBannerEntity>> result) {

                        ProgressDialogUtil.dismissProgressDialog();
                        // Requires a non-negative code and a non-empty list. Otherwise only the
                        // refresh spinner stops and the grids keep their old contents; on success
                        // the spinner is left for the product responses to stop.
                        if (result.getCode() >= 0 && result.getData() != null && result.getData().size() > 0) {
                            if (imgList == null) {
                                return;
                            }
                            // Clearing first makes a refresh replace the banner URLs instead of
                            // appending to them.
                            imgList.clear();
                            for (HomeCanvasBannerEntity homeCanvasBannerEntity : result.getData()) {
                                imgList.add(homeCanvasBannerEntity.getBannerUrl());
                            }

                            banner.setImages(imgList);
                            banner.start();

                            // Ids are paired with grids out of numeric order: "1256" feeds
                            // rw_home, "1260" rw_home1, "1264" rw_home2, "1267" rw_home4 via
                            // getClaasifyProduct4, and "1279" rw_home3 via getClaasifyProduct3.
                            getClaasifyProduct("1256");
                            getClaasifyProduct1("1260");
                            getClaasifyProduct2("1264");
                            getClaasifyProduct4("1267");
                            getClaasifyProduct3("1279");
                        } else {
                            mRefresh.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        mRefresh.setRefreshing(false);
                        ProgressDialogUtil.dismissProgressDialog();
                        LogUtils.e(TAG, "=========" + errorMsg.toString());
                    }
                });

    }

    /*
     * 获取 产品数据
     * */
    private void getClaasifyProduct(String categoryId) {
        // Fills rw_home. The arguments are 1, the current page, the page size, 2, the category id
        // and an empty string. Whichever of the five product responses arrives first stops the
        // refresh spinner.
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(HomeService.class)
                        .getClaasifyProduct(1, loadMorePage, loadMoreCount, 2, categoryId, ""),
                new RetrofitPresenter.IResponseListener<BaseResponse<HomeDataListEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<HomeDataListEntity> result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        // A non-success code or an empty list leaves the grid showing its previous
                        // items.
                        if (result.getCode() >= 0 && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                            // Empties the old list object that the adapter holds, then points the
                            // field at the server's list and gives that list to the adapter, so
                            // the field and the adapter share one list.
                            if (list != null && list.size() > 0) {
                                list.clear();
                            }
                            list = result.getData().getList();
                            homeDataAdapter.setNewData(list);
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        LogUtils.e(TAG, "=========" + errorMsg.toString());
                    }
                });

    }

    /**
     * Same as getClaasifyProduct, but fills list1 and rw_home1.
     */
    private void getClaasifyProduct1(String categoryId) {
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(HomeService.class)
                        .getClaasifyProduct(1, loadMorePage, loadMoreCount, 2, categoryId, ""),
                new RetrofitPresenter.IResponseListener<BaseResponse<HomeDataListEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<HomeDataListEntity> result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        if (result.getCode() >= 0 && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                            if (list1 != null && list1.size() > 0) {
                                list1.clear();
                            }
                            list1 = result.getData().getList();
                            homeDataAdapter1.setNewData(list1);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        LogUtils.e(TAG, "=========" + errorMsg.toString());
                    }
                });

    }

    /**
     * Same as getClaasifyProduct, but fills list2 and rw_home2. Its failure path stops the spinner
     * without logging.
     */
    private void getClaasifyProduct2(String categoryId) {
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(HomeService.class)
                        .getClaasifyProduct(1, loadMorePage, loadMoreCount, 2, categoryId, ""),
                new RetrofitPresenter.IResponseListener<BaseResponse<HomeDataListEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<HomeDataListEntity> result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        if (result.getCode() >= 0 && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                            if (list2 != null && list2.size() > 0) {
                                list2.clear();
                            }
                            list2 = result.getData().getList();
                            homeDataAdapter2.setNewData(list2);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                    }
                });

    }

    /**
     * Same as getClaasifyProduct, but fills list3 and rw_home3.
     */
    private void getClaasifyProduct3(String categoryId) {
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(HomeService.class)
                        .getClaasifyProduct(1, loadMorePage, loadMoreCount, 2, categoryId, ""),
                new RetrofitPresenter.IResponseListener<BaseResponse<HomeDataListEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<HomeDataListEntity> result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        if (result.getCode() >= 0 && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                            if (list3 != null && list3.size() > 0) {
                                list3.clear();
                            }
                            list3 = result.getData().getList();
                            homeDataAdapter3.setNewData(list3);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        LogUtils.e(TAG, "=========" + errorMsg.toString());
                    }
                });

    }

    /**
     * Same as getClaasifyProduct, but fills list4 and rw_home4. Its failure path stops the spinner
     * without logging.
     */
    private void getClaasifyProduct4(String categoryId) {
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(HomeService.class)
                        .getClaasifyProduct(1, loadMorePage, loadMoreCount, 2, categoryId, ""),
                new RetrofitPresenter.IResponseListener<BaseResponse<HomeDataListEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<HomeDataListEntity> result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        if (result.getCode() >= 0 && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                            if (list4 != null && list4.size() > 0) {
                                list4.clear();
                            }
                            list4 = result.getData().getList();
                            homeDataAdapter4.setNewData(list4);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                    }
                });

    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getCanvasBanner();//刷新顶部banner
                loadMorePage = 1;//恢复加载页面的页码
            }
        }, 800);
    }

    /**
     * Timer callbacks run off the main thread, so the animation is posted through runOnUiThread.
     * It reads moveDistance when it fires, not when it was scheduled.
     */
    private class FloatTask extends TimerTask {
        @Override
        public void run() {//弹出浮窗具体操作
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFloatImage(moveDistance);
                }
            });
        }
    }

    /*
     *
     * 提示 */
    public void alertMShow(String content) {

        // Shows myDialog with the given message, a cancel button and a confirm button; confirming
        // opens IdentityAuthenticationActivity.
        myDialog.setGone().setTitle("提示").setMsg(content).setNegativeButton("取消", null).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.get().goActivity(mContext, IdentityAuthenticationActivity.class);
            }
        }).show();
    }


    /**
     * Inner, non-static class so convert can use the fragment's mContext. All five grids share it
     * with the same item layout.
     */
    class RvAdapter extends BaseQuickAdapter<HomeDataEntity, BaseViewHolder> {
        public RvAdapter(int layoutResId, List<HomeDataEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeDataEntity item) {

            // The tv_item_home label is visible only when shopType is 1, and hidden with GONE for
            // every other value.
            helper.setText(R.id.tv_item_home_title, item.getProductName());
            TextView tv_item_home = helper.getView(R.id.tv_item_home);
            if (item.getShopType() == 1) {
                tv_item_home.setVisibility(View.VISIBLE);
            } else {
                tv_item_home.setVisibility(View.GONE);
            }

            RelativeSizeTextView tv_item_home_money = helper.getView(R.id.tv_item_home_money);
            // The currency sign is the main text. The price, formatted with CommonConstants.DF,
            // goes in the RelativeSizeTextView's end text.
            tv_item_home_money.setText("¥");
            tv_item_home_money.setEndText("" + CommonConstants.DF.format(item.getPrice()));
            helper.setText(R.id.tv_item_home_money_num, "销量 " + item.getNumber());

            // Shop names longer than 8 characters are cut to their first 8 plus "...". Example: a
            // 10-character name shows its first 8 characters followed by "...".
            if (item.getShopName().length() > 8)
                helper.setText(R.id.tv_home_shop, item.getShopName().substring(0, 8) + "...");
            else
                helper.setText(R.id.tv_home_shop, item.getShopName());
            //进入店铺
            RelativeLayout rt_shop_two = helper.getView(R.id.rtl_home_entershop);
            // A new listener is attached on every bind, replacing the one from a recycled holder,
            // so a tap opens the shop of the item now shown.
            rt_shop_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.get().goActivity(mContext, ShopDetailActivity.class, item.getShopId());

                }
            });

            ImageView imageView = helper.getView(R.id.iv_item_home);

            // Loads the product image through Glide without cropping, with R.mipmap.ic_home_item
            // as the fallback image.
            ImgUtils.setImageGildeNoCrop(mContext, imageView,
                    item.getImage(), R.mipmap.ic_home_item);
        }
    }

    /**
     * Resumes the carousel when the fragment becomes visible. onStop pauses it.
     */
    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    /**
     * Attaches myTouchListener to the host activity on every resume. The cast assumes the host is
     * MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        //注册
        ((MainActivity) getActivity()).registerMyTouchListener(myTouchListener);

    }

    /**
     * Unlocks the floating view's touch-driven hide and show only while the outer scroll offset is
     * above 950. Example: scrollY 951 gives "unlock", and 950 or less gives "lock".
     */
    private void initSorll() {

        svscrollouter.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            UiUtils.dip2px(mContext, 124);
            LogUtils.e(TAG, "BOTTOM SCROLL" + scrollY);
            if (scrollY > 950) {  //滚动超过950后才允许浮窗随触摸隐藏/弹出
                LogUtils.e(TAG, "BOTTOM SCROLL" + scrollY);
                scroll = "unlock";
            } else {
                LogUtils.e(TAG, "NO BOTTOM SCROLL");
                scroll = "lock";
            }
        });
    }

    /**
     * Holds the Timer of the most recently scheduled FloatTask, so a quick new touch or onDestroy
     * can cancel it.
     */
    private Timer timer;

    /**
     * Clears isShowFloatImage before animating. Over 300 ms it slides the view right by
     * moveDistance and fades it from full to half opacity. The AnimationSet shares one
     * interpolator, and fillAfter keeps the end state drawn, while the view's layout position
     * stays where it was.
     */
    private void hideFloatImage(int moveDistance) {

        isShowFloatImage = false;

        TranslateAnimation transAnimation = new TranslateAnimation(0f, (float) moveDistance, 0f, 0f);
        transAnimation.setDuration(300);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        alphaAnimation.setDuration(300);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(transAnimation);
        animationSet.addAnimation(alphaAnimation);

        rlt_foalt.startAnimation(animationSet);

    }

    /**
     * Mirror of hideFloatImage: sets the flag, then slides the view back from moveDistance to 0
     * and fades it from half to full opacity over 300 ms, keeping the end state.
     */
    private void showFloatImage(int moveDistance) {
        isShowFloatImage = true;

        TranslateAnimation transAnimation = new TranslateAnimation((float) moveDistance, 0f, 0f, 0f);
        transAnimation.setDuration(300);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1f);
        alphaAnimation.setDuration(300);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(transAnimation);
        animationSet.addAnimation(alphaAnimation);

        rlt_foalt.startAnimation(animationSet);
    }
}
