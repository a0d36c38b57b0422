/*
 * Shows one channel's products in a two-column staggered grid, fetching ten items per page, and
 * routes each tap either to the full detail screens or to a B2C entry screen. initView builds the
 * adapter and the load-more hook, empties the list, then calls postEnterpriseConfirm. That call's
 * reply sets isEnterpriseConfirm and picks which product service loads the first page; later pages
 * follow the same service through fromB2C. The two loaders share the list, the page counter and
 * the adapter, and each reply switches between the grid and the no-data view. An EventBus message
 * toggles the grid's nested scrolling, and onDestroy unregisters and drops the list, which the
 * delayed load-more task checks for.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataListEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.EntterPriseInfoEntity;
import com.brivanex.mall.blocktrade.mvp.model.news.Messagescroll;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.B2CServices;
import com.brivanex.mall.blocktrade.mvp.presenter.service.HomeService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService;
import com.brivanex.mall.blocktrade.view.activity.b2c.B2CEntryActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.SpacesItemDecoration;
import com.dratetra.mall.common.constant.HttpConstants;
import com.dratetra.mall.common.utils.GsonUtils;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.widgets.CustomLoadMoreView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class GoodsRecommendFragment extends BaseFragment {
    /**
     * Stays "0" when the no-argument constructor runs and no arguments are set; its length decides
     * which of the two query slots it fills.
     */
    private String channel="0";//频道
    @ViewInject(R.id.recyclerView_goods_recom)
    private RecyclerView recyclerView;
    @ViewInject(R.id.rtl_no_data)
    private RelativeLayout rtl_no_data;
    //上拉加载相关参数
    private int loadMorePage =1;
    /**
     * Sent as the page size with every request, and also the threshold the load-more check
     * compares the total number of held items against.
     */
    private int loadMoreCount = 10;
    /**
     * Starts as the adapter's data; a first page replaces this reference with the reply's own
     * list, which then goes to the adapter through setNewData, so list.get(position) in the click
     * handlers matches the grid. Set to null in onDestroy.
     */
    private List<HomeDataEntity> list = new ArrayList<>();
    private RvAdapter homeDataAdapter;
    /**
     * 是否登录企业认证 true为通过，false 为 未通过
     */
    private Boolean isEnterpriseConfirm=false;
    /**
     * Whether the pages come from the B2C domain. Each loader sets it, so that further pages are
     * asked of the same service as the first one.
     */
    private boolean fromB2C;

    public GoodsRecommendFragment() {
    }

    public GoodsRecommendFragment(String channel) {
        LogUtils.e(TAG,"-----------channel----------"+channel);
        loadMorePage =1;
        list.clear();
        this.channel=channel;
        // The channel also goes into the arguments, so that initData reads it again when the
        // system re-creates this fragment through the no-argument constructor.
        Bundle bundle = new Bundle();
        bundle.putString("channel", channel);
        setArguments(bundle);
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_goods_recommend;
    }
    /**
     * Registers for Messagescroll events, paired with the unregister in onDestroy, and reads the
     * channel back from the arguments so a fragment rebuilt by the system gets the channel its
     * constructor stored; page and list are reset so loading starts at page 1.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        EventBus.getDefault().register(this);
        if ( getArguments() != null) {
            loadMorePage =1;
            list.clear();
            channel= getArguments().getString("channel");
            LogUtils.e(TAG,"-----------channel----------"+channel);
        }
    }

    /**
     * Nulling the list makes a load-more task still pending after destruction return early instead
     * of requesting another page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (list!=null){
            list.clear();
            list = null;
        }
    }
    /**
     * The text "lock" stops the grid from joining nested scrolling, so an enclosing scroller keeps
     * the gesture; any other non-null text turns it back on, and a null text changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Messagescroll messages) {
        if (messages.getMsg()!=null){
            if (messages.getMsg().equals("lock")){
                recyclerView.setNestedScrollingEnabled(false);
            }else {
                recyclerView.setNestedScrollingEnabled(true);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        //设置间距
    int spacingInPixels = 16;
    SpacesItemDecoration decoration=new SpacesItemDecoration(spacingInPixels);
    // The adapter starts on the shared list; each successful load later hands list to it again
    // through setNewData.
    homeDataAdapter = new RvAdapter(R.layout.item_home_r3,list);
    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
    // The decoration is added only when the RecyclerView has none, so running initView again on
    // the same view does not stack the spacing.
    if (recyclerView.getItemDecorationCount() == 0) {
        recyclerView.addItemDecoration(decoration);
    }
    homeDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Full detail needs both a non-empty token and a confirmed enterprise;
            // isEnterpriseConfirm stays false until postEnterpriseConfirm's success reply sets it,
            // so taps before that reply go to the B2C entry screen.
            if (!StringUtils.isEmptyAndNull(BaseApp.getInstance().Token) && isEnterpriseConfirm)
                {//已登录且通过企业认证
                    IntentUtil.get().goActivity(mContext, GoodsDetailsActivity.class, list.get(position));
                    LogUtils.e("-----freshData--------","登录企业认证");
                }else
                {//未登录或未认证
                    // The B2C entry screen receives the tapped item's shop, product and sku ids as
                    // strings.
                    Intent intent = new Intent(mContext, B2CEntryActivity.class);
                    intent.putExtra("shopId",String.valueOf(list.get(position).getShopId()));
                    intent.putExtra("productId",String.valueOf(list.get(position).getProductId()));
                    intent.putExtra("skuId",String.valueOf(list.get(position).getSkuId()));
                    startActivity(intent);
                    LogUtils.e("------freshData-------","未登录 || 普通");
                }

            LogUtils.e(TAG,"点击条目: "+position+"----userName:------- "+list.get(position));
        }
    });
        homeDataAdapter.setLoadMoreView(new CustomLoadMoreView());
        homeDataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // The request runs 800 ms later on a Handler bound to the calling thread; the null
            // check covers a task that fires after onDestroy.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                if (list==null){
                    return;
                }
                // The test is on the total held, not on the last page's size: once 10 items are
                // shown, every request asks for another page, and loading stops only on an empty
                // page in the loader. Example: pages of 10 then 6 give 16 items; the next call
                // still fetches page 3, which comes back empty, so the loader ends loading and
                // steps the page back to 2.
                if (list.size() >= loadMoreCount) {
                    loadMorePage++;
                    // A channel longer than 5 characters is sent as the second query value with an
                    // empty first one; shorter channels go as the first value.
                    // postEnterpriseConfirm repeats the same rule. Further pages come from the
                    // service the first page came from.
                    if (fromB2C) {
                        if (channel.length()>5){
                            getB2CClaasifyProduct("",channel);
                        }else {
                            getB2CClaasifyProduct(channel,"");
                        }
                    } else if (channel.length()>5){
                        getClaasifyProduct("",channel);
                    }else {
                        getClaasifyProduct(channel,"");
                    }
                } else {
                    // Fewer than 10 items in total means the first page was already short, so the
                    // footer shows the end without a request.
                    homeDataAdapter.loadMoreEnd();
                }
                }
            }, 800);
        }
        }, recyclerView);
        recyclerView.setAdapter(homeDataAdapter);
        // Resetting the page and clearing here mean that the first load, started from the
        // confirmation reply, begins at page 1 with nothing held.
        loadMorePage=1;
        if(list != null){
            list.clear();
        }
        // The first page is requested only from inside this call's reply, whichever way it ends.
        postEnterpriseConfirm();
    }

    /**
     * Requests page loadMorePage of loadMoreCount items from the B2C domain and sets fromB2C, so
     * the load-more task keeps asking this service; key and keys are the two query slots chosen by
     * channel length.
     */
    private void getB2CClaasifyProduct(String key,String keys) {
        LogUtils.e(TAG,"-----------key----------"+key,"-----------keys----------"+keys);
        fromB2C = true;
        RetrofitPresenter.request(RetrofitPresenter.createCommonApi(B2CServices.class, HttpConstants.getB2CDomain()).getClaasifyProduct(1,loadMorePage ,loadMoreCount ,2 ,key ,keys), new RetrofitPresenter.IResponseListener<BaseResponse<HomeDataListEntity>>() {
            @Override
            public void onSuccess(BaseResponse<HomeDataListEntity> data) {
                ProgressDialogUtil.dismissProgressDialog();
                // A reply counts only with code 200 and a data body; any other reply keeps what is
                // shown or, with nothing shown, marks the load failed and shows the no-data view.
                if (data.getCode() == 200&&data.getData()!=null){
                    if (data.getData().getList() != null && data.getData().getList().size() > 0) {
                        // With items already shown, the page is appended; with none, the reply's
                        // list becomes the held list and the footer is told loading ended, and
                        // then both paths run setNewData and loadMoreComplete.
                        if (list != null && list.size() > 0) {
                            LogUtils.e(TAG,"-----------list != null && list.size() > 0----------");
                            homeDataAdapter.loadMoreComplete();
                            list.addAll(data.getData().getList());
                        } else {
                            LogUtils.e(TAG,"-----------list ====== null && list.size() < 0----------");
                            list = data.getData().getList();
                            homeDataAdapter.loadMoreEnd();
                        }
                        // Both paths pass the same list object, so the adapter shows exactly what
                        // list holds.
                        homeDataAdapter.setNewData(list);//先全部清空,再添加
                        homeDataAdapter.loadMoreComplete();//加载完成
                        recyclerView.setVisibility(View.VISIBLE);
                        rtl_no_data.setVisibility(View.GONE);
                    }else {//没数据
                        // An empty page after earlier pages means the end: the counter steps back
                        // to the last page that had items, e.g. from 3 to 2.
                        if (list != null && list.size() > 0) {
                            homeDataAdapter.loadMoreEnd();
                            loadMorePage--;//没有更多数据，页码回退
                            recyclerView.setVisibility(View.VISIBLE);
                            rtl_no_data.setVisibility(View.GONE);
                        }else {//加载失败
                            // An empty first page hides the grid and shows the no-data view.
                            homeDataAdapter.loadMoreFail();
                            recyclerView.setVisibility(View.GONE);
                            rtl_no_data.setVisibility(View.VISIBLE);
                        }

                    }
                }else {
                    if (list != null && list.size() > 0) {
                        homeDataAdapter.loadMoreEnd();
                        rtl_no_data.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }else {//加载失败
                        homeDataAdapter.loadMoreFail();
                        rtl_no_data.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                // Network failures go to showPageFailed, which steps the page back only when items
                // are already shown.
                showPageFailed();
                LogUtils.e(TAG,"========="+msg.toString());
            }
        });
    }
    /**
     * Same handling as getB2CClaasifyProduct, but against HomeService from the default API;
     * clearing fromB2C makes later pages come from here.
     */
    private void getClaasifyProduct(String key,String keys) {
        LogUtils.e(TAG,"-----------key----------"+key,"-----------keys----------"+keys);
        fromB2C = false;
        RetrofitPresenter.request(RetrofitPresenter.createApi(HomeService.class).getClaasifyProduct(1,loadMorePage ,loadMoreCount ,2 ,key ,keys), new RetrofitPresenter.IResponseListener<BaseResponse<HomeDataListEntity>>() {
            @Override
            public void onSuccess(BaseResponse<HomeDataListEntity> data) {
                ProgressDialogUtil.dismissProgressDialog();
                if (data.getCode() == 200&&data.getData()!=null){
                    if (data.getData().getList() != null && data.getData().getList().size() > 0) {
                        if (list != null && list.size() > 0) {
                            LogUtils.e(TAG,"-----------list != null && list.size() > 0----------");
                            homeDataAdapter.loadMoreComplete();
                            list.addAll(data.getData().getList());
                        } else {
                            LogUtils.e(TAG,"-----------list ====== null && list.size() < 0----------");
                            // From here on, the held list and the adapter's data are the reply's
                            // list object, so later pages append to it.
                            list = data.getData().getList();
                            homeDataAdapter.loadMoreEnd();
                        }
                        homeDataAdapter.setNewData(list);//先全部清空,再添加
                        homeDataAdapter.loadMoreComplete();//加载完成
                        recyclerView.setVisibility(View.VISIBLE);
                        rtl_no_data.setVisibility(View.GONE);
                    }else {//没数据
                        if (list != null && list.size() > 0) {
                            homeDataAdapter.loadMoreEnd();
                            // The page steps back so that a later load-more asks for the same next
                            // page again rather than skipping one.
                            loadMorePage--;//没有更多数据，页码回退
                            recyclerView.setVisibility(View.VISIBLE);
                            rtl_no_data.setVisibility(View.GONE);
                        }else {//加载失败
                            homeDataAdapter.loadMoreFail();
                            recyclerView.setVisibility(View.GONE);
                            rtl_no_data.setVisibility(View.VISIBLE);
                        }

                    }
                }else {
                    if (list != null && list.size() > 0) {
                        homeDataAdapter.loadMoreEnd();
                        rtl_no_data.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }else {//加载失败
                        homeDataAdapter.loadMoreFail();
                        rtl_no_data.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                showPageFailed();
                LogUtils.e(TAG,"========="+msg.toString());
            }
        });
    }

    /**
     * A failed later page keeps the items already shown and steps the page back, so the footer's
     * retry asks for it again; with nothing shown the no-data view shows.
     */
    private void showPageFailed() {
        if (list != null && list.size() > 0) {
            homeDataAdapter.loadMoreFail();
            // Example: page 3 fails, the counter goes back to 2, and the footer's retry increments
            // it to 3 again.
            loadMorePage--;
        } else {
            rtl_no_data.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否通过企业认证
     */
    private void postEnterpriseConfirm() {
        // Goes through the login API; its reply decides both isEnterpriseConfirm and which service
        // serves the pages.
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MineService.class).postEnterpriseConfirm(), new RetrofitPresenter.IResponseListener<BaseResponse<EntterPriseInfoEntity>>() {
            @Override
            public void onSuccess(BaseResponse<EntterPriseInfoEntity> data) {
                LogUtils.e("getClassify1", "----------" + GsonUtils.formatJson(new Gson().toJson(data)));
                // Code 200 with data marks the user confirmed and loads from HomeService; any
                // other reply clears the flag and loads from the B2C domain.
                if (data.getCode() == 200&&data.getData()!=null) {
                    isEnterpriseConfirm=true;
                    // Example: the default channel "0" goes as key with keys empty; a
                    // six-character channel goes as keys with key empty.
                    if (channel.length()>5){
                        getClaasifyProduct("",channel);
                    }else {
                        getClaasifyProduct(channel,"");
                    }

                }else {
                    isEnterpriseConfirm=false;
                    if (channel.length()>5){
                        getB2CClaasifyProduct("",channel);
                    }else {
                        getB2CClaasifyProduct(channel,"");
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // On a failed call the flag keeps its earlier value, false on a fresh fragment,
                // while the first page still loads from HomeService.
                if (channel.length()>5){
                    getClaasifyProduct("",channel);
                }else {
                    getClaasifyProduct(channel,"");
                }
            }
        });
    }
    /**
     * Binds one product to item_home_r3 and gives the shop area its own click, using the same
     * token-and-confirmation rule as item taps.
     */
    class RvAdapter extends BaseQuickAdapter<HomeDataEntity, BaseViewHolder> {
        public RvAdapter(int layoutResId, List<HomeDataEntity> data) {
            super(layoutResId, data);
        }
        @Override
        protected void convert(BaseViewHolder helper, HomeDataEntity item) {
            RelativeLayout group = helper.getView(R.id.rl_group);
            helper.setText(R.id.tv_item_home_title, item.getProductName());
            TextView tvhome = helper.getView(R.id.tv_item_home);
            // The tv_item_home label is shown only for shopType 1 and hidden for every other
            // value.
            if (item.getShopType()==1){
                tvhome.setVisibility(View.VISIBLE);
            }else {
                tvhome.setVisibility(View.GONE);
            }
            RelativeSizeTextView tv_item_home_money = helper.getView(R.id.tv_item_home_money);
            // The currency sign is the main text and the formatted price the end text of the
            // RelativeSizeTextView; the separate price field is set to a single space.
            tv_item_home_money.setText( "¥");
            tv_item_home_money.setEndText(""+CommonConstants.DF.format(item.getPrice() ));
            helper.setText(R.id.tv_item_home_money_num," ");
            // Shop names longer than 8 characters are cut to their first 8 plus "...": a
            // 10-character name shows 8 characters and the dots, and names of 8 or fewer show
            // whole.
            helper.setText(R.id.tv_home_shop,item.getShopName().length()>8?item.getShopName().substring(0,8)+"..."+"":item.getShopName());
            RelativeLayout rtl_home_entershop = helper.getView(R.id.rtl_home_entershop);
            // The listener is set again on every bind, so a recycled view acts on the item
            // currently bound to it.
            rtl_home_entershop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmptyAndNull(BaseApp.getInstance().Token) && isEnterpriseConfirm)
                    {//已登录且通过企业认证
                        // Confirmed users open the shop screen with the shop id; others get the
                        // B2C entry screen with the shop id and empty product and sku ids.
                        IntentUtil.get().goActivity(mContext, ShopDetailActivity.class,item.getShopId());
                        LogUtils.e("-----freshData--------","登录企业认证");
                    }else
                    {//未登录或未认证
                        Intent intent = new Intent(mContext, B2CEntryActivity.class);
                        intent.putExtra("shopId",String.valueOf(item.getShopId()));
                        intent.putExtra("productId",String.valueOf(""));
                        intent.putExtra("skuId",String.valueOf(""));
                        startActivity(intent);
                        LogUtils.e("------freshData-------","未登录 || 普通");
                    }
                }
            });
            ImageView imageView = helper.getView(R.id.iv_item_home);
            ImgUtils.setImageGildeNoCrop(mContext,imageView,item.getImage(), R.mipmap.ic_home_item);

        }
    }
}
