/*
 * Shows fresh-market product prices by category, and lets the user filter by category, search by
 * product name, pull to refresh and add a product with morning, afternoon and evening prices. At
 * start, initgetData loads every row under the intent's top-level category id, while initgetClass
 * fetches subcategories. That fetch fills two name lists: one for the add popup's spinner, and one
 * with a "全部品类" entry first for the filter selector, which is then rebuilt. Picking a filter
 * stores its id in refrashId, so a swipe refresh reloads that category. Saving a product reloads
 * the top-level list and posts an EventBus message.
 */
package com.brivanex.mall.blocktrade.view.activity.home.market;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.market.FarmMarketDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketClassEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketMessageEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MarketPriceService;
import com.brivanex.mall.blocktrade.view.adapter.FarmMarketAdapter;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.ToastUtils;
import com.dratetra.mall.common.utils.Utils;
import com.dratetra.mall.common.widgets.DSelectorMarketPopup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * 描述：生鲜集市商品价格管理
 */
public class FarmMarketActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DSelectorMarketPopup.SelectorClickListener {

    @ViewInject(R.id.btn_add_farm_goods)
    private Button btn_add_farm_goods;
    @ViewInject(R.id.btn_farm_market)
    private Button btn_farm_market;
    @ViewInject(R.id.tv_farm_market_select)
    private TextView tv_farm_market_select;
    @ViewInject(R.id.list_fram_market)
    private RecyclerView recyclerView;
    @ViewInject(R.id.search_farm_market)
    private SearchView search;
    @ViewInject(R.id.refresh_farm)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.ll_market_search_null)
    private LinearLayout ll_search_null;
    @ViewInject(R.id.et_farm_market_product_name)
    private EditText et_farm_market_product_name;

    /**
     * Filter selector built by init() from starArrayTotal. The first build, from initView, sees an
     * empty list; it is rebuilt once categories arrive.
     */
    private DSelectorMarketPopup dSelectorPopup;
    /**
     * Top-level category id read from the launching intent. It is the default data query, the
     * class query and the id of the "all" entry.
     */
    String pageType;
    String productName;
    /**
     * Rows currently shown. Each successful load replaces them; a failed load leaves them
     * unchanged.
     */
    List<FarmMarketDataEntity> marketClassEntityList;
    /**
     * Categories as returned by the server, without the "all" entry. starArray holds their names
     * in the same order, so one spinner position indexes both lists alike.
     */
    List<MarketClassEntity> marketClassEntityLists = new ArrayList<>();
    List<String> starArray = new ArrayList<>();

    /**
     * The same categories with the "all" entry inserted at index 0. It runs parallel to
     * starArrayTotal, which feeds the filter selector.
     */
    List<MarketClassEntity> marketClassEntityListsTotal = new ArrayList<>();

    List<String> starArrayTotal = new ArrayList<>();
    List<MarketClassEntity> marketClassEntity = new ArrayList<>();
    public static int positonClass;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_farm_market;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("生鲜集市商品价格管理", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
        // pageType must be read before the two requests below, since both send it.
        pageType = (String) IntentUtil.get().getActvityObj(this);
        initgetData(pageType, null);
        initgetClass();
        init();

        // 为该SearchView组件设置事件监听器
        search.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                initgetData(pageType, s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (TextUtils.isEmpty(s)) {

                } else {

                }
                return false;
            }
        });
    }

    private void init() {
        // On the call from initView starArrayTotal is still empty, so the selector only gets items
        // after initgetClass succeeds and calls init again.
        dSelectorPopup = new DSelectorMarketPopup(this, (ArrayList<String>) starArrayTotal);
        dSelectorPopup.setGradual_color(Color.WHITE)
                .setSeletion(0)//设置默认选择项
                .build();
        //回调
        dSelectorPopup.setSelectorListener(new DSelectorMarketPopup.SelectorClickListener() {
            @Override
            public void onSelectorClick(int position, String text) {
                LogUtils.e("下标", "position---" + position + "----------text--" + text);
                tv_farm_market_select.setText(text);
                if (marketClassEntityListsTotal.size() > 0) {
                    // The list is indexed at position minus one, and its index 0 is the "all"
                    // entry; for example, position 2 reads index 1, the first fetched category.
                    // The size check skips the lookup before categories have loaded. Storing
                    // refrashId lets onRefresh reload this same category.
                    refrashId = marketClassEntityListsTotal.get(position - 1).getClassifyId();
                    initgetData(marketClassEntityListsTotal.get(position - 1).getClassifyId(), null);
                }
                dSelectorPopup.dismissPopup();
            }
        });
    }

    private void initgetData(String classifyId, String productName) {
        // Loads price rows for a category id, narrowed by product name when one is given; null
        // means no name filter. Both callbacks close the progress dialog and stop the refresh
        // spinner.
        RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).market_getMarketData(classifyId, productName),
                new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<FarmMarketDataEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<FarmMarketDataEntity>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                // Rows are replaced only on code 200 with non-null data; any other response leaves
                // the list and the empty-state view as they were.
                if (response.getCode() == 200) {
                    if (response.getData() != null) {
                        marketClassEntityList = new ArrayList<>();
                        marketClassEntityList = response.getData();
                        // An empty result shows the no-result layout. The adapter is still
                        // rebuilt, so the old rows disappear.
                        if (marketClassEntityList.size() > 0) {
                            ll_search_null.setVisibility(View.GONE);
                        } else {
                            ll_search_null.setVisibility(View.VISIBLE);
                        }
                        initAdapter();
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                mRefresh.setRefreshing(false);
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * Category chosen in the filter selector. It stays null until the first pick, and onRefresh
     * treats null as the top-level category.
     */
    String refrashId = null;
    private void initgetClass() {
        // Fetches the subcategories of pageType and builds from them the name lists for the
        // spinner and for the filter selector.
        RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).market_getClassifyById(pageType),
                new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<MarketClassEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<MarketClassEntity>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                if (response.getCode() == 200) {
                    if (response.getData() != null) {
                        // The "all" entry carries pageType as its id, so choosing it reloads the
                        // same top-level list as at start.
                        MarketClassEntity entity = new MarketClassEntity();
                        entity.setClassifyName("全部品类");
                        entity.setClassifyId(pageType);
                        marketClassEntity = response.getData();
                        // marketClassEntity and marketClassEntityLists now refer to the same
                        // returned list.
                        marketClassEntityLists = response.getData();
                        starArray.clear();
                        for (MarketClassEntity entity1 : marketClassEntityLists) {
                            starArray.add(entity1.getClassifyName());
                        }
                        // 单独复制一份，避免插入“全部品类”后与下拉框的品类列表错位
                        marketClassEntityListsTotal = new ArrayList<>(response.getData());
                        marketClassEntityListsTotal.add(0, entity);
                        for (MarketClassEntity entity2 : marketClassEntityListsTotal) {
                            // starArrayTotal is appended to, not cleared, so its names would
                            // accumulate if this success path ran more than once.
                            starArrayTotal.add(entity2.getClassifyName());
                        }
                        // Rebuilds the selector now that starArrayTotal holds the category names.
                        init();
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                mRefresh.setRefreshing(false);
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    private void initAdapter() {
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(FarmMarketActivity.this));
        recyclerView.setAdapter(new FarmMarketAdapter(FarmMarketActivity.this, marketClassEntityList, getWindow()));
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_add_farm_goods.setOnClickListener(this);
        tv_farm_market_select.setOnClickListener(this);
        mRefresh.setOnRefreshListener(this);
        btn_farm_market.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_add_farm_goods:
                showPopup(v);
                break;
            case R.id.tv_farm_market_select:
                dSelectorPopup.popOutShadow(v);
                break;
            case R.id.btn_farm_market:
                // Only an exact empty string is rejected. The search always runs under pageType,
                // not under the category chosen in the filter.
                if (et_farm_market_product_name.getText().toString().equals("")) {
                    ToastUtils.showCenterToast(this, "搜索内容不能为空！");
                    return;
                }
                initgetData(pageType, et_farm_market_product_name.getText().toString());
                break;
            case R.id.iv_left:
                // Closes the screen.
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The background thread waits 800 ms after the swipe, then the reload runs on the UI
        // thread. If the sleep is interrupted, no reload is made.
        new Thread(() -> {
            try {
                Thread.currentThread().sleep(800L);

                runOnUiThread(() -> {
                    // No filter chosen yet: reload the top-level list and put the label back to
                    // the "all" text.
                    if (refrashId == null) {
                        initgetData(pageType, null);
                        tv_farm_market_select.setText("全部品类");
                    } else {
                        initgetData(refrashId, null);
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void showPopup(View parent) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.layout_farm_add_goods_pop, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        EditText et_pop_goods_name = popupView.findViewById(R.id.et_pop_goods_name);
        EditText et_goods_pop_morning = popupView.findViewById(R.id.et_goods_pop_morning);
        EditText et_goods_pop_afternoon = popupView.findViewById(R.id.et_goods_pop_afternoon);
        EditText et_goods_pop_evening = popupView.findViewById(R.id.et_goods_pop_evening);
        Spinner spinner = popupView.findViewById(R.id.sp_goods_pop_spinner);
        TextView tv_goods_pop_cancel = popupView.findViewById(R.id.tv_goods_pop_cancel);
        TextView tv_goods_pop_confirm = popupView.findViewById(R.id.tv_goods_pop_confirm);
        tv_goods_pop_cancel.setOnClickListener(v -> popupWindow.dismiss());
        // Only the name is checked. Empty price fields are sent as empty strings, and classifyId
        // stays null if the spinner has never reported a selection.
        tv_goods_pop_confirm.setOnClickListener(v -> {
            if (et_pop_goods_name.getText().toString().equals("")) {
                ToastUtils.showCenterToast(this, "商品名称不能为空");
                return;
            }
            ProgressDialogUtil.showProgressDialog(this, "修改中...");
            Map<String, String> map = new HashMap<>();
            // classifyId is the activity field last set by MySelectedListener.
            map.put("classifyId", classifyId);
            map.put("morningPrice", et_goods_pop_morning.getText().toString());
            map.put("afternoonPrice", et_goods_pop_afternoon.getText().toString());
            map.put("eveningPrice", et_goods_pop_evening.getText().toString());
            map.put("productName", et_pop_goods_name.getText().toString());
            map.put("price", null);
            LogUtils.e(TAG, "---------" + map.toString());
            String strEntity = new Gson().toJson(map);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), strEntity);
            RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).market_save(body),
                    new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
                @Override
                public void onSuccess(BaseResponse<Object> response) {
                    ProgressDialogUtil.dismissProgressDialog();
                    if (response.getCode() == 200) {
                        if (response.getSuccess()) {
                            // After a successful save, the list reloads at the top level even
                            // while a filter category is shown, and the filter label keeps its
                            // text.
                            initgetData(pageType, null);
                            // Posts to the default EventBus so other subscribers learn that a
                            // product was saved.
                            EventBus.getDefault().post(new MarketMessageEntity(true));
                        }
                    }
                    // The server message is shown for every response, successful or not.
                    showCenterToast(response.getMsg());
                }

                @Override
                public void onFail(String msg) {
                    ProgressDialogUtil.dismissProgressDialog();
                    showCenterToast(msg);
                }
            });
            // The popup closes as soon as the request is sent, before any reply arrives; closing
            // it also triggers the dismiss listener that restores the window alpha.
            popupWindow.dismiss();
        });
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to half opacity while the popup is open; the dismiss listener
        // sets it back to 1.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        // The spinner lists starArray, which has no "all" entry, so spinner positions line up with
        // marketClassEntityLists.
        ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(FarmMarketActivity.this, R.layout.item_pop_select, starArray);
        arrAdapter.setDropDownViewResource(R.layout.item_pop_drapdown);
        spinner.setPrompt("请选择品类");
        spinner.setAdapter(arrAdapter);
        //设置默认值
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new MySelectedListener());
    }

    @Override
    public void onSelectorClick(int position, String text) {

    }

    /**
     * Category picked in the add popup's spinner. Every popup shares this one field, so it keeps
     * the last pick from any of them.
     */
    String classifyId = null;

    //添加下拉监听
    class MySelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            //设置适配器中对应选中项的值
            classifyId = marketClassEntityLists.get(position).getClassifyId();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
