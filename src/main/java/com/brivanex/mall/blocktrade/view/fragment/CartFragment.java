/*
 * Shows the cart as a list of products, each with a nested list of SKUs that have checkboxes and
 * quantity controls, and lets the user delete the selected SKUs or go to checkout. getCart loads
 * the cart into cartListEntities, which both adapters index into. Each selection or quantity
 * change updates that list and posts message 1002, so mHandler recomputes the selected count and
 * the total. Each quantity change is sent to the server for one SKU, and a rejected update reloads
 * the whole cart. Checkout first runs the enterprise check through MineService, and seData picks
 * the next screen from its response code.
 */
package com.brivanex.mall.blocktrade.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.EntterPriseInfoEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.CartService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService;
import com.brivanex.mall.blocktrade.view.activity.goods.CartBuyDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthResultActivity;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;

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
 * Registers itself for the buttons through the onClick it overrides from BaseFragment, and for
 * pull-to-refresh through onRefresh.
 */
public class CartFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.rvShop)
    private RecyclerView rvShop;
    @ViewInject(R.id.rlt_money)
    private RelativeLayout rlt_money;
    @ViewInject(R.id.tv_editor)
    private TextView tv_editor;
    @ViewInject(R.id.tv_jiesuan)
    private TextView jiesuan;
    @ViewInject(R.id.tv_money)
    private RelativeSizeTextView tv_money;
    @ViewInject(R.id.tv_active)
    private TextView tv_active;
    @ViewInject(R.id.refresh_cart)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.layout_bottom)
    private RelativeLayout layout_bottom;
    @ViewInject(R.id.spc_cb_all)
    private CheckBox cbAll;
    @ViewInject(R.id.rtl_no_data)
    private RelativeLayout rtl_no_data;
    @ViewInject(R.id.btn_cart)
    private Button btn_cart;
    /**
     * Rebuilt on each SKU row tap and handed to the goods details screen, carrying only shop,
     * product and SKU ids.
     */
    HomeDataEntity homeDataEntity;
    private SpcAdapter spcAp;
    /**
     * Products of the first shop in the last cart response that had products. It stays null until
     * such a response arrives, and it is the single list that both adapters and the totals handler
     * read and write.
     */
    private List<CartListEntity.ProductsDTO> cartListEntities;
    /**
     * The whole cart response list, every shop included, passed as is to the purchase screen on
     * checkout.
     */
    private ArrayList<CartListEntity> cartShops;
    /**
     * True while the bottom action button deletes instead of checking out. tv_editor toggles it,
     * and a successful delete clears it.
     */
    private boolean isEditor = false;


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_cart;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy. While registered, onMessageEventMainThread
        // receives each posted MessageEvent.
        EventBus.getDefault().register(this);
        super.initData(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        rvShop.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        spcAp = new SpcAdapter(R.layout.item_cart_rv1);
        rvShop.setAdapter(spcAp);
        // The footer is hidden until getCart reports at least one product. The load starts here,
        // so the list fills in when the response arrives.
        layout_bottom.setVisibility(View.GONE);
        getCart();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRefresh.setOnRefreshListener(this);
        btn_cart.setOnClickListener(this);
        tv_editor.setOnClickListener(this);
        jiesuan.setOnClickListener(this);
        cbAll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cart:
                // Only posts this named event for other subscribers. The fragment itself does
                // nothing else when the empty-cart button is tapped.
                EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
                break;
            case R.id.spc_cb_all:
                // The checkbox has already toggled when the click arrives, so its new state is
                // copied to every product and every SKU. The totals are then recomputed, and the
                // outer adapter rebinds, which rebuilds each inner adapter so the SKU checkboxes
                // show the new state.
                boolean allChecked = cbAll.isChecked();
                for (int i = 0; i < cartListEntities.size(); i++) {
                    cartListEntities.get(i).isSelect = allChecked;
                    for (int j = 0; j < cartListEntities.get(i).getSkus().size(); j++) {
                        cartListEntities.get(i).getSkus().get(j).isSelect = allChecked;
                    }
                }
                mHandler.sendEmptyMessage(1002);
                spcAp.notifyDataSetChanged();
                break;
            case R.id.tv_editor:
                // Edit mode hides the price area and turns the action button into Delete, and
                // leaving it restores Checkout. Selection flags are kept across the switch.
                isEditor = !isEditor;
                if (isEditor) {
                    tv_editor.setText("完成");
                    rlt_money.setVisibility(View.GONE);
                    jiesuan.setText("删除");
                    LogUtils.e(TAG, "=isEditor= 同意=" + isEditor);
                } else {
                    tv_editor.setText("编辑");
                    rlt_money.setVisibility(View.VISIBLE);
                    jiesuan.setText("结算");
                    LogUtils.e(TAG, "=!isEditor=  不同意=" + isEditor);
                }
                break;
            case R.id.tv_jiesuan:
                if (isEditor) {
                    LogUtils.e(TAG, "=isEditor= 删除=" + isEditor);
                    // Collects the id of each selected SKU across all products. Products are
                    // marked selected along the way, but only the SKU flags decide what is
                    // deleted. With nothing selected, a toast asks the user to choose goods and no
                    // request is sent.
                    ArrayList<Integer> skuNumsEntities = new ArrayList<>();
                    for (int i = 0; i < cartListEntities.size(); i++) {
                        cartListEntities.get(i).isSelect = true;
                        for (int j = 0; j < cartListEntities.get(i).getSkus().size(); j++) {
                            if (cartListEntities.get(i).getSkus().get(j).isSelect) {
                                skuNumsEntities.add(cartListEntities.get(i).getSkus().get(j).getSkuId());
                            }
                        }
                    }
                    if (skuNumsEntities.size() > 0) {
                        delCart(skuNumsEntities);
                    } else {
                        showCenterToast("请选择商品!");
                    }
                } else {
                    // Same scan as the delete path, but the ids only prove that at least one SKU
                    // is selected. Checkout itself passes cartShops, not this list.
                    ArrayList<Integer> skuNumsEntities = new ArrayList<>();
                    for (int i = 0; i < cartListEntities.size(); i++) {
                        for (int j = 0; j < cartListEntities.get(i).getSkus().size(); j++) {
                            if (cartListEntities.get(i).getSkus().get(j).isSelect) {
                                skuNumsEntities.add(cartListEntities.get(i).getSkus().get(j).getSkuId());
                            }
                        }
                    }
                    if (skuNumsEntities.size() > 0) {
                        // Checkout goes through the enterprise check first, and seData then picks
                        // the next screen from its response code.
                        postEnterpriseConfirm();
                    } else {
                        showCenterToast("请选择商品!");
                    }

                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        if ("CART_FRAGMENT".equals(event.getMessage())) {
            getCart();
        }
    }

    @Override
    public void onDestroy() {
        // Pending total recalculations are dropped first, because the handler reads
        // cartListEntities and writes to views that are being torn down.
        mHandler.removeMessages(1002);
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRefresh() {
        // After a fixed 800 ms delay, select-all and the footer are reset to zero before the
        // reload. getCart never recomputes totals on load, so the old figures would stay until the
        // next change.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cbAll.setChecked(false);
                tv_active.setText("共0件，不含运费");
                tv_money.setStartText("￥ ");
                tv_money.setEndText("0.0");
                getCart();
            }
        }, 800);
    }

    /**
     * Outer adapter: one row per product, each row hosting its own nested list of that product's
     * SKUs.
     */
    public class SpcAdapter extends BaseQuickAdapter<CartListEntity.ProductsDTO, BaseViewHolder> {

        public SpcAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, CartListEntity.ProductsDTO item) {
            // A new GoodsAdapter is created on every bind and tied to this row's adapter position.
            // That position is how the inner adapter finds its product in cartListEntities, so the
            // outer list must keep the same order as cartListEntities.
            RecyclerView rvCart = helper.getView(R.id.rv_cart_goods);
            rvCart.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            rvCart.setHasFixedSize(true);
            rvCart.setNestedScrollingEnabled(false);
            GoodsAdapter gtAdapter = new GoodsAdapter(R.layout.item_cart_rv2, helper.getAdapterPosition());
            rvCart.setAdapter(gtAdapter);
            gtAdapter.setNewData(item.getSkus());
            // Tapping a SKU row opens its goods details. The shop, product and SKU ids are taken
            // from the bound product's SKU list at the tapped position.
            gtAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    homeDataEntity = new HomeDataEntity();
                    homeDataEntity.setShopId(item.getSkus().get(position).getShopId());
                    homeDataEntity.setProductId(item.getSkus().get(position).getProductId());
                    homeDataEntity.setSkuId(item.getSkus().get(position).getSkuId());
                    IntentUtil.get().goActivity(mContext, GoodsDetailsActivity.class, homeDataEntity);
                }
            });
        }
    }

    /**
     * Inner adapter for one product's SKUs. Every handler reaches its SKU as
     * cartListEntities.get(positionShop).getSkus().get(adapter position), so changes land in the
     * shared list that the totals are computed from.
     */
    class GoodsAdapter extends BaseQuickAdapter<CartListEntity.SkusDTO, BaseViewHolder> {
        /**
         * Index of the owning product in cartListEntities, fixed when the adapter is built.
         */
        private int positionShop = 0;

        public GoodsAdapter(int layoutResId, int positionShop) {
            super(layoutResId);
            this.positionShop = positionShop;
        }

        @Override
        protected void convert(BaseViewHolder helper, CartListEntity.SkusDTO item) {
            // The checkbox is set from the model flag on each bind, so a recycled row shows the
            // right selection.
            CheckBox cbGoods = helper.getView(R.id.spc_cb_shops);
            cbGoods.setChecked(item.isSelect);
            cbGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the new SKU flag, then rebuilds select-all from every SKU of every
                    // product: it is checked only when no flag is false. For example, with three
                    // SKUs of which two are selected, the list holds one false and select-all is
                    // cleared.
                    cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).isSelect = cbGoods.isChecked();
                    List<Boolean> gtCbAllState = new ArrayList<>();
                    for (int i = 0; i < cartListEntities.size(); i++) {
                        for (int j = 0; j < cartListEntities.get(i).getSkus().size(); j++) {
                            gtCbAllState.add(cartListEntities.get(i).getSkus().get(j).isSelect);
                        }
                    }
                    if (gtCbAllState.contains(false)) {
                        cbAll.setChecked(false);
                    } else {
                        cbAll.setChecked(true);
                    }
                    mHandler.sendEmptyMessage(1002);
                }
            });
            ImageView ivGoods = helper.getView(R.id.spc_iv_page);
            ImgUtils.setImageGildeNoCrop(mContext, ivGoods, item.getImage(), R.mipmap.ic_home_item);
            helper.setText(R.id.tv_cart_title, item.getProductName());
            helper.setText(R.id.tv_cart_tpye, item.getValue());
            RelativeSizeTextView itemTvCartMoney = helper.getView(R.id.item_tv_cart_money);
            itemTvCartMoney.setStartText("¥");
            itemTvCartMoney.setEndText(CommonConstants.DF.format(item.getPrice()) + "");
            ImageView iv_item_details_select_sub = helper.getView(R.id.iv_item_cart_sub);
            ImageView addView = helper.getView(R.id.iv_item_cart_add);
            EditText et_item_details_select_money = helper.getView(R.id.et_item_cart_money);
            // The count field takes no focus or keyboard. Tapping it opens a numeric input dialog
            // instead, so every typed quantity goes through the checks in that dialog.
            et_item_details_select_money.setFocusable(false);
            et_item_details_select_money.setFocusableInTouchMode(false);
            et_item_details_select_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EditText inputServer = new EditText(mContext);
                    // The number input type limits the keyboard, but the text is still parsed. A
                    // value too large for int fails parsing, shows a toast and changes nothing.
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("请输入数值").setIcon(0)
                            .setView(inputServer).setNegativeButton("取消", null);
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // quantities below 1 are rejected and reset to 1
                                    if (StringUtils.isEmptyAndNull(inputServer.getText().toString())) {
                                        showCenterToast("最少购买1件哦！");
                                    } else {
                                        // Example: entering 0 shows the minimum toast and stores
                                        // 1, while entering 5 stores 5. Only the lower bound is
                                        // applied on this path; stock is not checked here.
                                        int parseInt;
                                        try {
                                            parseInt = Integer.parseInt(inputServer.getText().toString());
                                        } catch (NumberFormatException e) {
                                            showCenterToast("请输入数值");
                                            return;
                                        }
                                        if (parseInt < 1) {
                                            showCenterToast("最少购买1件哦！");
                                            parseInt = 1;
                                        }
                                        // Order is field, model, server request, then totals. The
                                        // request reads the quantity back from the model entry set
                                        // just before it.
                                        et_item_details_select_money.setText(parseInt + "");
                                        cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).setNumber(parseInt);
                                        putCartUpdateNumber(cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).getNumber(), cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).getSkuId());
                                        mHandler.sendEmptyMessage(1002);
                                    }
                                }
                            });
                    builder.show();
                }
            });
            TextWatcher textWatcher = new TextWatcher() {
                private CharSequence word;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    word = s;
                    LogUtils.e("TAG", "----------输入框中改变前的字符串信息----beforeTextChanged------------" + cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).getNumber());
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    LogUtils.e("TAG", "----------输入框中改变后的字符串信息---onTextChanged-------------" + cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).getNumber());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    LogUtils.e("TAG", "----------输入结束呈现在输入框中的信息---afterTextChanged-------------" + cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).getNumber());
                    if (StringUtils.isEmptyAndNull(word.toString())) {
                        et_item_details_select_money.setText("1");
                    } else {
                        Integer.parseInt(et_item_details_select_money.getText().toString());
                    }
                }
            };
            et_item_details_select_money.removeTextChangedListener(textWatcher);
            // Button state comes from the bound quantity: at 1 or below only plus is active, and
            // at or above stock only minus is active. With quantity 1 and stock 1 the first branch
            // wins, so plus stays enabled, and its click handler then refuses to go past stock.
            // When neither case holds, icons and enabled states are left as they were.
            if (item.getNumber() <= 1) {
                addView.setImageResource(R.mipmap.ic_details_select_add);
                iv_item_details_select_sub.setImageResource(R.mipmap.ic_details_select_ensub);
                addView.setEnabled(true);
                iv_item_details_select_sub.setEnabled(false);
            } else if (item.getNumber() >= item.getStockNumber()) {
                addView.setImageResource(R.mipmap.ic_details_select_enadd);
                iv_item_details_select_sub.setImageResource(R.mipmap.ic_details_select_sub);
                addView.setEnabled(false);
                iv_item_details_select_sub.setEnabled(true);
            }
            et_item_details_select_money.setText(item.getNumber() + "");


            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e(TAG, "-----btnJia---" + cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).getNumber());
                    // Any increase makes a decrease possible, so minus is enabled before the stock
                    // check.
                    iv_item_details_select_sub.setImageResource(R.mipmap.ic_details_select_sub);
                    iv_item_details_select_sub.setEnabled(true);
                    // The plus button adds 1 to the model, while below stock, before the totals
                    // and the server request. onFail reloads the cart if the update is not
                    // stored.
                    if (cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).getNumber() < item.getStockNumber()) {
                        cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).setNumber(cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).getNumber() + 1);
                    }
                    // Once the quantity reaches stock, plus is disabled. With stock 5, going from
                    // 4 to 5 disables it.
                    if (cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).getNumber() >= item.getStockNumber()) {
                        addView.setImageResource(R.mipmap.ic_details_select_enadd);
                        addView.setEnabled(false);
                    }
                    et_item_details_select_money.setText(item.getNumber() + "");
                    mHandler.sendEmptyMessage(1002);
                    // The request is sent on every click, including one at the stock limit that
                    // left the count unchanged.
                    putCartUpdateNumber(cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).getNumber(), cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).getSkuId());
                }
            });
            iv_item_details_select_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e(TAG, "---btnJian-----" + cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).getNumber());
                    // The count never goes below 1. At 1 the click leaves it unchanged but still
                    // recomputes totals and sends the request.
                    if (cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).getNumber() > 1) {
                        cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).setNumber(cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).getNumber() - 1);
                    }
                    et_item_details_select_money.setText(item.getNumber() + "");
                    // Any quantity under stock re-enables plus, so after dropping below the limit
                    // the user can increase again.
                    if (item.getNumber() < item.getStockNumber()) {
                        addView.setImageResource(R.mipmap.ic_details_select_add);
                        addView.setEnabled(true);
                    }
                    // Reaching exactly 1 switches minus to its disabled icon and state. For
                    // example, 2 becomes 1 and minus turns off.
                    if (cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).getNumber() == 1) {
                        iv_item_details_select_sub.setImageResource(R.mipmap.ic_details_select_ensub);
                        iv_item_details_select_sub.setEnabled(false);
                    } else {
                        iv_item_details_select_sub.setImageResource(R.mipmap.ic_details_select_sub);
                        iv_item_details_select_sub.setEnabled(true);
                    }
                    mHandler.sendEmptyMessage(1002);
                    putCartUpdateNumber(cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).getNumber(), cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).getSkuId());
                }
            });
        }

    }

    /**
     * Created with the looper of the thread that constructs the fragment. It turns message 1002
     * into the footer count and total, and ignores other codes.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1002) {
                // Sums quantity and price times quantity over selected SKUs only, in BigDecimal.
                // Example: a selected SKU at 12.50 with quantity 2 and another at 3.00 with
                // quantity 1 give 3 items and 28.00, and unselected SKUs add nothing.
                BigDecimal totalM = new BigDecimal(0.0);
                int totalNubm = 0;
                for (int i = 0; i < cartListEntities.size(); i++) {
                    // Every product is marked selected on each recalculation, whatever its SKUs
                    // hold. Only SKU flags affect the sums.
                    cartListEntities.get(i).isSelect = true;
                    for (int j = 0; j < cartListEntities.get(i).getSkus().size(); j++) {
                        if (cartListEntities.get(i).getSkus().get(j).isSelect) {
                            totalNubm += cartListEntities.get(i).getSkus().get(j).getNumber();
                            totalM = totalM.add(cartListEntities.get(i).getSkus().get(j).getPrice().multiply(new BigDecimal(cartListEntities.get(i).getSkus().get(j).getNumber())));
                        }
                    }
                }
                tv_active.setText("共" + totalNubm + "件，不含运费");
                tv_money.setStartText("￥ ");
                tv_money.setEndText(CommonConstants.DF.format(totalM) + "");
            }
        }
    };

    private void getCart() {
        RetrofitPresenter.request(RetrofitPresenter.createApi(CartService.class).getCart(), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<CartListEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<CartListEntity>> response) {
                // Stops both the progress dialog and the pull-to-refresh spinner, whether or not
                // data came back.
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                // A non-200 code, an empty shop list, or a first shop without products all hide
                // the list and the footer and show the empty view instead.
                if (response.getCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                    if (response.getData().get(0).getProducts() != null && response.getData().get(0).getProducts().size() > 0) {
                        // Copies the shop id onto the first product only, and only the first
                        // shop's products are shown and edited.
                        response.getData().get(0).getProducts().get(0).setShopId(response.getData().get(0).getShopId());
                        cartListEntities = response.getData().get(0).getProducts();
                        // The full response list is kept for checkout, while cartListEntities
                        // refers to the product list inside its first shop.
                        cartShops = response.getData();
                        // Replacing the adapter data rebinds every row, which recreates each inner
                        // adapter against the new list.
                        spcAp.setNewData(cartListEntities);
                        layout_bottom.setVisibility(View.VISIBLE);
                        rtl_no_data.setVisibility(View.GONE);
                        rvShop.setVisibility(View.VISIBLE);
                    } else {
                        layout_bottom.setVisibility(View.GONE);
                        rtl_no_data.setVisibility(View.VISIBLE);
                        rvShop.setVisibility(View.GONE);
                    }
                } else {
                    layout_bottom.setVisibility(View.GONE);
                    rtl_no_data.setVisibility(View.VISIBLE);
                    rvShop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed request looks the same to the user as an empty cart. The message is
                // only logged.
                mRefresh.setRefreshing(false);
                ProgressDialogUtil.dismissProgressDialog();
                layout_bottom.setVisibility(View.GONE);
                rtl_no_data.setVisibility(View.VISIBLE);
                rvShop.setVisibility(View.GONE);
                LogUtils.e(TAG, "=========" + errorMsg);
            }
        });
    }

    private void putCartUpdateNumber(int number, int skuId) {
        // The body is JSON with the int fields number and skuId, for example quantity 3 of SKU 42
        // as number 3 and skuId 42.
        Map<String, Integer> params = new HashMap<>();
        params.put("number", number);
        params.put("skuId", skuId);
        LogUtils.e(TAG, "--------------" + params.toString());
        Gson gson = new Gson();
        String json = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        RetrofitPresenter.request(RetrofitPresenter.createApi(CartService.class).putCartUpdateNumber(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200) {
                    response.getData();
                } else {
                    // A non-200 code is routed into onFail, so it takes the same reset-and-reload
                    // path as a failed request.
                    onFail(String.valueOf(response.getMessage()));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + errorMsg.toString());
                // Select-all and the footer are reset to zero before the reload, since the local
                // quantity may now differ from what the server holds.
                cbAll.setChecked(false);
                tv_active.setText("共0件，不含运费");
                tv_money.setStartText("￥ ");
                tv_money.setEndText("0.0");
                getCart();
            }
        });
    }

    private void delCart(ArrayList<Integer> ids) {
        Map<String, Object> params = new HashMap<>();
        // Sends a JSON object whose ids field is the list of selected SKU ids. For SKUs 7 and 9
        // the body is {"ids":[7,9]}.
        params.put("ids", ids);
        LogUtils.e(TAG, "--------------" + params.toString());
        Gson gson = new Gson();
        String json = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        RetrofitPresenter.request(RetrofitPresenter.createApi(CartService.class).delCart(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // Success needs both code 200 and non-null data. Otherwise nothing is reset and
                // edit mode stays on.
                if (response.getCode() == 200 && response.getData() != null) {
                    showCenterToast(response.getMessage());
                    // Leaves edit mode in both the UI and isEditor, clears the totals, then
                    // reloads so the deleted SKUs disappear.
                    tv_editor.setText("编辑");
                    rlt_money.setVisibility(View.VISIBLE);
                    jiesuan.setText("结算");
                    cbAll.setChecked(false);
                    tv_active.setText("共0件，不含运费");
                    tv_money.setStartText("￥ ");
                    tv_money.setEndText("0.0");
                    isEditor = false;
                    getCart();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed delete is only logged. Selection and edit mode are kept, so the user
                // can try again.
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + errorMsg.toString());
            }
        });
    }

    //判断有无企业认证
    private void postEnterpriseConfirm() {
        // Uses the login API factory, unlike the cart calls. Only the response code is used; the
        // entity in the body is not read.
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MineService.class).postEnterpriseConfirm(), new RetrofitPresenter.IResponseListener<BaseResponse<EntterPriseInfoEntity>>() {
            @Override
            public void onSuccess(BaseResponse<EntterPriseInfoEntity> response) {
                seData(response.getCode());
            }

            // A failed check shows the error message and the user stays on the cart.
            @Override
            public void onFail(String errorMsg) {
                showCenterToast(errorMsg);
            }
        });
    }

    /**
     * Any code other than 200 opens the identity result screen. Code 200 opens the purchase
     * details with every shop in cartShops, not only the products shown here.
     */
    private void seData(int code) {
        if (code != 200) {
            IntentUtil.get().goActivity(getActivity(), IdentityAuthResultActivity.class);
        } else {
            IntentUtil.get().goActivity(mContext, CartBuyDetailsActivity.class, cartShops);
        }
    }
}
