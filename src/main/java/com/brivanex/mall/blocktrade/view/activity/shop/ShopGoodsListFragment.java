/*
 * Shows one shop's products in a two-column staggered grid, with pull-to-refresh, load-more
 * paging, and a three-option sort bar. The shop id comes from the fragment arguments.
 * getShopProducts sends page, pageSize and the sort fields status, type, volume and ifNew to
 * ShopService, then merges the returned page into list. Refreshes and sort changes both go through
 * the private initData(), which resets page to 1 and clears list before fetching again. Load-more
 * raises page, and an empty or failed later page steps it back. A touch listener together with a
 * scroll offset decides when to tell the host to hide or show its header, and it turns refresh off
 * while the header is hidden.
 */
package com.brivanex.mall.blocktrade.view.activity.shop;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopProductsEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.ShopService;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.governmentservice.GovernmentGoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.widget.SortBar;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.SpacesItemDecoration;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.widgets.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ShopGoodsListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

        @ViewInject(R.id.recyclerView)
        private RecyclerView recyclerView;
        @ViewInject(R.id.sortBar)
        private SortBar sortBar;

        @ViewInject(R.id.refresh_shop)
        private SwipeRefreshLayout mRefresh;

        /**
         * Raw screen Y at ACTION_DOWN and at the latest ACTION_MOVE of the current gesture. Their
         * difference tells how far the finger travelled; a positive value means the finger moved
         * up.
         */
        private float downY = 0;
        private float moveY = 0;
        /**
         * Sum of RecyclerView dy values since the last drag began. The scroll listener resets it
         * to 0 on SCROLL_STATE_DRAGGING.
         */
        private int offset = 0;
        /**
         * Set by the host through setOnTopLayoutChangeListener. The touch handler calls it
         * directly, so it must be set before the first gesture ends.
         */
        private OnTopLayoutChangeListener listener;
        /**
         * 0 means the header is shown and -1 means it is hidden. The checks on this value make
         * each direction fire only once until the opposite gesture happens.
         */
        private int topLayoutStatus = 0;

        private RvAdapter shopAdapter;
        /**
         * Backs the adapter. A first page replaces this reference with the server's list, while
         * later pages are appended to it.
         */
        private List<ShopProductsEntity.PageDTO.ListDTO> list=new ArrayList<>();
        /**
         * 1-based page number. It rises on load-more and falls back when a later page comes back
         * empty or fails.
         */
        private int page =1;
        private int pageSize =10;
        private int status =0;
        private int type =0;
        private int volume =0;
        /**
         * 2 together with the other sort fields at 0 is the state of the first sort option, and it
         * is the default for the first request.
         */
        private int ifNew =2;
        /**
         * Never assigned in this class, so every request sends it as null.
         */
        private String search;
        /**
         * Stays 0 if the arguments are missing.
         */
        private int shopId;


        public void setOnTopLayoutChangeListener(OnTopLayoutChangeListener listener) {
                this.listener = listener;
        }

        @Override
        protected int getLayoutResId() {
                return R.layout.fragment_shop_goods_list;
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
                super.initData(savedInstanceState);
                Bundle bundle = this.getArguments();//得到从Activity传来的数据
                if(bundle != null){
                        // Reads the same key that ShopDetailOldZZZActivity writes when it creates
                        // this fragment.
                        shopId =bundle.getInt(ShopDetailActivity.SHOPID);
                }
                LogUtils.e(TAG,"------shopId-----"+ shopId);
        }

        @Override
        protected void initView() {
                super.initView();
                initSortBar();
                initRecycler();
        }

        @Override
        protected void initListener() {
                super.initListener();
                mRefresh.setOnRefreshListener(this);
        }

        private void initSortBar() {
                ArrayList<SortBar.Option> options = new ArrayList<>();
                // The first option is created with false and the other two with true. Only options
                // 1 and 2 look at the sort string in the listener below.
                options.add(new SortBar.Option("新品", false));
                options.add(new SortBar.Option("销量", true));
                options.add(new SortBar.Option("价格", true));
                // Sends the first request with the default sort fields, before the sort bar is set
                // up and before initRecycler runs.
                getShopProducts();
                sortBar.setSortOptions(options);
                sortBar.check(0);
                sortBar.setOnTabChangeListener(new SortBar.onTabChangeListener() {
                        @Override
                        public void onTabChange(int index, String sort) {
                                switch (index){
                                        case 0:
                                                ifNew =2;
                                                status =0;
                                                volume =0;
                                                type =0;
                                                initData();
                                                break;
                                        case 1:
                                                // Only an exact "DESC" gives 2; any other string
                                                // gives 1.
                                                if (sort.equals("DESC")){
                                                        volume =2;
                                                }else {
                                                        volume =1;
                                                }
                                                status =0;
                                                ifNew =0;
                                                type =0;
                                                initData();
                                                break;
                                        case 2:
                                                if (sort.equals("DESC")){
                                                        type =2;
                                                }else {
                                                        type =1;
                                                }
                                                status =0;
                                                ifNew =0;
                                                volume =0;
                                                initData();
                                                break;
                                }
                        }
                });
        }

        private void initRecycler() {
                // The adapter starts with the same list instance this fragment fills.
                shopAdapter = new RvAdapter(R.layout.item_home_r1,list);
                shopAdapter.setLoadMoreView(new CustomLoadMoreView());
                shopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Copies the shop, product and SKU ids of the tapped item into a
                                // HomeDataEntity. A classifyType of 1 opens
                                // GovernmentGoodsDetailsActivity, and any other value opens
                                // GoodsDetailsActivity.
                                if (list != null && list.size()>0) {
                                        HomeDataEntity homeDataEntity = new HomeDataEntity();
                                        homeDataEntity.setShopId(list.get(position).getShopId());
                                        homeDataEntity.setProductId(list.get(position).getProductId());
                                        homeDataEntity.setSkuId(list.get(position).getSkuId());
                                        if (list.get(position).getClassifyType() == 1){
                                                IntentUtil.get().goActivity(mContext, GovernmentGoodsDetailsActivity.class, homeDataEntity);
                                        }else{
                                                IntentUtil.get().goActivity(mContext, GoodsDetailsActivity.class, homeDataEntity);
                                        }

                                }
                        }
                });
                // Waits 500 ms and then checks the total number of loaded items, not the size of
                // the last page. For example, 7 items with pageSize 10 ends loading, while 20
                // items requests page 3.
                shopAdapter.setOnLoadMoreListener(() -> new Handler().postDelayed(() -> {
                        if (list.size() >= pageSize) {
                                page++;
                                getShopProducts();
                        } else {
                                shopAdapter.loadMoreEnd();
                        }
                }, 500), recyclerView);
                recyclerView.setAdapter(shopAdapter);
                recyclerView.setHasFixedSize(true);
                // Two columns that scroll vertically, with item heights allowed to differ.
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                recyclerView.addItemDecoration(new SpacesItemDecoration(16));
                recyclerView.setAdapter(shopAdapter);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                // Resetting at the start of each drag means offset measures only
                                // the current gesture, not earlier ones.
                                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                        offset = 0;
                                }
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                offset += dy;
                        }
                });
                recyclerView.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                downY = event.getRawY();
                                moveY = downY;
                        }

                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                moveY = event.getRawY();
                        }

                        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                // A gesture counts as up if the list scrolled more than 50 px or
                                // the finger rose more than 50 px. For example, down at 800 and up
                                // at 700 gives 100, which hides the header while it is shown. Down
                                // at 700 and up at 780 gives -80, which shows it again while it is
                                // hidden.
                                if ((offset > 50 || downY - moveY > 50) && topLayoutStatus == 0) {
                                        listener.onTopLayoutChange(View.INVISIBLE);
                                        topLayoutStatus = -1;
                                        // Pull-to-refresh stays off while the header is hidden and
                                        // is turned back on when it returns.
                                        mRefresh.setEnabled(false);
                                } else if ((offset < -50 || downY - moveY < -50) && topLayoutStatus == -1) {
                                        listener.onTopLayoutChange(View.VISIBLE);
                                        topLayoutStatus = 0;
                                        mRefresh.setEnabled(true);
                                }
                        }
                        // Returns false so the RecyclerView still receives the event and scrolls
                        // normally.
                        return false;
                });
        }

        @Override
        public void onRefresh() {
                initData();
        }

        private void initData(){
                // After 100 ms it resets to page 1. It empties the list and notifies the adapter
                // first, so old rows disappear before the new first page arrives.
                new Handler().postDelayed(()->{
                        page =1;
                        if (list !=null && list.size()>0){
                                list.clear();
                                shopAdapter.notifyDataSetChanged();
                        }
                        getShopProducts();
                },100);
        }

        private void getShopProducts() {
                RetrofitPresenter.request(
                        RetrofitPresenter.createApi(ShopService.class).getShopProducts(
                                page,pageSize,search,shopId,null,status,type,volume,ifNew
                        ), new RetrofitPresenter.IResponseListener<BaseResponse<ShopProductsEntity>>() {
                                @Override
                                public void onSuccess(BaseResponse<ShopProductsEntity> baseResponse) {
                                        // The progress dialog and the refresh spinner are cleared
                                        // whatever the outcome.
                                        ProgressDialogUtil.dismissProgressDialog();
                                        mRefresh.setRefreshing(false);
                                        if(baseResponse.getCode() == 200 && baseResponse.getData()!=null){
                                                if (baseResponse.getData().getPage().getList() != null && baseResponse.getData().getPage().getList().size() > 0) {
                                                        //判断下拉加载或者是下拉加载数据的赋值
                                                        if (list != null && list.size() > 0) {
                                                                shopAdapter.loadMoreComplete();
                                                                list.addAll(baseResponse.getData().getPage().getList());
                                                        } else {
                                                                list = baseResponse.getData().getPage().getList();
                                                                shopAdapter.loadMoreEnd();
                                                        }
                                                        //给适配器赋值
                                                        shopAdapter.setNewData(list);
                                                }else {
                                                        //如果加载页中有数据，则不再加载数据
                                                        if (list != null && list.size() > 0) {
                                                                shopAdapter.loadMoreEnd();
                                                                page--;
                                                        } else {
                                                                shopAdapter.loadMoreFail();
                                                                shopAdapter.notifyDataSetChanged();
                                                        }
                                                }
                                        }else {
                                                // A non-200 code or null data is handled like an
                                                // empty page: step back if items exist, otherwise
                                                // show the load-more failure.
                                                if (list != null && list.size() > 0) {
                                                        shopAdapter.notifyDataSetChanged();
                                                        shopAdapter.loadMoreEnd();
                                                        page--;
                                                } else {
                                                        shopAdapter.loadMoreFail();
                                                        shopAdapter.notifyDataSetChanged();
                                                }
                                        }
                                }

                                @Override
                                public void onFail(String errorMsg) {
                                        ProgressDialogUtil.dismissProgressDialog();
                                        mRefresh.setRefreshing(false);
                                        // Only steps page back when items are already shown. A
                                        // failed first page just stops the spinner.
                                        if (list != null && list.size() > 0) {
                                                shopAdapter.loadMoreFail();
                                                page--;
                                        }
                                }
                        }
                );
        }

        /**
         * Binds one product per grid cell: name, an optional label, price, sales count, shortened
         * shop name and image.
         */
        class RvAdapter extends BaseQuickAdapter<ShopProductsEntity.PageDTO.ListDTO, BaseViewHolder> {

                public RvAdapter(int layoutResId, List<ShopProductsEntity.PageDTO.ListDTO> list) {
                        super(layoutResId, list);
                }


                @Override
                protected void convert(BaseViewHolder helper, ShopProductsEntity.PageDTO.ListDTO item) {
                        helper.setText(R.id.tv_item_home_title, item.getProductName());
                        TextView tv_item_home = helper.getView(R.id.tv_item_home);
                        // The tv_item_home label is shown only when shopType is 1.
                        if (item.getShopType() == 1){
                                tv_item_home.setVisibility(View.VISIBLE);
                        }  else {
                                tv_item_home.setVisibility(View.GONE);
                        }
                        RelativeSizeTextView tv_item_home_money = helper.getView(R.id.tv_item_home_money);
                        // The currency sign is the leading text, and the price formatted by
                        // CommonConstants.DF is the end text of the RelativeSizeTextView.
                        tv_item_home_money.setText("\u00A5");
                        tv_item_home_money.setEndText(CommonConstants.DF.format(item.getPrice())+"");
                        helper.setText(R.id.tv_item_home_money_num,"销量 "+item.getNumber()+"");
                        //店名
                        if (item.getShopName().length()>8){
                                helper.setText(R.id.tv_home_shop,item.getShopName().substring(0,8)+"...");
                        }else {
                                helper.setText(R.id.tv_home_shop,item.getShopName());
                        }
                        RelativeLayout rtl_home_entershop = helper.getView(R.id.rtl_home_entershop);
                        rtl_home_entershop.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        IntentUtil.get().goActivity(mContext, ShopDetailActivity.class,Integer.valueOf(item.getShopId()));
                                }
                        });
                        rtl_home_entershop.setVisibility(View.GONE);
                        ImageView iv_item_home = helper.getView(R.id.iv_item_home);
                        ImgUtils.setImageGildeNoCrop(mContext, iv_item_home, item.getImage(), R.mipmap.ic_home_item);
                }
        }
}
