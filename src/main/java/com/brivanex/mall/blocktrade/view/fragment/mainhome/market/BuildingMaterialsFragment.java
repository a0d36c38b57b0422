/*
 * Shows up to ten market price rows for the fixed category "3", priced in yuan per ton, in a
 * five-column grid, or a no-data panel when the server sends nothing usable. initView starts the
 * first fetch through gePriceState. Later fetches happen when an EventBus MarketMessageEntity
 * event carries true, which depends on the registration made in onCreate and removed in onDestroy.
 * Each successful non-empty response replaces the list and rebuilds the grid through initAdapter,
 * whose MarketAdapter colors today's price by its rise, fall or flat state.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome.market;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketMessageEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketUpDownEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MarketPriceService;
import com.brivanex.mall.blocktrade.view.activity.home.market.MarketInfoActivity;
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.SpacesItemDecoration;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.ProgressDialogUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 建材
 */
public class BuildingMaterialsFragment extends BaseFragment {

    @ViewInject(R.id.recyclerView_fresh_market)
    private RecyclerView recyclerView;
    @ViewInject(R.id.lil_not_data)
    private LinearLayout lil_not_data;
    @ViewInject(R.id.lil_data)
    private LinearLayout lil_data;
    @ViewInject(R.id.fresh_market_more)
    private TextView fresh_market_more;
    @ViewInject(R.id.tv_unit)
    private TextView tv_unit;

    /**
     * Fixed category sent with every price request. The "more" button passes the same value as a
     * literal string, so change both together.
     */
    private String classifyId="3";

    /**
     * Holds the last non-empty response list. Each successful fetch replaces it rather than adding
     * to it.
     */
    List<MarketUpDownEntity> marketUpDownEntityList =new ArrayList<>();


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_fresh_market;
    }

    @Override
    protected void initView() {
        super.initView();
        tv_unit.setText("单位:元/吨");
        // The first load happens here. The same method is reused for event-driven refreshes.
        gePriceState();   //获取市场价格数据
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Opens the market info screen and passes the string "3", the same value as classifyId.
        fresh_market_more.setOnClickListener(v-> IntentUtil.get().goActivityObj(mContext, MarketInfoActivity.class,"3"));

    }

    /**
     * This registration must stay paired with the unregister call in onDestroy; otherwise the
     * fragment would keep receiving refresh events after it is destroyed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将当前Fragment注册到Event的订阅者列表中，以便在事件发布的时候接受该事件，实现页面刷新
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //移除注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. An event carrying false is only logged, and one carrying true
     * reloads the prices.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(MarketMessageEntity event){
        Log.d("MarketEvent", "onEventMainThread收到了消息：" + event.getmarketmessage());
        if (event.getmarketmessage()){
            gePriceState();   //获取市场价格数据
        }
    }

    /**
     * 市场价格涨跌数据
     */
    private void gePriceState() {
        RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).market_gePriceState(classifyId),
                new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<MarketUpDownEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<ArrayList<MarketUpDownEntity>> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        // All three checks must hold before data is shown. For example, code 200
                        // with an empty list still shows the no-data panel, and the null check
                        // keeps size() from being called on null.
                        if (response.getCode() == 200&&response.getData()!=null&&response.getData().size()>0){
                            lil_data.setVisibility(View.VISIBLE);
                            lil_not_data.setVisibility(View.GONE);
                            marketUpDownEntityList = response.getData();
                            initAdapter();
                        }else {
                            lil_data.setVisibility(View.GONE);
                            lil_not_data.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onFail(String msg) {
                        // A failed request changes neither panel, so whatever the last result
                        // showed stays on screen.
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                });
    }

    /**
     * Rebuilds the grid from marketUpDownEntityList after each successful fetch, with a new
     * adapter and a new layout manager every time.
     */
    private void initAdapter() {
        SpacesItemDecoration decoration=new SpacesItemDecoration(6);
        List<MarketUpDownEntity> marketUpDownEntityList1;
        // Shows at most ten items. A list of 14 becomes subList(0, 10), a view over the response
        // list, which fills two rows of five columns; a list of 7 is used whole, giving a row of
        // five and a row of two.
        if (marketUpDownEntityList.size()>10){
            marketUpDownEntityList1 = marketUpDownEntityList.subList(0, 10);
        }else {
            marketUpDownEntityList1=marketUpDownEntityList;
        }
        MarketAdapter adapter = new MarketAdapter(R.layout.item_building_material_market, marketUpDownEntityList1);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        // initAdapter runs on every refresh, so the spacing decoration is added only the first
        // time; adding it again would stack extra spacing around each item.
        if (recyclerView.getItemDecorationCount()==0){
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * 市场适配器
     */
    public class MarketAdapter extends BaseQuickAdapter<MarketUpDownEntity, BaseViewHolder> {
        private boolean canScroll=true;

        public MarketAdapter(int layoutResId, List<MarketUpDownEntity> data) {
            super(layoutResId, data);
        }

        /**
         * Fills one grid cell: it sets the product name, shows today's and yesterday's prices in
         * mDinTypeface, then colors today's price by its state.
         */
        @Override
        protected void convert(BaseViewHolder helper, final MarketUpDownEntity item) {
            TextView tv_title_name= helper.getView(R.id.tv_title_name);    //品种名
            TextView tv_today_price= helper.getView(R.id.tv_today_price);   //今日
            TextView tv_yesterday_price= helper.getView(R.id.tv_yesterday_price);  //昨日

            //title标题名
            tv_title_name.setText(item.getProductName());

            tv_today_price.setTypeface(mDinTypeface);
            tv_yesterday_price.setTypeface(mDinTypeface);
            Drawable drawable = getResources().getDrawable(R.mipmap.tv_up);
            int w = drawable.getMinimumWidth();
            int h = drawable.getMinimumHeight();

            drawable.setBounds(0, 0, w, h);

            Drawable drawable1 = getResources().getDrawable(R.mipmap.tv_flat);
            int w1 = drawable1.getMinimumWidth();
            int h1 = drawable1.getMinimumHeight();

            drawable1.setBounds(0, 0, w1, h1);

            Drawable drawable2 = getResources().getDrawable(R.mipmap.tv_down);
            int w2 = drawable2.getMinimumWidth();
            int h2 = drawable2.getMinimumHeight();

            drawable2.setBounds(0, 0, w2, h2);


            // A price string of "-1" is shown as "---" instead of a number, for today's and
            // yesterday's price alike.
            if ("-1".equals(item.getTodayPrice())){
                tv_today_price.setText("---");
            }else {
                tv_today_price.setText(item.getTodayPrice());
            }
            if ("-1".equals(item.getBeforePrice())){
                tv_yesterday_price.setText("---");
            }else {
                tv_yesterday_price.setText(item.getBeforePrice());
            }

            // State "1" is red, "-1" is green and "0" is gray. Any other value sets no color, so
            // the cell keeps whatever color its reused view already had.
            switch (item.getPriceState()){
                case "1":
                    //上涨
                    tv_today_price.setTextColor(mContext.getResources().getColor(R.color.tv_red_FF4747));   //红色
                    break;
                case "-1":
                    //下跌
                    tv_today_price.setTextColor(mContext.getResources().getColor(R.color.green));   //绿色

                    break;
                case "0":
                    //持平
                    tv_today_price.setTextColor(mContext.getResources().getColor(R.color.tv_gray_303133));   //灰色
                    break;
            }
        }

    }
}
