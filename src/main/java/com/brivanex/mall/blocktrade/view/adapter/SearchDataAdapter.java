/*
 * Binds each search result to one row of the result list: the shop name goes into both the title
 * and the second text view, the total follows a "¥" sign on the custom price view, and the item
 * number is shown after the label "销量 " (sales). The shop logo is loaded through ImgUtils, which
 * is also given R.mipmap.ic_shop_logo.
 */
package com.brivanex.mall.blocktrade.view.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.goods.SearchProductsEntity;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.dratetra.mall.common.utils.ImgUtils;

import java.util.List;

public class SearchDataAdapter extends BaseQuickAdapter<SearchProductsEntity.ListDTO, BaseViewHolder> {


    /**
     * Rows are taken from the given list and drawn with the given layout, which must contain every
     * view id that convert looks up.
     */
    public SearchDataAdapter(int layoutResId, List<SearchProductsEntity.ListDTO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchProductsEntity.ListDTO item) {

        helper.setText(R.id.tv_item_home_title, item.getShopName());
        helper.setText(R.id.tv_item_home, item.getShopName());

        RelativeSizeTextView rst = helper.getView(R.id.tv_item_home_money);
        rst.setText("¥");
        // The end text is the item's total (its price) formatted with CommonConstants.DF, and it
        // follows the "¥" set as the main text just above.
        String price = "" + CommonConstants.DF.format(item.getTotal());
        rst.setEndText(price);
        helper.setText(R.id.tv_item_home_money_num, "销量 " + item.getNumber());

        ImageView iv = helper.getView(R.id.iv_item_home);
        ImgUtils.setImageGildeNoCrop(mContext, iv, item.getShopLogo(), R.mipmap.ic_shop_logo);

    }


}
