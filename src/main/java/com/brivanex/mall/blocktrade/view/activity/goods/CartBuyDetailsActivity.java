/*
 * Shows the order confirmation screen for the cart items the user ticked. The total, item count,
 * shop header and product list come from the selected SKUs in the cart entries passed in by the
 * starting screen. The screen then loads the user's addresses and picks one, and each time an
 * address is picked it asks the server for a settlement. The settlement response fills the shops,
 * shop phone, payment modes and product IDs into the shared OrdeParam. The checkout button adds
 * the remark, address and order category and hands that OrdeParam to PaymentTypeActivity. EventBus
 * messages can change the address, reload the address list or close the screen.
 */
package com.brivanex.mall.blocktrade.view.activity.goods;

import android.os.Bundle;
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
import com.brivanex.mall.blocktrade.mvp.model.cart.CartListEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.AddressListEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderSettlmentEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.brivanex.mall.blocktrade.mvp.request.CartsRequest;
import com.brivanex.mall.blocktrade.mvp.request.OrdeParam;
import com.brivanex.mall.blocktrade.view.activity.address.AddressListActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.myview.ClearEditText;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.AppNameUtil;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class CartBuyDetailsActivity extends BaseActivity {

    @ViewInject(R.id.iv_shop_logo)
    /** 头像 */
    private ImageView iv_shop_logo;
    @ViewInject(R.id.tv_good_shopname)
    /** 店铺名称 */
    private TextView tv_good_shopname;
    @ViewInject(R.id.rtl_to_shop)
    /** 进入店铺 */
    private RelativeLayout rtl_to_shop;
    @ViewInject(R.id.rv_buy_list)
    /** 内容 */
    private RecyclerView rv_buy_list;
    @ViewInject(R.id.tv_buy_money)
    /** 金额 */
    private RelativeSizeTextView tv_buy_money;
    @ViewInject(R.id.tv_buy_num)
    /** 数量 */
    private RelativeSizeTextView tv_buy_num;
    @ViewInject(R.id.tv_buy_address)
    /** 地址 */
    private TextView tv_buy_address;
    @ViewInject(R.id.tv_buy_userinfo)
    /** 地址 用户信息*/
    private TextView tv_buy_userinfo;
    @ViewInject(R.id.rlt_address)
    /** 地址 */
    private RelativeLayout rlt_address;
    @ViewInject(R.id.tv_buy_jiesuan)
    /** 结算 */
    private TextView tv_buy_jiesuan;
    @ViewInject(R.id.et_shop_message)
    private ClearEditText et_shop_message;

    /**
     * Replaced by the server's list when address loading succeeds with a non-empty result; while
     * it is empty, tapping the address row opens the "fill in an address" dialog.
     */
    private List<AddressListEntity.ListDTO> listAddress = new ArrayList<>();
    /**
     * Read in initData; initView and order_getSettlement both walk it, so it must hold the cart
     * entries passed by the starting screen before the view is set up.
     */
    private List<CartListEntity> cartListEntities;
    /**
     * Receive ID of the chosen address; 0 means none is chosen yet, which the checkout button
     * checks before leaving the screen.
     */
    private int addressId = 0;
    /**
     * Ends up as the shop of the last selected SKU found in initView, and is used for the shop
     * link and the OrdeParam.
     */
    private int shopId = 0;
    /**
     * Created at the end of initView and changed later by address selection, by settlement
     * responses and at checkout, then passed as a whole to the payment screen.
     */
    private OrdeParam ordeParaml;
    private Rv1Adapter rv1Adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cart_buy_details;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Unchecked cast of the serializable extra; a list of another type would only fail later,
        // when its elements are read.
        cartListEntities = (List<CartListEntity>) IntentUtil.get().getSerializableExtra(CartBuyDetailsActivity.this);
        LogUtils.e(TAG,"--------"+cartListEntities.toString());
    }

    /**
     * Unregisters only if registered, so a screen closed before initView ran does not fail here;
     * the address list is emptied and dropped afterwards.
     */
    @Override
    protected void onDestroy() {
        //取消注册事件
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (listAddress != null && listAddress.size() > 0) {
            listAddress.clear();
            listAddress = null;
        }
    }

    /**
     * EventBus接受者
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        // 根据EventBusTag来判断消息来自哪里
        if (CommonConstants.REQUEST_CHOOSE_ADDRESS_CODE_ACTIVITY.equals(messageEvent.getMessage())) {
            // Looks up the chosen ID in the loaded addresses; if no entry matches, nothing on
            // screen or in the order changes.
            LogUtils.e(TAG,"======messageEvent.getId()======="+messageEvent.getId());
            for (AddressListEntity.ListDTO listDTO : listAddress)
                if (listDTO.getReceiveId() == messageEvent.getId()) {
                    tv_buy_address.setText(listDTO.getReceiveAdress() + listDTO.getAddress());
                    addressId = listDTO.getReceiveId();
                    // The settlement request reads the addressId field, which is already updated,
                    // so it goes out with the new address even though the OrdeParam is updated on
                    // the next line.
                    order_getSettlement();
                    ordeParaml.setReceiveId(addressId);
                    tv_buy_userinfo.setVisibility(View.VISIBLE);
                    tv_buy_userinfo.setText(listDTO.getReceiveName() + " " + listDTO.getReceivePhone());
                    return;
                }
        } else if (CommonConstants.REQUEST_PAY_CODE_ACTIVITY.equals(messageEvent.getMessage())) {
            // A finished payment or a jump home both close this confirmation screen.
            finish();
        } else if (CommonConstants.REQUEST_ADDRESS_CODE_ACTIVITY.equals(messageEvent.getMessage())) {
            // The address list changed elsewhere, so it is fetched again, which also re-picks the
            // default address and re-runs settlement.
            getSelectAddress();
        }else if (CommonConstants.REQUEST_CODE_HOME_ACTIVITY.equals(messageEvent.getMessage())) {
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("确认订单",R.mipmap.ic_back,"",this);
        EventBus.getDefault().register(this);
        getSelectAddress();
        Utils.setStatusTextColor(true, this);

        List<CartListEntity.ProductsDTO>productsDTOList = new ArrayList<>();
        BigDecimal price = new BigDecimal(0.00);
        int num = 0;
        // Walks shop → product → SKU, counting only ticked SKUs. For example, ticked SKUs of 12.50
        // × 2 and 3.00 × 1 give num 3 and price 28.00, shown as "共3件，" and "￥ 28.00".
        for (int i = 0; i < cartListEntities.size(); i++) {
            for (int j = 0; j < cartListEntities.get(i).getProducts().size(); j++) {
                LogUtils.e(TAG,"------cartListEntities.get(i).getShopId()-----"+cartListEntities.get(i).getShopId());
                for (int k = 0; k < cartListEntities.get(i).getProducts().get(j).getSkus().size(); k++) {
                    if (cartListEntities.get(i).getProducts().get(j).getSkus().get(k).isSelect) {
                        // Shop ID, name and logo are overwritten for every ticked SKU, so when
                        // several shops have ticked items the header shows the last one.
                        shopId = cartListEntities.get(i).getShopId();
                        num += cartListEntities.get(i).getProducts().get(j).getSkus().get(k).getNumber();
                        price = price.add(cartListEntities.get(i).getProducts().get(j).getSkus().get(k).getPrice().multiply(
                                new BigDecimal(cartListEntities.get(i).getProducts().get(j).getSkus().get(k).getNumber())));
                        // A product is added once for each of its ticked SKUs, so the same product
                        // can appear more than once here.
                        productsDTOList.add(cartListEntities.get(i).getProducts().get(j));
                        tv_good_shopname.setText(cartListEntities.get(i).getShopName());
                        ImgUtils.setImageGildeNoCrop(mContext, iv_shop_logo, cartListEntities.get(i).getShopLogo(), R.mipmap.ic_home_item);
                    }
                }
            }
        }
        UiUtils.removeDuplicateWithOrder(productsDTOList);
        rv_buy_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv1Adapter = new Rv1Adapter(R.layout.item_bug_goods_rv1, productsDTOList);
        rv_buy_list.setAdapter(rv1Adapter);

        tv_buy_num.setStartText("共" + num + "件，");
        tv_buy_money.setStartText("￥ ");
        tv_buy_money.setEndText("" + CommonConstants.df.format(price));

        // Built with the computed total in two argument positions, the app's package name and
        // label, and the selected shop; the receive ID, remark, category and settlement data are
        // filled in later.
        ordeParaml = new OrdeParam(price, AppNameUtil.getPackageInfo(this).packageName,
                getResources().getString(R.string.app_name), CommonConstants.payChannel[2], CommonConstants.paymentMode[1], price, "",
                CommonConstants.sceneType[1], shopId);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tv_buy_jiesuan.setOnClickListener(this);
        rlt_address.setOnClickListener(this);
        rtl_to_shop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both back controls from the title bar close the screen.
            case R.id.iv_left:
            case R.id.lil_left:
                finish();
                break;
            case R.id.rtl_to_shop:
                /** 进入店铺 */
                IntentUtil.get().goActivity(CartBuyDetailsActivity.this, ShopDetailActivity.class,shopId);
                break;
            case R.id.rlt_address:
                /** 地址 */
                if (listAddress.size() == 0) {
                    toAddress("您还没有填写收货地址，请先填写收货地址!");
                    return;
                }
                IntentUtil.get().goActivity(CartBuyDetailsActivity.this, AddressListActivity.class,CommonConstants.ADDRESSTYPE1);
                break;
            case R.id.tv_buy_jiesuan:
                /** 结算 */
                if (addressId == 0) {
                    showCenterToast("请选择收货地址！");
                    order_getSettlement();
                    return;
                }
                // The OrdeParam is completed just before navigation, so the remark typed last and
                // the address chosen last are the ones sent.
                ordeParaml.setRemark(et_shop_message.getText().toString());
                ordeParaml.setReceiveId(addressId);
                ordeParaml.setCategory(CommonConstants.orderType[2]);
                IntentUtil.get().goActivity(CartBuyDetailsActivity.this, PaymentTypeActivity.class, ordeParaml);
                break;
        }
    }

    private void getSelectAddress() {
        RetrofitPresenter.request(RetrofitPresenter.createApi(MineService.class).getSelectAddress(),
                new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<AddressListEntity.ListDTO>>>() {
                    @Override
                    public void onSuccess(BaseResponse<ArrayList<AddressListEntity.ListDTO>> o) {
                        ProgressDialogUtil.dismissProgressDialog();
                        // Only a 200 response with at least one address replaces listAddress;
                        // otherwise the old list stays and the placeholder text is shown.
                        if (o.getCode() == 200 && o.getData() != null && o.getData().size() > 0) {
                            listAddress = o.getData();
                            for (AddressListEntity.ListDTO listDTO : o.getData()) {
                                // The first address flagged ifDefault == 1 wins and the method
                                // returns at once; if none is flagged, the first address in the
                                // list is used.
                                if (listDTO.getIfDefault() == 1) {
                                    addressId = listDTO.getReceiveId();
                                    // Each address choice triggers a new settlement request,
                                    // because the server's answer depends on the receive ID.
                                    ordeParaml.setReceiveId(addressId);
                                    order_getSettlement();
                                    tv_buy_address.setText(listDTO.getReceiveAdress() + listDTO.getAddress());
                                    tv_buy_userinfo.setVisibility(View.VISIBLE);
                                    tv_buy_userinfo.setText(listDTO.getReceiveName() + " " + listDTO.getReceivePhone());
                                    return;
                                }
                            }
                            // Fallback when no address is marked as default: the first entry in
                            // the server's list is used.
                            tv_buy_address.setText(o.getData().get(0).getReceiveAdress() + o.getData().get(0).getAddress());
                            tv_buy_userinfo.setVisibility(View.VISIBLE);
                            tv_buy_userinfo.setText(o.getData().get(0).getReceiveName() + " " + o.getData().get(0).getReceivePhone());
                            addressId = o.getData().get(0).getReceiveId();
                            ordeParaml.setReceiveId(addressId);
                            order_getSettlement();
                        } else {
                            tv_buy_address.setText("暂无默认地址！");
                            tv_buy_userinfo.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(String s) {
                        // A failed address load only closes the progress dialog; the screen keeps
                        // its previous address state.
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                });
    }


    private void toAddress(String message) {
        // The positive button opens the same address list screen, with the same type argument, as
        // tapping the address row does.
        myDialog.setGone().setTitle("提示").setMsg(message)
                .setNegativeButton("取消", null).setPositiveButton("立即填写", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.get().goActivity(CartBuyDetailsActivity.this, AddressListActivity.class,CommonConstants.ADDRESSTYPE1);
                    }
                }).show();
    }

    /**
     * rv1Adapter一级
     */
    class Rv1Adapter extends BaseQuickAdapter<CartListEntity.ProductsDTO, BaseViewHolder> {

        public Rv1Adapter(int layoutResId, List<CartListEntity.ProductsDTO> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CartListEntity.ProductsDTO item) {
            helper.setText(R.id.tv_bug_goods_title, item.getProductName());
            ImageView iv_shoplogo = helper.getView(R.id.iv_bug_goods);
            ImgUtils.setImageGildeNoCrop(mContext, iv_shoplogo, item.getImage(), R.mipmap.ic_home_item);
            RecyclerView rv_bug_goods = helper.getView(R.id.rv_bug_goods);
            rv_bug_goods.setLayoutManager(new LinearLayoutManager(CartBuyDetailsActivity.this, RecyclerView.VERTICAL, false));

            List<CartListEntity.SkusDTO>skusDTOS = new ArrayList<>();
            for (CartListEntity.SkusDTO skusDTO : item.getSkus()) {
                if (skusDTO.isSelect) {
                    skusDTOS.add(skusDTO);
                }
            }
            // A new inner adapter is built each time the row is bound, using the filtered SKU list
            // and the row's adapter position.
            rv_bug_goods.setAdapter(new Rv2Adapter(R.layout.item_bug_goods_rv2, skusDTOS, helper.getAdapterPosition()));
        }
    }

    /**
     * rv2Adapter二级
     */
    class Rv2Adapter extends BaseQuickAdapter<CartListEntity.SkusDTO, BaseViewHolder> {
        private int rv1Position;

        public Rv2Adapter(int layoutResId, List<CartListEntity.SkusDTO> data, int rv1Position) {
            super(layoutResId, data);
            this.rv1Position = rv1Position;
        }

        @Override
        protected void convert(BaseViewHolder helper, CartListEntity.SkusDTO item) {
            if (item.isSelect) {
                helper.setText(R.id.tv_buy_goods_type_value, item.getWeight() + "");
                RelativeSizeTextView rstv_price = helper.getView(R.id.tv_buy_goods_money);
                rstv_price.setEndText(CommonConstants.df.format(item.getPrice().multiply(new BigDecimal(item.getNumber()))) + "");
                rstv_price.setStartText("￥");
                helper.setText(R.id.tv_buy_goods_price_value, CommonConstants.df.format(item.getPrice()) + "");
                helper.setText(R.id.tv_buy_goods_num, "x" + item.getNumber());
                helper.setText(R.id.tv_buy_goods_type_value, item.getValue());
            }
        }
    }

    /**
     * Sends every selected SKU grouped under the ID of the shop it belongs to, for example
     * {"ifWork":0,"receiveId":5,"type":…,"shops":[{"shopId":7,"skus":[…]}]}. It is called again
     * whenever the address changes.
     */
    private void order_getSettlement() {
        // Groups ticked SKUs by shop; a shop with no ticked SKU is left out of the shops list
        // entirely.
        List<Map<String, Object>> shops = new ArrayList<>();
        for (int i = 0; i < cartListEntities.size(); i++) {
            List<CartsRequest> cartsRequests = new ArrayList<>();
            for (int j = 0; j < cartListEntities.get(i).getProducts().size(); j++) {
                for (int k = 0; k < cartListEntities.get(i).getProducts().get(j).getSkus().size(); k++) {
                    if (cartListEntities.get(i).getProducts().get(j).getSkus().get(k).isSelect) {
                        cartsRequests.add(new CartsRequest(cartListEntities.get(i).getProducts().get(j).getSkus().get(k).getNumber()
                                , cartListEntities.get(i).getProducts().get(j).getSkus().get(k).getSkuId()));
                    }
                }
            }
            if (cartsRequests.size() > 0) {
                Map<String, Object> map1 = new HashMap<>();
                map1.put("shopId", cartListEntities.get(i).getShopId());
                map1.put("skus", cartsRequests);
                shops.add(map1);
            }
        }

        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("ifWork", 0);
        hashMap.put("receiveId", addressId);
        // Uses the same order type that checkout later sets as the OrdeParam category.
        hashMap.put("type", CommonConstants.orderType[2]);
        hashMap.put("shops", shops);
        LogUtils.e(TAG, "--------------" + hashMap.toString());
        Gson gson = new Gson();
        // The map is serialized with Gson and sent as a raw JSON body rather than as form fields.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(hashMap));
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_getSettlement(requestBody),
                new RetrofitPresenter.IResponseListener<BaseResponse<OrderSettlmentEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<OrderSettlmentEntity> o) {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (o.getCode() == 200 && o.getData() != null) {
                            // Only the first shop in the response supplies the contact phone and
                            // the product ID list, even when several shops are returned.
                            ordeParaml.setShops(o.getData().getShops());
                            ordeParaml.setTelPone(o.getData().getShops().get(0).getShopPhone());
                            ordeParaml.setEnablePaymentMode(o.getData().getEnablePaymentMode());
                            ArrayList<String> stringList = new ArrayList<>();
                            for (OrderSettlmentEntity.ProductEntity product : o.getData().getShops().get(0).getProducts()) {
                                stringList.add(product.getProductId());
                            }
                            ordeParaml.setProductList(stringList);
                        } else {
                            // A non-200 reply or an empty body shows the server message and closes
                            // the confirmation screen.
                            showCenterToast(o.getMessage());
                            finish();
                        }
                    }

                    @Override
                    public void onFail(String s) {
                        // A network failure also closes the screen after showing the error text.
                        showCenterToast(s);
                        finish();
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                });
    }
}
