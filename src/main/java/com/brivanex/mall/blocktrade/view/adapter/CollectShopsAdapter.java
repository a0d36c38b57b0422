/*
 * Lists favourited shops. Each row shows the logo and name, a type label or top bar chosen by shop
 * type, and authentication and contract badges. It has a button that opens the shop and up to
 * three of the shop's SKUs as tiles inflated into a LinearLayout. Tapping a tile builds a
 * HomeDataEntity from the shop, product and SKU ids and opens the goods detail screen. upAdapter
 * swaps the list reference and rebinds everything. ShopAdapter binds the same price and image
 * views as the tiles, for a BaseQuickAdapter list of SKUs.
 */
package com.brivanex.mall.blocktrade.view.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.CollectShops;
import com.brivanex.mall.blocktrade.mvp.model.mine.Sku;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

//店铺收藏
public class CollectShopsAdapter extends RecyclerView.Adapter<CollectShopsAdapter.Holder> {

    private Context context;
    /**
     * The empty list is replaced by the constructor's argument, so the adapter shares the caller's
     * list.
     */
    private List<CollectShops> list = new ArrayList<>();

    public CollectShopsAdapter(Context context, List<CollectShops> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_collect_shop, parent, false);
        return new Holder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull Holder holder,final int position) {

        ImgUtils.setImageGildeNoCrop(context, holder.iv_item_shop, list.get(position).getShopLogo(), R.mipmap.ic_shop_logo);

        holder.tv_search_shopname.setText(list.get(position).getShopName());

        // A shop type of 1 shows the type label and hides the top bar, and any other value does
        // the reverse. Both views are set on every bind so a recycled holder does not keep the
        // previous shop's state.
        if (list.get(position).getShopType() == 1) {
            holder.tv_shop_type.setVisibility(VISIBLE);
            holder.lil_shop_top.setVisibility(GONE);
        } else {
            holder.tv_shop_type.setVisibility(GONE);
            holder.lil_shop_top.setVisibility(VISIBLE);
        }
        // The empty-or-null check runs first so equals is never called on null. Only the exact
        // string "1" shows the authentication badge.
        if (!StringUtils.isEmptyAndNull(list.get(position).getAuthenticationState()) && list.get(position).getAuthenticationState().equals("1")) {
            holder.iv_shop_authentication_state.setVisibility(VISIBLE);
        } else {
            holder.iv_shop_authentication_state.setVisibility(GONE);
        }

        // The contract badge shows only when the protocol equals the element at index 1 of
        // CommonConstants.TYPE_VOLUME.
        if (!StringUtils.isEmptyAndNull(list.get(position).getCommitmentProtocol()) && list.get(position).getCommitmentProtocol().equals(CommonConstants.TYPE_VOLUME[1])) {
            holder.iv_shop_contract_state.setVisibility(VISIBLE);
        } else {
            holder.iv_shop_contract_state.setVisibility(GONE);
        }

        //前往店铺
        holder.tv_search_toshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time to read the shop id when the click
                // happens.
                IntentUtil.get().goActivity(context, ShopDetailActivity.class, list.get(position).getShopId());
            }
        });

        // Holders are recycled, so tiles from an earlier bind must be cleared here or they would
        // stack with this row's tiles.
        holder.listContainer.removeAllViews();//移除子布局
        List<Sku> firstSkus = new ArrayList<>();
        // With more than three SKUs, the first three are copied and shown; for example, five SKUs
        // show indices 0, 1 and 2. Three or fewer SKUs are all shown, and a null or empty list
        // shows no tiles.
        if (list.get(position).getSkus() != null && list.get(position).getSkus().size() > 3) {
            for (int i = 0; i < 3; i++) {
                firstSkus.add(list.get(position).getSkus().get(i));
            }
        // This loop runs inside the more-than-three branch, so firstSkus always holds exactly
        // three entries here.
        for (int i = 0; i < firstSkus.size(); i++) {
                Sku sku = firstSkus.get(i);
                holder.listContainer.addView(createItemView(sku,holder.listContainer, position));
            }
        } else if (list.get(position).getSkus() != null) {
            for (int i = 0; i < list.get(position).getSkus().size(); i++) {
                Sku sku = list.get(position).getSkus().get(i);
                holder.listContainer.addView(createItemView(sku,holder.listContainer, position));
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void upAdapter(List<CollectShops> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    //创建item视图
    private View createItemView(Sku good,LinearLayout listContainer, int position) {
        // Inflated against listContainer without attaching, so the LinearLayout's layout params
        // apply; the caller adds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_shop_goods, listContainer, false);
        TextView shop_good_price = view.findViewById(R.id.tv_shop_good_pirce);
        // Price text is the yuan sign followed by the value formatted with CommonConstants.DF.
        shop_good_price.setText("¥" + CommonConstants.DF.format(good.getPrice()));
        ImageView shop_good_iv = view.findViewById(R.id.iv_item_shop_good);
        ImgUtils.setImageGildeNoCrop(context,shop_good_iv,good.getImage(),R.mipmap.ic_home_item);
        View rl_group = view.findViewById(R.id.rl_group);
        rl_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at click time, combining the shop id taken from the row with the product
                // and SKU ids from the tapped tile.
                HomeDataEntity data = new HomeDataEntity();
                // The list is read by the captured position, so after upAdapter this uses the new
                // list's entry at that index.
                data.setShopId(list.get(position).getShopId());
                data.setProductId(good.getProductId());
                data.setSkuId(good.getSkuId());

                IntentUtil.get().goActivity(context, GoodsDetailsActivity.class,data);
            }
        });
        return view;
    }

    //店铺商品适配器
    class ShopAdapter extends BaseQuickAdapter<Sku, BaseViewHolder> {
        /**
         * The layout resource is handed to BaseQuickAdapter, which inflates it for each item
         * before convert binds it.
         */
        public ShopAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Sku data) {

            // Uses the same view ids and price format as createItemView, so one item layout can
            // serve both.
            baseViewHolder.setText(R.id.tv_shop_good_pirce,
                    "¥" + CommonConstants.DF.format(data.getPrice()));
            ImageView imageView = baseViewHolder.getView(R.id.iv_item_shop_good);
            ImgUtils.setImageGildeNoCrop(context, imageView, data.getImage(), R.mipmap.ic_home_item);
        }
    }

    public class Holder extends RecyclerView.ViewHolder {

        /**
         * The two badge views are private and read only inside this adapter's bind; the remaining
         * views are public.
         */
        private ImageView iv_shop_authentication_state,iv_shop_contract_state;
        public ImageView iv_item_shop;
        public TextView tv_search_shopname,tv_shop_type,tv_search_toshop,tv_delete_shops;
        public LinearLayout listContainer,lil_shop_top,lil_layout;


        public Holder(@NonNull View view) {
            super(view);
            // Each lookup depends on item_collect_shop containing the id; a missing id leaves the
            // field null.
            iv_shop_authentication_state = view.findViewById(R.id.iv_shop_authentication_state);
            iv_shop_contract_state = view.findViewById(R.id.iv_shop_contract_state);
            iv_item_shop = view.findViewById(R.id.iv_item_shop);
            tv_search_shopname = view.findViewById(R.id.tv_search_shopname);
            tv_shop_type = view.findViewById(R.id.tv_shop_type);
            lil_shop_top = view.findViewById(R.id.lil_shop_top);
            tv_search_toshop = view.findViewById(R.id.tv_search_toshop);
            listContainer = view.findViewById(R.id.listContainer);
            tv_delete_shops = view.findViewById(R.id.tv_delete_shops);
            lil_layout = view.findViewById(R.id.lil_layout);

        }
    }

}
