/*
 * Shows a price board for one market category. initView sets the unit label and requests price
 * states through RetrofitPresenter; on success it either shows the data layout with the list bound
 * to MarketAdapter, or shows the no-data layout. The fragment subscribes to EventBus from onCreate
 * to onDestroy and refetches the same way whenever a MarketMessageEntity carrying a true flag
 * arrives on the main thread. The "more" link opens MarketInfoActivity. MainAdapter is a second
 * adapter for a two-column grid whose first row spans the full width; only OldInitAdapter attaches
 * it.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome.market;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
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

public class SandFragment extends BaseFragment {
    @ViewInject(R.id.recyclerView_fresh_market)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_unit)
    private TextView tv_unit;
    @ViewInject(R.id.fresh_market_more)
    private TextView fresh_market_more;

    /**
     * Sent as the only argument to market_gePriceState. The "more" click passes its own literal
     * "2" instead of this field, so changing one does not change the other.
     */
    private String classifyId = "2";

    @ViewInject(R.id.lil_data)
    private LinearLayout lil_data;

    @ViewInject(R.id.lil_not_data)//无数据
    private LinearLayout lil_not_data;
    /**
     * Starts empty and is replaced, not appended to, by each successful response; initAdapter and
     * OldInitAdapter both read it.
     */
    List<MarketUpDownEntity> marketUpDownEntityList = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        tv_unit.setText("单位:元/吨");
        // A fresh request fires on every initView call, after the unit label is set.
        gePriceState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events are received for the fragment's whole
        // lifetime rather than only while its view exists.
        EventBus.getDefault().register(this);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(MarketMessageEntity messageEntity) {
        //现在在主线程，可以更新UI了
        Log.d("sample_user", "onEventMainThread收到了消息：" + messageEntity.getmarketmessage());
        // Only a true flag triggers a refetch; a false flag is logged and otherwise ignored.
        if (messageEntity.getmarketmessage()) {
            gePriceState();

        }

    }


    @Override
    protected void initListener() {
        super.initListener();
        fresh_market_more.setOnClickListener(v -> {
            IntentUtil.get().goActivityObj(mContext, MarketInfoActivity.class, "2");
        });
    }

    private void gePriceState() {

        // Both callbacks dismiss the progress dialog, so it closes whether the request succeeds or
        // fails.
        RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).market_gePriceState(classifyId), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<MarketUpDownEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<MarketUpDownEntity>> baseResponse) {
                ProgressDialogUtil.dismissProgressDialog();
                // Data is shown only when the code is 200 and the list is non-null and non-empty;
                // a null or empty list, or any other code, switches to the no-data layout. onFail
                // changes neither layout, so whatever was visible before stays.
                if (200 == baseResponse.getCode() && baseResponse.getData() != null && baseResponse.getData().size() > 0) {
                    lil_data.setVisibility(View.VISIBLE);
                    lil_not_data.setVisibility(View.GONE);
                    marketUpDownEntityList = baseResponse.getData();
                    initAdapter();
                } else {
                    lil_data.setVisibility(View.GONE);
                    lil_not_data.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    private void initAdapter() {
        SpacesItemDecoration sp = new SpacesItemDecoration(6);

        // Caps the display at ten entries. With 14 entries, subList(0, 10) shows indices 0 to 9;
        // with 7 entries, all 7 are shown. subList is a view of the same list, not a copy.
        List<MarketUpDownEntity> marketUpDownEntitys = marketUpDownEntityList.size() > 10 ? marketUpDownEntityList.subList(0, 10) : marketUpDownEntityList;
        MarketAdapter marketAdapter = new MarketAdapter(R.layout.item_building_material_market, marketUpDownEntitys);
        recyclerView.setAdapter(marketAdapter);
        // Five columns laid out vertically, so a full set of ten items fills two rows.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));

        // initAdapter runs after every successful refresh. Without this guard, each refresh would
        // add another 6-unit spacing decoration and the gaps would keep growing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(sp);
        }
        recyclerView.setAdapter(marketAdapter);

    }


    /**
     * Builds a two-column grid in which item 0 spans both columns. The cast to ArrayList holds
     * because the field starts as an ArrayList and is only ever replaced by the ArrayList from the
     * response.
     */
    private void OldInitAdapter() {

        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 returns 2 and takes the whole first row; positions 1 and 2 return 1
                // each and share the second row, and so on in pairs.
                return position == 0 ? 2 : 1;
            }
        });
        MainAdapter adapter = new MainAdapter(mContext, (ArrayList<MarketUpDownEntity>) marketUpDownEntityList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_fresh_market;
    }

    /**
     * An inner class so it can use the fragment's getResources, mContext and mDinTypeface.
     */
    public class MarketAdapter extends BaseQuickAdapter<MarketUpDownEntity, BaseViewHolder> {
        private boolean canScroll = true;


        public MarketAdapter(int layoutResId, List<MarketUpDownEntity> data) {
            super(layoutResId, data);

        }

        @Override
        protected void convert(BaseViewHolder helper, MarketUpDownEntity item) {

            TextView tv_title_name = helper.getView(R.id.tv_title_name);
            TextView tv_today_price = helper.getView(R.id.tv_today_price);
            TextView tv_yesterday_price = helper.getView(R.id.tv_yesterday_price);
            tv_title_name.setText(item.getProductName());
            tv_today_price.setTypeface(mDinTypeface);
            tv_yesterday_price.setTypeface(mDinTypeface);
            Drawable drawable = getResources().getDrawable(R.mipmap.tv_up);
            int tv_upWidth = drawable.getMinimumWidth();
            int tv_upHeight = drawable.getMinimumHeight();
            drawable.setBounds(0, 0, tv_upWidth, tv_upHeight);//设置图片的大小；
            Drawable drawable1 = getResources().getDrawable(R.mipmap.tv_flat);
            int tv_flatWidth = drawable1.getMinimumWidth();
            int tv_flatHeight = drawable1.getMinimumHeight();
            drawable1.setBounds(0, 0, tv_flatWidth, tv_flatHeight);
            Drawable drawable2 = getResources().getDrawable(R.mipmap.tv_down);
            int tv_downWidth = drawable2.getMinimumWidth();
            int tv_downHeight = drawable2.getMinimumHeight();
            drawable2.setBounds(0, 0, tv_downWidth, tv_downHeight);
            // A price string of "-1" is shown as "---" instead of the literal value. The same
            // check is applied to yesterday's price below.
            if ("-1".equals(item.getTodayPrice())) {
                tv_today_price.setText("---");
            } else {

                tv_today_price.setText(item.getTodayPrice());
            }
            if ("-1".equals(item.getBeforePrice())) {

                tv_yesterday_price.setText("---");
            } else {

                tv_yesterday_price.setText(item.getBeforePrice());
            }
            // "1" shows red, "-1" shows green and "0" shows gray. Any other value falls to default
            // and leaves whatever color the reused view already had.
            switch (item.getPriceState()) {
                //今日报价  -1.跌 0.不变 1.涨
                case "0":
                    tv_today_price.setTextColor(mContext.getResources().getColor(R.color.tv_gray_303133));
                    break;
                case "1":
                    tv_today_price.setTextColor(mContext.getResources().getColor(R.color.tv_red_FF4747));

                    break;
                case "-1":
                    tv_today_price.setTextColor(mContext.getResources().getColor(R.color.green));
                    break;
                default:
                    break;
            }


        }

    }


    /**
     * Uses two view types: type_zero (0) for the first row and type_other (2) for every other row.
     * It holds the list it is given and does not copy it.
     */
    public static class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<MarketUpDownEntity> mDatas;

        private Context context;
        public OnItemClickListener mOnItemClickListerer;
        private final int type_zero = 0;
        private final int type_other = 2;

        public MainAdapter(Context context, ArrayList<MarketUpDownEntity> mDatas) {
            this.context = context;
            this.mDatas = mDatas;
        }

        public void setmOnItemClickListerer(OnItemClickListener onItemClickListerer) {
            this.mOnItemClickListerer = onItemClickListerer;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType comes from getItemViewType, so only position 0 inflates the "zero" layout;
            // every other position inflates the "other" layout.
            if (viewType == type_zero) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fresh_market_sand_zero, parent, false);
                return new ZeroViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fresh_market_sand_other, parent, false);
                return new MyViewHolder(view);

            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The two branches differ in one way: the zero row replaces only today's "-1" with
            // "--" and shows the previous price raw, while the other rows replace both prices. For
            // color, state "1" makes today red and the previous price green, "-1" reverses this,
            // and "0" makes both black.
            switch (holder.getItemViewType()) {
                case type_zero:
                    ZeroViewHolder zeroViewHolder = (ZeroViewHolder) holder;
                    zeroViewHolder.product_name.setText(mDatas.get(position).getProductName());
                    zeroViewHolder.today_price.setText(mDatas.get(position).getTodayPrice());
                    zeroViewHolder.before_price.setText(mDatas.get(position).getBeforePrice());
                    if ("-1".equals(mDatas.get(position).getTodayPrice())) {
                        zeroViewHolder.today_price.setText("--");

                    } else {

                        zeroViewHolder.today_price.setText(mDatas.get(position).getTodayPrice());
                    }
                    switch (mDatas.get(position).getPriceState()) {
                        //今日报价  -1.跌 0.不变 1.涨
                        case "0":
                            zeroViewHolder.today_price.setTextColor(Color.BLACK);
                            zeroViewHolder.before_price.setTextColor(Color.BLACK);
                            break;
                        case "1":

                            zeroViewHolder.today_price.setTextColor(Color.RED);
                            zeroViewHolder.before_price.setTextColor(Color.GREEN);
                            break;
                        case "-1":
                            zeroViewHolder.today_price.setTextColor(Color.GREEN);
                            zeroViewHolder.before_price.setTextColor(Color.RED);
                            break;
                        default:
                            break;
                    }

                    break;

                case type_other:
                    MyViewHolder myViewHolder = (MyViewHolder) holder;
                    myViewHolder.product_name.setText(mDatas.get(position).getProductName());
                    myViewHolder.today_price.setText(mDatas.get(position).getTodayPrice());
                    myViewHolder.before_price.setText(mDatas.get(position).getBeforePrice());
                    if ("-1".equals(mDatas.get(position).getTodayPrice())) {
                        myViewHolder.today_price.setText("--");

                    } else {

                        myViewHolder.today_price.setText(mDatas.get(position).getTodayPrice());
                    }
                    if ("-1".equals(mDatas.get(position).getBeforePrice())) {
                        myViewHolder.before_price.setText("--");

                    } else {

                        myViewHolder.before_price.setText(mDatas.get(position).getBeforePrice());
                    }


                    switch (mDatas.get(position).getPriceState()) {
                        //今日报价  -1.跌 0.不变 1.涨
                        case "0":
                            myViewHolder.today_price.setTextColor(Color.BLACK);
                            myViewHolder.before_price.setTextColor(Color.BLACK);

                            break;
                        case "1":
                            myViewHolder.today_price.setTextColor(Color.RED);
                            myViewHolder.before_price.setTextColor(Color.GREEN);
                            break;
                        case "-1":
                            myViewHolder.today_price.setTextColor(Color.GREEN);
                            myViewHolder.before_price.setTextColor(Color.RED);


                            break;
                        default:
                            break;
                    }
                    break;


            }

        }

        @Override
        public int getItemCount() {
            // Counts the full list, with no ten-item cap as in initAdapter.
            return mDatas.size();
        }

        private void priceStatus(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemViewType(int position) {


            // Only the first position gets the distinct view type; all others share type_other.
            if (position == 0) {
                return type_zero;
            } else {
                return type_other;
            }


        }

        /**
         * Both holder classes look up the same three view ids; they differ only in the layout each
         * is inflated from.
         */
        class ZeroViewHolder extends RecyclerView.ViewHolder {
            TextView product_name, today_price, before_price;

            public ZeroViewHolder(View itemView) {
                super(itemView);
                product_name = itemView.findViewById(R.id.sand_product_name);
                today_price = itemView.findViewById(R.id.sand_today_price);
                before_price = itemView.findViewById(R.id.sand_before_price);
            }
        }


        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView product_name, today_price, before_price;

            public MyViewHolder(View itemView) {
                super(itemView);
                product_name = itemView.findViewById(R.id.sand_product_name);
                today_price = itemView.findViewById(R.id.sand_today_price);
                before_price = itemView.findViewById(R.id.sand_before_price);
            }
        }

        /**
         * A click callback with the clicked view and its position, stored through
         * setmOnItemClickListerer.
         */
        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }
    }

}
