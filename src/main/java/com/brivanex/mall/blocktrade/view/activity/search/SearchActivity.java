/*
 * Runs a search screen with two modes, goods and shops, plus a local search-history tag cloud.
 * Every search goes through onRefreshList: keyboard search, a history tag tap, the search button,
 * a sort tab, a mode tab, pull-to-refresh and the automatic search on open. onRefreshList resets
 * page to 1, clears the active list and calls either getClaasifySearchProduct or getShops. Their
 * callbacks append or replace results and switch between three panels: history, result list and
 * the no-result panel. History is read from RecordsDao on an IO thread and pushed into the tag
 * adapter, and the DAO's change callback reloads it. The fields page, record, type, volume and
 * resource are shared by both request paths and by the load-more listeners.
 */
package com.brivanex.mall.blocktrade.view.activity.search;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.HomeService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.ShopService;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.governmentservice.GovernmentGoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.adapter.HomeDataAdapter;
import com.brivanex.mall.blocktrade.view.myview.ClearEditText;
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
 * Also acts as the pull-to-refresh listener for mRefresh. Clicks on the header and tab views are
 * wired in initListener and handled in onClick.
 */
public class SearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.fl_search_records)
    private TagFlowLayout tagFlowLayout;
    @ViewInject(R.id.iv_search_left)
    private ImageView iv_search_left;
    @ViewInject(R.id.tv_search_right)
    private TextView tv_search_right;
    @ViewInject(R.id.tv_search)
    private ClearEditText tv_search;
    @ViewInject(R.id.clear_all_records)
    private ImageView clearAllRecords;
    /**
     * Tag adapter for the history flow layout, built in initView over recordList and refreshed by
     * initDataDao.
     */
    private TagAdapter mRecordsAdapter;
    /**
     * Created in initView and closed in onDestroy; every history read, add and delete on this
     * screen goes through it.
     */
    private RecordsDao mRecordsDao;
    /**
     * Count passed to getRecordsByNumber when loading the history tags.
     */
    private final int DEFAULT_RECORD_NUMBER = 10;
    /**
     * History strings shown as tags. initDataDao swaps this reference for each newly loaded list,
     * so the tag click and long-click handlers index into the latest list.
     */
    private List<String> recordList = new ArrayList<>();
    @ViewInject(R.id.ll_history_content)
    private LinearLayout ll_history_content;
    @ViewInject(R.id.rw_search)
    private RecyclerView rw_search;
    @ViewInject(R.id.rw_search_shop)
    private RecyclerView rw_search_shop;
    @ViewInject(R.id.lil_top)
    private LinearLayout lil_top;
    @ViewInject(R.id.tv_search_top1)
    private TextView tv_search_top1;
    @ViewInject(R.id.tv_search_shop)
    private TextView tv_search_shop;
    @ViewInject(R.id.lil_search_top2)
    private LinearLayout lil_search_top2;
    @ViewInject(R.id.iv_search_top2)
    private ImageView iv_search_top2;
    @ViewInject(R.id.lil_search_top3)
    private LinearLayout lil_search_top3;
    @ViewInject(R.id.tv_search_top2)
    private TextView tv_search_top2;
    @ViewInject(R.id.tv_search_top3)
    private TextView tv_search_top3;
    @ViewInject(R.id.iv_search_top3)
    private ImageView iv_search_top3;
    @ViewInject(R.id.rtl_no_search)
    private RelativeLayout rtl_no_search;
    @ViewInject(R.id.tv_no_search)
    private TextView tv_no_search;
    @ViewInject(R.id.rtl_refresh_search)
    private SwipeRefreshLayout mRefresh;
    private HomeDataAdapter homeDataAdapter;
    private SpcAdapter spcAdapter;
    /**
     * 1-based page number for whichever mode is active. onRefreshList resets it to 1 and load-more
     * increments it. An empty later page decrements it again, so the next load-more asks for the
     * same page once more.
     */
    private int page = 1;
    /**
     * Shop results bound to spcAdapter; getShops either replaces it with the first page's list or
     * appends later pages to it.
     */
    private List<SearchProductsEntity.ListDTO> shopList = new ArrayList<>();
    /**
     * Goods results bound to homeDataAdapter; getClaasifySearchProduct either replaces it with the
     * first page's list or appends later pages to it.
     */
    private List<HomeDataEntity> list = new ArrayList<>();
    /**
     * record holds the last query, trimmed by onRefreshList. type and volume are the sort values
     * sent with goods requests, with "" meaning unset. resource comes from the launching intent
     * and is sent with both request kinds.
     */
    private String record, type = "", volume = "", resource;
    /**
     * Toggle state of the two sort tabs; each tap flips its flag and picks index 0 or 1 of
     * TYPE_VOLUME.
     */
    private Boolean istype = false, isolume = false;
    /**
     * True while the shop tab is selected; onRefreshList uses it to choose which request to send.
     */
    private Boolean isShop = false;

    @Override
    protected void initView() {
        super.initView();
        // Registration lets onMessageEventMainThread receive events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        Utils.setStatusTextColor(true, this);
        lil_top.setVisibility(View.VISIBLE);
        // With no resource the screen opens on the history panel. With one, it skips history and
        // runs a search after 800 ms using the box's current text, which may be empty. resource is
        // assigned in initData, so this branch only sees it if initData ran first.
        if (StringUtils.isEmptyAndNull(resource)) {
            rtl_no_search.setVisibility(View.GONE);
            mRefresh.setVisibility(View.GONE);
            ll_history_content.setVisibility(View.VISIBLE);
        } else {
            rtl_no_search.setVisibility(View.VISIBLE);
            mRefresh.setVisibility(View.GONE);
            ll_history_content.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefreshList();
                }
            }, 800);
        }
        // The goods tab starts selected, matching isShop being false.
        tv_search_top1.setSelected(true);
        mRecordsDao = new RecordsDao(this, "007", "1");
        // The result is delivered on the main thread, which cannot happen until initView returns,
        // so mRecordsAdapter is already built when it arrives.
        initDataDao();
        // Each tag is inflated from itme_tv_history and shows one history string.
        mRecordsAdapter = new TagAdapter<String>(recordList) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(
                        R.layout.itme_tv_history, tagFlowLayout, false);
                tv.setText(o);

                return tv;
            }
        };
        // The keyboard search action runs a search but, unlike the search button, does not save
        // the text to history. Returning true consumes the action; other actions fall through to
        // the default handling.
        tv_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                UiUtils.hideKeyboard(tv_search);
                // 搜索自己的逻辑
                onRefreshList();
                return true;
            }
            return false;
        });
        tagFlowLayout.setAdapter(mRecordsAdapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position, FlowLayout parent) {
                // Puts the tapped history string into the box, saves it to history again and runs
                // a search. The goods list is emptied here, although onRefreshList also clears the
                // active list.
                tv_search.setText("");
                tv_search.setText(recordList.get(position));
                tv_search.setSelection(tv_search.length()); //光标移动到末尾
                if (list != null && list.size() > 0) {
                    list.clear();
                }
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
                // Long-press asks for confirmation, then deletes that one record by its text; the
                // DAO change callback then reloads the tags.
                showDialog("确定要删除该条历史记录？", (dialog, which) -> mRecordsDao.deleteRecord(recordList.get(position)));
            }
        });
        tagFlowLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tagFlowLayout.isOverFlow();   //是否溢出
                        tagFlowLayout.isLimit();      //是否限制
                    }
                });
        clearAllRecords.setOnClickListener(view -> {
            showDialog("确定要删除全部历史记录？", ((dialog, which) -> {
                // After confirmation, setLimit(true) is applied to the tag layout before every
                // record is deleted.
                tagFlowLayout.setLimit(true);
                mRecordsDao.deleteUsernameAllRecords();
            }));
        });
        // Makes every add or delete through the DAO reload the tag list via initDataDao; the
        // callback is removed in onDestroy.
        mRecordsDao.setNotifyDataChanged(() -> initDataDao());
        // Builds the adapters for both result lists; the mode tabs decide which RecyclerView is
        // visible.
        initRecycler();
        initShopRecycler();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Reads the object passed by the launching screen through IntentUtil. A null or empty
        // value means a plain search that starts on the history panel.
        resource = (String) IntentUtil.get().getActvityObj(this);
    }


    @Override
    protected void initListener() {
        super.initListener();
        // All these views dispatch to onClick below, while a pull-down on mRefresh calls
        // onRefresh.
        iv_search_left.setOnClickListener(this);
        tv_search_right.setOnClickListener(this);
        mRefresh.setOnRefreshListener(this);
        tv_search_top1.setOnClickListener(this);
        tv_search_shop.setOnClickListener(this);
        lil_search_top2.setOnClickListener(this);
        lil_search_top3.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        // Either of these two messages finishes the activity; any other message is ignored.
        if ("REQUEST_CART_ACTIVITY".equals(event.getMessage())) {
            LogUtils.e(TAG, "=============" + event.getMessage());
            finish();
        } else if ("REQUEST_CODE_HOME_ACTIVITY".equals(event.getMessage())) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_search_left:
                // Back arrow: from the history panel it closes the screen. From results it returns
                // to history only when the screen was opened without resource; otherwise it
                // closes.
                if (ll_history_content.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    if (StringUtils.isEmptyAndNull(resource)) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // 隐藏软键盘
                        imm.hideSoftInputFromWindow(tv_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // Empties the goods list before the history panel is shown again.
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
            // Sorts by the second tab: highlights it, greys the others, resets the third tab's
            // arrow and flips the direction. Example: the first tap sets isolume to true, volume
            // to TYPE_VOLUME[0] and the up icon; a second tap gives TYPE_VOLUME[1] and the down
            // icon. type is left unchanged, so both sort values are sent until the goods tab
            // clears them.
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
            // Same toggle for the third tab, driving type instead of volume. It resets the second
            // tab's arrow but leaves volume unchanged.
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
            // The search button saves the raw, untrimmed text to history when it is not empty,
            // while onRefreshList sends the trimmed text.
            case R.id.tv_search_right:
                UiUtils.hideKeyboard(tv_search_right);
                record = tv_search.getText().toString();
                if (!TextUtils.isEmpty(record)) {
                    mRecordsDao.addRecords(record);
                }
                onRefreshList();
                break;
            // Switches to shop mode and shows the shop list. The goods sort values stay set, but
            // getShops does not send them.
            case R.id.tv_search_shop:
                tv_search_shop.setSelected(true);
                tv_search_top1.setSelected(false);
                rw_search.setVisibility(View.GONE);
                rw_search_shop.setVisibility(View.VISIBLE);
                isShop = true;
                onRefreshList();
                break;
            // Returns to goods mode and clears both sort values, so the next goods request carries
            // no sort.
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
        }
    }

    private void initRecycler() {
        // Goods results use a two-column staggered grid with 16 spacing, and load-more is bound to
        // rw_search.
        homeDataAdapter = new HomeDataAdapter(R.layout.item_home_r1, list);
        homeDataAdapter.setLoadMoreView(new CustomLoadMoreView());
        homeDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // classifyType 1 opens the government goods detail screen and any other value
                // opens the regular one; the clicked HomeDataEntity is passed along.
                if (list.get(position).getClassifyType() == 1) {
                    IntentUtil.get().goActivity(SearchActivity.this, GovernmentGoodsDetailsActivity.class, list.get(position));
                } else {
                    IntentUtil.get().goActivity(SearchActivity.this, GoodsDetailsActivity.class, list.get(position));
                }
            }
        });
        homeDataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more waits 800 ms, then advances page and requests with the last query in
                // record, keeping type, volume and resource.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getClaasifySearchProduct(record);
                    }
                }, 800);
            }
        }, rw_search);
        rw_search.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        SpacesItemDecoration decoration = new SpacesItemDecoration(16);
        rw_search.addItemDecoration(decoration);
        rw_search.setAdapter(homeDataAdapter);
    }

    private void initShopRecycler() {
        // Shop results appear in a vertical linear list. Whole-row clicks do nothing; navigation
        // happens on views inside each row in SpcAdapter.convert.
        spcAdapter = new SpcAdapter(R.layout.item_search_shop);
        rw_search_shop.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rw_search_shop.setAdapter(spcAdapter);
        spcAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        spcAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Same paging as goods. page is one counter shared with goods mode, and
                // onRefreshList resets it when the mode changes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getShops(record);
                    }
                }, 800);
            }
        }, rw_search_shop);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    /**
     * Confirmation dialog: the positive button runs the callback and the negative button only
     * dismisses.
     */
    private void showDialog(String msg, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(msg);
        dialog.setPositiveButton("确定", onClickListener);
        dialog.setNegativeButton("取消", null);
        dialog.create().show();
    }

    private void initDataDao() {
        // Loads history on an IO thread and applies it on the main thread. The field is replaced
        // by the returned list object, and the tag adapter is given that same reference.
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                emitter.onNext(mRecordsDao.getRecordsByNumber(DEFAULT_RECORD_NUMBER));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> recordList) throws Exception {
                        SearchActivity.this.recordList.clear();
                        SearchActivity.this.recordList = recordList;
                        if (mRecordsAdapter != null) {
                            mRecordsAdapter.setData(SearchActivity.this.recordList);
                            mRecordsAdapter.notifyDataChanged();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The DAO is closed and its callback dropped before super.onDestroy. EventBus is
        // unregistered afterwards, guarded by isRegistered.
        mRecordsDao.closeDatabase();
        mRecordsDao.removeNotifyDataChanged();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

    }

    @Override
    public void onRefresh() {
        onRefreshList();
    }

    private void getClaasifySearchProduct(String productName) {
        // Requests one page of 10 goods for productName with the current page, type, volume and
        // resource, sending an empty string as the first argument. The reply decides both the list
        // contents and which panel is visible.
        RetrofitPresenter.request(RetrofitPresenter.createApi(HomeService.class).getClaasifySearchProduct("", page, 10, productName, type, volume, resource), new RetrofitPresenter.IResponseListener<BaseResponse<HomeDataListEntity>>() {
            @Override
            public void onSuccess(BaseResponse<HomeDataListEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                // Here success means a code of 0 or more plus a data body; getShops instead
                // requires code 200.
                if (response.getCode() >= 0 && response.getData() != null) {
                    if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                        // A non-empty list means this reply is a later page, so it is appended.
                        // Example: page 1 returns 10 items into an empty list, so list becomes
                        // that response list; load-more then requests page 2, gets 10 more, and
                        // list grows to 20.
                        if (list != null && list.size() > 0) {
                            homeDataAdapter.loadMoreComplete();
                            list.addAll(response.getData().getList());
                        } else {
                            // On the first page the field takes the response's own list object,
                            // and loadMoreEnd is signalled.
                            list = response.getData().getList();
                            homeDataAdapter.loadMoreEnd();
                        }
                        // Rebinds the adapter to list, which after a first page is a different
                        // object than before.
                        homeDataAdapter.setNewData(list);
                        rtl_no_search.setVisibility(View.GONE);
                        mRefresh.setVisibility(View.VISIBLE);
                        ll_history_content.setVisibility(View.GONE);
                    } else {
                        // An empty page after earlier results stops load-more and steps page back,
                        // so page 3 coming back empty returns page to 2 while the loaded results
                        // stay visible.
                        if (list != null && list.size() > 0) {
                            homeDataAdapter.loadMoreEnd();
                            page--;
                            rtl_no_search.setVisibility(View.GONE);
                            mRefresh.setVisibility(View.VISIBLE);
                            ll_history_content.setVisibility(View.GONE);
                        } else {
                            // Nothing found at all: shows the no-result panel with its message and
                            // hides history and results.
                            homeDataAdapter.loadMoreFail();
                            rtl_no_search.setVisibility(View.VISIBLE);
                            tv_no_search.setText("搜索不到呢，换个关键词试试～");
                            mRefresh.setVisibility(View.GONE);
                            ll_history_content.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // An error code or missing data is handled like an empty page.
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
            public void onFail(String msg) {
                // A request failure shows the no-result panel even if results were already loaded,
                // and page is not stepped back.
                ProgressDialogUtil.dismissProgressDialog();
                rtl_no_search.setVisibility(View.VISIBLE);
                tv_no_search.setText("搜索不到呢，换个关键词试试～");
                mRefresh.setVisibility(View.GONE);
                ll_history_content.setVisibility(View.GONE);
                LogUtils.e(TAG, "=========" + msg);
            }
        });
    }

    private void onRefreshList() {
        // Every new search enters here. The query is trimmed at once; after 50 ms page is reset to
        // 1, the active mode's list is cleared and its adapter notified, and page 1 is requested.
        // The fetch callbacks treat an empty list as a first page, so this clearing makes the
        // reply replace the results rather than append to them.
        record = tv_search.getText().toString().trim();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                if (isShop) {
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

    private void getShops(String shopName) {
        // Shop counterpart of getClaasifySearchProduct: 10 shops per page matched by name, with an
        // empty fourth argument and resource; no sort values are sent.
        RetrofitPresenter.request(RetrofitPresenter.createApi(ShopService.class).getShops(page, 10, shopName, "", resource), new RetrofitPresenter.IResponseListener<BaseResponse<SearchProductsEntity>>() {
            @Override
            public void onSuccess(BaseResponse<SearchProductsEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                // Only code 200 with a data body counts as success here.
                if (response.getCode() == 200 && response.getData() != null) {
                    LogUtils.e(TAG, "=========" + (response.getData().getList() != null ? response.getData().getList().size() : 0));
                    if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                        // Same append or replace rule as goods: a non-empty shopList means this
                        // reply is a later page.
                        if (shopList != null && shopList.size() > 0) {
                            spcAdapter.loadMoreComplete();
                            shopList.addAll(response.getData().getList());
                        } else {
                            shopList = response.getData().getList();
                            spcAdapter.loadMoreEnd();
                        }
                        spcAdapter.setNewData(shopList);
                        rtl_no_search.setVisibility(View.GONE);
                        mRefresh.setVisibility(View.VISIBLE);
                        ll_history_content.setVisibility(View.GONE);
                    } else {
                        // An empty page after earlier results steps page back, for example from 2
                        // to 1; with no results at all the no-result panel is shown.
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
                    // An error code or missing data is handled like an empty page.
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
            public void onFail(String msg) {
                // A failure shows the no-result panel and logs the message, whatever was already
                // loaded.
                ProgressDialogUtil.dismissProgressDialog();
                rtl_no_search.setVisibility(View.VISIBLE);
                tv_no_search.setText("搜索不到呢，换个关键词试试～");
                mRefresh.setVisibility(View.GONE);
                ll_history_content.setVisibility(View.GONE);
                LogUtils.e(TAG, "=========" + msg);
            }
        });
    }

    // 店铺搜索adapter
    public class SpcAdapter extends BaseQuickAdapter<SearchProductsEntity.ListDTO, BaseViewHolder> {

        /**
         * Created without data; getShops supplies the rows through setNewData.
         */
        public SpcAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchProductsEntity.ListDTO item) {
            LogUtils.e(TAG, item.toString());
            ImageView imageView = helper.getView(R.id.iv_item_shop);
            ImgUtils.setImageGildeNoCrop(SearchActivity.this, imageView, item.getShopLogo(), R.mipmap.ic_shop_logo);

            helper.setText(R.id.tv_search_shopname, item.getShopName());

            TextView tv_search_toshop = helper.getView(R.id.tv_search_toshop);
            // Only this button opens the shop detail screen, and the shop id is passed as an
            // Integer.
            tv_search_toshop.setOnClickListener(v -> {
                IntentUtil.get().goActivity(SearchActivity.this, ShopDetailActivity.class, Integer.valueOf(item.getShopId()));
            });

            TextView tv_shop_type = helper.getView(R.id.tv_shop_type);
            LinearLayout lil_shop_top = helper.getView(R.id.lil_shop_top);
            ImageView iv_shop_authen = helper.getView(R.id.iv_shop_authen);
            ImageView iv_shop_authentication_state = helper.getView(R.id.iv_shop_authentication_state);
            ImageView iv_shop_contract_state = helper.getView(R.id.iv_shop_contract_state);
            // shopType 1 shows the type label and hides the top row; any other value does the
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
                    case "1"://个人
                        iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_gr);
                        break;
                    case "2"://个体工商
                        iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_gr);
                        break;
                    case "3"://企业
                        iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_qy);
                        break;
                    case "4"://其他
                        iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_qt);
                        break;
                }
                iv_shop_authen.setVisibility(View.GONE);
            } else {
                iv_shop_authen.setVisibility(View.GONE);
            }

            // The authentication badge is shown only when the state is exactly "1".
            if (!StringUtils.isEmptyAndNull(item.getAuthenticationState()) && item.getAuthenticationState().equals("1")) {
                iv_shop_authentication_state.setVisibility(View.VISIBLE);
            } else {
                iv_shop_authentication_state.setVisibility(View.GONE);
            }

            // The contract badge is shown only when commitmentProtocol equals TYPE_VOLUME[1].
            if (!StringUtils.isEmptyAndNull(item.commitmentProtocol) && item.commitmentProtocol.equals(CommonConstants.TYPE_VOLUME[1])) {
                iv_shop_contract_state.setVisibility(View.VISIBLE);
            } else {
                iv_shop_contract_state.setVisibility(View.GONE);
            }

            RecyclerView rv_shop_good = helper.getView(R.id.rv_shop_good);
            // A fixed size and disabled nested scrolling let the inner grid lay out fully inside
            // the row and leave scrolling to the outer list.
            rv_shop_good.setHasFixedSize(true);
            rv_shop_good.setNestedScrollingEnabled(false);
            // A new three-column inner adapter is built on every bind, so a row recycled by the
            // outer list shows the SKUs of its new shop.
            ShopAdapter shopAdapter = new ShopAdapter(R.layout.item_search_shop_goods, helper.getAdapterPosition());
            rv_shop_good.setAdapter(shopAdapter);
            rv_shop_good.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            // Decorations accumulate on a recycled RecyclerView, so the spacing is added only when
            // none is present yet.
            if (rv_shop_good.getItemDecorationCount() == 0) {
                SpacesItemDecoration decoration = new SpacesItemDecoration(1);
                rv_shop_good.addItemDecoration(decoration);
            }
            shopAdapter.setNewData(item.getSkus());
            // A SKU tap builds a HomeDataEntity holding only the shop, product and SKU ids and
            // routes by that SKU's classifyType, with 1 going to government goods details as in
            // the goods list.
            shopAdapter.setOnItemClickListener(((adapter, view, position) -> {
                LogUtils.e(TAG, "----positionpositionpositionposition--------" + item);
                HomeDataEntity homeDataEntity = new HomeDataEntity();
                homeDataEntity.setShopId(item.getShopId());
                homeDataEntity.setProductId(item.getSkus().get(position).getProductId());
                homeDataEntity.setSkuId(item.getSkus().get(position).getSkuId());
                if (item.getSkus().get(position).getClassifyType() == 1) {
                    IntentUtil.get().goActivity(SearchActivity.this, GovernmentGoodsDetailsActivity.class, homeDataEntity);
                } else {
                    IntentUtil.get().goActivity(SearchActivity.this, GoodsDetailsActivity.class, homeDataEntity);
                }
            }));

        }
    }

    /**
     * Binds the SKU tiles inside one shop row; positionShop stores the outer row position passed
     * in at construction.
     */
    class ShopAdapter extends BaseQuickAdapter<SearchProductsEntity.ListDTO.SkusDTO, BaseViewHolder> {
        private int positionShop;

        public ShopAdapter(int layoutResId, int positionShop) {
            super(layoutResId);
            this.positionShop = positionShop;
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchProductsEntity.ListDTO.SkusDTO item) {
            // The price is formatted with CommonConstants.DF and prefixed with the yen sign; the
            // image falls back to ic_home_item.
            helper.setText(R.id.tv_shop_good_pirce, "¥" + CommonConstants.DF.format(item.getPrice()));
            ImageView imageView = helper.getView(R.id.iv_item_shop_good);
            ImgUtils.setImageGildeNoCrop(SearchActivity.this, imageView, item.getImage(), R.mipmap.ic_home_item);
        }
    }


}
