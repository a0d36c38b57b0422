/*
 * Runs a keyword search over products or shops and switches among three panels: search-history
 * tags, a swipe-refreshable result list, and an empty-result notice. If the intent carries a
 * SearchShopRequest, a search starts on its own and is scoped to that request's ids; otherwise the
 * history panel shows first. Every new search, whether from typing, a history tag, a tab, a sort
 * toggle or a swipe, goes through onRefreshList, which resets page to 1, clears the active list
 * and calls getClaasifySearchProduct or getShops depending on isShop. Load-more callbacks raise
 * the shared page and call the same two methods with the stored record, and the response handlers
 * decide which panel is visible. History lives in RecordsDao and is reloaded off the main thread
 * by initDataDao whenever the DAO's change callback fires.
 */
package com.brivanex.mall.blocktrade.view.activity.search;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.db.RecordsDao;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.goods.SearchProductsEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopProductsEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.ShopService;
import com.brivanex.mall.blocktrade.mvp.request.SearchShopRequest;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.governmentservice.GovernmentGoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.myview.ClearEditText;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.FlowLayout;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.TagAdapter;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.TagFlowLayout;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.SpacesItemDecoration;
import com.dratetra.mall.common.utils.ImgUtils;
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Implements OnRefreshListener so the pull-to-refresh gesture reruns the current search. View
 * clicks reach onClick through BaseActivity, because initListener registers this activity as the
 * listener.
 */
public class SearchResultActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * 顶部搜索框
     */
    @ViewInject(R.id.tv_search)
    private ClearEditText tv_search;
    /**
     * 右侧搜索
     */
    @ViewInject(R.id.tv_search_right)
    private TextView tv_search_right;
    @ViewInject(R.id.iv_search_left)
    private ImageView iv_search_left;

    @ViewInject(R.id.tv_search_top1)
    private TextView tv_search_top1;
    @ViewInject(R.id.tv_search_top2)
    private TextView tv_search_top2;
    @ViewInject(R.id.tv_search_top3)
    private TextView tv_search_top3;
    @ViewInject(R.id.tv_search_shop)
    private TextView tv_search_shop;
    @ViewInject(R.id.iv_search_top2)
    private ImageView iv_search_top2;
    @ViewInject(R.id.iv_search_top3)
    private ImageView iv_search_top3;
    @ViewInject(R.id.lil_search_top2)
    private LinearLayout lil_search_top2;
    @ViewInject(R.id.lil_search_top3)
    private LinearLayout lil_search_top3;

    @ViewInject(R.id.rw_search)
    private RecyclerView rw_search;
    @ViewInject(R.id.rw_search_shop)
    private RecyclerView rw_search_shop;
    @ViewInject(R.id.rtl_refresh_search)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.rtl_no_search)
    private RelativeLayout rtl_no_search;
    @ViewInject(R.id.tv_no_search)
    private TextView tv_no_search;
    @ViewInject(R.id.ll_history_content)
    private LinearLayout ll_history_content;
    @ViewInject(R.id.clear_all_records)
    private ImageView clearAllRecords;
    @ViewInject(R.id.fl_search_records)
    private TagFlowLayout tagFlowLayout;

    /**
     * 搜索历史数据库，数据变化时通过回调 {@link RecordsDao.NotifyDataChanged} 重新加载历史记录
     */
    private RecordsDao mRecordsDao;
    /**
     * Tag adapter over the history strings, created in initView right after the first initDataDao
     * call; initDataDao's callback null-checks it.
     */
    private TagAdapter mRecordsAdapter;
    private final int DEFAULT_RECORD_NUMBER = 10; //搜索历史显示条数
    /**
     * Replaced by each history load rather than filled in place. Tag click and long-click index
     * into this field, which is the same list the adapter last received through setData.
     */
    private List<String> recordList = new ArrayList<String>();
    /**
     * Shop results gathered across pages. Empty means the next non-empty response is treated as a
     * first page; non-empty means it is appended.
     */
    private                              List<SearchProductsEntity.ListDTO>        shopList = new ArrayList<>();
    /**
     * Product results gathered across pages. It is the same instance handed to HomeDataAdapter
     * until the first response replaces the reference.
     */
    private                              List<ShopProductsEntity.PageDTO.ListDTO>  list     = new ArrayList<>();
    /**
     * One-based page shared by product and shop mode. onRefreshList resets it to 1 and load-more
     * raises it before each request. It is stepped back when a later page comes back empty, so
     * page 3 empty returns it to 2 and the next load-more asks for 3 again.
     */
    private int                          page     = 1;
    /**
     * An empty type or volume is sent as null, which means no sort; any other value goes through
     * Integer.valueOf, so it must hold integer text. record holds the last searched keyword and is
     * what load-more reuses, not the live box text.
     */
    private String type = "", volume = "",record;
    /**
     * istype and isolume flip on each tap of their sort header to pick the direction. isShop
     * selects which request onRefreshList makes. All three start false, so unboxing them in
     * conditions always has a value.
     */
    private Boolean istype = false, isolume = false, isShop = false;
    /**
     * Set from the launching intent. When non-null it triggers the automatic search, supplies shop
     * and classify ids to the requests, and makes the back arrow finish instead of returning to
     * history.
     */
    private                              SearchShopRequest                         resource;
    private HomeDataAdapter homeDataAdapter;
    private SpcAdapter spcAdapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // initView branches on this value to pick the starting panel.
        resource = (SearchShopRequest) IntentUtil.get().getSerializableExtra(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // Paired with the guarded unregister in onDestroy; the subscriber below only closes this
        // screen.
        EventBus.getDefault().register(this);
        Utils.setStatusTextColor(true, SearchResultActivity.this);
        tv_search.setHint("请输入商品名称");
        // No scoped request, so only the history panel shows and nothing is fetched until the user
        // searches.
        if (resource == null) {
            rtl_no_search.setVisibility(View.GONE);
            mRefresh.setVisibility(View.GONE);
            ll_history_content.setVisibility(View.VISIBLE);
        } else {
            rtl_no_search.setVisibility(View.VISIBLE);
            mRefresh.setVisibility(View.GONE);
            ll_history_content.setVisibility(View.GONE);
            // The first search waits 800 ms, and onRefreshList posts its own 50 ms delay, so the
            // request leaves about 850 ms after initView. The keyword is whatever the box holds
            // then, which may be empty, leaving the scope to the request's ids.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    onRefreshList();
                }
            }, 800);
        }
        // The product tab starts selected, matching isShop being false.
        tv_search_top1.setSelected(true);
        // The DAO must exist before initDataDao, which queries it on an io thread.
        mRecordsDao = new RecordsDao(this, "007", "1");
        // The result comes back through a later main-thread post, so it lands after initView has
        // built mRecordsAdapter below.
        initDataDao();
        mRecordsAdapter = new TagAdapter<String>(recordList) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {

                // Each tag is inflated from itme_tv_history with attach set to false; the flow
                // layout adds the view itself.
                TextView mTextView = (TextView) LayoutInflater.from(SearchResultActivity.this).inflate(R.layout.itme_tv_history,
                        tagFlowLayout, false);
                mTextView.setText(s);
                return mTextView;
            }
        };
        tv_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Unlike the right-hand search button, this path does not add the keyword to
                // history.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    UiUtils.hideKeyboard(tv_search);
                    onRefreshList();
                    return true;
                }
                return false;
            }
        });
        tagFlowLayout.setAdapter(mRecordsAdapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position, FlowLayout parent) {
                tv_search.setText("");
                // The box is filled with the tapped tag and the cursor moved to its end, so the
                // search uses that text.
                tv_search.setText(recordList.get(position));
                tv_search.setSelection(tv_search.length());
                // Emptying the product list first makes the next response take the first-page
                // branch.
                if (list != null && list.size() > 0) {
                    list.clear();
                }
                // Saved to history untrimmed; onRefreshList then overwrites record with the
                // trimmed box text.
                record = tv_search.getText().toString();
                if (!TextUtils.isEmpty(record)) {
                    mRecordsDao.addRecords(record);
                }
                onRefreshList();

            }
        });
        tagFlowLayout.setOnLongClickListener(new TagFlowLayout.OnLongClickListener() {
            @Override
            public void onLongClick(View view, int position) {
                // position is captured at long-press time, but the record is read from recordList
                // only when the user confirms.
                showDialog("确定要删除该条历史记录？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The on-screen tags change only through the notify callback registered
                        // below, since nothing here reloads them directly.
                        mRecordsDao.deleteRecord(recordList.get(position));
                    }
                });
            }
        });
        // Runs after every layout pass; both calls act inside TagFlowLayout, and their return
        // values are not used here.
        tagFlowLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tagFlowLayout.isOverFlow();
                tagFlowLayout.isLimit();
            }
        });
        clearAllRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("确定要删除全部历史记录？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The limit is set on the flow layout before every record of this DAO is
                        // deleted.
                        tagFlowLayout.setLimit(true);
                        mRecordsDao.deleteUsernameAllRecords();
                    }
                });
            }
        });
        //记录变化时重新加载历史数据
        mRecordsDao.setNotifyDataChanged(new RecordsDao.NotifyDataChanged() {
            @Override
            public void notifyDataChanged() {
                initDataDao();
            }
        });
        // Both adapters are built here; the first search is posted with a delay and reaches them
        // only after initView has finished.
        initRecycler();
        initShopRecycler();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // All of these route to onClick below through this activity.
        iv_search_left.setOnClickListener(this);
        tv_search_right.setOnClickListener(this);
        mRefresh.setOnRefreshListener(this);
        tv_search_top1.setOnClickListener(this);
        tv_search_shop.setOnClickListener(this);
        lil_search_top2.setOnClickListener(this);
        lil_search_top3.setOnClickListener(this);

    }

    /**
     * Either message finishes this screen; any other message is ignored. It runs on the main
     * thread, so finish is called there.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        if ("REQUEST_CART_ACTIVITY".equals(event.getMessage())) {
            LogUtils.e(TAG, "=============" + event.getMessage());
            finish();
        } else if ("REQUEST_CODE_HOME_ACTIVITY".equals(event.getMessage())) {
            finish();
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //搜索
            case R.id.tv_search_right:
                // Hides the keyboard, saves non-empty raw text to history, then searches with the
                // trimmed text. Unlike the keyboard action, this path records history.
                UiUtils.hideKeyboard(tv_search_right);
                record = tv_search.getText().toString();
                if (!TextUtils.isEmpty(record)) {
                    mRecordsDao.addRecords(record);
                }
                onRefreshList();
                break;
            case R.id.iv_search_left:
                //回到上一页
                if (ll_history_content.getVisibility() == View.VISIBLE) {
                    // The history panel is already showing, so the back arrow leaves the screen.
                    finish();
                } else {
                    // For an unscoped search, results or the empty notice give way to the history
                    // panel and the screen stays open. A scoped search finishes instead.
                    if (resource == null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) SearchResultActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // 隐藏软键盘
                        inputMethodManager.hideSoftInputFromWindow(tv_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // Emptying the product list makes the next search's response take the
                        // first-page branch.
                        if (list != null && list.size() > 0) {
                            list.clear();
                        }
                        rtl_no_search.setVisibility(View.GONE);
                        mRefresh.setVisibility(View.GONE);
                        ll_history_content.setVisibility(View.VISIBLE);
                    } else {
                        finish();
                    }
                }

                break;
            // Product tab: both sort values are cleared, so the request sends null sorts; the
            // arrow icons and header colours are left as they were.
            case R.id.tv_search_top1:
                tv_search_shop.setSelected(false);
                tv_search_top1.setSelected(true);
                isShop = false;
                rw_search.setVisibility(View.VISIBLE);
                rw_search_shop.setVisibility(View.GONE);
                type = "";
                volume = "";
                onRefreshList();
                break;
            // Shop tab: type and volume are kept, but getShops does not send them.
            case R.id.tv_search_shop:
                tv_search_shop.setSelected(true);
                tv_search_top1.setSelected(false);
                rw_search.setVisibility(View.GONE);
                rw_search_shop.setVisibility(View.VISIBLE);
                isShop = true;
                onRefreshList();
                break;
            // The first tap sets isolume true, shows the up arrow and uses TYPE_VOLUME[0]; the
            // next tap uses the down arrow and TYPE_VOLUME[1]. type is not cleared, so after one
            // tap on each header both type and volume hold TYPE_VOLUME[0] and both are sent.
            case R.id.lil_search_top2:
                tv_search_top1.setTextColor(getResources().getColor(R.color.tv_gray_909399));
                tv_search_top2.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                tv_search_top3.setTextColor(getResources().getColor(R.color.tv_gray_909399));
                isolume = !isolume;
                if (isolume) {
                    iv_search_top2.setImageResource(R.mipmap.ic_search_up);
                    volume = CommonConstants.TYPE_VOLUME[0];
                    LogUtils.e(TAG, "-------------" + isolume);
                } else {
                    iv_search_top2.setImageResource(R.mipmap.ic_search_down);
                    volume = CommonConstants.TYPE_VOLUME[1];
                }
                iv_search_top3.setImageResource(R.mipmap.ic_search_normal);
                onRefreshList();
                break;
            // Mirrors the sales toggle for type. volume keeps its value while its arrow is reset
            // to the normal icon.
            case R.id.lil_search_top3:
                tv_search_top1.setTextColor(getResources().getColor(R.color.tv_gray_909399));
                tv_search_top2.setTextColor(getResources().getColor(R.color.tv_gray_909399));
                tv_search_top3.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                iv_search_top2.setImageResource(R.mipmap.ic_search_normal);
                istype = !istype;
                if (istype) {
                    type = CommonConstants.TYPE_VOLUME[0];
                    iv_search_top3.setImageResource(R.mipmap.ic_search_up);
                } else {
                    type = CommonConstants.TYPE_VOLUME[1];
                    iv_search_top3.setImageResource(R.mipmap.ic_search_down);
                }
                onRefreshList();
                break;

        }


    }

    /**
     * 商品适配器
     */
    public class HomeDataAdapter extends BaseQuickAdapter<ShopProductsEntity.PageDTO.ListDTO, BaseViewHolder> {

        /**
         * The activity passes its list field here; later setNewData calls swap in whatever list
         * the response handler holds.
         */
        public HomeDataAdapter(int layoutResId, List<ShopProductsEntity.PageDTO.ListDTO> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ShopProductsEntity.PageDTO.ListDTO item) {
            TextView tv = helper.getView(R.id.tv_item_home);
            // The tv_item_home label shows only when shopType is 1.
            if (item.getShopType() == 1) {
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
            //标题
            helper.setText(R.id.tv_item_home_title, item.getProductName());
            // Names longer than 8 characters are cut to 8 plus "..."; a 10-character name shows
            // its first 8 then the ellipsis. The name must be non-null.
            helper.setText(R.id.tv_home_shop, item.getShopName().length() > 8 ? item.getShopName().substring(0, 8) + "..." : item.getShopName());
            RelativeSizeTextView tv_item_home_money = helper.getView(R.id.tv_item_home_money);
            tv_item_home_money.setText("¥");
            // The "¥" sign is the main text and the DF-formatted price is the end text of the
            // two-size view.
            tv_item_home_money.setEndText(CommonConstants.DF.format(item.getPrice()) + "");
            //销量
            helper.setText(R.id.tv_item_home_money_num, "销量 " + item.getNumber());
            ImageView iv_item_home = helper.getView(R.id.iv_item_home);
            // The image loads without cropping, with ic_home_item as the placeholder.
            ImgUtils.setImageGildeNoCrop(mContext, iv_item_home, item.getImage(), R.mipmap.ic_home_item);

            RelativeLayout rtl_home_entershop = helper.getView(R.id.rtl_home_entershop);
            // This area opens the shop page by shopId. The row click set in initRecycler opens the
            // goods page instead.
            rtl_home_entershop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtil.get().goActivity(mContext, ShopDetailActivity.class, item.getShopId());

                }
            });

        }
    }

    /**
     * Product results appear as a two-column staggered grid with spacing 16 and a custom load-more
     * footer.
     */
    private void initRecycler() {
        homeDataAdapter = new HomeDataAdapter(R.layout.item_home_r1, list);
        homeDataAdapter.setLoadMoreView(new CustomLoadMoreView());
        // The entity is built from list at the clicked position. classifyType 1 opens
        // GovernmentGoodsDetailsActivity and any other value opens GoodsDetailsActivity.
        homeDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeDataEntity homeDataEntity = new HomeDataEntity();
                homeDataEntity.setShopId(list.get(position).getShopId());
                homeDataEntity.setProductId(list.get(position).getProductId());
                homeDataEntity.setSkuId(list.get(position).getSkuId());
                if (list.get(position).getClassifyType() == 1) {
                    IntentUtil.get().goActivity(SearchResultActivity.this, GovernmentGoodsDetailsActivity.class, homeDataEntity);
                } else {
                    IntentUtil.get().goActivity(SearchResultActivity.this, GoodsDetailsActivity.class, homeDataEntity);
                }

            }
        });

        // After 800 ms the page goes up by one and the stored record is requested again, so a
        // later edit of the box without searching does not change the keyword being paged.
        homeDataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        page++;
                        getClaasifySearchProduct(record);
                    }
                }, 800);
            }
        }, rw_search);
        // Two columns.
        rw_search.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rw_search.addItemDecoration(new SpacesItemDecoration(16));
        rw_search.setAdapter(homeDataAdapter);


    }
    private void initShopRecycler() {

        // Shop results use a vertical linear list. The row click below does nothing; navigation
        // comes from the controls inside each row.
        spcAdapter = new SpcAdapter(R.layout.item_search_shop);
        rw_search_shop.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rw_search_shop.setAdapter(spcAdapter);
        spcAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


            }
        });
        // Same paging as products, but through getShops. page is shared, and onRefreshList resets
        // it on every mode switch.
        spcAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        page++;
                        getShops(record);
                    }
                }, 800);
            }
        }, rw_search_shop);
    }

    /**
     * Binds one shop row: logo, name, badges and a nested three-column grid of at most three of
     * its SKUs.
     */
    public class SpcAdapter extends BaseQuickAdapter<SearchProductsEntity.ListDTO, BaseViewHolder> {


        public SpcAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchProductsEntity.ListDTO item) {
            LogUtils.e(TAG, item.toString());
            ImageView iv_shop_back = helper.getView(R.id.iv_item_shop);
            // The logo loads without cropping, with ic_shop_logo as the placeholder.
            ImgUtils.setImageGildeNoCrop(SearchResultActivity.this, iv_shop_back, item.getShopLogo(), R.mipmap.ic_shop_logo);
            //店铺名称

            helper.setText(R.id.tv_search_shopname, item.getShopName());
            TextView tv_shop_name = helper.getView(R.id.tv_search_toshop);
            // The go-to-shop text opens ShopDetailActivity with this row's shopId.
            tv_shop_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtil.get().goActivity(SearchResultActivity.this, ShopDetailActivity.class, item.getShopId());

                }
            });

            TextView tv_shop_type = helper.getView(R.id.tv_shop_type);
            LinearLayout lil_shop_top = helper.getView(R.id.lil_shop_top);
            ImageView iv_shop_authen = helper.getView(R.id.iv_shop_authen);
            ImageView iv_shop_authentication_state = helper.getView(R.id.iv_shop_authentication_state);
            ImageView iv_shop_contract_state = helper.getView(R.id.iv_shop_contract_state);
            // shopType 1 shows tv_shop_type and hides lil_shop_top; any other value does the
            // reverse.
            if (item.getShopType() == 1) {
                tv_shop_type.setVisibility(View.VISIBLE);
                lil_shop_top.setVisibility(View.GONE);
            } else {
                tv_shop_type.setVisibility(View.GONE);
                lil_shop_top.setVisibility(View.VISIBLE);
            }
            if (!StringUtils.isEmptyAndNull(item.getAuthenType())) {
                switch (item.getAuthenType()) {
                    case "1":
                        iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_gr);
                        break;
                    case "2":
                        iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_gr);
                        break;
                    case "3":
                        iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_qy);
                        break;
                    case "4":
                        iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_qt);
                        break;
                }
                iv_shop_authen.setVisibility(View.GONE);
            } else {
                iv_shop_authen.setVisibility(View.GONE);
            }
            // The authentication badge shows only when the state is exactly "1".
            if (!StringUtils.isEmptyAndNull(item.getAuthenticationState()) && item.getAuthenticationState().equals("1")) {
                iv_shop_authentication_state.setVisibility(View.VISIBLE);
            } else {
                iv_shop_authentication_state.setVisibility(View.GONE);
            }
            // The contract badge shows only when commitmentProtocol equals TYPE_VOLUME[1].
            if (!StringUtils.isEmptyAndNull(item.commitmentProtocol) && item.commitmentProtocol.equals(CommonConstants.TYPE_VOLUME[1])) {
                iv_shop_contract_state.setVisibility(View.VISIBLE);
            } else {
                iv_shop_contract_state.setVisibility(View.GONE);
            }
            RecyclerView rv_shop_good = helper.getView(R.id.rv_shop_good);
            rv_shop_good.setHasFixedSize(true);
            rv_shop_good.setNestedScrollingEnabled(false);
            // A fresh nested adapter is made on every bind and given this row's adapter position.
            ShopAdapter shopAdapter = new ShopAdapter(R.layout.item_search_shop_goods, helper.getAdapterPosition());
            rv_shop_good.setAdapter(shopAdapter);
            // Three columns.
            rv_shop_good.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            // Row views are recycled, so spacing is added only when the nested list has none,
            // which keeps decorations from piling up.
            if (rv_shop_good.getItemDecorationCount() == 0) {
                rv_shop_good.addItemDecoration(new SpacesItemDecoration(1));
            }
            List<SearchProductsEntity.ListDTO.SkusDTO> firstSkus = new ArrayList<>();
            // More than three SKUs are cut to the first three in order; five SKUs show indices 0
            // to 2. Otherwise the full list, possibly null, is bound.
            if ((item.getSkus() != null) && (item.getSkus().size() > 3)) {
                for (int i = 0; i < 3; i++) {
                    firstSkus.add(item.getSkus().get(i));
                }
                shopAdapter.setNewData(firstSkus);
            } else {
                shopAdapter.setNewData(item.getSkus());
            }
            // position indexes the full SKU list. Because the first three were copied in order,
            // indices 0 to 2 match what the user tapped.
            shopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    LogUtils.e(TAG, "----positionpositionpositionposition--------" + item.toString());
                    HomeDataEntity homeDataEntity = new HomeDataEntity();
                    homeDataEntity.setShopId(item.getShopId());
                    homeDataEntity.setProductId(item.getSkus().get(position).getProductId());
                    homeDataEntity.setSkuId(item.getSkus().get(position).getSkuId());
                    if (item.getSkus().get(position).getClassifyType() == 1) {
                        IntentUtil.get().goActivity(SearchResultActivity.this, GovernmentGoodsDetailsActivity.class, homeDataEntity);
                    } else {
                        IntentUtil.get().goActivity(SearchResultActivity.this, GoodsDetailsActivity.class, homeDataEntity);
                    }

                }


            });
        }
    }

    /**
     * Binds one SKU tile with its "¥"-prefixed DF price and image, using ic_home_item as the
     * placeholder.
     */
    class ShopAdapter extends BaseQuickAdapter<SearchProductsEntity.ListDTO.SkusDTO, BaseViewHolder> {
        private int positionShop;

        public ShopAdapter(int layoutResId, int position) {
            super(layoutResId);
            positionShop = position;

        }

        @Override
        protected void convert(BaseViewHolder helper, SearchProductsEntity.ListDTO.SkusDTO item) {
            helper.setText(R.id.tv_shop_good_pirce, "¥" + CommonConstants.DF.format(item.getPrice()));
            ImageView shopgoodimg = helper.getView(R.id.iv_item_shop_good);
            ImgUtils.setImageGildeNoCrop(SearchResultActivity.this, shopgoodimg, item.getImage(), R.mipmap.ic_home_item);
        }
    }

    /**
     * 删除历史记录 dialog 提示框
     *
     * @param string   提示内容
     * @param listener 确定监听
     */
    private void showDialog(String string, DialogInterface.OnClickListener listener) {
        // Only the positive button runs listener; the negative button has no listener and just
        // dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(SearchResultActivity.this);
        builder.setMessage(string);
        builder.setPositiveButton("确定", listener);
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    //初始化历史数据
    private void initDataDao() {
        // Reads at most DEFAULT_RECORD_NUMBER records on an io thread and emits them once,
        // delivered on the main thread.
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                List<String> list = mRecordsDao.getRecordsByNumber(DEFAULT_RECORD_NUMBER);
                e.onNext(list);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> retList) throws Exception {
                        recordList.clear();
                        recordList = retList;
                        if (mRecordsAdapter != null) {
                            // The adapter gets the new list instance, so the tags shown and the
                            // recordList indexed by clicks stay the same list.
                            mRecordsAdapter.setData(recordList);
                            mRecordsAdapter.notifyDataChanged();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The DAO is closed and its change callback dropped before the base teardown. EventBus
        // unregisters only if it is registered.
        mRecordsDao.closeDatabase();
        mRecordsDao.removeNotifyDataChanged();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRefresh() {
        // A swipe runs the same path as a new search, starting again at page 1.
        onRefreshList();

    }

    /**
     * Requests 10 products per page for keyword within the shop and classify ids from resource, or
     * without them when resource is null. Any non-negative code with data counts as success.
     */
    private void getClaasifySearchProduct(String keyword) {
        // Asks for 10 items per page. Sort values go out as integers or null, shopId and
        // classifyId come from resource or null, and the other parameters are null.
        RetrofitPresenter.request(RetrofitPresenter.createApi(ShopService.class)
                        .getShopProducts(page, 10, keyword, resource == null ? null : resource.getShopId(), resource == null ? null : resource.getClassifyId(), null,
                                type.isEmpty() ? null : Integer.valueOf(type), volume.isEmpty() ? null : Integer.valueOf(volume), null),
                new RetrofitPresenter.IResponseListener<BaseResponse<ShopProductsEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<ShopProductsEntity> result) {
                        // Every success dismisses the progress dialog and stops the refresh
                        // spinner before the result is checked.
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        if ((result.getCode() >= 0) && (result.getData() != null)) {
                            if ((result.getData().getPage().getList() != null) && (result.getData().getPage().getList().size() > 0)) {
                                // A non-empty list means this is a later page, so it is appended
                                // and the footer marked complete. Otherwise the response list
                                // becomes list and loadMoreEnd is called. For example, a first
                                // page of 10 replaces list, and page 2 adds 10 more for 20.
                                if (list != null && list.size() > 0) {
                                    homeDataAdapter.loadMoreComplete();
                                    list.addAll(result.getData().getPage().getList());
                                } else {
                                    list = result.getData().getPage().getList();
                                    homeDataAdapter.loadMoreEnd();
                                }
                                // The whole list is rebound each time, and the results panel
                                // replaces history and the empty notice.
                                homeDataAdapter.setNewData(list);
                                rtl_no_search.setVisibility(View.GONE);
                                mRefresh.setVisibility(View.VISIBLE);
                                ll_history_content.setVisibility(View.GONE);
                            } else {
                                // With results already shown, an empty page means load-more went
                                // past the end: the footer ends and page steps back. With nothing
                                // shown, the empty notice appears instead.
                                if (list != null && list.size() > 0) {
                                    homeDataAdapter.loadMoreEnd();
                                    page--;
                                    rtl_no_search.setVisibility(View.GONE);
                                    mRefresh.setVisibility(View.VISIBLE);
                                    ll_history_content.setVisibility(View.GONE);
                                } else {
                                    homeDataAdapter.loadMoreFail();
                                    rtl_no_search.setVisibility(View.VISIBLE);
                                    tv_no_search.setText("搜索不到呢，换个关键词试试～");
                                    mRefresh.setVisibility(View.GONE);
                                    ll_history_content.setVisibility(View.GONE);
                                }

                            }
                        } else {
                            // A negative code or missing data is handled exactly like an empty
                            // page.
                            if (list != null && list.size() > 0) {
                                homeDataAdapter.loadMoreEnd();
                                page--;
                                rtl_no_search.setVisibility(View.GONE);
                                mRefresh.setVisibility(View.VISIBLE);
                                ll_history_content.setVisibility(View.GONE);
                            } else {
                                homeDataAdapter.loadMoreFail();
                                rtl_no_search.setVisibility(View.VISIBLE);
                                tv_no_search.setText("搜索不到呢，换个关键词试试～");
                                mRefresh.setVisibility(View.GONE);
                                ll_history_content.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void onFail(String error) {
                        ProgressDialogUtil.dismissProgressDialog();
                        rtl_no_search.setVisibility(View.VISIBLE);
                        tv_no_search.setText("搜索不到呢，换个关键词试试～");
                        mRefresh.setVisibility(View.GONE);
                        ll_history_content.setVisibility(View.GONE);
                        LogUtils.e(TAG, "=========" + error);
                    }
                });
    }

    /**
     * The trimmed box text becomes record, which load-more reuses later.
     */
    private void onRefreshList() {

        record = tv_search.getText().toString().trim();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The reset happens inside the 50 ms post, so page and the list clear change
                // together just before the request.
                page = 1;
                if (isShop) {
                    // Only the active mode's list is cleared, with the adapter notified so old
                    // rows disappear before the response. The other mode keeps its earlier results
                    // until its tab searches.
                    if (shopList != null && shopList.size() > 0) {
                        shopList.clear();
                        spcAdapter.notifyDataSetChanged();
                    }
                    getShops(record);
                } else {
                    if (list != null && list.size() > 0) {
                        list.clear();
                        homeDataAdapter.notifyDataSetChanged();
                    }

                    getClaasifySearchProduct(record);
                }
            }
        }, 50);

    }

    /**
     * Follows the product flow, but sends an empty string for the shop id, takes classifyId from
     * resource and sends no sort values. Success here needs code exactly 200, not just a
     * non-negative code.
     */
    private void getShops(String keyword) {
        RetrofitPresenter.request(RetrofitPresenter.createApi(ShopService.class)
                        .getShops(page, 10, keyword, "", resource == null ? null : resource.getClassifyId()),
                new RetrofitPresenter.IResponseListener<BaseResponse<SearchProductsEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<SearchProductsEntity> result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        if ((result.getCode() == 200) && (result.getData() != null)) {
                            // Logs how many shops came back, counting a null list as 0.
                            LogUtils.e(TAG, "=========" + (result.getData().getList() != null ? result.getData().getList().size() : 0));
                            if ((result.getData().getList() != null) && (result.getData().getList().size() > 0)) {
                                // A non-empty shopList means a later page to append; otherwise the
                                // response list becomes shopList as the first page.
                                if (shopList != null && shopList.size() > 0) {
                                    spcAdapter.loadMoreComplete();
                                    shopList.addAll(result.getData().getList());
                                } else {
                                    shopList = result.getData().getList();
                                    spcAdapter.loadMoreEnd();
                                }
                                // The whole shop list is rebound, and the results panel replaces
                                // history and the empty notice.
                                spcAdapter.setNewData(shopList);
                                rtl_no_search.setVisibility(View.GONE);
                                mRefresh.setVisibility(View.VISIBLE);
                                ll_history_content.setVisibility(View.GONE);
                            } else {
                                // An empty later page steps page back and ends the footer, so page
                                // 2 empty returns page to 1. With no earlier shops, the empty
                                // notice shows.
                                if (shopList != null && shopList.size() > 0) {
                                    spcAdapter.loadMoreEnd();
                                    page--;
                                    rtl_no_search.setVisibility(View.GONE);
                                    mRefresh.setVisibility(View.VISIBLE);
                                    ll_history_content.setVisibility(View.GONE);
                                } else {
                                    spcAdapter.loadMoreFail();
                                    rtl_no_search.setVisibility(View.VISIBLE);
                                    tv_no_search.setText("搜索不到呢，换个关键词试试～");
                                    mRefresh.setVisibility(View.GONE);
                                    ll_history_content.setVisibility(View.GONE);
                                }

                            }
                        } else {
                            // A non-200 code or missing data is handled exactly like an empty
                            // page.
                            if (shopList != null && shopList.size() > 0) {
                                spcAdapter.loadMoreEnd();
                                page--;
                                rtl_no_search.setVisibility(View.GONE);
                                mRefresh.setVisibility(View.VISIBLE);
                                ll_history_content.setVisibility(View.GONE);
                            } else {
                                spcAdapter.loadMoreFail();
                                rtl_no_search.setVisibility(View.VISIBLE);
                                tv_no_search.setText("搜索不到呢，换个关键词试试～");
                                mRefresh.setVisibility(View.GONE);
                                ll_history_content.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void onFail(String error) {
                        ProgressDialogUtil.dismissProgressDialog();
                        rtl_no_search.setVisibility(View.VISIBLE);
                        tv_no_search.setText("搜索不到呢，换个关键词试试～");
                        mRefresh.setVisibility(View.GONE);
                        ll_history_content.setVisibility(View.GONE);
                        LogUtils.e(TAG, "=========" + error);
                    }
                });
    }
}
