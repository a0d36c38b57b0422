/*
 * Shows up to ten price rows for one market category, priced in yuan per jin, in a five-column
 * grid, or a no-data panel when the server sends nothing usable. newInstance stores the category
 * id and the "more" screen index in the arguments, and initData copies them into classifyId and
 * index. initView starts the first fetch through gePriceState. Later fetches come from EventBus
 * MarketMessageEntity events carrying true, which rely on the registration in onCreate and its
 * removal in onDestroy. Each successful non-empty response replaces the list and rebuilds the grid
 * through initAdapter and MarketAdapter.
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
 *  鲜货   农副产品
 */
public class FreshMarketFragment extends BaseFragment {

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
     * Default category, replaced by the "state" argument in initData. If that key is missing,
     * Bundle.getString yields null rather than this default.
     */
    private String classifyId="1";
    /**
     * Read from the "index" argument. Bundle.getInt gives 0 when the key is absent.
     */
    private int index=0;   // 更多页面下标

    private List<MarketUpDownEntity> marketUpDownEntityList =new ArrayList<>();

    /**
     * Puts the id under "state" and the index under "index", the same keys that initData reads, so
     * renaming one side breaks the other. initData calls getArguments() directly, so the fragment
     * should be created through this factory.
     */
    public static FreshMarketFragment newInstance(String id,int index) {
        FreshMarketFragment fragment = new FreshMarketFragment();
        Bundle bundle = new Bundle();
        bundle.putString("state",id);  //分类Id
        bundle.putInt("index",index);   // 更多页面下标
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        //获取数据
        classifyId = getArguments().getString("state");
        index = getArguments().getInt("index");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_fresh_market;
    }

    @Override
    protected void initView() {
        super.initView();
        // Unit is yuan per jin here, unlike the per-ton unit in the building materials screen. The
        // first load then uses the category taken from the arguments.
        tv_unit.setText("单位:元/斤");
        gePriceState();   //获取市场价格数据
    }

    /**
     * Registration must stay paired with the unregister call in onDestroy so that a destroyed
     * fragment stops receiving refresh events.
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
     * Delivered on the main thread. A true flag triggers a reload, and a false one is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(MarketMessageEntity event){
        Log.d("MarketEvent", "onEventMainThread收到了消息：" + event.getmarketmessage());
        if (event.getmarketmessage()){
            gePriceState();   //获取市场价格数据
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Passes the int index taken from the arguments to the market info screen, not classifyId.
        fresh_market_more.setOnClickListener(v-> IntentUtil.get().goActivityObj(mContext, MarketInfoActivity.class,index));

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
                        // Data appears only for code 200 with a non-null, non-empty list. For
                        // example, a 200 response with zero items switches to the no-data panel.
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
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                });
    }



    /**
     * Called after each successful fetch. It replaces the adapter and layout manager instead of
     * updating the existing ones.
     */
    private void initAdapter() {
        SpacesItemDecoration decoration=new SpacesItemDecoration(6);
        List<MarketUpDownEntity> marketUpDownEntityList1;
        // Caps the grid at ten cells. For 12 items, subList(0, 10), a view backed by the response
        // list, gives two full rows of five; for 3 items, the whole list fills part of one row.
        if (marketUpDownEntityList.size()>10){
            marketUpDownEntityList1 = marketUpDownEntityList.subList(0, 10);
        }else {
            marketUpDownEntityList1=marketUpDownEntityList;
        }
        MarketAdapter adapter = new MarketAdapter(R.layout.item_building_material_market, marketUpDownEntityList1);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        // Repeated refreshes reuse the same RecyclerView, so the decoration is added once; a
        // second copy would double the item spacing.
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
         * Binds one cell: it sets the product name, applies mDinTypeface to both prices, and then
         * picks a color for today's price from its state.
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


            // "-1" in either price field is displayed as "---". Any other string is shown as
            // given.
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

            // "1" gives red, "-1" green and "0" gray. Unmatched states leave the reused view's
            // existing color in place.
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
