/*
 * Shows the user's followed market products as a paged, sortable single-column list, and lets the
 * user open a product or unfollow it. Every reload path clears list, resets loadMorePage to 1 and
 * calls initgetData: onResume, pull-to-refresh, a sort-tab change and a successful unfollow all do
 * this. Scrolling to the end instead raises loadMorePage before calling initgetData. initgetData
 * reads the shared fields loadMorePage, priceSort and rangeSort only when its delayed task runs,
 * and its callback either appends to list or replaces it. Leaving by the back arrow or the back
 * key posts a MessageEvent before the activity closes.
 */
package com.brivanex.mall.blocktrade.view.activity.home.market;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.market.MyFollowEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MarketPriceService;
import com.brivanex.mall.blocktrade.view.myview.BlueSortBar;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.Utils;
import com.dratetra.mall.common.widgets.CustomLoadMoreView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class FollowMarketActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.swp_refresh)
    private SwipeRefreshLayout refresh;
    @ViewInject(R.id.recyclerView_my_follow)
    private RecyclerView recyclerView;
    @ViewInject(R.id.blueSortBarmarket)
    private BlueSortBar sortBar;

    /**
     * Adapter that draws list; its convert method fills each followed-product row and wires that
     * row's unfollow dialog.
     */
    private RvAdapter homeDataAdapter;
    /**
     * Page number sent to the server, starting at 1; load-more raises it, and it is lowered again
     * when that page comes back empty or the request fails.
     */
    private int loadMorePage=1;
    /**
     * Used both as the pageSize sent to the server and as the row count that must already be
     * loaded before load-more asks for another page.
     */
    private int loadMoreCount=15;
    /**
     * Rows on screen, handed to the adapter when it is built; a fresh first page replaces this
     * reference, and setNewData then binds the adapter to the new list.
     */
    List<MyFollowEntity.RecordsDao> list = new ArrayList<>();
    @Override
    protected int getLayoutResId() {
        return  R.layout.activity_follow_market;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle1("我的关注",R.mipmap.ic_back,R.mipmap.ic_add_follow, this);
        Utils.setStatusTextColor(true,this);
        initSortBar();
        homeDataAdapter = new RvAdapter(R.layout.item_follow_market, list);
        // A staggered grid with span count 1 and vertical orientation lays the rows out as a
        // single plain column.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        homeDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped record itself is passed as the extra to ProductInfoActivity.
                IntentUtil.get().goActivity(FollowMarketActivity.this, ProductInfoActivity.class,list.get(position));
                LogUtils.e(TAG, "点击条目: " + position+"----userName:------- "+list.get(position));
            }
        });
        homeDataAdapter.setLoadMoreView(new CustomLoadMoreView());
        homeDataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This checks the total rows loaded, not the size of the last page: with
                        // 15 rows from page 1 and 7 from page 2, size 22 is still at least 15, so
                        // page 3 is asked for, and its empty reply ends loading. With only 9 rows
                        // on page 1, loading ends here without a request.
                        if (list.size()>=loadMoreCount) {
                            loadMorePage++;
                            initgetData();
                        }else {
                            homeDataAdapter.loadMoreEnd();
                        }
                    }
                },800);
            }
        },recyclerView);
        recyclerView.setAdapter(homeDataAdapter);
    }

     /**
      * Sort codes sent with every page request: 0 means unsorted, 2 is set for a DESC tab and 1
      * for any other sort type. Tabs 1 and 2 always leave at most one of the two codes non-zero.
      */
     int priceSort=0;
     int rangeSort=0;

    private void initSortBar() {
        ArrayList<BlueSortBar.Option> options = new ArrayList<>();
        options.add(new BlueSortBar.Option("名称", "", false,false));
        options.add(new BlueSortBar.Option("最新价", "", true,true));
        options.add(new BlueSortBar.Option("涨跌幅", "", true,true));
        options.add(new BlueSortBar.Option("关注状态", "", false,false));
        sortBar.setSortOptions(options);
        sortBar.check(0);
        sortBar.setOnTabChangeListener(new BlueSortBar.onTabChangeListener() {
            @Override
            public void onTabChange(int index, String sortType) {
                // Tab 0 clears both sort codes. Tab 3 leaves them as they were, so the previous
                // sort order is requested again.
                switch (index){
                    case 0:
                        priceSort=0;
                        rangeSort=0;
                        break;
                    case 1:
                        if (sortType.equals("DESC")){
                        priceSort=2;
                        rangeSort=0;
                        }else {
                            priceSort=1;
                            rangeSort=0;
                        }
                        break;
                    case 2:
                        if (sortType.equals("DESC")){
                            priceSort=0;
                            rangeSort=2;
                        }else {
                            priceSort=0;
                            rangeSort=1;
                        }
                        break;
                    case 3:

                        break;
                }
                // The old rows are dropped before the request, so rows in the previous order are
                // not shown while the first page in the new order loads.
                if (list!=null){
                    list.clear();
                    homeDataAdapter.notifyDataSetChanged();
                }
                // A new sort order always starts again from page 1.
                loadMorePage=1;
                initgetData();
                LogUtils.e(TAG, "------index-----" + index);
                LogUtils.e(TAG, "------sortType-----" + sortType);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (list!=null){
            list.clear();
            homeDataAdapter.notifyDataSetChanged();
        }
        loadMorePage=1;
        initgetData();
    }

    private void initgetData() {
        ProgressDialogUtil.showProgressDialog(this, "数据加载中..");
        // The progress dialog appears at once, while the request is only built and sent 800 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                // The page number is copied when the request is built, so the callback judges
                // append-or-replace and undo by the page that was actually requested.
                final int page = loadMorePage;
                map.put("page", page);
                map.put("pageSize", loadMoreCount);
                map.put("userId", BaseApp.getInstance().userId);
                map.put("priceSort", priceSort);
                map.put("rangeSort", rangeSort);
                // Gson turns the map into the JSON request body, with keys page, pageSize, userId,
                // priceSort and rangeSort.
                String json1 = new Gson().toJson(map);
                RequestBody body1 = RequestBody.create(MediaType.parse("application/json"), json1);
                RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).market_myFollow(body1), new RetrofitPresenter.IResponseListener<BaseResponse<MyFollowEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<MyFollowEntity> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        refresh.setRefreshing(false);
                        if (response.getCode() == 200 && response.getData() != null) {
                            // A non-empty page after page 1 is appended when rows already exist.
                            // Otherwise it becomes the whole list.
                            if ((response.getData().getRecords().size())>0) {
                                if (page > 1 && list != null && list.size() > 0) {
                                    LogUtils.e(TAG, "-----------list != null && list.size() > 0----------");
                                    homeDataAdapter.loadMoreComplete();
                                    list.addAll(response.getData().getRecords());
                                } else {
                                    LogUtils.e(TAG, "-----------list ====== null && list.size() < 0----------");
                                    // Page 1 with rows, or a later page arriving when list is
                                    // empty, replaces list with the response's records list
                                    // instead of copying into it.
                                    list = response.getData().getRecords();
                                    homeDataAdapter.loadMoreEnd();
                                }
                                homeDataAdapter.setNewData(list);
                                homeDataAdapter.loadMoreComplete();
                            }else {
                                // An empty page after rows are shown means there is nothing more
                                // to load. The counter steps back so it again names the last page
                                // that had rows; for example, an empty page 3 returns it to 2.
                                if (list != null && list.size() > 0) {

                                    homeDataAdapter.loadMoreEnd();
                                    loadMorePage--;
                                } else {
                                    // An empty reply while nothing is shown is reported to the
                                    // adapter as a failed load.
                                    homeDataAdapter.loadMoreFail();
                                }
                            }
                        } else {
                            // A non-200 code or missing data ends loading if rows are shown,
                            // otherwise it reports a failed load; the page counter is left
                            // unchanged here.
                            if (list != null && list.size() > 0) {
                                homeDataAdapter.loadMoreEnd();
                            } else {
                                homeDataAdapter.loadMoreFail();
                            }
                        }
                    }
                    @Override
                    public void onFail(String error) {
                        // A failed request stops the spinners; a failed load-more page is undone
                        // and reported to the adapter so it can be retried.
                        refresh.setRefreshing(false);
                        ProgressDialogUtil.dismissProgressDialog();
                        // A failed first page leaves loadMorePage at 1; only a later page is
                        // rolled back.
                        if (page > 1) {
                            loadMorePage--;
                            homeDataAdapter.loadMoreFail();
                        }
                        LogUtils.e(TAG, "=========" + error.toString());
                    }
                });
            }
        },800);
    }

    class RvAdapter extends BaseQuickAdapter<MyFollowEntity.RecordsDao, BaseViewHolder> {
        public RvAdapter(int layoutResId, List<MyFollowEntity.RecordsDao> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyFollowEntity.RecordsDao item) {
            LinearLayout my_follow_btn = helper.getView(R.id.my_follow_btn);
            TextView my_follow_price = helper.getView(R.id.my_follow_price);
            my_follow_price.setTypeface(mDinTypeface);
            my_follow_price.setText(item.getPriceShow());
            TextView my_follow_rangeShow = helper.getView(R.id.my_follow_rangeShow);
            my_follow_rangeShow.setTypeface(mDinTypeface);
            helper.setText(R.id.my_follow_product_name, item.getProductName());
            // The range text is set for every row; status 0 below overwrites it with "---" and
            // hides the arrow.
            helper.setText(R.id.my_follow_rangeShow, item.getRangeShow());
            helper.setText(R.id.my_follow_product_unit, "(" + item.getUnit() + ")");
            ImageView my_follow_status = helper.getView(R.id.my_follow_status);
            TextView my_follow_concerned = helper.getView(R.id.my_follow_concerned);
            // Status 1 gives red text and the up icon, -1 gives green text and the down icon, and
            // 0 gives gray text; other values leave the colour and icon as they are.
            switch (item.getStatus()) {
                case 1:
                    my_follow_rangeShow.setTextColor(getResources().getColor(R.color.tv_red_FF4747));
                    my_follow_rangeShow.setText(item.getRangeShow());
                    my_follow_status.setVisibility(View.VISIBLE);
                    my_follow_status.setBackground(getResources().getDrawable(R.mipmap.tv_up));
                    break;
                case -1:
                    my_follow_rangeShow.setTextColor(getResources().getColor(R.color.green));
                    my_follow_rangeShow.setText(item.getRangeShow());
                    my_follow_status.setVisibility(View.VISIBLE);
                    my_follow_status.setBackground(getResources().getDrawable(R.mipmap.tv_down));
                    break;
                case 0:
                    my_follow_rangeShow.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                    my_follow_rangeShow.setText("---");
                    my_follow_status.setVisibility(View.INVISIBLE);
                    break;
            }
            // Tapping the follow marker first asks for confirmation; only the positive button
            // sends the unfollow request.
            my_follow_concerned.setOnClickListener(view -> {
                myDialog.setGone().setTitle("提示").setMsg("确认要取消关注吗？")
                        .setNegativeButton("取消",null)
                        .setPositiveButton("确定",0xFF1449CE, v -> {
                            ProgressDialogUtil.showProgressDialog(FollowMarketActivity.this, "取消中...");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, Object> map = new HashMap<>();
                                    // The product to unfollow is identified by its classifyId and
                                    // productName together with the current userId.
                                    map.put("classifyId", item.getClassifyId());
                                    map.put("productName", item.getProductName());
                                    map.put("userId", BaseApp.getInstance().userId);
                                    String json = new Gson().toJson(map);
                                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
                                    RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).market_unFollow(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
                                        @Override
                                        public void onSuccess(BaseResponse<Object> response) {
                                            ProgressDialogUtil.dismissProgressDialog();
                                            // The list is reloaded from page 1 only when the code
                                            // is 200 and success is true, while the server message
                                            // is toasted for every reply that arrives.
                                            if (response.getCode() == 200) {
                                                if (response.getSuccess()) {
                                                    if (list != null) {
                                                        list.clear();
                                                        homeDataAdapter.notifyDataSetChanged();
                                                    }
                                                    loadMorePage = 1;
                                                    initgetData();
                                                }
                                            }
                                            showCenterToast(response.getMsg());
                                        }

                                        @Override
                                        public void onFail(String error) {
                                            ProgressDialogUtil.dismissProgressDialog();
                                            showCenterToast(error);
                                        }
                                    });
                                }
                            },800);
                }).show();
            });
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Pull-to-refresh calls onRefresh on this activity.
        refresh.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // The refresh waits 800 ms, and initgetData adds another 800 ms, so the request goes out
        // about 1.6 s after the gesture; the spinner is stopped in the request callbacks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (list != null) {
                    list.clear();
                    homeDataAdapter.notifyDataSetChanged();
                }
                loadMorePage = 1;
                initgetData();
            }
        }, 800);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
                EventBus.getDefault().post(new MessageEvent("REQUEST_MARKET_ACTIVITY"));//给界面发送重新请求数据的信号
                finish();
                break;
            case R.id.iv_right:
                // Opens AddFollowActivity with an empty string as its extra; when this activity
                // resumes, onResume reloads the list.
                IntentUtil.get().goActivityObj(FollowMarketActivity.this, AddFollowActivity.class,"");
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // The back key posts the same event as the back arrow, so the listener is signalled
        // whichever way the user leaves.
        EventBus.getDefault().post(new MessageEvent("REQUEST_MARKET_ACTIVITY"));//给界面发送重新请求数据的信号
        super.onBackPressed();
    }
}
