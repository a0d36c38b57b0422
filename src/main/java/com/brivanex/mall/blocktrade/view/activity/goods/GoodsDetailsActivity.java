/*
 * Displays one product's detail page: an image carousel, price, title, sales, collect state, an
 * HTML description, a shop card with the shop's other products, and a delivery address line. The
 * shop, product and SKU ids come from the launching intent in initData, and initView uses them to
 * start a chain of Retrofit requests. getById fills the basic data and then triggers the phone,
 * address and getProducts requests; getProducts fills the SKU count, the price range and the shop
 * card. The selection dialog and the call dialog are fields that these responses feed, and click
 * handlers show them later. Scrolling fades in a title bar and highlights one of three tabs using
 * section offsets recorded by layout listeners, while EventBus messages update the address or
 * close the page.
 */
package com.brivanex.mall.blocktrade.view.activity.goods;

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
import com.brivanex.mall.blocktrade.view.mydialog.ChoicePatternDialogKt;
import com.brivanex.mall.blocktrade.view.mydialog.ShopBottomCallDialog;
import com.brivanex.mall.blocktrade.view.myview.GradationScrollView;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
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
 * Implements the scroll listener so onScrollChanged can drive the title bar fade and the tab
 * highlight; the listener is attached only once the carousel height is known.
 */
public class GoodsDetailsActivity extends BaseActivity implements GradationScrollView.ScrollViewListener {


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_goods_details;
    }


    @ViewInject(R.id.iv_good_detai_back)
    private ImageView iv_good_detai_back;
    @ViewInject(R.id.iv_good_detai_share)
    private ImageView iv_good_detai_share;
    @ViewInject(R.id.lil_attr)
    private LinearLayout lil_attr;
    @ViewInject(R.id.tv_good_detail_shop)
    private TextView tv_good_detail_shop;
    @ViewInject(R.id.tv_good_detail_shop_cart)
    private BiscuitTextView tv_good_detail_shop_cart;
    @ViewInject(R.id.tv_good_detail_buy)
    private BiscuitTextView tv_good_detail_buy;
    @ViewInject(R.id.tv_good_detail_title_good)
    private TextView tv_good_detail_title_good;
    @ViewInject(R.id.tv_good_detail_title)
    private TextView tv_good_detail_title;

    @ViewInject(R.id.tv_good_detail_title_des)
    private TextView tv_good_detail_title_des;
    @ViewInject(R.id.view_detail_1)
    private View view_detail_1;
    @ViewInject(R.id.view_detail_2)
    private View view_detail_2;
    @ViewInject(R.id.view_detail_3)
    private View view_detail_3;
    @ViewInject(R.id.ll_good_detail)
    private RelativeLayout ll_good_detail;
    @ViewInject(R.id.lil_details_top)
    private LinearLayout lil_details_top;
    @ViewInject(R.id.lil_details_center)
    private LinearLayout lil_details_center;
    @ViewInject(R.id.lil_details_buttom)
    private LinearLayout lil_details_buttom;
    @ViewInject(R.id.lil_shop_top)
    private LinearLayout lil_shop_top;
    @ViewInject(R.id.ll_offset)
    private LinearLayout ll_offset;
    /**
     * Scroll container whose vertical offset onScrollChanged compares against height and the
     * anchorTop values, and which the tab clicks move with scrollTo.
     */
    @ViewInject(R.id.scrollview)
    private GradationScrollView scrollView;
    /**
     * Receives the description HTML built in initSetData; its settings are applied in initWebView
     * during initView.
     */
    @ViewInject(R.id.web_good_detail_show)
    private WebView web_good_detail_show;
    @ViewInject(R.id.imageSlider)
    private SliderView imageSlider;
    @ViewInject(R.id.tv_goods_detail_money)
    private RelativeSizeTextView tv_goods_detail_money;
    @ViewInject(R.id.tv_goods_title)
    private TextView tv_goods_title;
    @ViewInject(R.id.tv_goods_sales)
    private TextView tv_goods_sales;
    @ViewInject(R.id.tv_goods_batch)
    private TextView tv_goods_batch;
    @ViewInject(R.id.tv_doods_show_num)
    private TextView tv_doods_show_num;
    @ViewInject(R.id.ll_good_detail_collect)
    private LinearLayout ll_good_detail_collect;
    @ViewInject(R.id.iv_good_detai_collect_select)
    private ImageView iv_good_detai_collect_select;
    @ViewInject(R.id.lil_goods_address)
    private LinearLayout lil_goods_address;
    @ViewInject(R.id.tv_goods_address)
    private TextView tv_goods_address;
    @ViewInject(R.id.tv_shop_type)
    private TextView tv_shop_type;
    @ViewInject(R.id.tv_goods_home)
    private TextView tv_goods_home;
    @ViewInject(R.id.tv_search_shopname)
    private TextView tv_search_shopname;
    @ViewInject(R.id.tv_search_shop_recom)
    private TextView tv_search_shop_recom;

    @ViewInject(R.id.iv_shop_authen)
    private ImageView iv_shop_authen;
    @ViewInject(R.id.iv_shop_contract_state)
    private ImageView iv_shop_contract_state;
    @ViewInject(R.id.iv_shop_authentication_state)
    private ImageView iv_shop_authentication_state;
    @ViewInject(R.id.rlt_to_shop)
    private RelativeLayout rlt_to_shop;
    @ViewInject(R.id.tv_good_detail_toshop)
    private TextView tv_good_detail_toshop;

    @ViewInject(R.id.rv_shop_good)
    private RecyclerView rv_shop_good;
    @ViewInject(R.id.iv_item_shop)
    private ImageView iv_item_shop;

    /**
     * Backs the four-column grid of other products from the same shop; initShop creates it and
     * setShopData fills it.
     */
    private ShopDetailsAdapter shopDetailsAdapter;
    /**
     * Carousel adapter; each successful getById replaces its items with one entry per product
     * image.
     */
    private SliderAdapter adapter;
    /**
     * Created once for the activity's lifetime and fed before the user opens it: setDataExtra from
     * getById, setData from getProducts, setAddress from the address-choice message. Its contents
     * reflect the latest completed request.
     */
    private final ChoicePatternDialogKt choicePatternDialogKt = new ChoicePatternDialogKt();
    /**
     * Receives the shop's phone data in getShopTelophone.
     */
    private final ShopBottomCallDialog shopBottomCallDialog = new ShopBottomCallDialog();
    /**
     * Records whether the last phone request returned usable data; it is false until then and is
     * left unchanged when the request fails.
     */
    private boolean isShowTelphone = false;
    private int isLoopTop = 0;

    private int width;
    /**
     * Distance in pixels over which the title bar fades in, set to two fifths of the carousel
     * height on the first global layout. It is 0 until then, so the scroll listener is attached
     * only after it has been set.
     */
    private int height;
    /**
     * Collect state as currently shown; initSetData sets it from ifCollect, and a tap flips it
     * before the server answers.
     */
    private boolean isSelect;

    @Override
    protected void initData(Bundle savedInstanceState) {
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
        //设置状态栏颜色为透明
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        super.initData(savedInstanceState);
        // Must be read here, before initView, because initView uses these ids to send the first
        // request; if the intent carries no entity, no details are requested.
        homeDataEntity = (HomeDataEntity) IntentUtil.get().getSerializableExtra(this);
    }

    /**
     * Ids of the product on screen: shop, product and SKU. Every refetch and the add-to-collection
     * request reuse them.
     */
    private HomeDataEntity homeDataEntity;

    @Override
    protected void initView() {
        super.initView();
        // Registered here and unregistered in onDestroy; required for the address-choice, payment
        // and address-change messages handled in onMessageEventMainThread.
        EventBus.getDefault().register(this);
        Utils.setStatusTextColor(true, GoodsDetailsActivity.this);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_offset.getLayoutParams();
        // Pulls the offset container up by a quarter of the status bar height; for example, a 96
        // px status bar gives a top margin of -24 px.
        lp.setMargins(0, -StatusBarUtil.getStatusBarHeight(this) / 4, 0, 0);
        ll_offset.setLayoutParams(lp);
        if (homeDataEntity != null) {
            getById(homeDataEntity.getShopId(), homeDataEntity.getProductId(), homeDataEntity.getSkuId());
        }
        // The slider adapter, web view settings and shop grid adapter are set up here; the
        // response handlers of the requests write into them.
        initSliderAdapter();
        initListeners();
        initWebView();
        initShop();
        final View externalLayout = findViewById(R.id.lil_details_top);
        // Every layout pass records each section's top, so the anchors follow changes in content
        // height such as the description loading. onScrollChanged and the tab clicks read these
        // values.
        externalLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            anchorTop1 = top;
        });
        final View externalLayout2 = findViewById(R.id.lil_details_center);
        externalLayout2.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            anchorTop2 = top;
        });
        final View externalLayout3 = findViewById(R.id.lil_details_buttom);
        externalLayout3.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            anchorTop3 = top;
        });
    }

    private void initShop() {
        shopDetailsAdapter = new ShopDetailsAdapter(R.layout.item_goods_details);
        rv_shop_good.setAdapter(shopDetailsAdapter);
        // Four-column vertical staggered grid with zero item spacing.
        rv_shop_good.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        rv_shop_good.addItemDecoration(new SpacesItemDecoration(0));
    }

    /**
     * Binds one product of the same shop: its name, its image with a placeholder, and a click that
     * opens another instance of this activity for that product.
     */
    class ShopDetailsAdapter extends BaseQuickAdapter<GoodsDetailsEntity.ShopProductsDTO.PageDTO.ListDTO, BaseViewHolder> {

        public ShopDetailsAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodsDetailsEntity.ShopProductsDTO.PageDTO.ListDTO item) {
            helper.setText(R.id.tv_shop_good, item.getProductName());
            ImageView iv_item_shop_good = helper.getView(R.id.iv_item_shop_good);
            ImgUtils.setImageGildeNoCrop(GoodsDetailsActivity.this, iv_item_shop_good, item.getImage(), R.mipmap.ic_home_item);
            helper.getView(R.id.rlt_jump_detail).setOnClickListener(view -> {
                // A fresh entity carrying only shop, product and SKU ids is all that initView
                // needs to load the new page; the current page stays on the back stack.
                HomeDataEntity homeDataEntity = new HomeDataEntity();
                homeDataEntity.setShopId(item.getShopId());
                homeDataEntity.setProductId(item.getProductId());
                homeDataEntity.setSkuId(item.getSkuId());
                IntentUtil.get().goActivity(GoodsDetailsActivity.this, GoodsDetailsActivity.class, homeDataEntity);
            });
        }
    }

    /**
     * 设置基础信息
     */
    private void initSetData(GoodsDetailsMoreEntity entity) {
        // Shows the single price from the details response. When the product has two or more SKUs,
        // initPdata later replaces it with a min~max range, because the products request is sent
        // only after this method has run.
        tv_goods_detail_money.setStartText("¥");
        tv_goods_detail_money.setEndText("" + CommonConstants.df.format(entity.getPrice()));
        // A null product name shows as empty text.
        tv_goods_title.setText(entity.getProductName() != null ? entity.getProductName() : "");
        tv_goods_sales.setText("销量 " + entity.getNumber());
        tv_goods_batch.setText(entity.getInitBuyNum() + " 件起批");
        // Only ifCollect == 1 counts as collected; any other value shows the empty icon. This also
        // resets isSelect after each refetch triggered by the collect requests.
        if (entity.getIfCollect() == 1) {
            isSelect = true;
            iv_good_detai_collect_select.setImageResource(R.mipmap.ic_goods_shou_cang_selected);
        } else {
            iv_good_detai_collect_select.setImageResource(R.mipmap.ic_goods_shou_cang);
            isSelect = false;
        }
        StringBuilder html = new StringBuilder();
        // Wraps the description fragment in a page with a fixed device-width viewport and user
        // scaling turned off. CSS makes every element, images included, full width, so wide
        // pictures scale to the screen. text is used when present, otherwise textApp.
        html.append("<html>" + "<head>" + " <meta name='viewport' " + "content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'>" + "<style>*{ width: 100%; margin: 0; padding: 0 3; box-sizing: border-box;}" + " img{ width: 100%;} " + " </style> </head><body>" + (entity.getText() == null ? entity.getTextApp() : entity.getText()) + "</body> </html>");
        // Null base and history URLs; the content is passed as UTF-8 HTML.
        web_good_detail_show.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
    }

    private void setShopData(GoodsDetailsEntity.ShopProductsDTO shopProductsDTO) {
        // Shop type 1 shows the self-operated label and hides the top shop bar; any other type
        // does the reverse.
        if (shopProductsDTO.getShopType() == 1) {//1自营
            tv_shop_type.setVisibility(View.VISIBLE);
            lil_shop_top.setVisibility(View.GONE);
        } else {
            tv_shop_type.setVisibility(View.GONE);
            lil_shop_top.setVisibility(View.VISIBLE);
        }
        tv_search_shopname.setText(shopProductsDTO.getShopName());
        //认证方式，1个人，2个体工商户，3企业，4其他
        if (StringUtils.isEmptyAndNull(shopProductsDTO.getAuthenType())) {
            iv_shop_authen.setVisibility(View.GONE);
        } else {
            // Types 1 and 2 share one icon; a value outside 1 to 4 leaves the icon as it was.
            switch (shopProductsDTO.getAuthenType()) {
                case "1":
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
        }
        // The verified badge shows only when the state is exactly the string "1"; null or empty
        // hides it.
        if (StringUtils.isEmptyAndNull(shopProductsDTO.getAuthenticationState()) || !shopProductsDTO.getAuthenticationState().equals("1")) {
            iv_shop_authentication_state.setVisibility(View.GONE);
        } else {
            iv_shop_authentication_state.setVisibility(View.VISIBLE);
        }
        // The contract badge shows only when commitmentProtocol equals the second entry of
        // CommonConstants.TYPE_VOLUME.
        if (StringUtils.isEmptyAndNull(shopProductsDTO.commitmentProtocol) || !shopProductsDTO.commitmentProtocol.equals(CommonConstants.TYPE_VOLUME[1])) {
            iv_shop_contract_state.setVisibility(View.GONE);
        } else {
            iv_shop_contract_state.setVisibility(View.VISIBLE);
        }
        // These three targets all open the same shop page, each passing the shop id.
        tv_search_shop_recom.setOnClickListener(view -> IntentUtil.get().goActivity(GoodsDetailsActivity.this, ShopDetailActivity.class, shopProductsDTO.getShopId()));
        rlt_to_shop.setOnClickListener(view -> IntentUtil.get().goActivity(GoodsDetailsActivity.this, ShopDetailActivity.class, shopProductsDTO.getShopId()));
        tv_good_detail_toshop.setOnClickListener(view -> IntentUtil.get().goActivity(GoodsDetailsActivity.this, ShopDetailActivity.class, shopProductsDTO.getShopId()));
        if (shopProductsDTO.getShopType() == 1) {//如果是自营店有自营标识
            tv_goods_home.setVisibility(View.VISIBLE);
        } else {
            tv_goods_home.setVisibility(View.GONE);
        }
        // getPage() must be non-null here. A null or empty list hides both the recommendation grid
        // and its header; otherwise the grid's data is replaced as a whole.
        if (shopProductsDTO.getPage().getList() == null || shopProductsDTO.getPage().getList().size() <= 0) {
            rv_shop_good.setVisibility(View.GONE);
            tv_search_shop_recom.setVisibility(View.GONE);
        } else {
            shopDetailsAdapter.setNewData(shopProductsDTO.getPage().getList());
            tv_search_shop_recom.setVisibility(View.VISIBLE);
            rv_shop_good.setVisibility(View.VISIBLE);
        }
    }

    private void initWebView() {
        // JavaScript and DOM storage are enabled, and default clients are installed; initSetData
        // supplies the page content later.
        web_good_detail_show.getSettings().setJavaScriptEnabled(true);
        web_good_detail_show.getSettings().setDefaultTextEncodingName("UTF-8");
        web_good_detail_show.getSettings().setDomStorageEnabled(true);
        web_good_detail_show.setWebChromeClient(new WebChromeClient());
        web_good_detail_show.setWebViewClient(new WebViewClient());
        web_good_detail_show.loadUrl("");
    }

    /**
     * Delivered on the main thread, so views can be touched directly. Three message strings are
     * handled and any other is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        if (CommonConstants.REQUEST_CHOOSE_ADDRESS_CODE_ACTIVITY.equals(messageEvent.getMessage())) {
            LogUtils.e(TAG, "======messageEvent.getId()=======" + messageEvent.getId());
            // Looks up the chosen id in the list cached by getSelectAddress and uses only the
            // first match. If the id is not found, the label and the dialog stay as they were.
            for (AddressListEntity.ListDTO list : listAddress) {
                if (list.getReceiveId() == messageEvent.getId()) {
                    tv_goods_address.setText("配送至" + list.getReceiveAdress() + list.getAddress());
                    choicePatternDialogKt.setAddress(list);
                    break;
                }
            }
        } else if (CommonConstants.REQUEST_PAY_CODE_ACTIVITY.equals(messageEvent.getMessage())) {
            // A completed payment closes this page.
            finish();
        } else if (CommonConstants.REQUEST_ADDRESS_CODE_ACTIVITY.equals(messageEvent.getMessage())) {
            // The address list changed elsewhere, so it is fetched again.
            getSelectAddress();
        }
    }

    @Override
    protected void initListener() {
        // Every listener is this activity; onClick dispatches on the view id.
        super.initListener();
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
        // Back posts the home-fragment message and finishes; super.onKeyDown still runs afterwards
        // for the same key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//----返回主界面一次
            EventBus.getDefault().post(new MessageEvent("HOME_FRAGMENT"));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The cart, attribute, collect, buy and add-to-cart actions first require a login token.
        // Without one they open the login screen and return, so nothing else happens.
        switch (v.getId()) {
            case R.id.iv_good_detai_back:
                EventBus.getDefault().post(new MessageEvent("HOME_FRAGMENT"));
                finish();
                break;
            case R.id.iv_good_detai_share:
                // Share only shows a placeholder alert.
                alertShow("开发中~~~");
                break;
            case R.id.tv_good_detail_shop:
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(this, LoginOtherActivity.class, 1);
                    return;
                }
                // Asks another screen to show the cart through EventBus, then closes this page.
                EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_CART_ACTIVITY));
                finish();
                break;
            case R.id.lil_attr:
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(this, LoginOtherActivity.class, 1);
                    return;
                }
                // The dialog receives (1, 2) here, (2, 1) for buy and (2, 2) for add to cart.
                choicePatternDialogKt.show(getSupportFragmentManager(), "choicePatternDialogKt", 1, 2);
                break;
            case R.id.lil_goods_address:
                // Opens the address list with ADDRESSTYPE1; the chosen address comes back through
                // the address-choice EventBus message.
                IntentUtil.get().goActivity(this, AddressListActivity.class, CommonConstants.ADDRESSTYPE1);
                break;
            case R.id.ll_good_detail_collect://---收藏||取消收藏
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(this, LoginOtherActivity.class, 1);
                    return;
                }
                // Flips the icon before the request completes. Adding uses the product id;
                // removing uses collectId from the last details response, so
                // goodsDetailsMoreEntity must already be loaded. Both success paths refetch
                // details, and initSetData then sets the icon from the server's ifCollect.
                isSelect = !isSelect;
                if (isSelect) {
                    iv_good_detai_collect_select.setImageResource(R.mipmap.ic_goods_shou_cang_selected);
                    postCollectCollect(homeDataEntity.getProductId());
                    LogUtils.e(TAG, "=isSelec= 同意=" + isSelect);
                } else {
                    iv_good_detai_collect_select.setImageResource(R.mipmap.ic_goods_shou_cang);
                    putCollectCancel(goodsDetailsMoreEntity.getCollectId());
                    LogUtils.e(TAG, "=!isSelec=  不同意=" + isSelect);
                }
                break;
            case R.id.tv_good_detail_buy://---立即购买
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(this, LoginOtherActivity.class, 1);
                    return;
                }
                choicePatternDialogKt.show(getSupportFragmentManager(), "choicePatternDialogKt", 2, 1);
                break;
            case R.id.tv_good_detail_shop_cart:
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(this, LoginOtherActivity.class, 1);
                    return;
                }
                choicePatternDialogKt.show(getSupportFragmentManager(), "choicePatternDialogKt", 2, 2);
                break;
            case R.id.tv_good_detail_title:
                // Tab clicks scroll to the recorded section top and set the colors and underline
                // directly; curActive is not updated here.
                scrollView.scrollTo(0, anchorTop2);
                tv_good_detail_title_good.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                tv_good_detail_title.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
                tv_good_detail_title_des.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                view_detail_1.setVisibility(View.GONE);
                view_detail_2.setVisibility(View.VISIBLE);
                view_detail_3.setVisibility(View.GONE);
                break;
            case R.id.tv_good_detail_title_des:
                scrollView.scrollTo(0, anchorTop3);
                tv_good_detail_title_good.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                tv_good_detail_title.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                tv_good_detail_title_des.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
                view_detail_1.setVisibility(View.GONE);
                view_detail_2.setVisibility(View.GONE);
                view_detail_3.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_good_detail_title_good:
                scrollView.scrollTo(0, anchorTop1);
                tv_good_detail_title_good.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
                tv_good_detail_title.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                tv_good_detail_title_des.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                view_detail_1.setVisibility(View.VISIBLE);
                view_detail_2.setVisibility(View.GONE);
                view_detail_3.setVisibility(View.GONE);
                break;
        }
    }

    public int getScreenHeight(Context context) {
        // Full display height in pixels, read from the default display's metrics.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        // Full display width in pixels, read from the default display's metrics.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    private void initListeners() {
        // On the first global layout, the fade distance is derived from the carousel height, then
        // the scroll listener is attached. For example, a 750 px carousel gives 750 * 2 / 5 = 300
        // px, and integer division drops any remainder.
        imageSlider.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_good_detail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = imageSlider.getHeight();
                GoodsDetailsActivity.this.height = height * 2 / 5;
                scrollView.setScrollViewListener(GoodsDetailsActivity.this);
            }
        });
    }

    private void initSliderAdapter() {
        adapter = new SliderAdapter(this);
        imageSlider.setSliderAdapter(adapter);
        imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM); //set indicator animation by using IndicatorAnimationType. :WORM or THIN_WORM or COLOR or DROP or FILL or NONE or SCALE or SCALE_DOWN or SLIDE and SWAP!!
        imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        // Cycles forward, then backward, with white selected and gray unselected dots; indicator
        // clicks only log the current page.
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
     * Tops of the three sections, written by the layout listeners in initView; all 0 until the
     * first layout.
     */
    private int anchorTop1 = 0, anchorTop2 = 0, anchorTop3 = 0;
    /**
     * Index of the highlighted tab (0, 1 or 2 for the good, title and des tabs). It starts at -1
     * so the first scroll event always applies one, and the guard keeps recoloring from running on
     * every scroll pixel within a section.
     */
    private int curActive = -1;

    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (y <= 100) {   //设置标题的背景颜色
            tv_good_detail_title_good.setAlpha(0.0f);
            tv_good_detail_title_des.setAlpha(0.0f);
            tv_good_detail_title.setAlpha(0.0f);
            view_detail_1.setAlpha(0.0f);
            view_detail_2.setAlpha(0.0f);
            view_detail_3.setAlpha(0.0f);
            iv_good_detai_back.setImageResource(R.mipmap.ic_goods_back);
            iv_good_detai_share.setImageResource(R.mipmap.ic_goods_share);
            ll_good_detail.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else if (y <= height) { //滑动距离小于banner图的高度时，设置背景和字体颜色颜色变淡
            float alpha = (float) y / height;
            tv_good_detail_title_good.setAlpha(alpha);
            tv_good_detail_title_des.setAlpha(alpha);
            tv_good_detail_title.setAlpha(alpha);
            view_detail_1.setAlpha(alpha);
            view_detail_2.setAlpha(alpha);
            view_detail_3.setAlpha(alpha);
            iv_good_detai_back.setImageResource(R.mipmap.ic_back);
            iv_good_detai_share.setImageResource(R.mipmap.ic_goods_share_b);
            ll_good_detail.setBackgroundColor(Color.argb((int) (alpha * 255), 255, 255, 255));
        } else {
            // Past height only the background changes; the tab alpha and icons keep the values
            // last set by the fade branch.
            ll_good_detail.setBackgroundColor(getResources().getColor(R.color.white));    //将标题栏的颜色设置为完全不透明状态
        }
        // The ranges are half-open: y in [anchorTop1, anchorTop2) selects tab 0, [anchorTop2,
        // anchorTop3) selects tab 1, and y at or beyond anchorTop3 selects tab 2. While all
        // anchors are still 0, only the tab 2 test can match.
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
     * Latest products response (SKUs and shop) and latest details response; the details response
     * supplies collectId for removing the item from the collection.
     */
    private GoodsDetailsEntity goodsDetailsEntity;
    private GoodsDetailsMoreEntity goodsDetailsMoreEntity;

    /**
     * Loads the product details, passing the SKU id as the third argument. Any response code of 0
     * or more counts as success here, unlike the collect and address calls, which require 200.
     */
    private void getById(int shopId, int productId, int spuId) {
        RetrofitPresenter.request(RetrofitPresenter.createApi(HomeService.class).getById(shopId, productId, spuId, 1, 1, ""), new RetrofitPresenter.IResponseListener<BaseResponse<GoodsDetailsMoreEntity>>() {
            @Override
            public void onSuccess(BaseResponse<GoodsDetailsMoreEntity> pBaseResponse) {
                ProgressDialogUtil.dismissProgressDialog();
                if (pBaseResponse.getCode() >= 0) {//200
                    if (pBaseResponse.getData() != null) {
                        LogUtils.e(TAG, "=============" + pBaseResponse.getData().toString());
                        initSetData(pBaseResponse.getData());
                        goodsDetailsMoreEntity = pBaseResponse.getData();
                        choicePatternDialogKt.setDataExtra(goodsDetailsMoreEntity);
                        // The phone request uses the shop id from this response, not the one from
                        // the intent.
                        getShopTelophone(goodsDetailsMoreEntity.getShopId());
                        // Each image URL becomes one slider entry whose description is its index
                        // as text; for example, three images give "0", "1" and "2". With no
                        // images, the carousel keeps its previous items.
                        if (pBaseResponse.getData().getImages() != null && pBaseResponse.getData().getImages().size() > 0) {//如果图片不为空
                            List<SliderEntity> sliderEntities = new ArrayList<>();
                            for (int i = 0; i < pBaseResponse.getData().getImages().size(); i++) {
                                SliderEntity sliderEntity = new SliderEntity();
                                sliderEntity.setImageUrl(pBaseResponse.getData().getImages().get(i));
                                sliderEntity.setDescription(i + "");
                                sliderEntities.add(sliderEntity);
                            }
                            adapter.renewItems(sliderEntities);
                        }
                    }
                }
                // Runs even when the code or data check failed. Without a token a fallback text
                // replaces the address; otherwise the user's addresses are fetched.
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    tv_goods_address.setText("暂无默认地址！");
                } else {
                    getSelectAddress();
                }
                // The products request always follows, so each refetch after a collect change also
                // reloads the SKUs and the shop card.
                getProducts(homeDataEntity.getShopId(), homeDataEntity.getProductId());
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(message);
                LogUtils.e(TAG, "=========" + message.toString());
            }
        });
    }

    private void getProducts(int shopId, int productId) {
        RetrofitPresenter.request(RetrofitPresenter.createApi(HomeService.class).getProducts(shopId, productId), new RetrofitPresenter.IResponseListener<BaseResponse<GoodsDetailsEntity>>() {
            @Override
            public void onSuccess(BaseResponse<GoodsDetailsEntity> pBaseResponse) {
                ProgressDialogUtil.dismissProgressDialog();
                // A code of 0 or more with data proceeds; anything else closes the page. The
                // dialog gets the data before the SKU check, so it holds that data even when the
                // page then closes because the SKU list is null.
                if (pBaseResponse.getCode() >= 0 && pBaseResponse.getData() != null) {//200
                    goodsDetailsEntity = pBaseResponse.getData();
                    choicePatternDialogKt.setData(goodsDetailsEntity);
                    if (goodsDetailsEntity.getSkuList() == null) {
                        showCenterToast("数据异常,该商品暂无!");
                        finish();
                        return;
                    }
                    // The count label is set in both branches; only two or more SKUs replace the
                    // single price with a range.
                    if (goodsDetailsEntity.getSkuList() == null || goodsDetailsEntity.getSkuList().size() < 2) {
                        tv_doods_show_num.setText(goodsDetailsEntity.getSkuList().size() + " 种规格可选");
                    } else {
                        tv_doods_show_num.setText(goodsDetailsEntity.getSkuList().size() + " 种规格可选");
                        initPdata(goodsDetailsEntity);
                    }
                    // Shop data comes from the same response, after the price handling.
                    setShopData(pBaseResponse.getData().getShopProducts());///设置店铺信息
                } else {
                    finish();
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(message);
            }
        });
    }

    /**
     * Collects each SKU price, removes duplicates, sorts ascending, and shows min~max when more
     * than one distinct price remains. For example, prices 12, 9 and 12 become 9 and 12 and are
     * shown as a range formatted by CommonConstants.df. Called only with two or more SKUs, so
     * index 0 exists; equal prices collapse to one value.
     */
    private void initPdata(GoodsDetailsEntity detailsEntity) {
        List bigDecimalList = new ArrayList<>();
        for (GoodsDetailsEntity.MapDTO mapDTO : detailsEntity.getSkuList()) {
            bigDecimalList.add(mapDTO.getPrice());
        }
        removeDuplicate(bigDecimalList);///去除重复的价格
        // Sorting the raw list requires the price objects to be mutually comparable.
        Collections.sort(bigDecimalList);
        tv_goods_detail_money.setStartText("¥");
        if (bigDecimalList.size() > 1) {
            tv_goods_detail_money.setEndText(CommonConstants.df.format(bigDecimalList.get(0)) + "~" + CommonConstants.df.format(bigDecimalList.get(bigDecimalList.size() - 1)));
        } else {
            tv_goods_detail_money.setEndText("" + CommonConstants.df.format(bigDecimalList.get(0)));
        }
    }

    /**
     * Removes duplicates in place through a HashSet, so order is lost and equality follows the
     * elements' equals and hashCode. It returns the same list instance, which callers must sort
     * afterwards if order matters.
     */
    public static List removeDuplicate(List list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
        return list;
    }

    /**
     * 添加收藏
     */
    private void postCollectCollect(int productId) {
        Map<String, Object> params = new HashMap<>();
        // The body is JSON with a single productId field; for example, id 42 gives
        // {"productId":42}.
        params.put("productId", productId);
        LogUtils.e(TAG, "--------------" + params.toString());
        Gson gson = new Gson();
        RequestBody requestBodyJson = RequestBody.create(MediaType.parse("application/json"), gson.toJson(params));
        RetrofitPresenter.request(RetrofitPresenter.createApi(CollectService.class).postCollectCollect(requestBodyJson), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> pBaseResponse) {
                ProgressDialogUtil.dismissProgressDialog();
                // Success requires code 200 and non-null data; the details are then refetched so
                // the icon and collectId follow the server.
                if (pBaseResponse.getCode() == 200 && pBaseResponse.getData() != null) {//200
                    showCenterToast("已加入收藏");
                    getById(homeDataEntity.getShopId(), homeDataEntity.getProductId(), homeDataEntity.getSkuId());
                } else {
                    showCenterToast(pBaseResponse.getMessage());
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtil.dismissProgressDialog();
                // A failed request reverts the flag and icon that the tap had already flipped.
                isSelect = false;
                iv_good_detai_collect_select.setImageResource(R.mipmap.ic_goods_shou_cang);
                showCenterToast(message);
                LogUtils.e(TAG, "=========" + message.toString());
            }
        });
    }

    /***
     * 取消收藏--
     * */
    private void putCollectCancel(int Id) {
        List<Integer> ids = new ArrayList<>();
        // The cancel endpoint takes a list of ids; here it holds exactly the one collectId, for
        // example {"ids":[7]}.
        ids.add(Id);
        Map<String, Object> params = new HashMap<>();
        params.put("ids", ids);
        LogUtils.e(TAG, "--------------" + params.toString());
        Gson gson = new Gson();
        RequestBody requestBodyJson = RequestBody.create(MediaType.parse("application/json"), gson.toJson(params));
        RetrofitPresenter.request(RetrofitPresenter.createApi(CollectService.class).putCollectCancel(requestBodyJson), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> pBaseResponse) {
                ProgressDialogUtil.dismissProgressDialog();
                // Same success rule as adding: code 200 and non-null data, followed by a details
                // refetch.
                if (pBaseResponse.getCode() == 200 && pBaseResponse.getData() != null) {//200
                    showCenterToast("已移除收藏");
                    getById(homeDataEntity.getShopId(), homeDataEntity.getProductId(), homeDataEntity.getSkuId());
                } else {
                    showCenterToast(pBaseResponse.getMessage());
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(message);
                LogUtils.e(TAG, "=========" + message.toString());
            }
        });
    }

    /**
     * -----------选择地址------------
     **/
    private List<AddressListEntity.ListDTO> listAddress = new ArrayList<>();

    /**
     * Fetches the user's addresses, caches them for the address-choice message, and shows the
     * first entry as delivery text, joining the region with the street. A non-200 code or an empty
     * list shows the fallback text; a request failure leaves the label unchanged.
     */
    private void getSelectAddress() {
        RetrofitPresenter.request(RetrofitPresenter.createApi(MineService.class).getSelectAddress(), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<AddressListEntity.ListDTO>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<AddressListEntity.ListDTO>> mBaseResponse) {
                ProgressDialogUtil.dismissProgressDialog();
                if (mBaseResponse.getCode() == 200) {//200
                    if (mBaseResponse.getData() != null && mBaseResponse.getData().size() > 0) {
                        // Replaces the cached list reference, so a later address-choice message
                        // searches this response.
                        listAddress = mBaseResponse.getData();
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
                } else {
                    tv_goods_address.setText("暂无默认地址！");
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * 获取电话
     */
    private void getShopTelophone(int mId) {

        // Uses the gateway API builder rather than createApi. Success requires code 200, the
        // success flag and data; only then does the call dialog receive the data.
        RetrofitPresenter.request(RetrofitPresenter.createGetwayDataApi(ShopService.class).getShopTelophone(mId), new RetrofitPresenter.IResponseListener<BaseResponse<ShopTelphoneEntity>>() {
            @Override
            public void onSuccess(BaseResponse<ShopTelphoneEntity> pResponseMessage) {
                if (pResponseMessage.getCode() == 200 && pResponseMessage.getSuccess() && pResponseMessage.getData() != null) {
                    shopBottomCallDialog.setData(pResponseMessage.getData());
                    isShowTelphone = true;
                } else {
                    isShowTelphone = false;
                }
            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering comes first, so onMessageEventMainThread is no longer called once
        // listAddress below has been set to null.
        if (EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Clears the cached lists and drops their references as the activity is torn down.
        if (listAddress != null && listAddress.size() > 0) {
            listAddress.clear();
            listAddress = null;
        }
        if (shopList != null && shopList.size() > 0) {
            shopList.clear();
            shopList = null;
        }

    }

    private ArrayList<GoodsDetailsEntity.ShopProductsDTO.PageDTO.ListDTO> shopList = new ArrayList<>();
}
