/*
 * Drives a market product search screen with three parts: a search box that sends a request on
 * every text change, a four-column grid of recommended products fetched once at start, and a row
 * of past-search tags stored per module through DBManager. Tapping a recommendation or a history
 * tag writes its keyword into the box. That fires the same text watcher, so it runs the search,
 * and it also saves the keyword as history. searchContent is shared state: a response is applied
 * only if its query still equals it, and the result adapter reads it when building each row's
 * text. Tapping a result opens ProductInfoActivity with that product's classify id and name.
 */
package com.brivanex.mall.blocktrade.view.activity.home.market;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.db.DBManager;
import com.brivanex.mall.blocktrade.mvp.model.SearchHistoryEty;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketRecommendListEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.MyFollowEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.ProductFollowEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MarketPriceService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.FlowLayout;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.TagAdapter;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.TagFlowLayout;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.lorbebex.biscuit.widget.loading.BiscuitLoadingView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.RecycleViewDivider;
import com.dratetra.mall.common.base.SpacesItemDecoration;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.KeywordUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class MarketSearchActivity extends BaseActivity {
    @ViewInject(R.id.btn_back)
    private BiscuitTextView btn_back;
    @ViewInject(R.id.btn_delete)
    private ImageView btn_delete;
    @ViewInject(R.id.rw_recommend)
    private RecyclerView rw_recommend;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.historyList)
    private TagFlowLayout historyList;
    @ViewInject(R.id.loadingView)
    private BiscuitLoadingView loadingView;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.historyContainer)
    private LinearLayout historyContainer;
    @ViewInject(R.id.ll_history_content)
    private LinearLayout ll_history_content;
    @ViewInject(R.id.emptyView)
    private LinearLayout emptyView;

    /**
     * Adapter for the search results list in recyclerView.
     */
    private SpcAdapter spcAdapter;
    /**
     * Adapter for the recommended products grid in rw_recommend.
     */
    private RecommendAdapter spcAp;
    /**
     * Backing list for the history tags; the database callback in initRv replaces this reference,
     * and tag clicks read keywords from it by position.
     */
    private List<SearchHistoryEty> recordList = new ArrayList<>();
    private TagAdapter mRecordsAdapter;
    /**
     * Module key under which this screen's history is stored, read and deleted, which keeps it
     * apart from other screens' history.
     */
    private static final String MarketSearch = "MarketSearch";
    /**
     * Latest text in the search box, set in afterTextChanged before any request is sent; replies
     * for any other query are dropped.
     */
    private String searchContent;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_market_search;
    }

    @Override
    protected void initView() {
        super.initView();
        Utils.setStatusTextColor(true, this);

        // initRv must run first because the getRecommend callback fills spcAp, which initRv
        // creates; the loading view started here is stopped by that callback on both success and
        // failure.
        initRv();
        loadingView.start();
        getRecommend();
        initEdsearch();
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_back.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_delete://清除历史
                // Nothing is deleted until the user confirms in the dialog.
                alertMShow("确定要删除全部历史记录吗？");
                break;
        }
    }
    /**
     * Shows a confirm dialog with message ms; only the positive button, drawn in opaque colour
     * 0xff1449CE, clears this module's history, while the negative button just closes it.
     */
    public void alertMShow(String ms) {
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(ms)
                .setNegativeButton("取消", null)
                .setPositiveButtonBg("确定", 0xff1449CE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Database rows are removed first, then the in-memory tags are emptied so
                        // the row matches storage without reloading it.
                        DBManager.INSTANCE.deleteSearchHistoryByModule(MarketSearch);
                        mRecordsAdapter.setData(null);
                        mRecordsAdapter.notifyDataChanged();
                    }
                }).show();
    }
    //初始化搜索数据rw
    private void initRv() {
        // Spacing unit: 4 for the grid item gaps, and dp / 2 = 2 for the list divider height.
        int dp = 4;
        SpacesItemDecoration gi_bar = new SpacesItemDecoration(dp);

        spcAp = new RecommendAdapter(R.layout.itme_tv_wtransport);
        // Four columns with vertical scrolling; LinearLayoutManager.VERTICAL and
        // StaggeredGridLayoutManager.VERTICAL share the value 1.
        rw_recommend.setLayoutManager(new StaggeredGridLayoutManager(4, LinearLayoutManager.VERTICAL));
        rw_recommend.addItemDecoration(gi_bar);
        rw_recommend.setAdapter(spcAp);

        spcAdapter = new SpcAdapter(R.layout.itme_tv_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecycleViewDivider(MarketSearchActivity.this, LinearLayoutManager.HORIZONTAL, dp / 2, getResources().getColor(R.color.transparent))
        );
        recyclerView.setAdapter(spcAdapter);

        //历史
        mRecordsAdapter = new TagAdapter<SearchHistoryEty>(recordList) {
            @Override
            public View getView(FlowLayout parent, int position, SearchHistoryEty s) {
                View view = LayoutInflater.from(MarketSearchActivity.this).inflate(R.layout.itme_tv_wtransport,
                        historyList, false);
                LogUtils.e(TAG, "------s.s------" + s.toString());
                BiscuitTextView textView = view.findViewById(R.id.tv_transport);
                textView.setText(s.getKeywords());
                return textView;
            }
        };
        historyList.setAdapter(mRecordsAdapter);
        // Loads this module's saved history asynchronously; the callback swaps in the returned
        // list, hides the whole history block when the list is null or empty, and rebinds the tag
        // adapter.
        DBManager.INSTANCE.querySearchHistory(MarketSearch, recordList -> {
            this.recordList = recordList;
            if (recordList != null && recordList.size() > 0) {
                historyContainer.setVisibility(View.VISIBLE);
            } else {
                historyContainer.setVisibility(View.GONE);
            }
            mRecordsAdapter.setData(this.recordList);
            mRecordsAdapter.notifyDataChanged();
            return null;
        });
        historyList.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position, FlowLayout parent) {
                // Toasts the keyword and puts it in the box, which starts the search through the
                // text watcher, then inserts it into history again.
                showCenterToast(recordList.get(position).getKeywords());
                et_search.setText(recordList.get(position).getKeywords());
                DBManager.INSTANCE.insertSearchHistory(MarketSearch, recordList.get(position).getKeywords());
            }
        });
    }

    //    推荐
    public class RecommendAdapter extends BaseQuickAdapter<MarketRecommendListEntity.Recommend, BaseViewHolder> {
        public RecommendAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, MarketRecommendListEntity.Recommend item) {
            // Each recommendation shows its product name; a tap copies the name into the search
            // box, which searches through the watcher, and saves it as history.
            BiscuitTextView tv_transport = helper.getView(R.id.tv_transport);

            tv_transport.setText(item.getProductName());
            tv_transport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_search.setText(item.getProductName());
                    DBManager.INSTANCE.insertSearchHistory(MarketSearch, item.getProductName());
                }
            });
        }
    }

    //    其他
    public class SpcAdapter extends BaseQuickAdapter<ProductFollowEntity, BaseViewHolder> {
        public SpcAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProductFollowEntity item) {
            TextView tv_history = helper.getView(R.id.tv_history);
            // Background and the 25 px left padding are set on every bind, so recycled rows keep
            // them too.
            tv_history.setBackgroundColor(getResources().getColor(R.color.white));
            tv_history.setPadding(25, 0, 0, 0);
            // The row text comes from KeywordUtil.matcherSearchTitle, given the display name, the
            // current searchContent and colour #1449CE, so rows bound after the query changes use
            // the new query.
            tv_history.setText(KeywordUtil.matcherSearchTitle(Color.parseColor("#1449CE"),item.getProductNameShow(), searchContent));
            tv_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the plain product name, not the display name, as history, then opens
                    // the detail screen with a RecordsDao that carries only the classify id and
                    // product name.
                    DBManager.INSTANCE.insertSearchHistory(MarketSearch, item.getProductName());

                    MyFollowEntity.RecordsDao recordsDao = new MyFollowEntity.RecordsDao();
                    recordsDao.setClassifyId(item.getClassifyId());
                    recordsDao.setProductName(item.getProductName());
                    IntentUtil.get().goActivity(MarketSearchActivity.this, ProductInfoActivity.class, recordsDao);

                }
            });

        }

    }

    //推荐商品
    private void getRecommend() {
        // Fetches recommendations for the current user id; both callbacks close any progress
        // dialog and stop the loading view.
        RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).getRecommend(BaseApp.getInstance().userId), new RetrofitPresenter.IResponseListener<BaseResponse<MarketRecommendListEntity>>() {
            @Override
            public void onSuccess(BaseResponse<MarketRecommendListEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                loadingView.stop();
                // The grid is replaced only for a 200 code with a non-empty recommend list;
                // otherwise it keeps its current content, which is empty at start.
                if (response.getCode() == 200 && response.getData() != null && response.getData().getRecommendList() != null && response.getData().getRecommendList().size() > 0) {
                    spcAp.setNewData(response.getData().getRecommendList());
                }
            }

            @Override
            public void onFail(String s) {
                ProgressDialogUtil.dismissProgressDialog();
                loadingView.stop();
            }
        });

    }

    //    搜索商品
    private void getSearch(String productName) {

        // The request body holds only productName.
        RequestBody body = RequestBodyBuilder.getBuilder()
                .add("productName", productName)
                .build();
        LogUtils.e(TAG, "------productName------" + productName);
        RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).getSearch(body),
                new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<ProductFollowEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<ArrayList<ProductFollowEntity>> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        loadingView.stop();
                        // Stale-reply guard: there is one request per keystroke, so typing "ab"
                        // sends "a" and then "ab". If the "a" reply arrives after searchContent
                        // has become "ab", it is ignored here, so older results cannot overwrite
                        // newer ones. The loading view is still stopped above.
                        if (!productName.equals(searchContent)) {
                            return;
                        }
                        // A 200 code with at least one product shows the results list and hides
                        // the history and empty views; any other reply, including an empty list,
                        // shows only the empty view.
                        if (response.getCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                            spcAdapter.setNewData(response.getData());
                            recyclerView.setVisibility(View.VISIBLE);
                            historyContainer.setVisibility(View.GONE);
                            ll_history_content.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);

                        } else {
                            historyContainer.setVisibility(View.GONE);
                            ll_history_content.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(String s) {
                        ProgressDialogUtil.dismissProgressDialog();
                        loadingView.stop();
                        // Same stale-reply guard as in onSuccess.
                        if (!productName.equals(searchContent)) {
                            return;
                        }
                        // When the current query fails, the history block comes back, the results
                        // and empty views are hidden, and the error text is toasted.
                        historyContainer.setVisibility(View.VISIBLE);
                        ll_history_content.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        showCenterToast(s);
                    }
                });
    }

    private void initEdsearch() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit lands here, including text set from a tag or a recommendation, and
                // searchContent is updated before getSearch runs.
                searchContent = s.toString();
                if (!StringUtils.isEmptyAndNull(searchContent)) {
                    loadingView.start();
                    getSearch(searchContent);
                } else {
                    // Clearing the box drops the results and returns to the history view; no
                    // request is sent for empty text.
                    spcAdapter.setNewData(null);
                    spcAdapter.notifyDataSetChanged();

                    historyContainer.setVisibility(View.VISIBLE);
                    ll_history_content.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }
}
