/*
 * Shows the shopping cart as a list of products, each with a nested list of its SKUs, and keeps
 * three levels of check boxes in step: SKU, product and the select-all box. initView registers for
 * EventBus, builds the product adapter, hides the bottom bar and loads the cart; the bar appears
 * only after a load returns at least one cart. Loads come from start-up, pull-to-refresh and a
 * "CART_FRAGMENT" event. Both adapters write selection into the shared cartListEntities list and
 * then redraw, so that list holds the check states the rows show.
 */
package com.brivanex.mall.blocktrade.view.fragment;

import android.os.Handler;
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
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.cart.CartListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.CartService;
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.UiUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class CartOldFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.refresh_cart)
    private SwipeRefreshLayout mRefresh;

    @ViewInject(R.id.btn_cart)
    private Button btn_cart;

    @ViewInject(R.id.tv_jiesuan)
    private TextView jiesuan;
    @ViewInject(R.id.layout_bottom)
    private RelativeLayout layout_bottom;

    @ViewInject(R.id.rvShop)
    private RecyclerView rvShop;
    @ViewInject(R.id.spc_cb_all)
    private CheckBox cbAll;
    /**
     * Products of the first cart in the last non-empty reply; null until such a reply arrives. It
     * is the list handed to spcAp, so row positions index into it.
     */
    private List<CartListEntity.ProductsDTO> cartListEntities;
    private SpcAdapter spcAp;

    @Override
    protected void initView() {
        super.initView();


        // Pairs with the unregister in onDestroy; without it the CART_FRAGMENT event would never
        // reach this fragment.
        EventBus.getDefault().register(this);//注册EventBus

        rvShop.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        spcAp = new SpcAdapter(R.layout.item_spc_shop);
        rvShop.setAdapter(spcAp);
        // Hidden so the select-all bar does not show over an empty list before the first
        // successful load.
        layout_bottom.setVisibility(View.GONE);

        getCart();

    }

    @Override
    protected void initListener() {
        super.initListener();

        mRefresh.setOnRefreshListener(this);

        // The fragment itself is the click handler; onClick below picks out this button by id.
        btn_cart.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_cart) {
            // Only posts an event; whichever subscriber handles REQUEST_CODE_HOME_ACTIVITY decides
            // what happens next.
            EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        // Other screens reload the cart by posting this exact message string; any other message is
        // only logged.
        if ("CART_FRAGMENT".equals(event.getMessage())) {
            getCart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check lets onDestroy run even when this fragment was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRefresh() {
        //刷新页面数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                mRefresh.setRefreshing(false);
                getCart();
            }
        }, 800);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_cart;
    }

    private void getCart() {
        RetrofitPresenter.request(RetrofitPresenter.createApi(CartService.class).getCart(), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<CartListEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<CartListEntity>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // Any non-negative code counts as success here. A null or empty data list changes
                // nothing, so the previous products and the bar state stay as they were.
                if (response.getCode() >= 0) {
                    if (response.getData() != null) {
                        if (response.getData().size() > 0) {
                            // Only the first cart's products are shown; any further carts in the
                            // reply are ignored.
                            cartListEntities = response.getData().get(0).getProducts();
                            spcAp.setNewData(cartListEntities);
                            // Select-all is cleared on every reload without looking at the items'
                            // own isSelect values.
                            cbAll.setChecked(false);
                            layout_bottom.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + msg);
            }
        });
    }

    private void getCartO() {
        // Calls a second cart endpoint and only logs the raw reply; it neither stores the data nor
        // touches the views.
        RetrofitPresenter.request(RetrofitPresenter.createApi(CartService.class).getCartO(), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=====getCartOgetCartOgetCartOgetCartO====" + response);

            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + msg);
            }
        });
    }


    /**
     * One row per product: a check box for the whole product, its image and title, and a nested
     * RecyclerView of its SKUs.
     */
    public class SpcAdapter extends BaseQuickAdapter<CartListEntity.ProductsDTO, BaseViewHolder> {
        public SpcAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final CartListEntity.ProductsDTO item) {

            helper.setText(R.id.tv_cart_title, item.getProductName())
                    .setOnClickListener(R.id.tv_cart_title, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

            ImageView iv = helper.getView(R.id.spc_iv_page);
            LogUtils.e(TAG, "-----cartListEntities---" + item);
            ImgUtils.setImageGildeNoCrop(mContext, iv, item.getImage(), R.mipmap.ic_home_item);

            final CheckBox cbShop = helper.getView(R.id.spc_cb_shops);
            cbShop.setChecked(item.isSelect);
            cbShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 店铺之下的所有商品的选中状态，跟随店铺的组局，即全选或全选
                    cartListEntities.get(helper.getAdapterPosition()).isSelect = cbShop.isChecked();
                    for (int i = 0; i < cartListEntities.get(helper.getAdapterPosition()).getSkus().size(); i++) {
                        cartListEntities.get(helper.getAdapterPosition()).getSkus().get(i).isSelect =
                                cbShop.isChecked();
                    }
                    // Select-all is checked only when every product is selected; one false is
                    // enough to clear it. Example: product A selected and B not gives [true,
                    // false], so cbAll is unchecked.
                    List<Boolean> list1 = new ArrayList<>();
                    for (int i = 0; i < cartListEntities.size(); i++) {
                        list1.add(cartListEntities.get(i).isSelect);
                    }
                    if (list1.contains(false)) {
                        cbAll.setChecked(false);
                    } else {
                        cbAll.setChecked(true);
                    }

                    // Redrawing every row rebinds each product, which rebuilds its SKU list so the
                    // SKU boxes show the values just written.
                    SpcAdapter.this.notifyDataSetChanged();

                }
            });

            RecyclerView rvGoods = helper.getView(R.id.rvGoods);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rvGoods.getLayoutParams();
            // The nested list gets a fixed height of 100 dp per SKU, converted to pixels; for
            // example 3 SKUs give 300 dp. Nested scrolling is turned off, so this height has to
            // fit all SKU rows.
            params.height = UiUtils.dp2px(mContext, item.getSkus().size() * 100);
            rvGoods.setLayoutParams(params);
            rvGoods.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            rvGoods.setHasFixedSize(true);
            rvGoods.setNestedScrollingEnabled(false);
            // A new SKU adapter is made on each bind and given the product's position at that
            // moment, which its click handler uses to find the product in cartListEntities.
            GoodsAdapter goodsAdapter = new GoodsAdapter(R.layout.item_spc_goods, helper.getAdapterPosition());
            rvGoods.setAdapter(goodsAdapter);
            goodsAdapter.setNewData(item.getSkus());
        }
    }

    /**
     * Lists the SKUs of one product; positionShop ties every row back to that product's entry in
     * cartListEntities.
     */
    class GoodsAdapter extends BaseQuickAdapter<CartListEntity.SkusDTO, BaseViewHolder> {

        private int positionShop;

        public GoodsAdapter(int layoutResId, int position) {
            super(layoutResId);
            positionShop = position;
        }

        @Override
        protected void convert(final BaseViewHolder helper, final CartListEntity.SkusDTO item) {
            helper.setText(R.id.spc_tv_shop_name_msg, item.getValue())
                    .setOnClickListener(R.id.rl, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            final CheckBox cbGoods = helper.getView(R.id.spc_cb_goods);
            cbGoods.setChecked(item.isSelect);
            cbGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 店铺为单位的商品集合的单个商品的选中与否，决定其对应商铺的选中状态
                    cartListEntities.get(positionShop).getSkus().get(helper.getAdapterPosition()).isSelect =
                            cbGoods.isChecked();
                    // The product counts as selected only if none of its SKUs is unselected; e.g.
                    // SKUs [true, true] select it, [true, false] clear it.
                    List<Boolean> list = new ArrayList<>();
                    for (int i = 0; i < cartListEntities.get(positionShop).getSkus().size(); i++) {
                        list.add(cartListEntities.get(positionShop).getSkus().get(i).isSelect);
                    }
                    if (list.contains(false)) {
                        cartListEntities.get(positionShop).isSelect = false;
                    } else {
                        cartListEntities.get(positionShop).isSelect = true;
                    }

                    // 所有店铺中有未选中者，则全选按钮的选中状态为false，否则为true
                    List<Boolean> list1 = new ArrayList<>();
                    for (int i = 0; i < cartListEntities.size(); i++) {
                        list1.add(cartListEntities.get(i).isSelect);
                    }
                    if (list1.contains(false)) {
                        cbAll.setChecked(false);
                    } else {
                        cbAll.setChecked(true);
                    }
                    // Both adapters are told to redraw: the product list for the product box, and
                    // this list for the SKU rows.
                    spcAp.notifyDataSetChanged();
                    GoodsAdapter.this.notifyDataSetChanged();
                }
            });
        }


    }


}
