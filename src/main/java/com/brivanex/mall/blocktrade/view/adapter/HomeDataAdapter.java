/*
 * Binds HomeDataEntity items to home-list cards through BaseQuickAdapter, which calls convert for
 * each row with the layout given to the constructor. Each card shows a shop-type badge, a title, a
 * shortened shop name, a price, a sales count and an image, and a tap on its shop area opens that
 * shop.
 */
package com.brivanex.mall.blocktrade.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;

import java.util.List;

public class HomeDataAdapter extends BaseQuickAdapter<HomeDataEntity, BaseViewHolder> {
    public HomeDataAdapter(int layoutResId, List<HomeDataEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeDataEntity item) {
        TextView tv_item_home = helper.getView(R.id.tv_item_home);
        // The tv_item_home view is visible only for shopType 1 and hidden for every other value.
        if (item.getShopType() == 1) {
            tv_item_home.setVisibility(View.VISIBLE);
        } else {
            tv_item_home.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_item_home_title, item.getProductName());
        // Shop names longer than 8 characters are cut and suffixed with "...", e.g. "ABCDEFGHIJ"
        // becomes "ABCDEFGH..."; shopName must not be null, since length is called on it.
        String shopName = item.getShopName();
        if (shopName.length() > 8) {
            String substring = shopName.substring(0, 8);
            substring += "...";
            helper.setText(R.id.tv_home_shop, substring);
        } else {
            helper.setText(R.id.tv_home_shop, item.getShopName());
        }
        RelativeSizeTextView tv_item_home_money = helper.getView(R.id.tv_item_home_money);
        tv_item_home_money.setText("¥");
        // The price is split across RelativeSizeTextView: the currency sign as the main text and
        // the DF-formatted amount as the end text.
        tv_item_home_money.setEndText("" + CommonConstants.DF.format(item.getPrice()));
        helper.setText(R.id.tv_item_home_money_num, "销量 " + item.getNumber());
        ImageView imageView = helper.getView(R.id.iv_item_home);
        ImgUtils.setImageGildeNoCrop(mContext, imageView, item.getImage(), R.mipmap.ic_home_item);
        RelativeLayout rtl_home_entershop = helper.getView(R.id.rtl_home_entershop);
        rtl_home_entershop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures item from this convert call, so it always opens the shop
                // whose card was bound.
                IntentUtil.get().goActivity(mContext, ShopDetailActivity.class, item.getShopId());
            }
        });
    }
}
