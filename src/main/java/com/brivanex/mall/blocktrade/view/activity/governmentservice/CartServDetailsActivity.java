/*
 * Shows an order-confirmation page for service items and submits them as one order. initData takes
 * a list of shop settlement entries from the launching intent. initView walks shops, products and
 * skus to fill in the shop header. It binds the first bought product's skus to the list, where
 * each row nests a list of its extra skus. A submit tap shows a progress dialog, waits 800 ms,
 * then order_submit posts a JSON order. On success it broadcasts an EventBus message, opens the
 * service order detail page and closes. The page registers with EventBus in initView and
 * unregisters in onDestroy.
 */
package com.brivanex.mall.blocktrade.view.activity.governmentservice;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.goods.GoodsBuySuccessEntity;
import com.brivanex.mall.blocktrade.mvp.model.goods.SkuEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderSettlmentEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.brivanex.mall.blocktrade.mvp.request.CartsRequest;
import com.brivanex.mall.blocktrade.mvp.request.OrdersRequest;
import com.brivanex.mall.blocktrade.view.activity.mine.servorder.ServOrderDetailActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.myview.ClearEditText;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.GsonUtils;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * 确认订单页面
 */
public class CartServDetailsActivity extends BaseActivity {
    @ViewInject(R.id.iv_shop_logo)
    private ImageView iv_shop_logo;
    @ViewInject(R.id.tv_good_shopname)
    private TextView tv_good_shopname;


    @ViewInject(R.id.rv_buy_list)
    private RecyclerView rv_buy_list;

    /*****备注*****/
    @ViewInject(R.id.et_shop_message)
    private ClearEditText et_shop_message;
    /*****备注*****/

    @ViewInject(R.id.tv_buy_num)
    private RelativeSizeTextView tv_buy_num;

    @ViewInject(R.id.tv_buy_money)
    private RelativeSizeTextView tv_buy_money;

    @ViewInject(R.id.tv_buy_jiesuan)
    private TextView tv_buy_jiesuan;

    @ViewInject(R.id.rtl_to_shop)
    private RelativeLayout rtl_to_shop;

    /**
     * Shop entries read from the intent in initData; initView, onClick and order_submit all read
     * them, so initData must run first.
     */
    private List<OrderSettlmentEntity.ShopsDTO> cartListEntities;

    private int addressId = 0;//地址id
    /**
     * Set in initView to the shop of the last sku with a positive quantity, e.g. shops 5 and 8
     * both holding bought skus leave 8. It is used both for the shop-page jump and as the single
     * shopId sent in order_submit.
     */
    private int shopId = 0;//商铺id
    private ServOrderListAdapter rv2Adapter;
    private Rv1Adapter rv1Adapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        //接收传递过来的值
        cartListEntities = (List<OrderSettlmentEntity.ShopsDTO>) IntentUtil.get().getSerializableExtra(this);
        LogUtils.e(TAG, "--------" + cartListEntities.toString());
    }

    @Override
    protected void onDestroy() {
        // The isRegistered guard lets onDestroy run even when initView never reached register.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//反注册EventBus
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        // Both messages close the page. This page posts REQUEST_PAY_CODE_ACTIVITY itself after a
        // successful submit, so while registered it also receives its own message.
        if ("REQUEST_PAY_CODE_ACTIVITY".equals(event.getMessage())) {
            finish();
        } else if ("REQUEST_CODE_HOME_ACTIVITY".equals(event.getMessage())) {
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        //设置title的文字
        setTitle3("确认订单", R.mipmap.ic_back, "", this);
        // Registration happens here rather than in initData, and is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        //设置statusBar模式
        Utils.setStatusTextColor(true, this);

        List<OrderSettlmentEntity.ProductEntity> buylist = new ArrayList<>();
        BigDecimal price = new BigDecimal(0.00);
        for (int a = 0; a < cartListEntities.size(); a++) {
            for (int d = 0; d < cartListEntities.get(a).getProducts().size(); d++) {
                LogUtils.e(TAG, "------cartListEntities.get(i).getShopId()-----" + cartListEntities.get(a).getShopId());
                for (int b = 0; b < cartListEntities.get(a).getProducts().get(d).getSkus().size(); b++) {
                    // Only skus with a positive quantity count. A product is added once per such
                    // sku, so a product with two bought skus sits in buylist twice before the
                    // duplicate removal below.
                    if (cartListEntities.get(a).getProducts().get(d).getSkus().get(b).getNumber() > 0) {
                        shopId = cartListEntities.get(a).getShopId();
                        int num = cartListEntities.get(a).getProducts().get(d).getSkus().get(b).getNumber();
                        price = price.add(cartListEntities.get(a).getProducts().get(d).getSkus().get(b).getPrice().multiply(new BigDecimal(cartListEntities.get(a).getProducts().get(d).getSkus().get(b).getNumber())));
                        buylist.add(cartListEntities.get(a).getProducts().get(d));
                        // Name and logo are overwritten on every match, so the header shows the
                        // shop of the last bought sku, the same shop stored in shopId.
                        tv_good_shopname.setText(cartListEntities.get(a).getShopName());
                        //设置商铺logo
                        ImgUtils.setImageGildeNoCrop(mContext, iv_shop_logo, cartListEntities.get(a).getShopLogo(), R.mipmap.ic_home_item);
                    }
                }
            }
        }
        UiUtils.removeDuplicateWithOrder(buylist);
        rv_buy_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Only the first product's sku list is shown. At least one sku with a positive quantity is
        // required, because an empty buylist makes get(0) throw IndexOutOfBoundsException.
        rv2Adapter = new ServOrderListAdapter(R.layout.item_serv_order_list2, buylist.get(0).getSkus());
        if (cartListEntities == null && cartListEntities.size() > 0) {
            finish();
            return;
        }
        rv_buy_list.setAdapter(rv2Adapter);
        // Count and total come from the first shop entry's own number and total fields, not from
        // the loop above. A multi-shop list shows only the first shop's figures.
        tv_buy_num.setStartText("共" + cartListEntities.get(0).getNumber() + "件，");
        tv_buy_money.setStartText("￥ ");
        tv_buy_money.setEndText("" + CommonConstants.df.format(cartListEntities.get(0).getTotal()));
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Both views route to onClick below; the title bar's back views also arrive there through
        // setTitle3 receiving this.
        tv_buy_jiesuan.setOnClickListener(this);
        rtl_to_shop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Either back view id closes the page.
            case R.id.lil_left:
            case R.id.iv_left://返回
                finish();
                break;
            case R.id.rtl_to_shop://去商铺页面
                IntentUtil.get().goActivity(this, ShopDetailActivity.class, shopId);
                break;
            case R.id.tv_buy_jiesuan://提交订单后生成订单
                ProgressDialogUtil.showProgressDialog(this, "订单生成中。。。");
                // A main-thread Handler runs the submit 800 ms after the tap. The progress dialog
                // stays up until onSuccess or onFail dismisses it.
                new Handler().postDelayed(() -> {
                    //开始调用订单生成
                    order_submit();
                }, 800);

                break;
        }
    }

    /*****订单生成****/
    private void order_submit() {
        //格式化bug商品
        ArrayList<CartsRequest.SkuId> skuIds = new ArrayList<>();
        // Holds one CartsRequest for each shop-level sku (getSkus on the shop entry, not on its
        // products), across every shop in the list.
        List<CartsRequest> skuIdLists = new ArrayList<>();
        //先添加主商品
        for (int co1 = 0; co1 < cartListEntities.size(); co1++) {
            for (int co2 = 0; co2 < cartListEntities.get(co1).getSkus().size(); co2++) {
                // Reset for each sku so one sku's extra ids never carry into the next. A sku that
                // fails the check below is sent with an empty extra list.
                skuIds = new ArrayList<>();
                //判断是否有bug商品
                if (cartListEntities.get(co1).getSkus().get(co2).getNumber() > 0
                        && cartListEntities.get(co1).getSkus().get(co2).getNeedExtraSku() == 1) {
                    //开始先添加bug商品
                    skuIds = new ArrayList<>();
                    for (int co3 = 0; co3 < cartListEntities.get(co1).getSkus().get(co2).getExSku().size(); co3++) {
                        skuIds.add(new CartsRequest.SkuId(cartListEntities.get(co1).getSkus().get(co2).getExSku().get(co3).getSkuId()));
                    }
                }
                //开始添加默认的商品和bug
                skuIdLists.add(new CartsRequest(cartListEntities.get(co1).getSkus().get(co2).getNumber(), cartListEntities.get(co1).getSkus().get(co2).getSkuId()
                        , skuIds, cartListEntities.get(co1).getSkus().get(co2).getTimeSkuStart(), cartListEntities.get(co1).getSkus().get(co2).getTimeSkuEnd()));
            }
        }
        //开始按照商铺存储
        Map<String, Object> submitShopList = new HashMap<>();
        // Payload shape: {"category":1,"remark":"...","shops":[{"shopId":8,"skus":[...]}]}. Skus
        // from all shops go under the one shopId chosen in initView.
        submitShopList.put("shopId", shopId);
        submitShopList.put("skus", skuIdLists);
        //开始订单生成
        List<Map<String, Object>> oders = new ArrayList<>();
        oders.add(submitShopList);

        Map<String, Object> submit = new HashMap<>();
        submit.put("category", 1);
        // The remark is the text typed in the message box, sent as an empty string when nothing is
        // typed.
        submit.put("remark", et_shop_message.getText().toString());
        submit.put("shops", oders);
        LogUtils.e(TAG, "--------------" + submit.toString());
        // Gson serializes the nested maps and lists directly. HashMap gives no fixed key order,
        // which does not matter to a JSON object.
        String objectJson = new Gson().toJson(submit);
        LogUtils.e(TAG, "------order_submit--------" + GsonUtils.formatJson(new Gson().toJson(submit)));
        // Sent as a raw JSON body so the service receives the object above rather than form
        // fields.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), objectJson);
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).serv_order_submit(body), new RetrofitPresenter.IResponseListener<BaseResponse<GoodsBuySuccessEntity>>() {
            @Override
            public void onSuccess(BaseResponse<GoodsBuySuccessEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // Success needs both code 200 and a non-null data object; any other response falls
                // to the toast branch.
                if (response.getCode() == 200 && response.getData() != null) {
                    // Posted before navigating, so subscribers such as this page's own handler
                    // close on receipt.
                    EventBus.getDefault().post(new MessageEvent("REQUEST_PAY_CODE_ACTIVITY"));
                    //跳转到服务订单详情页面
                    IntentUtil.get().goActivity(CartServDetailsActivity.this, ServOrderDetailActivity.class, new OrdersRequest(response.getData().getOrderId(), 1));
                    //finish当前页面
                    finish();
                } else {
                    if (response.getErrorData() != null) {
                        // When errorData is present it is prefixed to the message in one toast.
                        showCenterToast(response.getErrorData() + response.getMessage());
                    } else {
                        showCenterToast(response.getMessage());
                    }
                }
            }

            @Override
            public void onFail(String message) {
                // On transport failure the dialog is closed and the message only logged; the user
                // sees no toast.
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + message.toString());
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_serv_buy_details;
    }

    public class ServOrderListAdapter extends BaseQuickAdapter<SkuEntity, BaseViewHolder> {

        public ServOrderListAdapter(int layoutResId, List<SkuEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SkuEntity item) {
            // Each row binds one sku of the first bought product: image, title, attributes, price,
            // quantity and nested extras.
            ImageView iv_bug_good_img = helper.getView(R.id.iv_bug_goods);
            ImgUtils.setImageGildeNoCrop(mContext, iv_bug_good_img, item.getImage(), R.mipmap.ic_home_item);
            //设置商品标题
            helper.setText(R.id.tv_bug_goods_title, item.getProductName());
            //设置商品的属性种类和价格
            String tv_num_money = "";
            if (item.getExSku() != null && item.getExSku().size() > 0) {
                List<String> subList = new ArrayList<>();
                for (int i = 0; i < item.getExSku().size(); i++) {
                    subList.add(item.getExSku().get(i).getValue());
                }
                //例如：小麦2020,食品A级
                String subtext = subList.toString().replace("[", "").replace("]", "");
                if (StringUtils.isEmptyAndNull(item.getTimeSkuStart())) {
                    tv_num_money = item.getValue() + "," + subtext;//属性值
                } else {
                    // Only the part before the first space of each time bound is kept, and the two
                    // parts are joined with 至.
                    tv_num_money = item.getValue() + "," + subtext + "," + item.getTimeSkuStart().split(" ")[0] + "至" + item.getTimeSkuEnd().split(" ")[0];//属性值
                }
            } else {
                if (StringUtils.isEmptyAndNull(item.getTimeSkuStart())) {
                    tv_num_money = item.getValue();//属性值
                } else {
                    tv_num_money = item.getValue() + "," + item.getTimeSkuStart().split(" ")[0] + "至" + item.getTimeSkuEnd().split(" ")[0];//属性值
                }
            }
            // Worked example: value "Large", extras "A" and "B", no time range gives "Large,A, B",
            // shown as "Large/A/ B" after commas become slashes.
            helper.setText(R.id.tv_num_money, tv_num_money.replace(",", "/"));//属性值
            helper.setText(R.id.tv_all, "¥ " + CommonConstants.df.format(item.getPrice()));//价格
            //设置商品的原价
            TextView tv_order_goods_original_num = helper.getView(R.id.tv_order_goods_original_num);
            tv_order_goods_original_num.setText("¥ " + CommonConstants.df.format(item.getOriginalPrice()));
            if (item.getOriginalPrice().compareTo(new BigDecimal(0)) == 0 || item.getOriginalPrice().compareTo(item.getPrice()) == 0) {
                tv_order_goods_original_num.setVisibility(View.GONE);
            } else {
                tv_order_goods_original_num.setVisibility(View.VISIBLE);
            }
            tv_order_goods_original_num.setVisibility(View.GONE);
            // Strike-through plus anti-aliasing is set on the paint for the original-price text.
            tv_order_goods_original_num.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//文字显示删除线
            //设置商品的数量
            helper.setText(R.id.tv_order_goods_num, "X" + item.getNumber());
            //bug商品
            RecyclerView rv_bug_goods = helper.getView(R.id.rv_bug_goods);
            rv_bug_goods.setLayoutManager(new LinearLayoutManager(CartServDetailsActivity.this, LinearLayoutManager.VERTICAL, false));
            // The nested list shows only extra skus with a positive quantity. With no extras it is
            // hidden and gets an empty adapter.
            List<SkuEntity> bugList = new ArrayList<>();
            if (item.getExSku() != null && item.getExSku().size() > 0) {
                rv_bug_goods.setVisibility(View.VISIBLE);
                for (SkuEntity sku : item.getExSku()) {
                    if (sku.getNumber() > 0) {
                        bugList.add(sku);
                    }
                }
            } else {
                rv_bug_goods.setVisibility(View.GONE);
            }
            // The row's adapter position is handed to the nested adapter and stored as
            // rv1Position.
            rv_bug_goods.setAdapter(new Rv2Adapter(R.layout.item_bug_goods_rv2, bugList, helper.getAdapterPosition()));
        }
    }

    /**
     * 嵌套数据布局
     */
    class Rv1Adapter extends BaseQuickAdapter<OrderSettlmentEntity.ProductEntity, BaseViewHolder> {
        /**
         * Binds a product row and nests only that product's skus with a positive quantity.
         */
        public Rv1Adapter(int layoutResId, List<OrderSettlmentEntity.ProductEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderSettlmentEntity.ProductEntity item) {
            //设置商品的名称
            helper.setText(R.id.tv_bug_goods_title, item.getProductName());
            //头像
            ImageView iv_bug_goods = helper.getView(R.id.iv_bug_goods);
            ImgUtils.setImageGildeNoCrop(mContext, iv_bug_goods, item.getImage(), R.mipmap.ic_home_item);
            //bug商品
            RecyclerView rv_bug_goods = helper.getView(R.id.rv_bug_goods);
            rv_bug_goods.setLayoutManager(new LinearLayoutManager(CartServDetailsActivity.this, LinearLayoutManager.VERTICAL, false));
            List<SkuEntity> bugList = new ArrayList<>();
            for (SkuEntity sku : item.getSkus()) {
                if (sku.getNumber() > 0) {
                    bugList.add(sku);
                }
            }
            rv_bug_goods.setAdapter(new Rv2Adapter(R.layout.item_bug_goods_rv2, bugList, helper.getAdapterPosition()));
        }
    }

    /**
     * 嵌套数据布局
     */
    class Rv2Adapter extends BaseQuickAdapter<SkuEntity, BaseViewHolder> {
        /**
         * Adapter position of the parent row that owns this nested list, fixed at construction.
         */
        private int rv1Position = 0;

        public Rv2Adapter(int layoutResId, List<SkuEntity> data, int position) {
            super(layoutResId, data);
            rv1Position = position;
        }

        @Override
        protected void convert(BaseViewHolder helper, SkuEntity item) {
            // Zero-quantity skus bind nothing, so their row keeps the layout's default texts.
            if (item.getNumber() > 0) {
                //设置商品的重量
                helper.setText(R.id.tv_buy_goods_type_value, "" + item.getWeight());
                //设置商品的总价
                RelativeSizeTextView tv_buy_goods_money = helper.getView(R.id.tv_buy_goods_money);
                // Line total is unit price times quantity, e.g. 12.50 × 2 gives 25.00 before
                // formatting with CommonConstants.df.
                tv_buy_goods_money.setEndText("" + CommonConstants.df.format(item.getPrice().multiply(new BigDecimal(item.getNumber()))));
                tv_buy_goods_money.setStartText("￥");
                //设置商品的单价
                helper.setText(R.id.tv_buy_goods_price_value, "" + CommonConstants.df.format(item.getPrice()));
                //设置商品的数量
                helper.setText(R.id.tv_buy_goods_num, "x" + item.getNumber());
                //设置商品的属性值
                helper.setText(R.id.tv_buy_goods_type_value, item.getValue());
            }
        }
    }
}
