/*
 * Shows and edits the price list for one market kind, chosen by the string passed in the launching
 * intent ("1" to "4"), which also sets the title and the price unit. On start it loads the price
 * rows for the whole kind and, as a separate request, the category list. Once categories arrive, a
 * selector popup is built from them with an extra "全部品类" entry in front whose id is the kind
 * itself. Picking a category, searching by name or pulling to refresh reloads the rows, and each
 * load rebuilds the list adapter. The add popup posts a new product under the category chosen in
 * its spinner, then posts a MarketMessageEntity on EventBus and reloads the whole kind.
 */
package com.brivanex.mall.blocktrade.view.activity.home.market;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.market.FarmMarketDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketClassEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketMessageEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MarketPriceService;
import com.brivanex.mall.blocktrade.view.adapter.SandManageAdapter;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.ToastUtils;
import com.dratetra.mall.common.utils.Utils;
import com.dratetra.mall.common.widgets.CustomLoadMoreView;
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
 * 集市商品价格管理
 */
public class SandManageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Empty-state view, shown only when a successful load returns no rows; it and btn_add_sand are
     * always toggled opposite to each other.
     */
    @ViewInject(R.id.ll_search_null)
    private LinearLayout ll_search_null;

    @ViewInject(R.id.et_sand_product_name)
    private EditText et_sand_product_name;
    @ViewInject(R.id.btn_sand_product)
    private Button btn_sand_product;
    @ViewInject(R.id.btn_sand_products)
    private Button btn_sand_products;
    /**
     * Label of the category selector; it shows the chosen name and is reset to "全部品类" when a
     * refresh runs with no category picked.
     */
    @ViewInject(R.id.tv_sand_select)
    private TextView tv_farm_market_select;
    @ViewInject(R.id.btn_add_sand)
    private Button btn_add_sand;
    @ViewInject(R.id.refresh_sand)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.list_sand_manage)
    private RecyclerView recyclerView;

    @ViewInject(R.id.tv_unit)
    private TextView tv_unit;
    /**
     * Market kind from the launching intent, "1" to "4" in the switches; it also serves as the
     * classify id that loads every category of that kind.
     */
    private String pageType;
    private DSelectorMarketPopup dSelectorPopup;
    /**
     * Category entities with the "全部品类" entry at index 0, so index i here matches entry i of
     * starArrayTotal and entry i-1 of starArray.
     */
    private List<MarketClassEntity> marketClassEntityTotal = new ArrayList<>();
    /**
     * Rows of the latest successful price load, handed to each new adapter.
     */
    private List<FarmMarketDataEntity> marketClassEntityList;
    private List<MarketClassEntity> starArrayList = new ArrayList<>();
    /**
     * Category names without the "全部品类" entry; the add popup's spinner lists these.
     */
    private List<String> starArray = new ArrayList<>();
    /**
     * Category names with "全部品类" first; the selector popup lists these.
     */
    private List<String> starArrayTotal = new ArrayList<>();
    private SandManageAdapter sandManageAdapter;

    /**
     * Category for the add form, written by the spinner listener and kept between popups; it is
     * null until a selection has been reported.
     */
    private String classifyId = null;
    /**
     * Id of the category last picked in the selector, or null if none was picked; pull-to-refresh
     * reloads this category instead of the whole kind.
     */
    private String refrashId= null;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The cast expects a String; initView switches on it, and a switch on a null String
        // throws, so it must be set here.
        pageType = (String) IntentUtil.get().getActvityObj(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // Kinds other than "1" to "4" leave the title and the unit label untouched.
        switch (pageType){
            case "1":
                setTitle3("生鲜集市商品价格管理", R.mipmap.ic_back, "", this);
                tv_unit.setText("价格（元/斤）");
                break;
            case "2":
                setTitle3("矿产资源价格管理", R.mipmap.ic_back, "", this);
                tv_unit.setText("价格（元/吨）");
                break;
            case "3":
                setTitle3("建材物资价格管理", R.mipmap.ic_back, "", this);
                tv_unit.setText("价格（元/吨）");
                break;
            case "4":
                setTitle3("大宗粮油价格管理", R.mipmap.ic_back, "", this);
                tv_unit.setText("价格（元）");
                break;
        }
        //初始化状态栏颜色为白色时的黑色字体
        Utils.setStatusTextColor(true, this);
        // The row load and the category load are two independent requests, so their callbacks may
        // arrive in either order.
        initgetData(pageType,null);
        initgetClass();
    }

    private void initgetClass() {

        RetrofitPresenter.request(
                RetrofitPresenter.testApi(MarketPriceService.class).market_getClassifyById(pageType),
                new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<MarketClassEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<ArrayList<MarketClassEntity>> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        // On a non-200 code or null data the lists keep their previous contents
                        // and the selector is not rebuilt.
                        if (response.getCode() == 200 && response.getData()!= null) {
                            starArrayTotal.clear();
                            starArray.clear();
                            marketClassEntityTotal.clear();
                            starArrayList.clear();
                            // starArrayList and marketClassEntityTotal are both assigned this same
                            // response list, so the entry inserted at index 0 below appears in
                            // both.
                            starArrayList = response.getData();
                            // starArray is filled before the "全部品类" entry is inserted, which is
                            // why the spinner listener shifts its position by one.
                            for (MarketClassEntity marketClassEntity : starArrayList) {
                                starArray.add(marketClassEntity.getClassifyName());
                            }
                            marketClassEntityTotal = response.getData();
                            MarketClassEntity marketClassEntity = new MarketClassEntity();
                            marketClassEntity.setClassifyName("全部品类");
                            // The "全部品类" entry reuses pageType as its classify id, so picking it
                            // loads every category of the kind, just like the first load in
                            // initView.
                            marketClassEntity.setClassifyId(pageType);
                            marketClassEntityTotal.add(0,marketClassEntity);
                            for (MarketClassEntity marketClassEntity1 : marketClassEntityTotal) {
                                starArrayTotal.add(marketClassEntity1.getClassifyName());
                            }
                            // The selector is created only here, so tapping tv_sand_select does
                            // nothing until the categories have loaded once.
                            init();
                        }
                    }

                    @Override
                    public void onFail(String mes) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                });
    }

    private void init(){
        // The cast holds because starArrayTotal is only cleared and appended, never reassigned, so
        // it stays the ArrayList created with the field.
        dSelectorPopup = new DSelectorMarketPopup(this, (ArrayList<String>) starArrayTotal);
        dSelectorPopup.setGradual_color(Color.WHITE).setSeletion(0).build();
        dSelectorPopup.setSelectorListener(new DSelectorMarketPopup.SelectorClickListener() {
            @Override
            public void onSelectorClick(int position, String text) {
                LogUtils.e("下标", "position---" + position + "----------text--" + text);
                tv_farm_market_select.setText(text);
                if (marketClassEntityTotal.size()>0){
                    // The lookup subtracts one, treating position as one-based: position 1 gives
                    // index 0, the "全部品类" entry whose id is pageType, and position 3 gives index
                    // 2, the second real category.
                    refrashId = marketClassEntityTotal.get(position - 1).getClassifyId();
                    // A selector pick drops any search term and loads by category only.
                    initgetData(marketClassEntityTotal.get(position - 1).getClassifyId(),null);
                }
                dSelectorPopup.dismissPopup();
            }
        });
    }

    /**
     * Loads rows for one classify id, filtered by product name when productName is not null; both
     * callbacks dismiss the progress dialog and stop the refresh indicator.
     */
    private void initgetData(String classifyId1,String productName) {

        RetrofitPresenter.request(
                RetrofitPresenter.testApi(MarketPriceService.class).market_getMarketData(classifyId1,productName),
                new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<FarmMarketDataEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<ArrayList<FarmMarketDataEntity>> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        // The refresh indicator is stopped on success and on failure.
                        mRefresh.setRefreshing(false);
                        if (response.getCode() == 200 && response.getData()!= null) {
                            // The response type is ArrayList, which is what the cast in
                            // initAdapter relies on.
                            marketClassEntityList = new ArrayList<>();
                            marketClassEntityList = response.getData();
                            // A successful but empty result shows the empty view and hides
                            // btn_add_sand; btn_sand_products still opens the add popup.
                            if (marketClassEntityList.size()>0){
                                ll_search_null.setVisibility(View.GONE);
                                btn_add_sand.setVisibility(View.VISIBLE);
                            }else {
                                ll_search_null.setVisibility(View.VISIBLE);
                                btn_add_sand.setVisibility(View.GONE);
                            }
                             // The adapter is rebuilt even for an empty result, so rows from the
                             // previous load are cleared.
                             initAdapter();
                        }
                    }

                    @Override
                    public void onFail(String mes) {
                        ProgressDialogUtil.dismissProgressDialog();
                        mRefresh.setRefreshing(false);
                        // A failed load keeps the previous rows and adapter on screen.
                        showCenterToast(mes);
                    }
                });
    }
    private void initAdapter() {
        // Each load builds a new adapter instead of updating the existing one; the adapter also
        // receives pageType and the activity window.
        sandManageAdapter = new SandManageAdapter(R.layout.item_sand_manage, (ArrayList<FarmMarketDataEntity>) marketClassEntityList,pageType,getWindow());
        //添加自定义加载更多布局
        sandManageAdapter.setLoadMoreView(new CustomLoadMoreView());
        recyclerView.setAdapter(sandManageAdapter);
        // A one-column vertical staggered grid lays the rows out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(sandManageAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Every view registered here routes its clicks to this activity's onClick.
        btn_add_sand.setOnClickListener(this);
        mRefresh.setOnRefreshListener(this);
        btn_sand_product.setOnClickListener(this);
        btn_sand_products.setOnClickListener(this);
        tv_farm_market_select.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            // Both add buttons open the same popup; btn_add_sand is visible only while the list
            // has rows.
            case R.id.btn_add_sand:
                showPopup(v);
                break;
            case R.id.btn_sand_product:
                // Only an exactly empty string is rejected; whitespace-only input is searched.
                if (et_sand_product_name.getText().toString().equals("")){
                    ToastUtils.showCenterToast(SandManageActivity.this,"搜索内容不能为空！");
                    return;
                }
                // The search uses pageType, not the category picked in the selector, and leaves
                // refrashId alone, so a later refresh drops the name filter.
                initgetData(pageType,et_sand_product_name.getText().toString());
                break;
            case R.id.btn_sand_products:
                showPopup(v);
                break;
            case R.id.tv_sand_select:
                // dSelectorPopup stays null until the category request succeeds.
                if (dSelectorPopup != null) {
                    dSelectorPopup.popOutShadow(v);
                }
                break;
            default:
                break;
        }
    }

    /*添加商品*/
    private void showPopup(View v) {
        View parent = LayoutInflater.from(this).inflate(R.layout.layout_sand_add_pop, null);
        // The last argument makes the popup focusable so its text fields can take input.
        PopupWindow popupWindow = new PopupWindow(parent,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT,true);

        EditText et_pop_sand_name = parent.findViewById(R.id.et_pop_sand_name);
        EditText et_pop_sand_price = parent.findViewById(R.id.et_pop_sand_price);
        TextView tv_sand_pop_cancel = parent.findViewById(R.id.tv_sand_pop_cancel);
        TextView tv_add_unit = parent.findViewById(R.id.tv_add_unit);

        switch (pageType){
            case "1":
                tv_add_unit.setText("元/斤");
                break;
            case "2":
                tv_add_unit.setText("元/吨");
                break;
            case "3":
                tv_add_unit.setText("元/吨");
                break;
            case "4":
                tv_add_unit.setText("元");
                break;
        }

        TextView tv_sand_pop_confirm = parent.findViewById(R.id.tv_sand_pop_confirm);

        Spinner spinner = parent.findViewById(R.id.sp_goods_pop_spinner);

        tv_sand_pop_cancel.setOnClickListener(view -> popupWindow.dismiss());
        tv_sand_pop_confirm.setOnClickListener(view -> {
            // Only the name is checked; an empty price is sent as an empty string.
            if (et_pop_sand_name.getText().toString().equals("")){
                ToastUtils.showCenterToast(SandManageActivity.this,"品类名称不能为空");
                return;
            }
            // The progress dialog is dismissed in both request callbacks.
            ProgressDialogUtil.showProgressDialog(this,"修改中...");
            Map<Object, Object> addParams = new HashMap<>();
            // classifyId is whatever the spinner last reported, which may be null or a category
            // picked in an earlier popup.
            addParams.put("classifyId", classifyId);
            addParams.put("productName", et_pop_sand_name.getText().toString());
            addParams.put("price", et_pop_sand_price.getText().toString());
            // Gson writes the map as a JSON object whose name and price are strings taken from the
            // fields, so a price of 3.5 is sent as "3.5", not as a number.
            String addJson = new Gson().toJson(addParams);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), addJson);
            RetrofitPresenter.request(
                    RetrofitPresenter.testApi(MarketPriceService.class).market_save(body),
                    new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
                        @Override
                        public void onSuccess(BaseResponse<Object> response) {
                            ProgressDialogUtil.dismissProgressDialog();
                            // Both the 200 code and the success flag must hold; otherwise only the
                            // server message is shown.
                            if (response.getCode() == 200 && response.getSuccess()) {
                                showCenterToast(response.getMsg());
                                // Posts MarketMessageEntity(true) on the default EventBus for any
                                // subscribers, then reloads the whole kind regardless of the
                                // selector's category.
                                EventBus.getDefault().post(new MarketMessageEntity(true));
                                initgetData(pageType,null);
                            }else {
                                showCenterToast(response.getMsg());
                            }
                        }

                        @Override
                        public void onFail(String mes) {
                            ProgressDialogUtil.dismissProgressDialog();
                            showCenterToast(mes);
                        }
                    });
            // The popup closes as soon as the request is sent, not when the reply arrives; the
            // outcome is reported only by toast.
            popupWindow.dismiss();
        });
        /* 指定弹出动画效果 */
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        /* 设置PopupWindow可获取焦点 */
        popupWindow.setFocusable(true);
        /* 设置PopupWindow的外部可点击否 */
        popupWindow.setOutsideTouchable(false);
        //设置透明背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        /* 设置PopupWindow模式，有时候输入法会把PopupWindow挡住 解决输入法显示问题 */
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        /* 给PopupWindow添加一个黑色半透明背景，设置backgroundAlpha值，0.0-1.0 */
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window to half opacity while the popup is open; the dismiss
        // listener sets it back to 1.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        /*跟随屏幕居中*/
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        /* 当PopupWindow消失时，恢复正常背景 */
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        //适配器
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.item_pop_select, starArray);
        //设置样式
        spinnerAdapter.setDropDownViewResource(R.layout.item_pop_drapdown);
        spinner.setPrompt("请选择品类");
        //加载适配器
        spinner.setAdapter(spinnerAdapter);

        // Position 0 is the first real category, since starArray has no "全部品类" entry.
        spinner.setSelection(0);

        spinner.setOnItemSelectedListener(new MySelectedListener());
    }
    //处理选择器事件

    class MySelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * Example: spinner position 0 reads index 1 of marketClassEntityTotal, the first category
         * returned by the server.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // 第0项为“全部品类”，所以下拉位置需加1
            classifyId = marketClassEntityTotal.get(position + 1).getClassifyId();
        }

        /**
         * With nothing selected, classifyId keeps its previous value.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    @Override
    public void onRefresh() {
        // The Handler uses the looper of the calling thread; onRefresh runs on the UI thread, so
        // the reload also starts there after 800 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //在UI线程处理数据，刷新适配器
                if (refrashId == null){
                    initgetData(pageType,null);
                    tv_farm_market_select.setText("全部品类");
                }else {
                    initgetData(refrashId,null);
                }
            }
        }, 800);//延时0.8秒加载数据，显示刷新图标
    }

    @Override
    protected int getLayoutResId() {
        // This layout must contain every view bound by @ViewInject above.
        return R.layout.activity_sand_manage;
    }

}
