/*
 * Shows one product's purchase details. It reads shop, product and SKU IDs from the launching
 * intent and fetches the product detail record. That handler then requests the shop's product
 * listing, and the two results together fill the image slider, price, title, HTML description and
 * shop card. The detail result is also passed to the contact and SKU dialogs, and the listing
 * result goes to the SKU dialog, the price range and setShopData. A GradationScrollView callback
 * fades in the title bar and highlights one of three section tabs, using offsets that layout
 * listeners record. Cart picks come back through sendValue into temCartRequests, and EventBus
 * messages handle address picks, payment and cart close.
 */
package com.brivanex.mall.blocktrade.view.activity.governmentservice;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brivanex.mall.blocktrade.mvp.model.goods.SliderEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.AddressListEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.GoodsDetailsEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.GoodsDetailsMoreEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderSettlmentEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopTelphoneEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.CollectService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.HomeService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.ShopService;
import com.brivanex.mall.blocktrade.myutils.StatusBarUtil;
import com.brivanex.mall.blocktrade.view.activity.address.AddressListActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.adapter.SliderAdapter;
import com.brivanex.mall.blocktrade.view.mydialog.ChoiceGoodsCartDialog;
import com.brivanex.mall.blocktrade.view.mydialog.ChoiceGoodsSkuDialog;
import com.brivanex.mall.blocktrade.view.mydialog.ChoicePatternDialogKt;
import com.brivanex.mall.blocktrade.view.mydialog.GoodsBottomCallDialog;
import com.brivanex.mall.blocktrade.view.mydialog.ShopBottomCallDialog;
import com.brivanex.mall.blocktrade.view.myview.GradationScrollView;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.SpacesItemDecoration;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * 采购商品详情
 */
public class GovernmentGoodsDetailsActivity extends BaseActivity implements GradationScrollView.ScrollViewListener, ChoiceGoodsSkuDialog.MyListener {
    //商店
    @ViewInject(R.id.tv_good_detail_toshop)
    private TextView tv_good_detail_toshop;

    /**
     * Tapping this row opens ShopDetailActivity with the shop ID; setShopData sets the listener
     * once the product listing has loaded.
     */
    @ViewInject(R.id.rlt_to_shop)
    private RelativeLayout rlt_to_shop;

    @ViewInject(R.id.tv_search_shopname)
    private TextView tv_search_shopname;
    @ViewInject(R.id.tv_shop_type)
    private TextView tv_shop_type;
    @ViewInject(R.id.iv_shop_authen)
    private ImageView iv_shop_authen;
    @ViewInject(R.id.iv_shop_authentication_state)
    private ImageView iv_shop_authentication_state;
    @ViewInject(R.id.iv_shop_contract_state)
    private ImageView iv_shop_contract_state;

    @ViewInject(R.id.tv_search_shop_recom)
    private TextView tv_search_shop_recom;
    @ViewInject(R.id.rv_shop_good)
    private RecyclerView rv_shop_good;
    @ViewInject(R.id.tv_goods_home)
    private TextView tv_goods_home;


    @ViewInject(R.id.lil_goods_address)
    private LinearLayout lil_goods_address;
    @ViewInject(R.id.tv_goods_address)
    private TextView tv_goods_address;
    @ViewInject(R.id.lil_shop_top)
    private LinearLayout lil_shop_top;
    @ViewInject(R.id.iv_item_shop)
    private ImageView iv_item_shop;


    @ViewInject(R.id.imageSlider)
    private SliderView imageSlider;
    @ViewInject(R.id.tv_doods_show_num)
    private TextView tv_doods_show_num;
    @ViewInject(R.id.lil_attr)
    private LinearLayout lil_attr;
    @ViewInject(R.id.tv_goods_title)
    private TextView tv_goods_title;
    @ViewInject(R.id.tv_goods_sales)
    private TextView tv_goods_sales;
    @ViewInject(R.id.tv_goods_batch)
    private TextView tv_goods_batch;
    @ViewInject(R.id.tv_goods_detail_money)
    private RelativeSizeTextView tv_goods_detail_money;
    @ViewInject(R.id.web_good_detail_show)
    private WebView web_good_detail_show;

    @ViewInject(R.id.lil_details_top)
    private LinearLayout lil_details_top;
    @ViewInject(R.id.lil_details_center)
    private LinearLayout lil_details_center;
    @ViewInject(R.id.lil_details_buttom)
    private LinearLayout lil_details_buttom;

    /**
     * 更多详情
     */
    private GoodsDetailsMoreEntity goodsDetailsMoreEntity;
    /**
     * Result of getProducts; holds the SKU list, the price map and the shop's product page. It
     * stays null until that second request succeeds.
     */
    private GoodsDetailsEntity goodsDetailsEntity;

    @ViewInject(R.id.ll_good_detail)
    private RelativeLayout ll_good_detail;
    @ViewInject(R.id.tv_good_detail_title_good)
    private TextView tv_good_detail_title_good;//商品
    @ViewInject(R.id.tv_good_detail_title_des)
    private TextView tv_good_detail_title_des;//描述
    @ViewInject(R.id.tv_good_detail_title)
    private TextView tv_good_detail_title;//详情
    @ViewInject(R.id.view_detail_1)
    private View view_detail_1;
    @ViewInject(R.id.view_detail_2)
    private View view_detail_2;
    @ViewInject(R.id.view_detail_3)
    private View view_detail_3;
    @ViewInject(R.id.iv_good_detai_share)
    private ImageView iv_good_detai_share;
    @ViewInject(R.id.ll_good_detail_collect)
    private LinearLayout ll_good_detail_collect;
    @ViewInject(R.id.iv_good_detai_collect_select)
    private ImageView iv_good_detai_collect_select;
    @ViewInject(R.id.iv_good_detai_back)
    private ImageView iv_good_detai_back;
    @ViewInject(R.id.scrollview)
    private GradationScrollView scrollView;
    /**
     * Distance over which the title bar fades in: two fifths of the slider's height, set once
     * after first layout in initListeners and zero before then.
     */
    private int height;
    private int width;
    /**
     * Collected state shown by the collect icon. initSetData sets it from the detail's ifCollect,
     * and each tap on the collect button flips it before any request is sent.
     */
    private boolean isSelect;

    //购物车
    @ViewInject(R.id.tv_good_detail_shop)
    private TextView tv_good_detail_shop;
    @ViewInject(R.id.tv_good_detail_shop_cart)
    private TextView tv_good_detail_shop_cart;
    @ViewInject(R.id.tv_good_detail_buy)
    private TextView tv_good_detail_buy;
    @ViewInject(R.id.tv_good_detail_shop_num)
    private TextView tv_good_detail_shop_num;

    private SliderAdapter adapter;
    private ShopDetailsAdapter shopDetailsAdapter;
    @ViewInject(R.id.ll_offset)
    private LinearLayout ll_offset;

    /**
     * Only setAddress is called on this dialog here, from the choose-address event.
     */
    private final ChoicePatternDialogKt choicePatternDialogKt = new ChoicePatternDialogKt();

    /**
     * Each dialog below is built once and reused for every show; its data comes through setData
     * calls made when responses arrive.
     */
    private final ShopBottomCallDialog shopBottomCallDialog = new ShopBottomCallDialog();
    private final ChoiceGoodsSkuDialog skuDialog = new ChoiceGoodsSkuDialog();
    private final GoodsBottomCallDialog goodsBottomCallDialog = new GoodsBottomCallDialog();
    private final ChoiceGoodsCartDialog cartDialog = new ChoiceGoodsCartDialog();

    /**
     * Becomes true only after getShopTelophone gets code 200 with success and data; while false,
     * the contact button shows a toast instead of the call dialog.
     */
    private boolean isShowTelphone = false;


    /**
     * Addresses from getSelectAddress. The choose-address event searches it by receive ID, so an
     * ID not in this list leaves the address label as it is.
     */
    private List<AddressListEntity.ListDTO> listAddress = new ArrayList<>();

    /**
     * Shop, product and SKU IDs from the launching intent; every detail, listing and collect
     * request takes its IDs from here.
     */
    private HomeDataEntity homeDataEntity;
    private int isLoopTop = 0;
    private ArrayList<GoodsDetailsEntity.ShopProductsDTO.PageDTO.ListDTO> shopList = new ArrayList<>();


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_government_goods_details;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The window is made to draw behind a transparent status bar before super.initData runs,
        // so the content, starting with the slider, can reach the top edge of the screen.
        Window window = this.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        super.initData(savedInstanceState);
        // If the intent carries no such extra this stays null, and initView then sends no detail
        // request.
        homeDataEntity = (HomeDataEntity) IntentUtil.get().getSerializableExtra(GovernmentGoodsDetailsActivity.this);//接口需要商店ID加商品ID
    }

    @Override
    protected void initView() {
        super.initView();
        // Registration here pairs with the check-and-unregister in onDestroy;
        // onMessageEventMainThread gets events only while the activity is registered.
        EventBus.getDefault().register(this);
        Utils.setStatusTextColor(true, GovernmentGoodsDetailsActivity.this);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_offset.getLayoutParams(); //取ll_offset当前的布局参数
        // For example, a 96 px status bar gives 96 / 4 = 24, so the top margin becomes -24;
        // integer division drops any remainder.
        linearParams.setMargins(0, -StatusBarUtil.getStatusBarHeight(GovernmentGoodsDetailsActivity.this) / 4, 0, 0); // 上边距上移状态栏高度的四分之一

        ll_offset.setLayoutParams(linearParams);
        // Without intent data no request is made, and the page keeps its empty views and
        // placeholder slider.
        if (homeDataEntity != null) {
            getById(homeDataEntity.getShopId(), homeDataEntity.getProductId(), homeDataEntity.getSkuId());
        }
        // The slider adapter and the recommend adapter are built here; the response handlers for
        // getById and getProducts fill them through renewItems and setNewData.
        initSliderAdapter();
        initListeners();
        initWebView();
        initShop();
        // Each listener stores its section's top edge, relative to its parent, and does so again
        // on every relayout. onClick uses these tops for tab jumps and onScrollChanged uses them
        // to pick the highlighted tab. The anchors stay zero until the first layout pass.
        findViewById(R.id.lil_details_top).addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            anchorTop1 = top;
        });
        findViewById(R.id.lil_details_center).addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            anchorTop2 = top;
        });
        findViewById(R.id.lil_details_buttom).addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            anchorTop3 = top;
        });

        // The cart badge starts empty; sendValue and the cart-close event set its count later.
        tv_good_detail_shop_num.setText("");

    }


    private void initShop() {
        // The recommended-products grid is a vertical staggered layout with four columns and no
        // spacing; ShopDetailsAdapter binds its items and setShopData fills it.
        shopDetailsAdapter = new ShopDetailsAdapter(R.layout.item_goods_details);
        rv_shop_good.setAdapter(shopDetailsAdapter);
        rv_shop_good.setLayoutManager(new StaggeredGridLayoutManager(4, RecyclerView.VERTICAL));
        rv_shop_good.addItemDecoration(new SpacesItemDecoration(0));


    }

    /**
     * Pending cart picks from the SKU dialog. Only the entry at index 0 is merged or counted, and
     * the badge shows that entry's SKU count.
     */
    public List<OrderSettlmentEntity.ShopsDTO> temCartRequests = new ArrayList<>();

    /**
     * Callback from ChoiceGoodsSkuDialog. If something is already stored and the incoming first
     * shop has the same shop ID, the incoming SKUs are appended to the stored first shop;
     * otherwise the incoming list replaces the stored one. Example: stored shop 5 with 2 SKUs plus
     * incoming shop 5 with 1 SKU gives shop 5 with 3 SKUs and a badge of 3. The incoming list
     * needs at least one shop whenever the stored list is non-empty.
     */
    @Override
    public void sendValue(List<OrderSettlmentEntity.ShopsDTO> temCartRequests1) {
        LogUtils.e(TAG, "------sendValuesendValue---------" + temCartRequests1.toString());
        if (temCartRequests.size() > 0 && temCartRequests.get(0).getShopId() == temCartRequests1.get(0).getShopId()) {
            temCartRequests.get(0).getSkus().addAll(temCartRequests1.get(0).getSkus());
        } else {
            temCartRequests = temCartRequests1;
        }
        // The merged list is handed to cartDialog on every callback, so the dialog opened from the
        // purchase-order button shows the same picks.
        cartDialog.setData(temCartRequests);
        // If an empty incoming list replaced the stored one, the badge keeps its previous text and
        // visibility.
        if (temCartRequests.size() > 0) {
            tv_good_detail_shop_num.setVisibility(View.VISIBLE);
            tv_good_detail_shop_num.setText(temCartRequests.get(0).getSkus().size() + "");
        }
    }

    /**
     * 商户数据
     */
    private void setShopData(GoodsDetailsEntity.ShopProductsDTO shopProducts) {
        // A shopType of 1 shows the type label and hides the top shop row; any other value does
        // the reverse. The same test later decides tv_goods_home.
        if (shopProducts.getShopType() == 1) {
            tv_shop_type.setVisibility(View.VISIBLE);
            lil_shop_top.setVisibility(View.GONE);
        } else {
            tv_shop_type.setVisibility(View.GONE);
            lil_shop_top.setVisibility(View.VISIBLE);
        }

        tv_search_shopname.setText(shopProducts.getShopName());

        // Authentication type picks an icon: "1" and "2" share one, "3" and "4" each have their
        // own, and any other value keeps the current image. The view ends up GONE in both
        // branches.
        if (!StringUtils.isEmptyAndNull(shopProducts.getAuthenType())) {
            switch (shopProducts.getAuthenType()) {
                case "1":
                    iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_gr);
                    break;
                case "2":
                    iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_gr);
                    break;
                case "3":
                    iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_qy);
                    break;
                case "4":
                    iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_qt);
                    break;
            }
            iv_shop_authen.setVisibility(View.GONE);
        } else {
            iv_shop_authen.setVisibility(View.GONE);
        }
        // The authentication badge appears only for the exact string "1"; null, empty or any other
        // value hides it.
        if (!StringUtils.isEmptyAndNull(shopProducts.getAuthenticationState())){
            if (shopProducts.getAuthenticationState().equals("1")){
                iv_shop_authentication_state.setVisibility(View.VISIBLE);
            }else {
                iv_shop_authentication_state.setVisibility(View.GONE);
            }
        }else {
            iv_shop_authentication_state.setVisibility(View.GONE);
        }
        // The contract badge appears only when commitmentProtocol equals the second entry of
        // CommonConstants.TYPE_VOLUME.
        if (!StringUtils.isEmptyAndNull(shopProducts.commitmentProtocol)){
            if (shopProducts.commitmentProtocol.equals(CommonConstants.TYPE_VOLUME[1])){
                iv_shop_contract_state.setVisibility(View.VISIBLE);
            }else {
                iv_shop_contract_state.setVisibility(View.GONE);
            }
        }else {
            iv_shop_contract_state.setVisibility(View.GONE);
        }


        // The recommend label and the shop row both open ShopDetailActivity with this shop's ID.
        // Every call of this method sets the listeners again, replacing the earlier ones.
        tv_search_shop_recom.setOnClickListener(v -> {
            IntentUtil.get().goActivity(GovernmentGoodsDetailsActivity.this, ShopDetailActivity.class, shopProducts.getShopId());
        });
        rlt_to_shop.setOnClickListener(v -> {
            IntentUtil.get().goActivity(GovernmentGoodsDetailsActivity.this, ShopDetailActivity.class, shopProducts.getShopId());
        });
        // This depends on getShopTelophone having answered. A tap before that, or after a reply
        // without a phone, shows the no-phone toast.
        tv_good_detail_toshop.setOnClickListener(v -> {
            if (isShowTelphone) {
                shopBottomCallDialog.show(getSupportFragmentManager(), "shopBottomCallDialog");
            } else {
                showCenterToast("该店铺没有联系电话!");
            }
        });
        if (shopProducts.getShopType() == 1) {
            tv_goods_home.setVisibility(View.VISIBLE);
        } else {
            tv_goods_home.setVisibility(View.GONE);
        }
        // getPage() must be non-null here. A null or empty product list hides both the grid and
        // its label.
        if (shopProducts.getPage().getList() != null && shopProducts.getPage().getList().size() > 0) {
            shopDetailsAdapter.setNewData(shopProducts.getPage().getList());
            tv_search_shop_recom.setVisibility(View.VISIBLE);
            rv_shop_good.setVisibility(View.VISIBLE);
        } else {
            rv_shop_good.setVisibility(View.GONE);
            tv_search_shop_recom.setVisibility(View.GONE);
        }

    }


    /**
     * 参数配置
     */
    private void initWebView() {
        // Settings are applied before any content loads; the description HTML that initSetData
        // builds is loaded into this same view later.
        web_good_detail_show.getSettings().setJavaScriptEnabled(true);//支持javascript
        web_good_detail_show.getSettings().setDefaultTextEncodingName("UTF-8");
        web_good_detail_show.getSettings().setDomStorageEnabled(true); // 开启DOM storage API 功能
        web_good_detail_show.setWebChromeClient(new WebChromeClient());
        web_good_detail_show.setWebViewClient(new WebViewClient());//不跳系统浏览器，在本WebView显示
        web_good_detail_show.loadUrl("");
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        // A chosen address comes back as its receive ID. The first matching entry in listAddress
        // updates the label and the pattern dialog, and the method returns at that match.
        if ("REQUEST_CHOOSE_ADDRESS_CODE_ACTIVITY".equals(messageEvent.getMessage())) {
            LogUtils.e(TAG, "======messageEvent.getId()=======" + messageEvent.getId());
            for (AddressListEntity.ListDTO address : listAddress) {
                if (address.getReceiveId() == messageEvent.getId()) {
                    tv_goods_address.setText("配送至" + address.getReceiveAdress() + address.getAddress());
                    choicePatternDialogKt.setAddress(address);
                    return;
                }
            }
        } else if ("REQUEST_PAY_CODE_ACTIVITY".equals(messageEvent.getMessage())) {
            // This message closes the page.
            finish();
        } else if ("REQUEST_ADDRESS_CODE_ACTIVITY".equals(messageEvent.getMessage())) {
            // Reloads the address list and label from the server.
            getSelectAddress();
        } else if ("REQUEST_CLOSE_GOODSCART".equals(messageEvent.getMessage())) {
            LogUtils.e(TAG, "======messageEvent.getId()=======" + messageEvent.getMessage());
            // When the cart dialog closes, the badge count is taken again from temCartRequests; an
            // empty list hides the badge.
            if (temCartRequests.size() > 0) {
                tv_good_detail_shop_num.setVisibility(View.VISIBLE);
                tv_good_detail_shop_num.setText(temCartRequests.get(0).getSkus().size() + "");
            } else {
                tv_good_detail_shop_num.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // All these views go to onClick, which tells them apart by view ID.
        iv_good_detai_back.setOnClickListener(this);
        iv_good_detai_share.setOnClickListener(this);
        tv_good_detail_shop.setOnClickListener(this);
        tv_good_detail_shop_cart.setOnClickListener(this);
        tv_good_detail_buy.setOnClickListener(this);
        tv_good_detail_title_good.setOnClickListener(this);
        tv_good_detail_title_des.setOnClickListener(this);
        tv_good_detail_title.setOnClickListener(this);
        ll_good_detail_collect.setOnClickListener(this);
        lil_attr.setOnClickListener(this);
        lil_goods_address.setOnClickListener(this);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key posts HOME_FRAGMENT before finishing, the same as the back icon in onClick;
        // the key event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监听返回键
            EventBus.getDefault().post(new MessageEvent("HOME_FRAGMENT"));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_good_detai_back:
                EventBus.getDefault().post(new MessageEvent("HOME_FRAGMENT"));
                finish();
                break;
            case R.id.iv_good_detai_share:
                alertShow("开发中~~~");
                break;
            case R.id.lil_attr:
                // Actions that need a signed-in user check BaseApp's token first. A null or empty
                // token opens LoginOtherActivity with 1 as its argument instead of the action.
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(GovernmentGoodsDetailsActivity.this, LoginOtherActivity.class, 1);
                } else {
                    skuDialog.show(getSupportFragmentManager(), "choiceGoodsSkuDialog");
                }
                break;
            case R.id.lil_goods_address:
                // Opens the address list with CommonConstants.ADDRESSTYPE1 as its argument.
                IntentUtil.get().goActivity(GovernmentGoodsDetailsActivity.this, AddressListActivity.class, CommonConstants.ADDRESSTYPE1);
                break;
            case R.id.ll_good_detail_collect:
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(GovernmentGoodsDetailsActivity.this, LoginOtherActivity.class, 1);
                } else {
                    // The icon flips before the request goes out. On success, getById reloads the
                    // detail and sets isSelect and the icon again from ifCollect. If the request
                    // fails there is no reload, and the flipped state stays.
                    isSelect = !isSelect;
                    if (isSelect) {//选中则收藏
                        iv_good_detai_collect_select.setImageResource(R.mipmap.ic_goods_shou_cang_selected);
                        // Adding uses the product ID from the intent, while cancelling needs the
                        // collect ID from the last detail response.
                        postCollectCollect(homeDataEntity.getProductId());
                        LogUtils.e(TAG, "=isSelec= 同意=" + isSelect);
                    } else {
                        iv_good_detai_collect_select.setImageResource(R.mipmap.ic_goods_shou_cang);
                        // goodsDetailsMoreEntity must have loaded before this branch runs, because
                        // the collect ID is read from it.
                        putCollectCancel(goodsDetailsMoreEntity.getCollectId());
                        LogUtils.e(TAG, "=!isSelec=  不同意=" + isSelect);
                    }
                }

                break;
            case R.id.tv_good_detail_shop://采购单
                LogUtils.e(TAG, "----------采购单---");
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(GovernmentGoodsDetailsActivity.this, LoginOtherActivity.class, 1);
                } else {
                    LogUtils.e(TAG, "----------采购单---" + temCartRequests.size());
                    // The cart dialog opens only when there are picks; otherwise a toast asks the
                    // user to add items first.
                    if (temCartRequests.size() > 0) {
                        cartDialog.show(getSupportFragmentManager(), "cartDialog", temCartRequests);
                    } else {
                        showCenterToast("购物车暂无数据,请先添加数据!");
                    }
                }
                break;
            case R.id.tv_good_detail_shop_cart:
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(GovernmentGoodsDetailsActivity.this, LoginOtherActivity.class, 1);
                } else {
                    // The contact dialog shows the detail data that getById passed to it through
                    // setData.
                    goodsBottomCallDialog.show(getSupportFragmentManager(), "goodsBottomCallDialog");
                }
                break;
            case R.id.tv_good_detail_buy://立即采购
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(GovernmentGoodsDetailsActivity.this, LoginOtherActivity.class, 1);
                } else {
                    // The buy button and the attribute row both open the SKU dialog; the picks
                    // made there come back through sendValue.
                    skuDialog.show(getSupportFragmentManager(), "choiceGoodsSkuDialog");
                }
                break;
            case R.id.tv_good_detail_title_good:
                // A tab tap scrolls to its section's stored anchor and sets the tab colours and
                // underline directly. onScrollChanged then applies the same highlight if the new
                // offset falls in that section's range.
                scrollView.scrollTo(0, anchorTop1);

                tv_good_detail_title_good.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
                tv_good_detail_title.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                tv_good_detail_title_des.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                view_detail_1.setVisibility(View.VISIBLE);
                view_detail_2.setVisibility(View.GONE);
                view_detail_3.setVisibility(View.GONE);

                break;
            case R.id.tv_good_detail_title_des:
                // The description tab maps to the third anchor (lil_details_buttom) and the
                // details tab to the second (lil_details_center).
                scrollView.scrollTo(0, anchorTop3);

                tv_good_detail_title_good.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                tv_good_detail_title.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                tv_good_detail_title_des.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
                view_detail_1.setVisibility(View.GONE);
                view_detail_2.setVisibility(View.GONE);
                view_detail_3.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_good_detail_title:
                scrollView.scrollTo(0, anchorTop2);
                tv_good_detail_title_good.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                tv_good_detail_title.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
                tv_good_detail_title_des.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                view_detail_1.setVisibility(View.GONE);
                view_detail_2.setVisibility(View.VISIBLE);
                view_detail_3.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the default display's metrics through WindowManager and returns the height in pixels.
     */
    public int getScreenHeight(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Static twin of getScreenHeight that returns the width in pixels from the same metrics.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    /**
     * Waits for the first global layout to read the slider's height. Only then does it attach the
     * scroll listener, so onScrollChanged never runs while height is still zero.
     */
    private void initListeners() {
        //获取顶部轮播图高度
        imageSlider.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_good_detail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Example: a 750 px slider gives 750 * 2 / 5 = 300, so the title bar is fully
                // opaque after 300 px of scroll.
                height = imageSlider.getHeight() * 2 / 5;
                scrollView.setScrollViewListener(GovernmentGoodsDetailsActivity.this);
            }
        });
    }

    private void initSliderAdapter() {
        // The slider starts with an empty adapter and cycles pages every 3 seconds, back and
        // forth; getById replaces its items through renewItems.
        adapter = new SliderAdapter(this);
        imageSlider.setSliderAdapter(adapter);

        imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM); //set indicator animation by using SliderLayout.IndicatorAnimations. :WORM or THIN_WORM or COLOR or DROP or FILL or NONE or SCALE or SCALE_DOWN or SLIDE and SWAP!!
        imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        imageSlider.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        imageSlider.setIndicatorSelectedColor(Color.WHITE);
        imageSlider.setIndicatorUnselectedColor(Color.GRAY);
        imageSlider.setScrollTimeInSec(3); //set scroll delay in seconds :

        imageSlider.setAutoCycle(true);
        imageSlider.startAutoCycle();

        imageSlider.setOnIndicatorClickListener(new DrawController.ClickListener() {
            @Override
            public void onIndicatorClicked(int position) {
                LogUtils.e(TAG, "onIndicatorClicked: " + imageSlider.getCurrentPagePosition());
            }
        });
    }

    /**
     * Top edges of the goods, details and description sections, written by the layout listeners in
     * initView; zero until the first layout.
     */
    private int anchorTop1 = 0;
    private int anchorTop2 = 0;
    private int anchorTop3 = 0;
    /**
     * Index of the highlighted tab (0 goods, 1 details, 2 description), or -1 before any.
     * onScrollChanged restyles the tabs only when the index changes.
     */
    private int curActive = -1;

    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Up to 100 px of scroll, the tabs and underlines are invisible, the back and share
        // buttons use their ic_goods_* icons, and the bar is transparent.
        if (y <= 100) {   //设置标题的背景颜色
            tv_good_detail_title_good.setAlpha(0);
            tv_good_detail_title_des.setAlpha(0);
            tv_good_detail_title.setAlpha(0);

            view_detail_1.setAlpha(0);
            view_detail_2.setAlpha(0);
            view_detail_3.setAlpha(0);
            iv_good_detai_back.setImageResource(R.mipmap.ic_goods_back);
            iv_good_detai_share.setImageResource(R.mipmap.ic_goods_share);
            ll_good_detail.setBackgroundColor(getResources().getColor(R.color.transparent));

        } else if (y > 100 && y <= height) { //滑动距离小于banner图的高度时，设置背景和字体颜色颜色透明度渐变
            // Alpha is y / height: with height 300 and y 150, alpha is 0.5 and the background
            // becomes white with alpha (int)(127.5) = 127. If height is 100 or less, this branch
            // never runs and the bar goes straight from transparent to white.
            float alpha = (float) y / height;
            tv_good_detail_title_good.setAlpha(alpha);
            tv_good_detail_title_des.setAlpha(alpha);
            tv_good_detail_title.setAlpha(alpha);
            view_detail_1.setAlpha(alpha);
            view_detail_2.setAlpha(alpha);
            view_detail_3.setAlpha(alpha);
            iv_good_detai_back.setImageResource(R.mipmap.ic_back);
            iv_good_detai_share.setImageResource(R.mipmap.ic_goods_share_b);
            ll_good_detail.setBackgroundColor(Color.argb((int) (255 * alpha), 255, 255, 255));
        } else {
            // Past height the background is solid white, while the tabs and icons keep the alpha
            // they were last given.
            ll_good_detail.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // Each range includes its start and excludes its end, so y equal to anchorTop2 selects the
        // details tab. While all anchors are still zero, any y falls in the description range.
        if (y >= anchorTop1 && y < anchorTop2 && curActive != 0) {
            curActive = 0;
            tv_good_detail_title_good.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
            tv_good_detail_title.setTextColor(getResources().getColor(R.color.tv_gray_303133));
            tv_good_detail_title_des.setTextColor(getResources().getColor(R.color.tv_gray_303133));
            view_detail_1.setVisibility(View.VISIBLE);
            view_detail_2.setVisibility(View.GONE);
            view_detail_3.setVisibility(View.GONE);
        }
        if (y >= anchorTop2 && y < anchorTop3 && curActive != 1) {
            curActive = 1;
            tv_good_detail_title_good.setTextColor(getResources().getColor(R.color.tv_gray_303133));
            tv_good_detail_title.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
            tv_good_detail_title_des.setTextColor(getResources().getColor(R.color.tv_gray_303133));
            view_detail_1.setVisibility(View.GONE);
            view_detail_2.setVisibility(View.VISIBLE);
            view_detail_3.setVisibility(View.GONE);
        }
        if (y >= anchorTop3 && curActive != 2) {
            curActive = 2;
            tv_good_detail_title_good.setTextColor(getResources().getColor(R.color.tv_gray_303133));
            tv_good_detail_title.setTextColor(getResources().getColor(R.color.tv_gray_303133));
            tv_good_detail_title_des.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
            view_detail_1.setVisibility(View.GONE);
            view_detail_2.setVisibility(View.GONE);
            view_detail_3.setVisibility(View.VISIBLE);
        }


    }

    /**
     * 通过ID和skuID 查出商品详情
     */
    private void getById(int shopId, int productId, int skuId) {
        // On success with a non-negative code and data, the detail fills the header and is handed
        // to the contact and SKU dialogs, then the phone lookup starts. getProducts runs after any
        // success reply, whatever its code, but not after a failure.
        RetrofitPresenter.request(RetrofitPresenter.createApi(HomeService.class).getServById(shopId, productId, skuId, 1, 1, ""), new RetrofitPresenter.IResponseListener<BaseResponse<GoodsDetailsMoreEntity>>() {
            @Override
            public void onSuccess(BaseResponse<GoodsDetailsMoreEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() >= 0) {
                    if (response != null && response.getData() != null) {
                        LogUtils.e(TAG, "=============" + response.getData().toString());
                        initSetData(response.getData());
                        // The field is set after initSetData; the collect toggle and cancel read
                        // the collect ID from it later.
                        goodsDetailsMoreEntity = response.getData();
                        goodsBottomCallDialog.setData(goodsDetailsMoreEntity);
                        skuDialog.setMoreData(goodsDetailsMoreEntity);
                        getShopTelophone(goodsDetailsMoreEntity.getShopId());
                        //设置轮播图
                        if (response.getData().getImages() != null && response.getData().getImages().size() > 0) {
                            List<SliderEntity> addLs = new ArrayList<>();
                            for (int i = 0; i < response.getData().getImages().size(); i++) {
                                SliderEntity sliderItem = new SliderEntity();
                                sliderItem.setImageUrl(response.getData().getImages().get(i));
                                sliderItem.setDescription(i + "");
                                addLs.add(sliderItem);
                            }
                            adapter.renewItems(addLs);
                        }
                    }
                }
                getProducts(homeDataEntity.getShopId(), homeDataEntity.getProductId());
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
                // On failure the error is shown to the user.
                showCenterToast(error);
                LogUtils.e(TAG, "=========" + error.toString());
            }
        });
    }

    /**
     * 商户商品列表
     */
    private void getProducts(int shopId, int productId) {
        RetrofitPresenter.request(RetrofitPresenter.createApi(HomeService.class).getServProducts(shopId, productId), new RetrofitPresenter.IResponseListener<BaseResponse<GoodsDetailsEntity>>() {
            @Override
            public void onSuccess(BaseResponse<GoodsDetailsEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() >= 0 && response.getData() != null) {
                    // The log line calls toString on getExtraSkus, so the response must contain
                    // that list.
                    LogUtils.e(TAG, "--------getExtraSkus------" + response.getData().getExtraSkus().toString());
                    goodsDetailsEntity = response.getData();
                    skuDialog.setData(goodsDetailsEntity);
                    // A null SKU list closes the page after a toast, before the price or shop card
                    // is filled.
                    if (goodsDetailsEntity.getSkuList() == null) {
                        showCenterToast("数据异常,该商品暂无!");
                        finish();
                        return;
                    }
                    // More than one entry in the price map shows a min~max range from initPdata.
                    // Zero or one entry shows the listing's own price, replacing the price
                    // initSetData set.
                    if (goodsDetailsEntity.getMap() != null && goodsDetailsEntity.getMap().size() > 1) {
                        initPdata(goodsDetailsEntity);
                    } else {
                        tv_goods_detail_money.setEndText("" + CommonConstants.df.format(goodsDetailsEntity.getPrice()));
                    }
                    tv_doods_show_num.setText("多种规格可选");
                    // The shop card is filled only on this success path; any other reply closes
                    // the page through the branch below.
                    setShopData(response.getData().getShopProducts());
                } else {
                    // A negative code or null data closes the page.
                    finish();
                }
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
                // A failed product list call shows the error to the user.
                showCenterToast(error);
            }
        });
    }

    /**
     * 赋值
     */
    private void initSetData(GoodsDetailsMoreEntity goodsSku) {
        // Fills the header from the detail response, then wraps the rich description in a minimal
        // HTML page. Its stylesheet sets every element and image to full width, so wide pictures
        // fit the WebView.
        tv_goods_detail_money.setStartText("¥");
        tv_goods_detail_money.setEndText("" + CommonConstants.df.format(goodsSku.getPrice()));
        tv_goods_title.setText(goodsSku.getProductName() != null ? goodsSku.getProductName() : "");
        tv_goods_sales.setText("销量 " + goodsSku.getNumber());
        tv_goods_batch.setText(goodsSku.getInitBuyNum() + " 件起批");
        // An ifCollect of 1 marks the product collected; any other value clears isSelect. Each
        // reload therefore resets the toggle from the server.
        if (goodsSku.getIfCollect() == 1) {
            isSelect = true;
            iv_good_detai_collect_select.setImageResource(R.mipmap.ic_goods_shou_cang_selected);////收藏状态 0：未收藏 1：已收藏
        } else {
            iv_good_detai_collect_select.setImageResource(R.mipmap.ic_goods_shou_cang);////收藏状态 0：未收藏 1：已收藏
            isSelect = false;
        }
        //字符串拼接
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<head> ");
        sb.append("<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'>");
        sb.append("<style>");
        sb.append("*{" +
                " width: 100%;" +
                " margin: 0;" +
                " padding: 0 3;" +
                " box-sizing: border-box;" +
                "} " + "img{" +
                " width: 100%;" +
                "} ");
        sb.append(" </style>");
        sb.append(" </head>");
        sb.append("<body>");
        // text is used when present; textApp is used only when text is null.
        sb.append(goodsSku.getText() != null ? goodsSku.getText() : goodsSku.getTextApp());
        sb.append("</body>");
        sb.append(" </html>");
        String html = sb.toString();
        // loadDataWithBaseURL takes the text as is, so a '#' in it does not cut the description.
        web_good_detail_show.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    private void initPdata(GoodsDetailsEntity goodsDetailsEntity) {
        // Collects each map entry's price, drops duplicates, sorts ascending and shows first~last.
        // Example: prices 12.5, 9.9 and 12.5 become [9.9, 12.5], shown as 9.9~12.5 in
        // CommonConstants.df format; if every price is equal, one value is shown.
        List arr = new ArrayList();
        for (String key : goodsDetailsEntity.getMap().keySet()) {//for key值遍历
            arr.add(goodsDetailsEntity.getMap().get(key).getPrice());
        }
        // 价格去重后排序，取首和尾
        removeDuplicate(arr);
        Collections.sort(arr);

        tv_goods_detail_money.setStartText("¥");
        if (arr.size() > 1) {
            tv_goods_detail_money.setEndText(CommonConstants.df.format(arr.get(0)) + "~" + CommonConstants.df.format(arr.get(arr.size() - 1)));
        } else {
            tv_goods_detail_money.setEndText("" + CommonConstants.df.format(arr.get(0)));
        }
    }

    //数组去重
    public static List removeDuplicate(List list) {
        // Going through a HashSet loses the order, so callers must sort afterwards, as initPdata
        // does. The list passed in is cleared, refilled and returned as the same object.
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
        return list;
    }

    /**
     * 添加商品收藏接口
     */
    private void postCollectCollect(int productId) {
        // Sends {"productId": id} as a JSON body. On code 200 with data, the detail is reloaded so
        // ifCollect and the collect ID come from the server; other codes show the server message,
        // and a failed call is only logged.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("productId", productId);
        LogUtils.e(TAG, "--------------" + paramsMap.toString());
        String strEntity = new Gson().toJson(paramsMap);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), strEntity);
        RetrofitPresenter.request(RetrofitPresenter.createApi(CollectService.class).postCollectCollect(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {//成功
                    showCenterToast("已加入收藏");
                    getById(homeDataEntity.getShopId(), homeDataEntity.getProductId(), homeDataEntity.getSkuId());
                } else {
                    showCenterToast(response.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + error.toString());
            }
        });
    }

    /**
     * 取消商品收藏接口
     */
    private void putCollectCancel(int collectId) {
        // The cancel endpoint takes a list of IDs under "ids"; here the list holds exactly one,
        // for example {"ids":[42]}. Success reloads the detail in the same way as adding.
        List<Integer> integerList = new ArrayList<>();
        integerList.add(collectId);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("ids", integerList);
        LogUtils.e(TAG, "--------------" + paramsMap.toString());
        String strEntity = new Gson().toJson(paramsMap);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), strEntity);
        RetrofitPresenter.request(RetrofitPresenter.createApi(CollectService.class).putCollectCancel(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {//成功
                    showCenterToast("已移除收藏");
                    getById(homeDataEntity.getShopId(), homeDataEntity.getProductId(), homeDataEntity.getSkuId());
                } else {
                    showCenterToast(response.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(error);
                LogUtils.e(TAG, "=========" + error.toString());
            }
        });
    }


    /**
     * 查询默认收货地址
     */
    private void getSelectAddress() {
        // Only code 200 with a non-empty list replaces listAddress, and the first entry is shown
        // whether or not it is flagged default. Any other reply shows the no-default-address text
        // and keeps the old list; a failed call changes nothing.
        RetrofitPresenter.request(RetrofitPresenter.createApi(MineService.class).getSelectAddress(), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<AddressListEntity.ListDTO>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<AddressListEntity.ListDTO>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                    listAddress = response.getData();
                    if (listAddress.size() > 0) {
                        if (listAddress.get(0).getIfDefault() == 1) {
                            tv_goods_address.setText("配送至" + listAddress.get(0).getReceiveAdress() + listAddress.get(0).getAddress());
                        } else {
                            tv_goods_address.setText("配送至" + listAddress.get(0).getReceiveAdress() + listAddress.get(0).getAddress());
                        }
                    }
                } else {
                    tv_goods_address.setText("暂无默认地址！");
                }

            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * 获取商户电话
     */
    private void getShopTelophone(int shopId) {
        // The request is built with the gateway API builder rather than createApi. isShowTelphone
        // follows the latest reply, and a failed call leaves it unchanged.
        RetrofitPresenter.request(RetrofitPresenter.createGetwayDataApi(ShopService.class).getShopTelophone(shopId), new RetrofitPresenter.IResponseListener<BaseResponse<ShopTelphoneEntity>>() {
            @Override
            public void onSuccess(BaseResponse<ShopTelphoneEntity> response) {
                if (response.getCode() == 200 && response.getSuccess() && response.getData() != null) {
                    shopBottomCallDialog.setData(response.getData());
                    isShowTelphone = true;
                } else {
                    isShowTelphone = false;
                }

            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * 销毁视图
     */
    @Override
    protected void onDestroy() {
        // Unregistering happens before super.onDestroy, so EventBus stops delivering to this
        // activity. listAddress and shopList are nulled only when they are non-empty;
        // temCartRequests is cleared but kept.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        LogUtils.e(TAG, "-----------onDestroy------------");
        if (listAddress != null && listAddress.size() > 0) {
            listAddress.clear();
            listAddress = null;
        }
        if (shopList != null && shopList.size() > 0) {
            shopList.clear();
            shopList = null;
        }
        if (temCartRequests != null && temCartRequests.size() > 0) {
            temCartRequests.clear();
        }
    }

    /**
     * Binds each recommended product's name and image, with ic_home_item as the placeholder.
     * Tapping an item opens a new instance of this activity for that item.
     */
    class ShopDetailsAdapter extends BaseQuickAdapter<GoodsDetailsEntity.ShopProductsDTO.PageDTO.ListDTO, BaseViewHolder> {

        public ShopDetailsAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodsDetailsEntity.ShopProductsDTO.PageDTO.ListDTO item) {
            helper.setText(R.id.tv_shop_good, item.getProductName());
            ImageView imageView = helper.getView(R.id.iv_item_shop_good);
            ImgUtils.setImageGildeNoCrop(GovernmentGoodsDetailsActivity.this, imageView, item.getImage(), R.mipmap.ic_home_item);
            helper.getView(R.id.rlt_jump_detail).setOnClickListener(v -> {
                // A fresh HomeDataEntity carries the item's shop, product and SKU IDs, and the new
                // page reads them in initData the same way this one did.
                HomeDataEntity homeData = new HomeDataEntity();
                homeData.setShopId(item.getShopId());
                homeData.setProductId(item.getProductId());
                homeData.setSkuId(item.getSkuId());
                IntentUtil.get().goActivity(GovernmentGoodsDetailsActivity.this, GovernmentGoodsDetailsActivity.class, homeData);
            });
        }
    }


}
