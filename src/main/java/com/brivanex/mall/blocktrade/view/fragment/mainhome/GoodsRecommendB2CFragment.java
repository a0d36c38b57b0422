/*
 * Shows a two-column staggered grid of recommended goods for one channel, loaded page by page from
 * one of two product services. initView builds the adapter over the shared list. For a signed-in
 * user it then asks for the enterprise confirmation, whose answer sets isEnterpriseConfirm and
 * picks the service. For a guest it loads the first page from the B2C domain. Each loader records
 * its service in fromB2C, and the load-more listener asks the same service for the next page,
 * appending to the list the adapter shows. Taps open goods or shop details only for a signed-in,
 * confirmed user and otherwise open the B2C entry screen, while scroll state travels to and from
 * other screens over EventBus.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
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

/**
 * 推荐商品列表
 */
public class GoodsRecommendB2CFragment extends BaseFragment {
    /**
     * Filled through the ViewInject annotation, not by findViewById; initView uses it at once, so
     * it must already be set when initView runs.
     */
    @ViewInject(R.id.recyclerView_goods_recom)
    private RecyclerView recyclerView; //下拉的数据
    /**
     * Shown in place of the grid when an answer leaves nothing to display, and hidden again
     * whenever a page with items arrives.
     */
    @ViewInject(R.id.rtl_no_data)
    private RelativeLayout rtl_no_data; //空数据视图

    /**
     * Built in initView over list; the loaders drive its footer through loadMoreComplete,
     * loadMoreEnd and loadMoreFail.
     */
    private RvAdapter homeDataAdapter;
    /**
     * Picks what to load: a value longer than five characters is sent as the second filter
     * argument, a shorter one as the first. The default "0" stays only if neither the constructor
     * nor the arguments replace it.
     */
    private String channel = "0";

    //记当前的页面
    private int loadMorePage = 1;
    //每页多少条
    private int loadMoreCount = 10;

    //记录当前页的集合数据
    private List<HomeDataEntity> list = new ArrayList<>();

    /**
     * Set only by the enterprise confirmation answer, to true when it returns code 200 with data.
     * Together with a sign-in token it decides whether taps open details directly or go through
     * the B2C entry screen.
     */
    private Boolean isEnterpriseConfirm=false; //是否已通过企业认证

    /**
     * Whether the pages come from the B2C domain. Each loader sets it, so that further pages are
     * asked of the same service as the first one.
     */
    private boolean fromB2C;

    /**
     * Used when the system re-creates the fragment; the channel then comes back through the
     * arguments in initData.
     */
    public GoodsRecommendB2CFragment() {
    }

    /**
     * Used when the fragment is created for one channel; it starts from page 1 with no items.
     */
    public GoodsRecommendB2CFragment(String channel) {
        LogUtils.e(TAG, "-----------channel----------" + channel);
        this.channel = channel;
        loadMorePage = 1;
        list.clear();
        // The channel also goes into the arguments, so that initData reads it again when the
        // system re-creates this fragment through the no-argument constructor.
        Bundle bundle = new Bundle();
        bundle.putString("channel", channel);
        setArguments(bundle);
    }

    @Override
    protected int getLayoutResId() {
        // Holds the grid and the no-data view bound by the two annotated fields.
        return R.layout.fragment_goods_recommend;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Paired with the unregister in onDestroy; between the two the fragment receives
        // Messagescroll events.
        EventBus.getDefault().register(this);
        // With arguments the page counter and list are reset and the channel is read from them.
        // Without arguments the channel keeps the constructor's value or the default.
        if (getArguments() != null) {
            //初始化为第1页
            loadMorePage = 1;
            list.clear();
            channel = getArguments().getString("channel");
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // After clearing, list is set to null. The delayed load-more runnable and both loaders
        // check list for null before using it.
        if (list != null) {
            list.clear();
            list=null;
        }
        LogUtils.e("top>>>", "onDestroy");
    }

    //自定义的关于正在滚动和松开手指滚动停止的fragment事件
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Messagescroll messagescroll) {
        // Only the message "lock" turns nested scrolling off; any other non-null message turns it
        // back on, and a null message changes nothing.
        if (messagescroll.getMsg() != null) {
            if (messagescroll.getMsg().equals("lock")) {
                recyclerView.setNestedScrollingEnabled(false);
            } else {
                recyclerView.setNestedScrollingEnabled(true);
            }

        }
    }


    @Override
    public void onStop() {
        super.onStop();
        LogUtils.e(TAG, "----top>>>-------channel----------" + channel);
        LogUtils.e("top>>>", "onStop");
    }

    //分页请求数据
    @Override
    protected void initView() {
        super.initView();

        //瀑布流item间距
        SpacesItemDecoration decoration = new SpacesItemDecoration(16);

        // The adapter starts on the current list object. A first page can replace that object, so
        // the loaders pass it back through setNewData.
        homeDataAdapter = new RvAdapter(R.layout.item_home_r3, list);
        // Two columns stacked vertically, with cards of different heights placed in staggered
        // order.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        // Adds the spacing only when the view has no decoration yet, so running initView again on
        // the same view does not double the gap.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(decoration);
        }

        homeDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Goods details open only for a signed-in user whose confirmation succeeded.
                // Everyone else goes to the B2C entry screen with the tapped item's shop, product
                // and SKU ids as strings.
                if(!StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)&&isEnterpriseConfirm) {
                    // The adapter shows the same list, so position picks the tapped
                    // HomeDataEntity, which is passed whole.
                    IntentUtil.get().goActivity(mContext, GoodsDetailsActivity.class, list.get(position));
                    LogUtils.e("-----freshData--------", "登录企业认证");
                }else {
                    //进入企业商城
                    Intent intent = new Intent(mContext, B2CEntryActivity.class);
                    intent.putExtra("shopId",String.valueOf(list.get(position).getShopId()));
                    intent.putExtra("productId",String.valueOf(list.get(position).getProductId()));
                    intent.putExtra("skuId",String.valueOf(list.get(position).getSkuId()));
                    startActivity(intent);
                    LogUtils.e("------freshData-------", "未登录 || 普通");
                }


                LogUtils.e(TAG, "点击条目: " + position + "----userName:------- " + String.valueOf(list.get(position)));
            }
        });

        homeDataAdapter.setLoadMoreView(new CustomLoadMoreView());
        homeDataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The request starts 800 ms after the footer asks, through a Handler on the thread
                // that runs initView.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment can be destroyed during the delay; onDestroy nulls list, so
                        // the runnable stops here.
                        if (list == null) {
                            return;
                        }
                        // list holds every page so far. Example: a first page of 7 items gives 7 <
                        // 10, so the footer ends without a request. A first page of 10 asks for
                        // page 2, and from then on each trigger asks again until a page comes back
                        // empty.
                        if (list.size() >= loadMoreCount) { //数据条数不少于每页条数时认为还有下一页

                            // Raised before the request; the loaders step it back when that page
                            // comes back empty or fails with items on screen.
                            loadMorePage += 1;
                            /**
                             * 暂时处理成以下  二选一
                             * 传值为key
                             * */
                            if (fromB2C) {
                                // Further pages come from the service the first page came from.
                                if (channel.length()>5){
                                    getB2CClaasifyProduct("", channel);
                                }else {
                                    getB2CClaasifyProduct(channel,"");
                                }
                            } else if (channel.length()>5){ //此通过传字符串来判断是classifyKey
                                getClaasifyProduct("", channel);
                            }else {
                                getClaasifyProduct(channel,"");
                            }

                        } else {
                            // Marks the list as finished, so the footer stops asking for more.
                            homeDataAdapter.loadMoreEnd();
                        }
                    }
                }, 800);
            }
        }, recyclerView);
        recyclerView.setAdapter(homeDataAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e(TAG, "-----------SCROLL_STATE_IDLE----滚动中--" + 0);
                Log.e(TAG, "-----------SCROLL_STATE_IDLE----滚动中--" + dx);
                Log.e(TAG, "-----------SCROLL_STATE_IDLE----滚动中--" + dy);
                // Every vertical movement posts the scrolling event; a return to idle posts the
                // scroll-end event.
                if (Math.abs(dy) > 0) {
                    EventBus.getDefault().post(new MessageEvent("REQUEST_MAIN_SCROLLING_FRAGMENT"));
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e(TAG, "-----------SCROLL_STATE_IDLE----停止滚动--" + newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventBus.getDefault().post(new MessageEvent("REQUEST_MAIN_SCROLL_END_FRAGMENT")); //本页面停止滚动时通知
                }


            }
        });
        // Reset before the first request, so the first answer is for page 1 and takes the loaders'
        // empty-list branch, which handles a first page.
        loadMorePage = 1;
        if (list != null) {
            list.clear();
        }
        //暂时处理成以下  二选一
        /**
         * 传值为key
         * */
        // A signed-in user is asked for the enterprise confirmation first: its answer sets
        // isEnterpriseConfirm and loads the first page. A guest has none and gets the B2C goods.
        if (!StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
            // No product request is made here; the confirmation callback starts the first load.
            postEnterpriseConfirm();
        } else if (channel.length()>5){ //此通过传字符串来判断是classifyKey
            getB2CClaasifyProduct("", channel);
        }else {
            getB2CClaasifyProduct(channel,"");
        }




    }

    //进入企业商家
    private void getB2CClaasifyProduct(String key, String keys) {
        LogUtils.e(TAG, "-----------key----------" + key, "-----------keys----------" + keys);
        // Set before the request is sent, so a load-more trigger while this answer is pending
        // already goes to the B2C domain.
        fromB2C = true;
        // Built with createCommonApi against the B2C domain. It sends the fixed values 1 and 2
        // with the current page, the page size and the two filters, only one of which is
        // non-empty.
        RetrofitPresenter.request(RetrofitPresenter.createCommonApi(B2CServices.class, HttpConstants.getB2CDomain()).getClaasifyProduct(1, loadMorePage, loadMoreCount, 2, key, keys), new RetrofitPresenter.IResponseListener<BaseResponse<HomeDataListEntity>>() {
            @Override
            public void onSuccess(BaseResponse<HomeDataListEntity> responseBean) {
                // The progress dialog is dismissed first on every answer from this request.
                ProgressDialogUtil.dismissProgressDialog();
                // Only code 200 with a non-empty item list adds items; every other answer sets
                // just the footer and which view shows.
                if (responseBean.getCode() == 200) {
                    if (responseBean.getData() != null) {
                        if (responseBean.getData().getList() != null && responseBean.getData().getList().size() > 0) {
                            // Items already on screen mean this is a later page, so the new items
                            // are appended to the end.
                            if (list != null && list.size() > 0) {
                                LogUtils.e(TAG, "-----------list != null && list.size() > 0----------");
                                // 上拉刷新数据
                                homeDataAdapter.loadMoreComplete();
                                list.addAll(responseBean.getData().getList());
                            } else {
                                LogUtils.e(TAG, "-----------list ====== null && list.size() < 0----------");
                                // Nothing on screen means a first page. The field switches to the
                                // response's own list, which later pages append to.
                                list = responseBean.getData().getList();
                                homeDataAdapter.loadMoreEnd();
                            }
                            // Hands list to the adapter again, needed after a first page replaced
                            // the list object.
                            homeDataAdapter.setNewData(list);

                            homeDataAdapter.loadMoreComplete();
                            recyclerView.setVisibility(View.VISIBLE);
                            rtl_no_data.setVisibility(View.GONE);
                        } else {

                            // An empty page after earlier ones ends the footer and steps the
                            // counter back, keeping the grid. Example: pages 1 and 2 gave 10 items
                            // each and page 3 comes back empty, so loadMorePage goes from 3 to 2.
                            if (list != null && list.size() > 0) {
                                homeDataAdapter.loadMoreEnd();
                                loadMorePage--;
                                recyclerView.setVisibility(View.VISIBLE);
                                rtl_no_data.setVisibility(View.GONE);
                            } else {
                                // With nothing on screen, the no-data view replaces the grid.
                                homeDataAdapter.loadMoreFail();
                                recyclerView.setVisibility(View.GONE);
                                rtl_no_data.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // No data object: shown items stay and the footer ends, or the no-data
                        // view shows when empty. The page counter is not stepped back in this
                        // branch.
                        if (list != null && list.size() > 0) {
                            homeDataAdapter.loadMoreEnd();
                            rtl_no_data.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            homeDataAdapter.loadMoreFail();
                            rtl_no_data.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A code other than 200 is handled like a missing data object, again without
                    // stepping the page back.
                    if (list != null && list.size() > 0) {
                        homeDataAdapter.loadMoreEnd();
                        rtl_no_data.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        homeDataAdapter.loadMoreFail();
                        rtl_no_data.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
                // A failed request goes to showPageFailed, which keeps shown items and steps the
                // page back for the footer's retry.
                showPageFailed();
                LogUtils.e(TAG, "=========" + error.toString());
            }
        });
    }
    /**
     * 获取数据
     */

    //普通进入商家   或  没有进入 企业认证进入

    private void getClaasifyProduct(String key, String keys) {
        LogUtils.e(TAG, "-----------key----------" + key, "-----------keys----------" + keys);
        // Cleared before the request, so later pages are asked of the default service.
        fromB2C = false;
        // Built with createApi on HomeService instead of the B2C domain; its arguments match the
        // B2C request.
        RetrofitPresenter.request(RetrofitPresenter.createApi(HomeService.class).getClaasifyProduct(1, loadMorePage, loadMoreCount, 2, key, keys), new RetrofitPresenter.IResponseListener<BaseResponse<HomeDataListEntity>>() {
            @Override
            public void onSuccess(BaseResponse<HomeDataListEntity> responseBean) {
                // The answer is handled exactly as in getB2CClaasifyProduct: later pages append, a
                // first page takes the response list, and the no-data view shows only when nothing
                // is on screen.
                ProgressDialogUtil.dismissProgressDialog();
                if (responseBean.getCode() == 200) {
                    if (responseBean.getData() != null) {
                        if (responseBean.getData().getList() != null && responseBean.getData().getList().size() > 0) {
                            if (list != null && list.size() > 0) {
                                LogUtils.e(TAG, "-----------list != null && list.size() > 0----------");
                                // 上拉刷新数据
                                homeDataAdapter.loadMoreComplete();
                                list.addAll(responseBean.getData().getList());
                            } else {
                                LogUtils.e(TAG, "-----------list ====== null && list.size() < 0----------");
                                list = responseBean.getData().getList();
                                homeDataAdapter.loadMoreEnd();
                            }
                            homeDataAdapter.setNewData(list);

                            homeDataAdapter.loadMoreComplete();
                            recyclerView.setVisibility(View.VISIBLE);
                            rtl_no_data.setVisibility(View.GONE);
                        } else {

                            if (list != null && list.size() > 0) {
                                homeDataAdapter.loadMoreEnd();
                                loadMorePage--;
                                recyclerView.setVisibility(View.VISIBLE);
                                rtl_no_data.setVisibility(View.GONE);
                            } else {
                                homeDataAdapter.loadMoreFail();
                                recyclerView.setVisibility(View.GONE);
                                rtl_no_data.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (list != null && list.size() > 0) {
                            homeDataAdapter.loadMoreEnd();
                            rtl_no_data.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            homeDataAdapter.loadMoreFail();
                            rtl_no_data.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (list != null && list.size() > 0) {
                        homeDataAdapter.loadMoreEnd();
                        rtl_no_data.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        homeDataAdapter.loadMoreFail();
                        rtl_no_data.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
                showPageFailed();
                LogUtils.e(TAG, "=========" + error.toString());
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
            loadMorePage--;
        } else {
            // Only visibility changes here; with nothing shown the footer is left as it was.
            rtl_no_data.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    //商户认证接口(根据结果判断进入商品详情 公有还是私有的)
    private void postEnterpriseConfirm() {
        // Sent through createLoginApi. Each answer, success or failure, starts one product load,
        // so for a signed-in user this replaces the direct first-page request.
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MineService.class)
                .postEnterpriseConfirm(), new RetrofitPresenter.IResponseListener<BaseResponse<EntterPriseInfoEntity>>() {
            @Override
            public void onSuccess(BaseResponse<EntterPriseInfoEntity> responseBean) {
                // Logs the whole response as formatted JSON.
                LogUtils.e("getClassify1", "----------" + GsonUtils.formatJson(new Gson().toJson(responseBean)));
                // Only code 200 with a data object counts as confirmed and loads from the default
                // service; code 200 without data or any other code loads from the B2C domain.
                if (responseBean.getCode() == 200) {
                    //进入普通商城
                    if (responseBean.getData() != null) {
                        // Set before the load starts, so taps on the first page already open
                        // details directly.
                        isEnterpriseConfirm=true;
                        if (channel.length()>5){ //此通过传字符串来判断是classifyKey
                            getClaasifyProduct("", channel);
                        }else {
                            getClaasifyProduct(channel,"");
                        }
                    } else {
                        isEnterpriseConfirm=false;

                        //进入企业商城
                        if (channel.length()>5){ //此通过传字符串来判断是classifyKey
                            getB2CClaasifyProduct("", channel);
                        }else {
                            getB2CClaasifyProduct(channel,"");
                        }
                    }
                } else {
                    isEnterpriseConfirm=false;
                    //进入企业商城
                    if (channel.length()>5){ //此通过传字符串来判断是classifyKey
                        getB2CClaasifyProduct("", channel);
                    }else {
                        getB2CClaasifyProduct(channel,"");
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // A failed confirmation still loads the first page, from the default service, and
                // leaves isEnterpriseConfirm unchanged.
                if (channel.length()>5){ //此通过传字符串来判断是classifyKey
                    getClaasifyProduct("", channel);
                }else {
                    getClaasifyProduct(channel,"");
                }
            }
        });
    }


    /**
     * Inner class, so it can read isEnterpriseConfirm and mContext and start activities from the
     * fragment. It binds each HomeDataEntity to an item_home_r3 card. Shop names longer than eight
     * characters are cut to eight plus "...": "ABCDEFGHIJ" shows as "ABCDEFGH...".
     */
    class RvAdapter extends BaseQuickAdapter<HomeDataEntity, BaseViewHolder> {

        public RvAdapter(int layoutResId, List<HomeDataEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeDataEntity item) {
            RelativeLayout rlGroup = helper.getView(R.id.rl_group);
            helper.setText(R.id.tv_item_home_title, item.getProductName()); //基础商品名称
            TextView tvItemHome = helper.getView(R.id.tv_item_home); //店铺类型为1时显示标记
            // Only shop type 1 shows the marker; any other value hides it, so a reused card never
            // keeps the marker of an earlier item.
            if (item.getShopType() == 1) {
                tvItemHome.setVisibility(View.VISIBLE);
            } else {
                tvItemHome.setVisibility(View.GONE);
            }
            RelativeSizeTextView tvItemHomeMoney = helper.getView(R.id.tv_item_home_money);//商品的价格
            // The price shows as "¥" followed, as the end text, by the price formatted with
            // CommonConstants.DF.
            tvItemHomeMoney.setText("¥");

            tvItemHomeMoney.setEndText("" + CommonConstants.DF.format(item.getPrice()));
            helper.setText(R.id.tv_item_home_money_num, " ");

            //商户名称
            helper.setText(R.id.tv_home_shop, item.getShopName().length() > 8 ? item.getShopName().substring(0, 8) + "..." : item.getShopName());

            // A new listener is set on each bind, so a reused card always acts on the item now
            // bound to it.
            helper.getView(R.id.rtl_home_entershop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the grid tap: a signed-in, confirmed user opens the shop
                    // details with the shop id as an Integer. Everyone else goes to the B2C entry
                    // screen with the shop id and empty product and SKU ids.
                    if(!StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)&&isEnterpriseConfirm) {
                        IntentUtil.get().goActivity(mContext, ShopDetailActivity.class, Integer.valueOf(item.getShopId()));
                        LogUtils.e("-----freshData--------", "登录企业认证");
                    }else {
                        //进入企业商城
                        Intent intent = new Intent(mContext, B2CEntryActivity.class);
                        intent.putExtra("shopId",String.valueOf(item.getShopId()));
                        intent.putExtra("productId","");
                        intent.putExtra("skuId","");
                        startActivity(intent);
                        LogUtils.e("------freshData-------", "未登录 || 普通");
                    }
                }
            });
            ImageView ivItemHome = helper.getView(R.id.iv_item_home);
            // Loads the item's image into the card through ImgUtils without cropping, passing the
            // ic_home_item mipmap along with it.
            ImgUtils.setImageGildeNoCrop(mContext, ivItemHome, item.getImage(), R.mipmap.ic_home_item);

        }
    }


}
