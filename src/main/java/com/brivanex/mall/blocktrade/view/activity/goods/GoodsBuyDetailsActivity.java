/*
 * Builds an order confirmation screen for one product's chosen SKUs, which arrive as a serialized
 * GoodsDetailsEntity in the launching intent. initData stores that entity and initView reads it,
 * so initData must run first. initView keeps the SKUs with a positive quantity for the list, sums
 * the item count and price, and creates the OrdeParam that the rest of the screen fills in. The
 * delivery address comes either from the entity or from the address request, and both paths end in
 * order_getSettlement, whose response adds shops, phone, payment modes and product ids to that
 * same OrdeParam. EventBus messages from other screens change the address or close the screen, and
 * the settle button hands the OrdeParam to PaymentTypeActivity.
 */
package com.brivanex.mall.blocktrade.view.activity.goods;

import android.annotation.SuppressLint;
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
import com.brivanex.mall.blocktrade.mvp.model.home.AddressListEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.GoodsDetailsEntity;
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
import com.dratetra.mall.common.utils.GsonUtils;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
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

public class GoodsBuyDetailsActivity extends BaseActivity {
    @ViewInject(R.id.rtl_to_shop)
    private RelativeLayout rtl_to_shop;

    @ViewInject(R.id.tv_good_shopname)
    private TextView tv_good_shopname;

    @ViewInject(R.id.iv_shop_logo)
    private ImageView iv_shop_logo;

    @ViewInject(R.id.rlt_address)
    private RelativeLayout rlt_address;

    @ViewInject(R.id.tv_buy_address)
    private TextView tv_buy_address;

    @ViewInject(R.id.tv_buy_userinfo)
    private TextView tv_buy_userinfo;

    @ViewInject(R.id.et_shop_message)
    private ClearEditText et_shop_message;

    @ViewInject(R.id.iv_bug_goods)
    private ImageView iv_bug_goods;

    @ViewInject(R.id.tv_bug_goods_title)
    private TextView tv_bug_goods_title;

    @ViewInject(R.id.rv_buy_list)
    private RecyclerView rv_buy_list;

    @ViewInject(R.id.tv_buy_num)
    private RelativeSizeTextView tv_buy_num;

    @ViewInject(R.id.tv_buy_money)
    private RelativeSizeTextView tv_buy_money;

    @ViewInject(R.id.tv_buy_jiesuan)
    private TextView tv_buy_jiesuan;

    /**
     * Source of every product, SKU and shop value on this screen; initView dereferences it without
     * a null check, so the intent must carry it.
     */
    private GoodsDetailsEntity goodsDetailsEntity;

    private Rv1Adapter rv1Adapter;
    /**
     * Backing list of rv1Adapter, holding only SKUs whose allTotal is above zero.
     */
    private ArrayList<GoodsDetailsEntity.MapDTO> buyDetailsEntities = new ArrayList<>();
    /**
     * Replaced by whole lists from the address requests; its size decides whether tapping the
     * address row opens the picker or the fill-in dialog, and the EventBus handler searches it for
     * the chosen id.
     */
    private List<AddressListEntity.ListDTO> listAddress = new ArrayList<>();
    /**
     * Zero means no address is chosen yet; the settle button refuses to continue while it is zero,
     * and the settlement request sends it as receiveId.
     */
    private int addressId = 0;
    /**
     * Created in initView and then updated by the address paths, the settlement response and the
     * settle click before it is passed to PaymentTypeActivity.
     */
    private OrdeParam ordeParaml;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_goods_buy_details;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        goodsDetailsEntity = (GoodsDetailsEntity) IntentUtil.get().getSerializableExtra(this);
        LogUtils.e(TAG, "-----goodsDetailsEntity----" + GsonUtils.formatJson(new Gson().toJson(goodsDetailsEntity)));
    }

    @Override
    protected void onDestroy() {
        // Unregisters the subscription made in initView so no further events reach this finishing
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Lists are cleared and nulled only when non-empty, so an empty list stays a non-null
        // reference.
        if (listAddress != null && listAddress.size() > 0) {
            listAddress.clear();
            listAddress = null;
        }
        if (buyDetailsEntities != null && buyDetailsEntities.size() > 0) {
            buyDetailsEntities.clear();
            buyDetailsEntities = null;
        }
    }


    /**
     * Dispatches on the message string; an address choice is applied only if its id is found in
     * listAddress, otherwise nothing on screen changes.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        if (CommonConstants.REQUEST_CHOOSE_ADDRESS_CODE_ACTIVITY.equals(messageEvent.getMessage())) {
            LogUtils.e(TAG, "======messageEvent.getId()=======" + messageEvent.getId());
            for (AddressListEntity.ListDTO addressListEntity : listAddress) {
                if (addressListEntity.getReceiveId() == messageEvent.getId()) {
                    tv_buy_address.setText(addressListEntity.getReceiveAdress() + addressListEntity.getAddress());
                    addressId = addressListEntity.getReceiveId();
                    // Keeps ordeParaml in step with addressId, so the choice is carried even
                    // though the settle click also sets it.
                    ordeParaml.setReceiveId(addressId);
                    tv_buy_userinfo.setVisibility(View.VISIBLE);
                    tv_buy_userinfo.setText(addressListEntity.getReceiveName() + " " + addressListEntity.getReceivePhone());
                    break;

                }
            }
        } else if (CommonConstants.REQUEST_PAY_CODE_ACTIVITY.equals(messageEvent.getMessage())) {
            finish();
        } else if (CommonConstants.REQUEST_ADDRESS_CODE_ACTIVITY.equals(messageEvent.getMessage())) {
            // Refetches the addresses, which picks the first one and also repeats the settlement
            // request.
            getSelectAddress();

        } else if (CommonConstants.REQUEST_CODE_HOME_ACTIVITY.equals(messageEvent.getMessage())) {
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        Utils.setStatusTextColor(true, this);
        setTitle3("确认订单", R.mipmap.ic_back, "", this);
        // Registered here, after the views are ready, because the handler writes to the address
        // views and to ordeParaml.
        EventBus.getDefault().register(this);
        AddressListEntity.ListDTO addressInfo = goodsDetailsEntity.getAddressInfo();
        // Zero-quantity SKUs are kept out of the list so each row shows something actually being
        // bought.
        for (GoodsDetailsEntity.MapDTO mapDTO : goodsDetailsEntity.getSkuList()) {
            if (mapDTO.getAllTotal() > 0) {
                buyDetailsEntities.add(mapDTO);
            }
        }
        rv_buy_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv1Adapter = new Rv1Adapter(R.layout.item_bug_goods_rv2, buyDetailsEntities);
        rv_buy_list.setAdapter(rv1Adapter);
        tv_bug_goods_title.setText(goodsDetailsEntity.getProductName());
        ImgUtils.setImageGildeNoCrop(mContext, iv_bug_goods, goodsDetailsEntity.getImage(), R.mipmap.ic_home_item);
        // Sums over the full SKU list; zero-quantity SKUs add nothing. Example: price 12.50 with
        // quantity 2 and price 3 with quantity 0 give allnum 2 and total 25.00.
        BigDecimal totalPrice = new BigDecimal(0);
        int allnum = 0;
        for (GoodsDetailsEntity.MapDTO mapDTO : goodsDetailsEntity.getSkuList()) {
            allnum += mapDTO.getAllTotal();
            totalPrice = totalPrice.add(mapDTO.getPrice().multiply(new BigDecimal(mapDTO.getAllTotal())));
        }
        tv_buy_num.setStartText("共" + allnum + "件，");
        tv_buy_money.setStartText("￥ ");
        tv_buy_money.setEndText("" + CommonConstants.df.format(totalPrice));
        tv_good_shopname.setText(goodsDetailsEntity.getShopProducts().getShopName());
        ImgUtils.setImageGildeNoCrop(mContext, iv_shop_logo, goodsDetailsEntity.getShopProducts().getShopLogo(), R.mipmap.ic_shop_logo);
        // totalPrice fills two argument positions; payment channel, payment mode and scene type
        // are fixed entries taken from CommonConstants arrays.
        ordeParaml = new OrdeParam(totalPrice, AppNameUtil.getPackageInfo(this).packageName, getResources().getString(R.string.app_name)
                , CommonConstants.payChannel[2], CommonConstants.paymentMode[1], totalPrice, "", CommonConstants.sceneType[1], goodsDetailsEntity.getShopId());

        // Settlement data (shops, phone, product ids, enabled payment modes) is filled only by
        // order_getSettlement. That runs from the getSelectAddress callbacks and from this
        // branch.
        if (addressInfo != null) {
            // With an address already in the entity it is shown at once, loadAddressList fetches
            // the list only for the picker and event lookups, and settlement starts straight away
            // with this addressId.
            addressId = addressInfo.getReceiveId();
            ordeParaml.setReceiveId(addressId);
            tv_buy_address.setText(addressInfo.getReceiveAdress() + addressInfo.getAddress());
            tv_buy_userinfo.setVisibility(View.VISIBLE);
            tv_buy_userinfo.setText(addressInfo.getReceiveName() + " " + addressInfo.getReceivePhone());
            loadAddressList();
            order_getSettlement();
        } else {
            // Without one, getSelectAddress selects an address first and starts the settlement
            // request from its callbacks.
            getSelectAddress();
        }


    }


    @Override
    protected void initListener() {
        super.initListener();
        tv_buy_jiesuan.setOnClickListener(this);
        rlt_address.setOnClickListener(this);
        rtl_to_shop.setOnClickListener(this);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.lil_left:
            case R.id.iv_left:
                finish();
                break;
            case R.id.rtl_to_shop:
                IntentUtil.get().goActivity(this, ShopDetailActivity.class, goodsDetailsEntity.getShopId());
                break;
            case R.id.rlt_address:
                // An empty list brings up a dialog that leads to the address screen; otherwise the
                // address list opens with ADDRESSTYPE1.
                if (listAddress.size() == 0) {
                    toAddress("您还没有填写收货地址，请先填写收货地址!");
                } else {
                    IntentUtil.get().goActivity(this, AddressListActivity.class, CommonConstants.ADDRESSTYPE1);
                }
                break;
            case R.id.tv_buy_jiesuan://结算
                // Blocks checkout until some address has set addressId.
                if (addressId == 0) {
                    showCenterToast("请选择收货地址！");
                    return;
                }
                // Remark, address and category are written just before the handoff, so the latest
                // note and address are the ones passed on; the category is the same orderType
                // entry that the settlement request sends as type.
                ordeParaml.setRemark(et_shop_message.getText().toString());
                ordeParaml.setReceiveId(addressId);
                ordeParaml.setCategory(CommonConstants.orderType[1]);
                IntentUtil.get().goActivity(this, PaymentTypeActivity.class, ordeParaml);
                break;
        }
    }


    /**
     * 请求收货地址
     */
    private void getSelectAddress() {
        // Takes the first returned address; both branches of the ifDefault check do the same
        // thing, so the flag does not change the choice. An empty or failed response leaves
        // addressId as it was, and settlement runs in every callback.
        RetrofitPresenter.request(RetrofitPresenter.createApi(MineService.class).getSelectAddress(), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<AddressListEntity.ListDTO>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<AddressListEntity.ListDTO>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // When the list is empty or missing, listAddress keeps its old contents and only a
                // placeholder text is shown.
                if (response.getCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                    listAddress = response.getData();
                    if (listAddress.size() > 0) {
                        if (listAddress.get(0).getIfDefault() == 1) {
                            addressId = listAddress.get(0).getReceiveId();
                            ordeParaml.setReceiveId(addressId);
                            tv_buy_address.setText(listAddress.get(0).getReceiveAdress() + listAddress.get(0).getAddress());
                            tv_buy_userinfo.setVisibility(View.VISIBLE);
                            tv_buy_userinfo.setText(listAddress.get(0).getReceiveName() + " " + listAddress.get(0).getReceivePhone());
                        } else {
                            addressId = listAddress.get(0).getReceiveId();
                            ordeParaml.setReceiveId(addressId);
                            tv_buy_address.setText(listAddress.get(0).getReceiveAdress() + listAddress.get(0).getAddress());
                            tv_buy_userinfo.setVisibility(View.VISIBLE);
                            tv_buy_userinfo.setText(listAddress.get(0).getReceiveName() + " " + listAddress.get(0).getReceivePhone());
                        }
                    }

                } else {
                    tv_buy_address.setText("暂无默认地址！");
                    tv_buy_userinfo.setVisibility(View.GONE);
                }
                // Settlement uses whatever addressId holds at this point, which can still be zero.
                order_getSettlement();
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtil.dismissProgressDialog();
                order_getSettlement();
            }
        });
    }


    /**
     * Only refreshes listAddress; it leaves the displayed address and addressId alone and does not
     * request settlement. A successful empty list is stored as is.
     */
    private void loadAddressList() {
        RetrofitPresenter.request(RetrofitPresenter.createApi(MineService.class).getSelectAddress(), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<AddressListEntity.ListDTO>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<AddressListEntity.ListDTO>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    listAddress = response.getData();
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * Shows a confirm dialog whose positive button opens the address list in the same ADDRESSTYPE1
     * mode as the address row.
     */
    private void toAddress(String content) {
        myDialog.setGone().setTitle("提示").setMsg(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("立即填写", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtil.get().goActivity(GoodsBuyDetailsActivity.this, AddressListActivity.class, CommonConstants.ADDRESSTYPE1);
                    }
                }).show();

    }

    /**
     * Builds the JSON body {ifWork: 0, receiveId, type, shops: [{shopId, skus}]} for a single
     * shop. Example: quantity 2 of one SKU and 0 of another gives one CartsRequest holding 2 and
     * that SKU's id.
     */
    private void order_getSettlement() {
        ArrayList<CartsRequest> cartsRequest = new ArrayList<>();
        for (GoodsDetailsEntity.MapDTO mapDTO : goodsDetailsEntity.getSkuList()) {
            if (mapDTO.getAllTotal() > 0) {
                cartsRequest.add(new CartsRequest(mapDTO.getAllTotal(), mapDTO.getSkuId()));
            }
        }
        Map<String, Object> shopsMap = new HashMap<>();
        shopsMap.put("shopId", goodsDetailsEntity.getShopId());
        shopsMap.put("skus", cartsRequest);
        ArrayList<Map<String, Object>> maps = new ArrayList<>();
        maps.add(shopsMap);

        Map<String, Object> params = new HashMap<>();
        params.put("ifWork", 0);
        params.put("receiveId", addressId);
        params.put("type", CommonConstants.orderType[1]);
        params.put("shops", maps);

        LogUtils.e(TAG, "--------------" + params.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(params));
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_getSettlement(body), new RetrofitPresenter.IResponseListener<BaseResponse<OrderSettlmentEntity>>() {
            @Override
            public void onSuccess(BaseResponse<OrderSettlmentEntity> baseResponse) {
                ProgressDialogUtil.dismissProgressDialog();
                // Only the first returned shop supplies the phone and product ids, so the
                // request's one-shop layout is relied on here.
                if (baseResponse.getCode() == 200 && baseResponse.getData() != null) {
                    ordeParaml.setShops(baseResponse.getData().getShops());
                    ordeParaml.setTelPone(baseResponse.getData().getShops().get(0).getShopPhone());
                    ordeParaml.setEnablePaymentMode(baseResponse.getData().getEnablePaymentMode());
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    // Collects the product id of each product of that shop, in response order, for
                    // ordeParaml.
                    for (OrderSettlmentEntity.ProductEntity productEntity : baseResponse.getData().getShops().get(0).getProducts()) {
                        stringArrayList.add(productEntity.getProductId());
                    }
                    ordeParaml.setProductList(stringArrayList);
                } else {
                    showCenterToast(baseResponse.getMessage());
                    finish();
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(message);
                finish();
            }
        });
    }

    /**
     * Renders one row per SKU in buyDetailsEntities, showing its SKU value, unit price, quantity
     * and line total.
     */
    class Rv1Adapter extends BaseQuickAdapter<GoodsDetailsEntity.MapDTO, BaseViewHolder> {
        public Rv1Adapter(int layoutResId, ArrayList<GoodsDetailsEntity.MapDTO> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodsDetailsEntity.MapDTO item) {
            helper.setText(R.id.tv_buy_goods_type_value, item.getSkuValue());
            RelativeSizeTextView textView = helper.getView(R.id.tv_buy_goods_money);
            // Line total is price times quantity, for example 12.50 × 2 = 25.00, formatted with
            // DF, a different formatter from the df used for the overall total.
            textView.setEndText("" + CommonConstants.DF.format(item.getPrice().multiply(new BigDecimal(item.getAllTotal()))));
            textView.setStartText("￥");
            helper.setText(R.id.tv_buy_goods_price_value, "" + CommonConstants.DF.format(item.getPrice()));
            helper.setText(R.id.tv_buy_goods_num, "x" + item.getAllTotal());

        }
    }
}
