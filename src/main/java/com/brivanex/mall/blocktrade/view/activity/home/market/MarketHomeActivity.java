/*
 * Runs a market screen with three parts: a grid of the user's followed products or of recommended
 * ones, a flipping news strip, and a paged, sortable price list filtered by a two-level category
 * tab. initView requests the categories and the recommendations. Later, a category tab change or a
 * sort-bar change resets the page to 1 and calls getListProduct, whose callbacks fill rv1Adapter
 * and resize the list area. Two CascadeTabViews mirror each other's selection, and two
 * BlueSortBars share one listener and one option list. classifyId, loadMorePage, priceSort and
 * rangeSort are shared state read by every list request.
 */
package com.brivanex.mall.blocktrade.view.activity.home.market;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketClassifyEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketListEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketRecommendListEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.MyFollowEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MarketPriceService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.brivanex.mall.blocktrade.view.myview.AutoPollRecyclerView;
import com.brivanex.mall.blocktrade.view.myview.BlueSortBar;
import com.brivanex.mall.blocktrade.view.myview.CascadeTabView;
import com.brivanex.mall.blocktrade.view.myview.GradationScrollView;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.lorbebex.biscuit.utils.ScreenUtil;
import com.lorbebex.biscuit.widget.container.BiscuitLinearLayout;
import com.lorbebex.biscuit.widget.loading.BiscuitLoadingView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.SpacesItemDecoration;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;
import com.dratetra.mall.common.widgets.CustomLoadMoreView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class MarketHomeActivity extends BaseActivity implements BlueSortBar.onTabChangeListener {
    @ViewInject(R.id.tv_market_type_jump)
    private TextView tv_market_type_jump;
    @ViewInject(R.id.tv_market_type)
    private TextView tv_market_type;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    @ViewInject(R.id.loadingView)
    private BiscuitLoadingView loadingView;
    @ViewInject(R.id.lil_make_top)
    private LinearLayout lil_make_top;
    @ViewInject(R.id.lil_make_top1)
    private LinearLayout lil_make_top1;

    @ViewInject(R.id.iv_right_top)
    private ImageView iv_right_top;
    @ViewInject(R.id.blil_search)
    private BiscuitLinearLayout blil_search;
    @ViewInject(R.id.blil_search_top)
    private BiscuitLinearLayout blil_search_top;

    @ViewInject(R.id.vf)
    private ViewFlipper viewFlipper;

    @ViewInject(R.id.lil_market_bottom)
    private LinearLayout lil_market_bottom;


    @ViewInject(R.id.blueSortBar_top)
    private BlueSortBar blueSortBar_top;

    @ViewInject(R.id.refresh)
    private SwipeRefreshLayout mRefresh;

    @ViewInject(R.id.blueSortBar)
    private BlueSortBar sortBar;

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;


    @ViewInject(R.id.rtl_no_data)
    private RelativeLayout rtl_no_data;
    @ViewInject(R.id.cascadeTabView)
    private CascadeTabView cascadeTabView;
    @ViewInject(R.id.cascadeTabView_top)
    private CascadeTabView cascadeTabView_top;

    @ViewInject(R.id.nsl_top)
    private GradationScrollView nsl_top;

    @ViewInject(R.id.auto_recyclerView)
    private AutoPollRecyclerView auto_recyclerView;

    @ViewInject(R.id.rv_top_show)
    private RecyclerView rv_top_show;

    private SpcAdapter spcAdapter;


    /**
     * Rows backing rv1Adapter. A response is appended only when this already holds 20 or more
     * rows, otherwise it replaces the list. onDestroy sets it to null, which is why callbacks
     * null-check it.
     */
    private List<MarketListEntity.Record> listDTOArrayList = new ArrayList();

    private Rv1Adapter rv1Adapter;
    /**
     * Category tree: each key is a group's (id, name) and its value lists the children's (id,
     * name). LinkedHashMap keeps the server's order, so position (0, 0) is the first group's first
     * child.
     */
    private Map<Pair<String, String>, List<Pair<String, String>>> cascadeTabData = new LinkedHashMap<>();
    /**
     * True when the grid shows the user's follows, false when it shows recommendations; read by
     * SpcAdapter.convert and by the jump button in onClick.
     */
    private boolean isShowingFollows=false;
    /**
     * Items currently shown by spcAdapter. getRecommend swaps in whichever list it picked, and the
     * grid's click handler indexes this list by position.
     */
    private List<MarketRecommendListEntity.Recommend> recommends=new ArrayList<>();
    private AutoPollAdapter adapter;
    /**
     * Layout params of lil_market_bottom, kept so callbacks can set its height: 300dp while
     * loading or empty, screen height minus 50dp once rows exist.
     */
    private ViewGroup.LayoutParams layoutParamsListShow;
    private int anchorTop1=0;//被滑动的布局在父布局中的位置
    private int anchorTop2=0;//被滑动的布局在父布局中的位置

    /**
     * One-based page sent with each list request. Tab and sort changes reset it to 1, load more
     * increments it, and it is decremented again when a later page brings no rows.
     */
    private int loadMorePage = 1;
    /**
     * Category sent with list requests; empty until the first category tab change sets it.
     */
    private String classifyId = "";
    /**
     * Sort codes sent to the server: 0 off, 1 ascending, 2 descending; rangeSort uses the same
     * codes, and onTabChange(int, String) keeps at most one of the two non-zero.
     */
    private int priceSort = 0;
    private int rangeSort = 0;
    /**
     * Gate for onTabChange: true when no list request is pending. It is cleared when a tab change
     * starts a request and set again in both callbacks of getListProduct. A tab change during a
     * pending request updates classifyId but starts no load; that request's callback then loads
     * the new category instead.
     */
    private  boolean isListIdle=true;

    /**
     * Called on the main thread for every MessageEvent while registered; only
     * "REQUEST_MARKET_ACTIVITY" does work, reloading the grid and news, and all other messages are
     * just logged.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        LogUtils.e(TAG,"============="+messageEvent.getMessage());
        if ("REQUEST_MARKET_ACTIVITY".equals(messageEvent.getMessage())) {
            if (adapter!=null){
                adapter=null;
            }
            getRecommend();
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters before clearing the lists, so no event handler can call getRecommend after
        // recommends is set to null below.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (listDTOArrayList!=null){
            listDTOArrayList.clear();
            listDTOArrayList=null;
        }
        if (cascadeTabData!=null){
            cascadeTabData.clear();
            cascadeTabData=null;
        }
        if (recommends!=null){
            recommends.clear();
            recommends=null;
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        // Setup order matters: adapters are built in initAutoRv before any request is sent,
        // because tab changes and list callbacks call rv1Adapter and spcAdapter directly.
        Utils.setStatusTextColor(true, this);
        EventBus.getDefault().register(this);
        // Pushes both header rows below the status bar, since the scroll code draws the window
        // content under it.
        ViewGroup.MarginLayoutParams statusParams = (ViewGroup.MarginLayoutParams) lil_make_top.getLayoutParams();
        statusParams.topMargin = ScreenUtil.getStatusHeight();
        ViewGroup.MarginLayoutParams statusParams1 = (ViewGroup.MarginLayoutParams) lil_make_top1.getLayoutParams();
        statusParams1.topMargin = ScreenUtil.getStatusHeight();


        ViewGroup.MarginLayoutParams statusParams2 = (ViewGroup.MarginLayoutParams) cascadeTabView_top.getLayoutParams();
        // The pinned category tab sits 50dp lower than the headers, leaving room for the pinned
        // header row above it.
        statusParams2.topMargin = ScreenUtil.getStatusHeight()+ UIUtil.dip2px(this,50);

        ViewGroup.MarginLayoutParams statusParams5 = (ViewGroup.MarginLayoutParams) lil_market_bottom.getLayoutParams();
        statusParams5.bottomMargin = UIUtil.dip2px(this,20);

        layoutParamsListShow = lil_market_bottom.getLayoutParams();
        // Starting height keeps the list area at least 300dp tall before any rows arrive.
        layoutParamsListShow.height = UIUtil.dip2px(this,300);//一屏数据加载中最小高度
        cascadeTabView.setMode(1);
        // Pull-to-refresh is off; reloads come only from tab changes, sort changes, load more and
        // the event handler.
        mRefresh.setEnabled(false);
        initAutoRv();
        // Stays visible until a getRecommend or getListProduct callback hides it.
        loadingView.start();
        loadingView.setVisibility(View.VISIBLE);
        getAllClassify();
        initSorll();
        // Each tab view copies its selection to the other before reloading, so both always show
        // the same category; returning null satisfies the listener's return type.
        cascadeTabView.setOnTabChangeListener((pair, groupIndex, childIndex) -> {
            cascadeTabView_top.setSelectedPosition(groupIndex, childIndex);
            onTabChange(pair);
            return null; // 返回null表示没有返回值
        });
        cascadeTabView_top.setOnTabChangeListener((pair, groupIndex, childIndex) -> {
            cascadeTabView.setSelectedPosition(groupIndex, childIndex);
            onTabChange(pair);
            return null; // 返回null表示没有返回值
        });
        getRecommend();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_market_home;
    }

    @Override
    protected void initListener() {
        super.initListener();
        iv_right.setOnClickListener(this);
        blil_search.setOnClickListener(this);
        blil_search_top.setOnClickListener(this);
        iv_right_top.setOnClickListener(this);
        tv_market_type_jump.setOnClickListener(this);
        sortBar.setOnTabChangeListener(this);
        blueSortBar_top.setOnTabChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Both close buttons finish the screen and both search bars open the same search
            // screen, because each control has a scrolling copy and a pinned copy.
            case R.id.iv_right:
                finish();
                break;
            case R.id.iv_right_top:
                finish();
                break;
            case R.id.blil_search:
                IntentUtil.get().goActivity(this, MarketSearchActivity.class);
                break;
            case R.id.blil_search_top:
                IntentUtil.get().goActivity(this, MarketSearchActivity.class);
                break;
            case R.id.tv_market_type_jump:
                // Both branches need a logged-in user. With an empty userId or Token, the login
                // screen opens instead. In following mode (isShowingFollows) the button opens the full
                // follow list; in recommend mode it opens the add-follow screen.
                if (isShowingFollows){
                    if (StringUtils.isEmptyAndNull(BaseApp.getInstance().userId)||StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)){
                        IntentUtil.get().goActivityObj(this, LoginOtherActivity.class, 1);
                    } else {
                        IntentUtil.get().goActivity(this, FollowMarketActivity.class);
                    }
                }else {
                    if (StringUtils.isEmptyAndNull(BaseApp.getInstance().userId)||StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)){
                        IntentUtil.get().goActivityObj(this, LoginOtherActivity.class, 1);
                    } else {
                        IntentUtil.get().goActivity(this, AddFollowActivity.class);
                    }
                }
                break;
        }
    }

    /**
     * Wires scroll-driven behaviour: layout listeners record two scroll offsets, and the scroll
     * listener shows the pinned header and pinned tabs past them and hands scrolling to the inner
     * list at the bottom.
     */
    private void initSorll() {
        findViewById(R.id.lil_make_top).addOnLayoutChangeListener((v,
                                                                   left,
                                                                   top,
                                                                   right,
                                                                   bottom,
                                                                   oldLeft,
                                                                   oldTop,
                                                                   oldRight,
                                                                   oldBottom) -> {
            // Recomputed on every layout of lil_make_top: its top plus its height, i.e. how far
            // the page must scroll before this header has gone.
            anchorTop1=top+lil_make_top.getHeight();
        });
        findViewById(R.id.head_layout).addOnLayoutChangeListener((v,
                                                                  left,
                                                                  top,
                                                                  right,
                                                                  bottom,
                                                                  oldLeft,
                                                                  oldTop,
                                                                  oldRight,
                                                                  oldBottom) -> {
            // Recomputed on every layout of head_layout: its bottom plus the header height;
            // scrolling past this reveals cascadeTabView_top.
            anchorTop2=bottom+lil_make_top.getHeight();
        });
        nsl_top.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Window window = getWindow();
                View decorView = window.getDecorView(); //取得window的DecorView
                // With anchorTop1 = 120, scrollY 121 shows the pinned header on a white status
                // bar; scrollY 120 or less hides it and makes the status bar transparent.
                if (scrollY>anchorTop1) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.WHITE);
                    Utils.setStatusTextColor(true, MarketHomeActivity.this);
                    lil_make_top1.setVisibility(View.VISIBLE);
                }else {
                    lil_make_top1.setVisibility(View.GONE);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                    Utils.setStatusTextColor(true, MarketHomeActivity.this);
                }
                if (scrollY>anchorTop2){
                    cascadeTabView_top.setVisibility(View.VISIBLE);
                }else {
                    cascadeTabView_top.setVisibility(View.GONE);
                }



                // True only at the very end of the page; for example, child height 2400 in a 1800
                // viewport means scrollY 600. Only then may the inner list scroll on its own.
                if(scrollY == ((NestedScrollView) v).getChildAt(0).getMeasuredHeight() - ((NestedScrollView) v).getMeasuredHeight()){
                    recyclerView.setNestedScrollingEnabled(true);
                }else{
                    recyclerView.setNestedScrollingEnabled(false);
                }
            }
        });
    }

    /**
     * Reloads the list for a new category: it stores the id, resets to page 1, empties the shown
     * rows and rebuilds the sort bars for the category's unit.
     */
    private void onTabChange(Pair<String, String> pair) {
        classifyId = pair.getFirst();
        loadMorePage = 1;
        if (listDTOArrayList!=null&&listDTOArrayList.size() > 0) {
            listDTOArrayList.clear();
            rv1Adapter.notifyDataSetChanged();
        }
        // Ids "19" and "20" get the per-ton label, "21" the plain-yuan label, and every other id
        // the per-jin label.
        if ("19".equals(pair.getFirst())||"20".equals(pair.getFirst())) {
            initSortBar(1);
        } else if("21".equals(pair.getFirst())){
            initSortBar(2);
        }else {
            initSortBar(0);
        }
        // While a request is pending, the gate is closed and no new one starts; that request's
        // callback sees the changed classifyId and reloads for it.
        if (isListIdle) {
            getListProduct();
            isListIdle=false;
        }
    }

    /**
     * Gives both sort bars the same three columns (name, latest price, change), differing only in
     * the unit subtitle, and selects the first column on each.
     */
    private void initSortBar(int unitType) {
        ArrayList<BlueSortBar.Option> options = new ArrayList<>();
        if (unitType==0){
            options.add(new BlueSortBar.Option("名称", "(单位:元/斤)", false,false));
            options.add(new BlueSortBar.Option("最新价", "", true,true));
            options.add(new BlueSortBar.Option("涨跌幅", "", true,true));
        }else if (unitType==2){
            options.add(new BlueSortBar.Option("名称", "(单位:元)", false,false));
            options.add(new BlueSortBar.Option("最新价", "", true,true));
            options.add(new BlueSortBar.Option("涨跌幅", "", true,true));
        }  else {
            options.add(new BlueSortBar.Option("名称", "(单位:元/吨)", false,false));
            options.add(new BlueSortBar.Option("最新价", "", true,true));
            options.add(new BlueSortBar.Option("涨跌幅", "", true,true));
        }
        sortBar.setSortOptions(options);
        sortBar.check(0);

        blueSortBar_top.setSortOptions(options);
        blueSortBar_top.check(0);
    }

    private View createItemView(MarketRecommendListEntity.News item) {
        // Builds one news view for the flipper; tapping it opens the product page with the item's
        // category id and product name.
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_auto_poll, null);
        RelativeSizeTextView tvMakePrice = itemView.findViewById(R.id.tv_make_price);
        tvMakePrice.setStartText(item.getPrice());
        // Ids "19" and "20" get the per-ton suffix; every other id, "21" included, gets the
        // per-jin suffix.
        if (item.getClassifyId().equals("19")||item.getClassifyId().equals("20")){
            tvMakePrice.setEndText("元/吨");
        }else {
            tvMakePrice.setEndText("元/斤");
        }
        tvMakePrice.setTypeface(mDinTypeface, Typeface.BOLD);
        TextView tvMakeName = itemView.findViewById(R.id.tv_make_name);
        TextView tvMakeTime = itemView.findViewById(R.id.tv_make_time);
        tvMakeName.setText(item.getProductName());
        tvMakeTime.setText(item.getTime());
        LinearLayout lilToD = itemView.findViewById(R.id.lil_to_d);
        lilToD.setOnClickListener(v -> {
            MyFollowEntity.RecordsDao recordsDao = new MyFollowEntity.RecordsDao();
            recordsDao.setClassifyId(item.getClassifyId());
            recordsDao.setProductName(item.getProductName());
            IntentUtil.get().goActivity(this,ProductInfoActivity.class, recordsDao);
        });
        return itemView;
    }

    private void initAutoRv() {
        // The grid shows five staggered columns; a tap opens the product page for the item at that
        // position in recommends.
        spcAdapter = new SpcAdapter(R.layout.item_market_rv);
        rv_top_show.setAdapter(spcAdapter);
        rv_top_show.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        rv_top_show.addItemDecoration(new SpacesItemDecoration(2));
        spcAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                if (recommends!=null&&recommends.size()>0){
                    MyFollowEntity.RecordsDao recordsDao = new MyFollowEntity.RecordsDao();
                    recordsDao.setClassifyId(recommends.get(position).getClassifyId());
                    recordsDao.setProductName(recommends.get(position).getProductName());
                    IntentUtil.get().goActivity(MarketHomeActivity.this,ProductInfoActivity.class, recordsDao);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // rv1Adapter is given listDTOArrayList, but getListProduct may later replace that field,
        // so each success passes it back through setNewData.
        rv1Adapter = new Rv1Adapter(R.layout.item_market_new_up_down, listDTOArrayList);
        rv1Adapter.setLoadMoreView(new CustomLoadMoreView());
        rv1Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                if (listDTOArrayList!=null&&listDTOArrayList.size()>0){
                    MyFollowEntity.RecordsDao recordsDao = new MyFollowEntity.RecordsDao();
                    recordsDao.setClassifyId(listDTOArrayList.get(position).getClassifyId());
                    recordsDao.setProductName(listDTOArrayList.get(position).getProductName());
                    IntentUtil.get().goActivity(MarketHomeActivity.this,ProductInfoActivity.class, recordsDao);
                }
            }
        });
        // Load more runs after an 800ms delay. Fewer than 20 rows means the last page was short,
        // so it ends paging; otherwise it asks for the next page with the current category and
        // sort.
        rv1Adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a first page of 15 rows ends paging, while 20 rows raise
                        // loadMorePage to 2 and the reply is appended, giving 40.
                        if (listDTOArrayList == null || listDTOArrayList.size() < 20) {
                            rv1Adapter.loadMoreEnd();
                            return;
                        }
                        loadMorePage++;
                        loadingView.start();
                        loadingView.setVisibility(View.VISIBLE);
                        getListProduct();
                    }
                }, 800);
            }
        }, recyclerView);
        recyclerView.setAdapter(rv1Adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                recyclerView.canScrollVertically(1);
                recyclerView.canScrollVertically(-1);
            }
        });
    }

    @Override
    public void onTabChange(final int index, final String sortType) {
        switch (index) {
            case 0://名称
                break;
            case 1://最新价
                // "DESC" maps to 2 and every other value to 1; rangeSort below uses the same
                // mapping.
                if (sortType.equals("DESC")) {//降序
                    priceSort = 2;
                } else {//升序
                    priceSort = 1;
                }
                rangeSort = 0;
                loadMorePage = 1;
                if (listDTOArrayList!=null&&listDTOArrayList.size() > 0) {
                    listDTOArrayList.clear();
                    rv1Adapter.notifyDataSetChanged();
                }
                // Calls getListProduct directly, without the isListIdle gate that the category tab
                // path uses.
                getListProduct();
                break;
            case 2://涨跌幅
                if (sortType.equals("DESC")) {//降序//涨跌幅从大到小
                    rangeSort = 2;
                } else {//升序
                    rangeSort = 1;
                }
                priceSort = 0;
                loadMorePage = 1;
                if (listDTOArrayList!=null&&listDTOArrayList.size() > 0) {
                    listDTOArrayList.clear();
                    rv1Adapter.notifyDataSetChanged();
                }
                getListProduct();
                break;
        }
        LogUtils.e(TAG, "------index-----" + index);
        LogUtils.e(TAG, "------sortType-----" + sortType);
    }


    //市场推荐列表
    private void getRecommend() {
        // Fetches the grid and the news for the current userId. The loading view and dialog are
        // hidden on both outcomes; only a 200 response with data changes the grid or the news.
        RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).getRecommend(BaseApp.getInstance().userId), new RetrofitPresenter.IResponseListener<BaseResponse<MarketRecommendListEntity>>() {
            @Override
            public void onSuccess(final BaseResponse<MarketRecommendListEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                loadingView.stop();
                loadingView.setVisibility(View.GONE);
                if (response.getCode() == 200) {
                    if (response.getData() != null) {
                        if (recommends!=null){
                            recommends.clear();
                        }
                        // A non-empty follow list wins: the grid then shows follows, and the jump
                        // button opens the full follow list. With no follows it falls back to the
                        // recommend list, and the button opens the add-follow screen.
                        if (response.getData().getUserFollowList()!=null&&response.getData().getUserFollowList().size()>0){
                            // isShowingFollows is set before setNewData because SpcAdapter.convert
                            // reads it to hide the top badge in following mode.
                            isShowingFollows=true;
                            tv_market_type.setText("我的关注");
                            tv_market_type_jump.setText("全部 >");
                            recommends=response.getData().getUserFollowList();
                            spcAdapter.setNewData(recommends);

                        }else {
                            isShowingFollows=false;
                            tv_market_type.setText("热门行情推荐");
                            tv_market_type_jump.setText("添加关注 >");
                            recommends=response.getData().getRecommendList();
                            spcAdapter.setNewData(recommends);
                        }

                        // With an empty or missing news list, the flipper keeps the views it
                        // already had.
                        if (response.getData().getNewsList()!=null&&response.getData().getNewsList().size()>0){
                            // News views are only added to the flipper here. Views from an earlier
                            // call are removed first.
                            viewFlipper.removeAllViews();
                            for (int i = 0; i < response.getData().getNewsList().size(); i++) {
                                viewFlipper.addView(createItemView(response.getData().getNewsList().get(i)));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                loadingView.stop();
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds one grid cell: the product name, a trend icon picked from status -1, 0 or 1, and a top
     * badge that is hidden in following mode.
     */
    public class SpcAdapter extends BaseQuickAdapter<MarketRecommendListEntity.Recommend, BaseViewHolder> {

        public SpcAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final MarketRecommendListEntity.Recommend item) {
            helper.setText(R.id.tv_market_title,item.getProductName());
            ImageView iv_market_photo = helper.getView(R.id.iv_market_photo);
            ImageView iv_market_top = helper.getView(R.id.iv_market_top);
            // Any status other than -1, 0 or 1 sets no icon, so a recycled cell keeps the one it
            // last showed.
            switch (item.getStatus()) {
                case -1:
                    iv_market_photo.setImageResource(R.mipmap.ic_make_top_down);
                    break;
                case 0:
                    iv_market_photo.setImageResource(R.mipmap.ic_make_top_normal);
                    break;
                case 1:
                    iv_market_photo.setImageResource(R.mipmap.ic_make_top_up);
                    break;
            }
            if (isShowingFollows){
                iv_market_top.setVisibility(View.GONE);
            }else {
                iv_market_top.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Binds one price-list row: the name, and the price and change in the shared bold typeface.
     * The status picks the arrow icon and the change's text colour.
     */
    class Rv1Adapter extends BaseQuickAdapter<MarketListEntity.Record, BaseViewHolder> {

        public Rv1Adapter(int layoutResId, List<MarketListEntity.Record> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final MarketListEntity.Record item) {
            helper.setText(R.id.tv_market_name, item.getProductName());
            TextView tv_market_price = helper.getView(R.id.tv_market_price);
            tv_market_price.setText(item.getPrice());
            tv_market_price.setTypeface(mDinTypeface, Typeface.BOLD);
            TextView rangeShow = helper.getView(R.id.tv_market_up_down);
            rangeShow.setText(item.getRangeShow());
            rangeShow.setTypeface(mDinTypeface, Typeface.BOLD);
            ImageView iv_market_up_down = helper.getView(R.id.iv_market_up_down);
            // Status 0 clears the icon and replaces the change text with dashes; -1 and 1 get the
            // down and up arrows with their own colours.
            switch (item.getStatus()) {
                case -1:
                    iv_market_up_down.setImageResource(R.mipmap.tv_down);
                    rangeShow.setTextColor(0xFF00AA5B);
                    break;
                case 0:
                    iv_market_up_down.setImageResource(0);
                    rangeShow.setText("- - -");
                    rangeShow.setTextColor(0xFF909399);
                    break;
                case 1:
                    iv_market_up_down.setImageResource(R.mipmap.tv_up);
                    rangeShow.setTextColor(0xFFFF4747);
                    break;
            }

        }
    }

    private void getAllClassify() {
        // Loads the category tree once; success hands it to formatTabData, and failure only
        // dismisses the dialog, leaving the tabs empty.
        RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).getAllClassify(), new RetrofitPresenter.IResponseListener<BaseResponse<List<MarketClassifyEntity>>>() {
            @Override
            public void onSuccess(final BaseResponse<List<MarketClassifyEntity>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200) {
                    if (response.getData() != null) {
                        List<Pair<Pair<String, String>, List<Pair<String, String>>>> categories=new ArrayList<>();
                        //适配
                        formatTabData(response.getData());
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * Turns the server categories into cascadeTabData and gives the same map to both tab views,
     * selecting the first group's first child on each.
     */
    private void formatTabData(List<MarketClassifyEntity> result) {
        result.forEach(r -> {
            List<Pair<String, String>> children = new ArrayList<>();
            r.getChild().forEach(c -> {
                children.add(new Pair<>(c.getClassifyId(), c.getClassifyName()));
            });
            // Kotlin Pair compares by value, so a group repeating an earlier id and name replaces
            // that entry rather than adding a second one.
            cascadeTabData.put(new Pair<>(r.getClassifyId(), r.getClassifyName()), children);
        });
        cascadeTabView_top.setData(cascadeTabData);
        cascadeTabView_top.setSelectedPosition(0, 0);
        cascadeTabView.setData(cascadeTabData);
        cascadeTabView.setSelectedPosition(0, 0);
    }


    //获取品种列表
    private void getListProduct() {
        // Sends the shared state as one page request with a fixed page size of 20, the same
        // threshold that load more and the append rule use.
        RequestBody requestBody = RequestBodyBuilder.getBuilder()
                .add("classifyId", classifyId)
                .add("page", loadMorePage)
                .add("pageSize", 20)
                .add("priceSort", priceSort)
                .add("rangeSort", rangeSort).build();
        LogUtils.e(TAG, "----classifyId---" + classifyId + "----page---" + loadMorePage + "----priceSort---" +priceSort + "----rangeSort---" +rangeSort);
        // Captures the category this request was built for, so the callbacks can detect a tab
        // change that happened meanwhile.
        final String requestClassifyId = classifyId;
        RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).getListProduct(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<MarketListEntity>>() {
            @Override
            public void onSuccess(final BaseResponse<MarketListEntity> response) {
                // Example: a request for "5" is pending and the user picks "7". This callback
                // drops the "5" rows and asks for "7" with the current page and sort, leaving
                // isListIdle false until that request finishes.
                if (!Objects.equals(requestClassifyId, classifyId)) {
                    getListProduct();
                    return;
                }
                ProgressDialogUtil.dismissProgressDialog();
                loadingView.stop();
                loadingView.setVisibility(View.GONE);
                if (response.getCode() == 200) {
                    // getSize() > 0 is required before the records are read; otherwise the else
                    // branch below treats the reply as empty.
                    if (response.getData() != null&&response.getData().getSize()>0) {
                        layoutParamsListShow.height = UiUtils.getScreenHeight(MarketHomeActivity.this)-UIUtil.dip2px(MarketHomeActivity.this,50);//有数据之后，最小高度为一屏
                        if (response.getData().getRecords()!=null&&response.getData().getRecords().size()>0){
                            // Rows are appended only when 20 or more are already shown, which is
                            // the load-more case; after a tab or sort reset the list is empty, so
                            // the reply replaces it.
                            if (listDTOArrayList!=null&&listDTOArrayList.size()>=20){ //20条标记-可以上拉加载
                                rv1Adapter.loadMoreComplete();
                                listDTOArrayList.addAll(response.getData().getRecords());
                            }else {
                                listDTOArrayList = response.getData().getRecords();
                                rv1Adapter.loadMoreEnd();
                            }
                            rv1Adapter.setNewData(listDTOArrayList);
                            rtl_no_data.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }else {
                            // An empty page after earlier rows means paging went one page too far,
                            // so loadMorePage is stepped back and the existing rows stay visible.
                            if (listDTOArrayList!=null&&listDTOArrayList.size()>0){
                                rv1Adapter.loadMoreEnd();
                                loadMorePage--;
                                rtl_no_data.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }else {
                                // Nothing at all to show: the empty-state view replaces the list
                                // and the area shrinks back to 300dp.
                                rv1Adapter.loadMoreFail();
                                rtl_no_data.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                rv1Adapter.notifyDataSetChanged();
                                layoutParamsListShow.height = UIUtil.dip2px(MarketHomeActivity.this,300);
                            }
                        }
                    } else {
                        if (listDTOArrayList!=null&&listDTOArrayList.size()>0){
                            rv1Adapter.loadMoreEnd();
                            loadMorePage--;
                            rtl_no_data.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            layoutParamsListShow.height = UiUtils.getScreenHeight(MarketHomeActivity.this)-UIUtil.dip2px(MarketHomeActivity.this,50);//有数据之后，最小高度为一屏
                        }else {
                            rv1Adapter.loadMoreFail();
                            rtl_no_data.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            rv1Adapter.notifyDataSetChanged();
                            layoutParamsListShow.height = UIUtil.dip2px(MarketHomeActivity.this,300);
                        }
                    }
                } else {

                    // A non-200 code is handled like an empty reply: existing rows stay with the
                    // page stepped back, otherwise the empty state is shown.
                    if (listDTOArrayList!=null&&listDTOArrayList.size()>0){
                        rv1Adapter.loadMoreEnd();
                        loadMorePage--;
                        rtl_no_data.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        layoutParamsListShow.height = UiUtils.getScreenHeight(MarketHomeActivity.this)-UIUtil.dip2px(MarketHomeActivity.this,50);//有数据之后，最小高度为一屏
                    }else {
                        rv1Adapter.loadMoreFail();
                        rtl_no_data.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        rv1Adapter.notifyDataSetChanged();
                        layoutParamsListShow.height = UIUtil.dip2px(MarketHomeActivity.this,300);
                    }
                }
                // Reopens the gate for category tab changes, and only after the reply has been
                // applied.
                isListIdle=true;
            }

            @Override
            public void onFail(String msg) {
                // Same stale-category check as onSuccess; a reply for an old category is dropped
                // and a request for the current one is sent.
                if (!Objects.equals(requestClassifyId, classifyId)) {
                    getListProduct();
                    return;
                }
                // On failure the list area returns to its 300dp minimum and the empty state is
                // shown with the server's message.
                layoutParamsListShow.height = UIUtil.dip2px(MarketHomeActivity.this,300);
                isListIdle=true;
                loadingView.stop();
                loadingView.setVisibility(View.GONE);
                ProgressDialogUtil.dismissProgressDialog();
                rtl_no_data.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                showCenterToast(msg);
            }
        });
    }

    /**
     * RecyclerView adapter over news items that reports an effectively endless item count and
     * wraps each position onto the data with modulo.
     */
    public class AutoPollAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        private final Context mContext;
        private List<MarketRecommendListEntity.News> mData=new ArrayList<>();

        public AutoPollAdapter(Context context, List<MarketRecommendListEntity.News> data) {
            mContext = context;
            // Holds the caller's list by reference; upAdapter swaps in another list and redraws
            // everything.
            mData = data;
        }

        public void upAdapter(List<MarketRecommendListEntity.News> data) {
            this.mData = data;
            notifyDataSetChanged();
        }


        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_auto_poll, parent, false);
            return new BaseViewHolder(contentView);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            // Position wraps onto the data, e.g. 3 items and position 7 give index 7 % 3 = 1; an
            // empty list would divide by zero here.
            MarketRecommendListEntity.News bean = mData.get(position % mData.size());
            RelativeSizeTextView tvMakePrice = holder.getView(R.id.tv_make_price);
            tvMakePrice.setStartText(bean.getPrice());
            // Always uses the per-jin suffix, unlike createItemView, which picks the unit from the
            // category id.
            tvMakePrice.setEndText("元/斤");
            tvMakePrice.setTypeface(mDinTypeface, Typeface.BOLD);
            holder.setText(R.id.tv_make_name,bean.getProductName());
            holder.setText(R.id.tv_make_time,bean.getTime());
            LinearLayout lil_to_d = holder.getView(R.id.lil_to_d);
            lil_to_d.setOnClickListener(v -> {
                MyFollowEntity.RecordsDao recordsDao = new MyFollowEntity.RecordsDao();
                recordsDao.setClassifyId(mData.get(position % mData.size()).getClassifyId());
                recordsDao.setProductName(mData.get(position % mData.size()).getProductName());
                IntentUtil.get().goActivity(MarketHomeActivity.this,ProductInfoActivity.class, recordsDao);
            });
        }


        @Override
        public int getItemCount() {
            // Integer.MAX_VALUE lets the list keep scrolling through the news items repeatedly,
            // with onBindViewHolder wrapping each position.
            return Integer.MAX_VALUE;
        }
    }


}
