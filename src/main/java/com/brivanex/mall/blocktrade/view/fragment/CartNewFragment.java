/*
 * Shows the shopping cart as a three-level list of shops, their products and each product's SKUs,
 * held in cartListEntities and drawn by nested adapters whose checkbox handlers push selection
 * down and roll it up. Every selection or quantity change posts message 1002 to mHandler, which
 * walks the whole tree to recompute the number of selected kinds, the piece count and the price
 * total. Stepper edits are debounced by timer before putCartUpdateNumber sends them, and edit mode
 * turns the bottom button into a delete that goes through delCart. Checkout requires a single
 * shop, then postEnterpriseConfirm, then order_getSettlement, which sends the addressId loaded at
 * startup by getSelectAddress.
 */
package com.brivanex.mall.blocktrade.view.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.cart.CartListEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.AddressListEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.EntterPriseInfoEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderSettlmentEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.CartService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.brivanex.mall.blocktrade.mvp.request.CartsRequest;
import com.brivanex.mall.blocktrade.view.activity.goods.CartBuyDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthResultActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.lorbebex.biscuit.widget.stepper.BiscuitStepper;
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.UiUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * 购物车
 */
public class CartNewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bottom bar with the totals and the settle or delete button; it stays hidden until getCart
     * returns a first shop with products.
     */
    @ViewInject(R.id.layout_bottom)
    private RelativeLayout layout_bottom;
    @ViewInject(R.id.rvShop)
    private RecyclerView rvShop;
    /**
     * Cart tree from the last successful getCart. It is shared by all three adapters, mHandler and
     * the click handlers, and the selection state lives in its isSelect flags, not in the views.
     */
    private List<CartListEntity> cartListEntities;
    private SpcAdapter spcAp;
    @ViewInject(R.id.tv_editor)
    private TextView tv_editor;
    @ViewInject(R.id.rlt_money)
    private RelativeLayout rlt_money;
    @ViewInject(R.id.spc_cb_all)
    private CheckBox spc_cb_all;
    @ViewInject(R.id.tv_active)
    private TextView tv_active;
    @ViewInject(R.id.tv_jiesuan)
    private BiscuitTextView jiesuan;//结算
    @ViewInject(R.id.tv_money)
    private RelativeSizeTextView tv_money;
    @ViewInject(R.id.rtl_no_data)
    private RelativeLayout rtl_no_data;
    @ViewInject(R.id.btn_cart)
    private Button btn_cart;
    @ViewInject(R.id.refresh_cart)
    private SwipeRefreshLayout mRefresh;
    /**
     * Debounce state for timer: the running 500 ms countdown plus the quantity and SKU it will
     * send when it fires.
     */
    private Disposable timerDisposable;
    private int pendingNumber;
    private int pendingSkuId;
    //编辑or完成
    private boolean isEditor = false;
    public static Set<Integer> positionSet = new HashSet<>();
    /**
     * Sent as receiveId by order_getSettlement; stays 0 until getSelectAddress succeeds with at
     * least one address.
     */
    private int addressId = 0;

    @Override
    protected void initView() {
        super.initView();
        // Registered before the first load so CART_FRAGMENT and REQUEST_CART_ACTIVITY messages can
        // trigger reloads.
        EventBus.getDefault().register(this);
        // The address lookup and the cart load run as independent requests; neither waits for the
        // other.
        getSelectAddress();
        rvShop.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The top-level adapter binds one shop per row; each bind builds its own GoodsAdapter and
        // SkuAdapter for the nested lists.
        spcAp = new SpcAdapter(R.layout.item_cart_new_rv1);
        rvShop.setHasFixedSize(true);
        rvShop.setNestedScrollingEnabled(false);
        rvShop.setAdapter(spcAp);
        //解决SwipeRefreshLayout和RecyclerView滑动冲突的问题
        rvShop.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //RecyclerView是否还能向上（朝顶部）滚动
                if (recyclerView.canScrollVertically(-1)) {//未到顶部
                    mRefresh.setEnabled(false);
                } else {//已到顶部
                    mRefresh.setEnabled(true);
                }
            }
        });
        layout_bottom.setVisibility(View.GONE);
        getCart();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The fragment itself is the click listener for all four views, and onClick dispatches on
        // the view id.
        mRefresh.setOnRefreshListener(this);
        btn_cart.setOnClickListener(this);
        spc_cb_all.setOnClickListener(this);
        tv_editor.setOnClickListener(this);
        jiesuan.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_cart;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cart://去逛逛
                EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
                break;
            case R.id.spc_cb_all://全选
                showDasts();
                break;
            case R.id.tv_editor://编辑
                // XOR with true flips isEditor, and the assignment yields the new state, e.g.
                // false becomes true and the branch below enters edit mode.
                boolean result = isEditor ^= true;
                // Edit mode hides the money total, shows the select-all box and relabels the
                // bottom button as delete.
                if (result) {
                    tv_editor.setText("完成");
                    rlt_money.setVisibility(View.GONE);
                    spc_cb_all.setVisibility(View.VISIBLE);
                    jiesuan.setText("删除");
                } else {
                    tv_editor.setText("编辑");
                    rlt_money.setVisibility(View.VISIBLE);
                    jiesuan.setText("结算");
                    spc_cb_all.setVisibility(View.GONE);
                    // The message is only queued, so initStatus runs first and zeroes the labels;
                    // the handler then overwrites them with totals for the selection, which
                    // initStatus leaves in place.
                    mHandler.sendEmptyMessage(1002);
                    initStatus();
                }
                break;
            case R.id.tv_jiesuan://结算
                if (isEditor) {//true：删除  false：结算
                    LogUtils.e(TAG, "=isEditor= 删除=" + isEditor);
                    // Collects the skuId of each selected SKU across all shops; delCart sends them
                    // as the ids list.
                    ArrayList<Integer> integers = new ArrayList<>();
                    for (int i = 0; i < cartListEntities.size(); i++) {
                        for (int j = 0; j < cartListEntities.get(i).getProducts().size(); j++) {
                            for (int k = 0; k < cartListEntities.get(i).getProducts().get(j).getSkus().size(); k++) {
                                if (cartListEntities.get(i).getProducts().get(j).getSkus().get(k).isSelect) {
                                    integers.add(cartListEntities.get(i).getProducts().get(j).getSkus().get(k).getSkuId());
                                }
                            }
                        }
                    }
                    if (integers.size() > 0) {
                        delCart(integers);//删除购物车
                    } else {
                        showCenterToast("请选择商品!");
                    }
                } else {//结算
                    // Collects the shopId of every selected SKU and sums their quantities; after
                    // removeDuplicateWithOrder, more than one entry stops checkout.
                    ArrayList<Integer> shopNames = new ArrayList<>();
                    int count = 0;
                    for (int i = 0; i < cartListEntities.size(); i++) {
                        for (int j = 0; j < cartListEntities.get(i).getProducts().size(); j++) {
                            for (int k = 0; k < cartListEntities.get(i).getProducts().get(j).getSkus().size(); k++) {
                                if (cartListEntities.get(i).getProducts().get(j).getSkus().get(k).isSelect) {
                                    shopNames.add(cartListEntities.get(i).getProducts().get(j).getSkus().get(k).getShopId());
                                    count += cartListEntities.get(i).getProducts().get(j).getSkus().get(k).getNumber();
                                }
                            }
                        }
                    }
                    //去重排序
                    UiUtils.removeDuplicateWithOrder(shopNames);
                    if (shopNames.size() > 1) {//暂时不能多个商家下单
                        showCenterToast("暂时不支持多商家下单!");
                        return;
                    }
                    if (shopNames.size() > 0) {
                        // count is the sum of the selected quantities, so a selection whose SKUs
                        // all have number 0 still gets the prompt.
                        if (count > 0) {
                            // Checkout waits on the enterprise confirmation call; seData goes on
                            // to order_getSettlement only for code 200.
                            postEnterpriseConfirm();
                        } else {
                            showCenterToast("请选择商品!");
                        }
                    } else {
                        showCenterToast("请选择商品!");
                    }
                }
                break;
        }
    }

    /**
     * Copies the select-all box's state to every shop, product and SKU flag, then rebinds the
     * list. It posts no 1002 message, so the totals are recomputed only when edit mode is left.
     */
    private void showDasts() {
        boolean checked = spc_cb_all.isChecked();
        for (int i = 0; i < cartListEntities.size(); i++) {
            cartListEntities.get(i).isSelect = checked;
            for (int j = 0; j < cartListEntities.get(i).getProducts().size(); j++) {
                cartListEntities.get(i).getProducts().get(j).isSelect = checked;
                for (int k = 0; k < cartListEntities.get(i).getProducts().get(j).getSkus().size(); k++) {
                    cartListEntities.get(i).getProducts().get(j).getSkus().get(k).isSelect = checked;
                }
            }
        }
        spcAp.notifyDataSetChanged();
    }

    /**
     * Both message strings reload the cart. MainThread delivery lets getCart's callbacks touch
     * views; any other message is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        if ("CART_FRAGMENT".equals(event.getMessage())) {
            getCart();
        } else if ("REQUEST_CART_ACTIVITY".equals(event.getMessage())) {
            getCart();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initView so the bus stops delivering events to a
        // destroyed fragment.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRefresh() {//刷新操作
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initStatus();
                getCart();
            }
        }, 800);
    }

    //购物车列表查询
    private void getCart() {
        // Non-200 codes, null or empty data, and a first shop without products all switch to the
        // empty view. Only shop 0 is checked for products, e.g. two shops where shop 0 has none
        // show the empty view.
        RetrofitPresenter.request(RetrofitPresenter.createApi(CartService.class).getCart(), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<CartListEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<CartListEntity>> model) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                if (model.getCode() == 200 && model.getData() != null && model.getData().size() > 0) {
                    if (model.getData().get(0).getProducts() != null && model.getData().get(0).getProducts().size() > 0) {
                        // Copies the shop's id onto the first product of shop 0 only; every other
                        // product keeps what the server sent.
                        model.getData().get(0).getProducts().get(0).setShopId(model.getData().get(0).getShopId());
                        // Replaces the shared tree; setNewData then rebinds every row, so the
                        // positions captured by the nested adapters match the new list.
                        cartListEntities = model.getData();
                        // Size is already known to be above 0 here, so this always shows the
                        // editor link.
                        if (cartListEntities.size() > 0) {
                            tv_editor.setVisibility(View.VISIBLE);
                        } else {
                            tv_editor.setVisibility(View.INVISIBLE);
                        }
                        spcAp.setNewData(cartListEntities);
                        layout_bottom.setVisibility(View.VISIBLE);
                        rtl_no_data.setVisibility(View.GONE);
                        rvShop.setVisibility(View.VISIBLE);
                    } else {
                        tv_editor.setVisibility(View.INVISIBLE);
                        layout_bottom.setVisibility(View.GONE);
                        rtl_no_data.setVisibility(View.VISIBLE);
                        rvShop.setVisibility(View.GONE);
                    }
                } else {
                    tv_editor.setVisibility(View.INVISIBLE);
                    layout_bottom.setVisibility(View.GONE);
                    rtl_no_data.setVisibility(View.VISIBLE);
                    rvShop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String s) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                layout_bottom.setVisibility(View.GONE);
                rtl_no_data.setVisibility(View.VISIBLE);
                rvShop.setVisibility(View.GONE);
                LogUtils.e(TAG, "=========" + s);
            }
        });
    }

    //购物车修改商品数量
    private void putCartUpdateNumber(int number, int skuId) {
        // Sends {number, skuId} as JSON. The SKU's number in cartListEntities was already set by
        // the stepper listener, so success needs no local change.
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("number", number);
        mMap.put("skuId", skuId);
        LogUtils.e(TAG, "--------------" + mMap.toString());
        String request = new Gson().toJson(mMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), request);

        RetrofitPresenter.request(RetrofitPresenter.createApi(CartService.class).putCartUpdateNumber(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> model) {
                ProgressDialogUtil.dismissProgressDialog();
                if (model.getCode() == 200) {

                } else {
                    // A rejected update resets the bar and reloads the cart, so the stepper shows
                    // the server's quantity again and local edits are dropped.
                    showCenterToast(model.getMessage());
                    initStatus();
                    getCart();
                }
            }

            @Override
            public void onFail(String s) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + s.toString());
                // A network failure is handled the same way as a rejected update: the message,
                // then a reset and reload.
                showCenterToast(s);
                initStatus();
                getCart();
            }
        });
    }

    //购物车删除商品
    private void delCart(ArrayList<Integer> integers) {
        // Sends the selected skuIds as {"ids": [...]}. Only a 200 with non-null data shows the
        // message, resets the bar and reloads; other responses and failures leave the list and the
        // selection as they were.
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("ids", integers);
        LogUtils.e(TAG, "--------------" + mMap.toString());
        String request = new Gson().toJson(mMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), request);

        RetrofitPresenter.request(RetrofitPresenter.createApi(CartService.class).delCart(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> model) {
                ProgressDialogUtil.dismissProgressDialog();
                if (model.getCode() == 200 && model.getData() != null) {
                    showCenterToast(model.getMessage());
                    initStatus();
                    getCart();
                }
            }

            @Override
            public void onFail(String s) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + s.toString());
            }
        });
    }

    //企业认证是否通过接口
    private void postEnterpriseConfirm() {
        // Uses createLoginApi rather than createApi, and onSuccess passes only the response code
        // to seData; the entity body is not read.
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MineService.class).postEnterpriseConfirm(), new RetrofitPresenter.IResponseListener<BaseResponse<EntterPriseInfoEntity>>() {
            @Override
            public void onSuccess(BaseResponse<EntterPriseInfoEntity> model) {
                seData(model.getCode());
            }

            @Override
            public void onFail(String s) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(s);
            }
        });
    }

    /**
     * 逻辑处理，审核不通过去审核页面
     */
    private void seData(int code) {
        // Any code other than 200 opens the authentication result page instead of going on to
        // settlement. A network failure only shows its message.
        if (code != 200) {//认证不通过
            IntentUtil.get().goActivity(getActivity(), IdentityAuthResultActivity.class);
        } else {
            order_getSettlement();
        }
    }

    //状态初始化
    private void initStatus() {
        // Resets only the labels, the select-all box and isEditor; the isSelect flags in
        // cartListEntities keep their values, so callers that want a clean list follow it with
        // getCart.
        tv_editor.setText("编辑");
        rlt_money.setVisibility(View.VISIBLE);
        jiesuan.setText("结算");
        spc_cb_all.setChecked(false);
        spc_cb_all.setVisibility(View.GONE);
        // The next 1002 message overwrites this text, and one may already be queued, as when edit
        // mode is left.
        tv_active.setText("共0件，不含运费");
        tv_money.setStartText("￥ ");
        tv_money.setEndText("0.0");
        isEditor = false;
    }

    /**
     * 优化点击监听，避免用户快速多次重复点击造成无意义请求
     */
    private void timer(int number, int skuId, BiscuitStepper mStepper) {
        // Each call restarts a 500 ms countdown, so rapid steps on one SKU send only the last
        // quantity. If a countdown for another SKU is still running, it is cancelled and that
        // SKU's pending quantity is sent at once. Example: 5 then 6 on SKU 7 within 500 ms sends
        // only 6; 6 on SKU 7, then 3 on SKU 9, sends 6 right away and 3 after 500 ms.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            if (pendingSkuId != skuId) {
                putCartUpdateNumber(pendingNumber, pendingSkuId);
            }
        }
        // Recorded so that a later call for a different SKU can flush this value before replacing
        // it.
        pendingNumber = number;
        pendingSkuId = skuId;
        // Observed on the main thread because the callback touches the stepper's view; the lambda
        // captures this call's number and skuId, not the pending fields.
        timerDisposable = Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            putCartUpdateNumber(number, skuId);
            mStepper.clearInputViewFocus();
        });
    }

    public class SpcAdapter extends BaseQuickAdapter<CartListEntity, BaseViewHolder> {
        /**
         * Binds one shop row: name, shop checkbox, the nested product list, and taps that lead to
         * the shop or a product.
         */
        public SpcAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, CartListEntity item) {
            LinearLayout lil_cart_shop = helper.getView(R.id.lil_cart_shop);
            // The shop name and the rtl_to_shop area both open ShopDetailActivity with the shop's
            // id.
            helper.setText(R.id.tv_cart_shopname, item.getShopName()).setOnClickListener(R.id.tv_cart_shopname, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.get().goActivity(mContext, ShopDetailActivity.class, item.getShopId());
                }
            });
            CheckBox spc_cb_shopnames = helper.getView(R.id.spc_cb_shopnames);
            spc_cb_shopnames.setChecked(item.isSelect);
            // Checking a shop copies its state to all its products and SKUs. The row index is read
            // from the holder at click time, so it follows the row's current position.
            spc_cb_shopnames.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cartListEntities.get(helper.getAdapterPosition()).isSelect = spc_cb_shopnames.isChecked();

                    for (int i = 0; i < cartListEntities.get(helper.getAdapterPosition()).getProducts().size(); i++) {
                        cartListEntities.get(helper.getAdapterPosition()).getProducts().get(i).isSelect = spc_cb_shopnames.isChecked();
                        for (int j = 0; j < cartListEntities.get(helper.getAdapterPosition()).getProducts().get(i).getSkus().size(); j++) {
                            cartListEntities.get(helper.getAdapterPosition()).getProducts().get(i).getSkus().get(j).isSelect = spc_cb_shopnames.isChecked();
                        }
                    }
                    // Queues the total recalculation, then rebinds all rows so every nested
                    // checkbox redraws from the updated flags.
                    mHandler.sendEmptyMessage(1002);
                    spcAp.notifyDataSetChanged();
                }
            });
            RecyclerView rvGoodsShops = helper.getView(R.id.rv_cart_shops);
            rvGoodsShops.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            rvGoodsShops.setHasFixedSize(true);
            rvGoodsShops.setNestedScrollingEnabled(false);
            // The position captured at bind time becomes the shop index GoodsAdapter and
            // SkuAdapter use to write into cartListEntities, so rows must be rebound whenever the
            // list changes.
            GoodsAdapter goodsAp = new GoodsAdapter(R.layout.item_spc_shop, helper.getAdapterPosition());
            rvGoodsShops.setAdapter(goodsAp);
            goodsAp.setNewData(item.getProducts());

            goodsAp.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Opens goods details for the tapped product, using the shop's id and the
                    // product's first SKU.
                    HomeDataEntity homeDataEntity = new HomeDataEntity();
                    homeDataEntity.setShopId(item.getShopId());
                    homeDataEntity.setProductId(item.getProducts().get(position).getProductId());
                    homeDataEntity.setSkuId(item.getProducts().get(position).getSkus().get(0).getSkuId());
                    IntentUtil.get().goActivity(mContext, GoodsDetailsActivity.class, homeDataEntity);
                }
            });
            RelativeLayout rtl_to_shop = helper.getView(R.id.rtl_to_shop);
            rtl_to_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.get().goActivity(mContext, ShopDetailActivity.class, item.getShopId());
                }
            });
        }
    }

    //商品名称adapter
    class GoodsAdapter extends BaseQuickAdapter<CartListEntity.ProductsDTO, BaseViewHolder> {
        /**
         * Index of the parent shop in cartListEntities, fixed when SpcAdapter binds that shop's
         * row.
         */
        private int positionShop;

        public GoodsAdapter(int xml, int positionShop) {
            super(xml);
            this.positionShop = positionShop;
        }

        @Override
        protected void convert(BaseViewHolder helper, CartListEntity.ProductsDTO item) {
            helper.setText(R.id.tv_cart_title, item.getProductName());//商品名称
            TextView tv_cart_tpye = helper.getView(R.id.tv_cart_tpye);
            // Reads the SKU count through cartListEntities. The spec label shows only when a
            // product has more than one SKU, e.g. 2 SKUs shows it, while 1 hides it but keeps its
            // space.
            if (cartListEntities.get(positionShop).getProducts().get(helper.getAdapterPosition()).getSkus().size() > 1) {
                tv_cart_tpye.setVisibility(View.VISIBLE);//规格 值为1时 不显示规格
            } else {
                tv_cart_tpye.setVisibility(View.INVISIBLE);
            }
            ImageView spc_iv_page = helper.getView(R.id.spc_iv_page);
            ImgUtils.setImageGildeNoCrop(mContext, spc_iv_page, item.getImage(), R.mipmap.ic_home_item);
            CheckBox spc_cb_shops = helper.getView(R.id.spc_cb_shops);
            spc_cb_shops.setChecked(item.isSelect);
            // Checking a product sets all its SKUs, then the shop counts as selected only if every
            // one of its products is, e.g. 2 of 3 products checked leaves the shop unchecked.
            spc_cb_shops.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cartListEntities.get(positionShop).getProducts().get(helper.getAdapterPosition()).isSelect = spc_cb_shops.isChecked();
                    for (int i = 0; i < cartListEntities.get(positionShop).getProducts().get(helper.getAdapterPosition()).getSkus().size(); i++) {
                        cartListEntities.get(positionShop).getProducts().get(helper.getAdapterPosition()).getSkus().get(i).isSelect = spc_cb_shops.isChecked();
                    }
                    List<Boolean> booleans = new ArrayList<>();
                    for (int i = 0; i < cartListEntities.get(positionShop).getProducts().size(); i++) {
                        booleans.add(cartListEntities.get(positionShop).getProducts().get(i).isSelect);
                    }
                    if (booleans.contains(false)) {
                        cartListEntities.get(positionShop).isSelect = false;
                    } else {
                        cartListEntities.get(positionShop).isSelect = true;
                    }
                    mHandler.sendEmptyMessage(1002);
                    spcAp.notifyDataSetChanged();
                }
            });

            RecyclerView rvGoods = helper.getView(R.id.rvGoods);
            rvGoods.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            rvGoods.setHasFixedSize(true);
            rvGoods.setNestedScrollingEnabled(false);
            // Passes both the shop and the product index so SkuAdapter can write flags back into
            // the shared tree.
            SkuAdapter goodsAp = new SkuAdapter(R.layout.item_spc_goods, positionShop, helper.getAdapterPosition());
            rvGoods.setAdapter(goodsAp);
            goodsAp.setNewData(item.getSkus());

            goodsAp.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // SKU taps open details for that exact SKU, using the SKU's own shopId rather
                    // than the shop row's.
                    HomeDataEntity homeDataEntity = new HomeDataEntity();
                    homeDataEntity.setShopId(item.getSkus().get(position).getShopId());
                    homeDataEntity.setProductId(item.getProductId());
                    homeDataEntity.setSkuId(item.getSkus().get(position).getSkuId());
                    IntentUtil.get().goActivity(mContext, GoodsDetailsActivity.class, homeDataEntity);
                }
            });
        }
    }

    //规格属性值adapter
    public class SkuAdapter extends BaseQuickAdapter<CartListEntity.SkusDTO, BaseViewHolder> {
        /**
         * Indexes of the parent shop and product in cartListEntities, fixed when the product row
         * is bound.
         */
        private int positionShop;
        private int positionGood;

        public SkuAdapter(int xml, int positionShop, int positionGood) {
            super(xml);
            this.positionShop = positionShop;
            this.positionGood = positionGood;
        }

        @Override
        protected void convert(BaseViewHolder helper, CartListEntity.SkusDTO item) {
            helper.setText(R.id.spc_tv_shop_name_msg, item.getValue());//规格值
            helper.setText(R.id.spc_tv_zong_price, "¥" + CommonConstants.DF.format(item.getPrice()));//单价
            ImageView spc_iv_sku = helper.getView(R.id.spc_iv_sku);
            ImgUtils.setImageGildeNoCrop(mContext, spc_iv_sku, item.getImage(), R.mipmap.ic_home_item);
            CheckBox spc_cb_goods = helper.getView(R.id.spc_cb_goods);
            spc_cb_goods.setChecked(item.isSelect);
            // Rolls selection up two levels: the product is selected only if all its SKUs are,
            // then the shop only if all its products are. Example: SKUs A and B with only A
            // checked leave the product and the shop unchecked; checking B as well selects the
            // product, and also the shop if its other products are selected.
            spc_cb_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cartListEntities.get(positionShop).getProducts().get(positionGood).getSkus().get(helper.getAdapterPosition()).isSelect = spc_cb_goods.isChecked();

                    List<Boolean> booleans = new ArrayList<>();
                    for (int i = 0; i < cartListEntities.get(positionShop).getProducts().get(positionGood).getSkus().size(); i++) {
                        booleans.add(cartListEntities.get(positionShop).getProducts().get(positionGood).getSkus().get(i).isSelect);
                    }
                    if (booleans.contains(false)) {
                        cartListEntities.get(positionShop).getProducts().get(positionGood).isSelect = false;
                    } else {
                        cartListEntities.get(positionShop).getProducts().get(positionGood).isSelect = true;
                    }

                    List<Boolean> booleans_good = new ArrayList<>();
                    for (int i = 0; i < cartListEntities.get(positionShop).getProducts().size(); i++) {
                        booleans_good.add(cartListEntities.get(positionShop).getProducts().get(i).isSelect);
                    }
                    if (booleans_good.contains(false)) {
                        cartListEntities.get(positionShop).isSelect = false;
                    } else {
                        cartListEntities.get(positionShop).isSelect = true;
                    }

                    mHandler.sendEmptyMessage(1002);
                    spcAp.notifyDataSetChanged();
                }
            });
            //商品起批量：
            helper.setText(R.id.spc_tv_qipiliang, item.getInitPurchase() + "件起批");
            BiscuitStepper mStepper = helper.getView(R.id.stepper);
            // With overselling allowed no maximum is set here, so only the minimum purchase bounds
            // the stepper.
            if (item.getIfOversold() == 1) {//IfOversold: 是否允许超卖 0:否  1:是
                helper.setText(R.id.spc_tv_kucun, "允许超卖");
                mStepper.setMinValue(item.getInitPurchase());
                mStepper.setValue(item.getNumber());
            } else {
                helper.setText(R.id.spc_tv_kucun, "库存：" + item.getStockNumber());
                // Example: initPurchase 10 and stock 4 pin both bounds to 10, so the stepper
                // cannot move away from 10.
                if (item.getInitPurchase() > item.getStockNumber()) {//起批量大于库存 最大值与最小值都设为起批量
                    mStepper.setMaxValue(item.getInitPurchase());
                    mStepper.setMinValue(item.getInitPurchase());
                    mStepper.setValue(item.getNumber());
                } else {
                    mStepper.setValue(item.getNumber());
                    mStepper.setMaxValue(item.getStockNumber());
                    mStepper.setMinValue(item.getInitPurchase());
                }
            }
            // A value of 0 or less with a minimum above 1 only changes the step size to that
            // minimum; the quantity is neither stored nor sent, e.g. initPurchase 5 makes the next
            // step go from 0 to 5. Any other value is stored on the SKU and sent through timer.
            // The stock warning appears once the value reaches the minimum while stock is below
            // it, unless overselling is allowed.
            mStepper.setOnValueChangeListener(new BiscuitStepper.OnValueChangeListener() {
                @Override
                public void onValueChange(float value) {
                    if (value <= 0 && item.getInitPurchase() > 1) {//数量为0且起批量大于1时，步长改为起批量
                        mStepper.setStepSize(item.getInitPurchase());
                    } else {
                        mStepper.setStepSize(1);
                        // The float is truncated to int, e.g. 3.0 becomes 3. It is written into
                        // the shared tree, so the totals below already see it.
                        item.setNumber((int) value);
                        timer(item.getNumber(), item.getSkuId(), mStepper);
                    }
                    if (value >= item.getInitPurchase()) {
                        if (item.getIfOversold() != 1) {//允许超卖不进库存判断不足的判断
                            if (item.getInitPurchase() > item.getStockNumber()) {
                                showCenterToast("库存不足起批量");
                            }
                        }
                    }
                    // Totals are recomputed on every change, before the debounced request goes
                    // out.
                    mHandler.sendEmptyMessage(1002);
                }
            });
        }
    }

    /**
     * Created with the constructing thread's looper, so sendEmptyMessage from click handlers
     * queues the recalculation until the current handler returns.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Walks every SKU: count is the number of selected SKUs, mun the sum of their
            // quantities and move the sum of price times quantity. Example: a selected SKU at 2.50
            // with quantity 4 and one at 10 with quantity 1 give 2 kinds, 5 pieces and a total of
            // 20, which CommonConstants.DF then formats.
            if (msg.what == 1002) {//计算已选中商品，总数量，总价格
                // The sum stays a BigDecimal because getPrice already returns one; only the
                // integer quantity is wrapped before multiplying.
                BigDecimal move = new BigDecimal(0.0);
                int count = 0;
                int mun = 0;
                for (int i = 0; i < cartListEntities.size(); i++) {
                    for (int j = 0; j < cartListEntities.get(i).getProducts().size(); j++) {
                        for (int k = 0; k < cartListEntities.get(i).getProducts().get(j).getSkus().size(); k++) {
                            if (cartListEntities.get(i).getProducts().get(j).getSkus().get(k).isSelect) {
                                count += 1;
                                mun += cartListEntities.get(i).getProducts().get(j).getSkus().get(k).getNumber();
                                move = move.add(((cartListEntities.get(i).getProducts().get(j).getSkus().get(k).getPrice().multiply(new BigDecimal((cartListEntities.get(i).getProducts().get(j).getSkus().get(k).getNumber())))))
                                );
                            }
                        }
                    }
                }
                tv_active.setText(count + "种商品,共" + mun + "件，不含运费");
                tv_money.setStartText("￥ ");
                tv_money.setEndText("" + CommonConstants.DF.format(move));
            }
        }
    };

    //结算
    private void order_getSettlement() {
        //多个子商品购买，需要遍历购物车中的所选，合成列表。
        ArrayList<CartsRequest> skus = new ArrayList<>();
        // shopId ends as the id of the last shop with a selected SKU, which the single-shop check
        // in onClick makes the only one. Request shape: {ifWork: 0, receiveId: addressId, type:
        // orderType[2], shops: [{shopId, skus: [CartsRequest(number, skuId), ...]}]}.
        int shopId = 0;
        for (int i = 0; i < cartListEntities.size(); i++) {
            for (int j = 0; j < cartListEntities.get(i).getProducts().size(); j++) {
                for (int k = 0; k < cartListEntities.get(i).getProducts().get(j).getSkus().size(); k++) {
                    if (cartListEntities.get(i).getProducts().get(j).getSkus().get(k).isSelect) {
                        shopId = cartListEntities.get(i).getShopId();
                        skus.add(new CartsRequest(
                                cartListEntities.get(i).getProducts().get(j).getSkus().get(k).getNumber(),
                                cartListEntities.get(i).getProducts().get(j).getSkus().get(k).getSkuId()
                        ));
                    }
                }
            }
        }
        //skus商品的信息集合
        Map<String, Object> shopsRequest = new HashMap<>();
        shopsRequest.put("shopId", shopId);
        shopsRequest.put("skus", skus);
        //shopsRequest订单格式 集合类型
        ArrayList<Map<String, Object>> shops = new ArrayList<>();
        shops.add(shopsRequest);
        Map<String, Object> orderRequest = new HashMap<>();
        orderRequest.put("ifWork", 0);
        // Still 0 if getSelectAddress has not yet stored an address.
        orderRequest.put("receiveId", addressId);
        orderRequest.put("type", CommonConstants.orderType[2]);
        orderRequest.put("shops", shops);
        LogUtils.e(TAG, "--------------" + orderRequest.toString());
        String request = new Gson().toJson(orderRequest);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), request);
        //获取订单结算数据
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_getSettlement(body), new RetrofitPresenter.IResponseListener<BaseResponse<OrderSettlmentEntity>>() {
            @Override
            public void onSuccess(BaseResponse<OrderSettlmentEntity> model) {
                ProgressDialogUtil.dismissProgressDialog();
                if (model.getCode() == 200 && model.getData() != null) {
                    // On success the whole cart, unselected items included, is passed to
                    // CartBuyDetailsActivity; the settlement data is only checked for null.
                    IntentUtil.get().goActivity(mContext, CartBuyDetailsActivity.class, (ArrayList<CartListEntity>) (cartListEntities));
                } else {
                    showCenterToast(model.getMessage());
                }
            }

            @Override
            public void onFail(String s) {
                showCenterToast(s);
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    //查询默认地址
    private void getSelectAddress() {
        // Takes the first address with ifDefault 1, or else the first in the list. addressId keeps
        // its value on an empty list, a non-200 code or a failure, and because the call is
        // asynchronous, a checkout started before it returns sends 0.
        RetrofitPresenter.request(RetrofitPresenter.createApi(MineService.class).getSelectAddress(), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<AddressListEntity.ListDTO>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<AddressListEntity.ListDTO>> model) {
                ProgressDialogUtil.dismissProgressDialog();
                if (model.getCode() == 200 && model.getData() != null && model.getData().size() > 0) {
                    for (AddressListEntity.ListDTO addres : model.getData()) {
                        if (addres.getIfDefault() == 1) {
                            addressId = addres.getReceiveId();
                            // Leaving onSuccess here keeps the first-entry fallback below from
                            // overwriting the default address.
                            return;
                        }
                    }
                    //没有默认地址则用列表中的第一个地址即可
                    addressId = model.getData().get(0).getReceiveId();
                }
            }

            @Override
            public void onFail(String s) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }
}
