/*
 * Binds order SKU rows with image, name, value text and a df-formatted price, plus a
 * struck-through original price shown only when it means something. fromOoderType picks the
 * quantity label: the formatted checkNumber for type 1, otherwise the plain number.
 */
package com.brivanex.mall.blocktrade.view.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderListEntity;
import com.dratetra.mall.common.utils.ImgUtils;

import java.math.BigDecimal;
import java.util.List;

public class Rv2Adapter extends BaseQuickAdapter<OrderListEntity.ListDTO.SkusDTO, BaseViewHolder> {


    private int fromOoderType;

    public Rv2Adapter(int layoutResId, List<OrderListEntity.ListDTO.SkusDTO> data, int fromOoderType) {
        super(layoutResId, data);
        this.fromOoderType = fromOoderType;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListEntity.ListDTO.SkusDTO item) {
        ImageView iv_bug_goods = helper.getView(R.id.iv_bug_goods);
        ImgUtils.setImageGildeNoCrop( mContext, iv_bug_goods, item.getImage(), R.mipmap.ic_home_item);

        helper.setText(R.id.tv_bug_goods_title, item.getProductName());
        TextView tv_order_goods_original_num = helper.getView(R.id.tv_order_goods_original_num);
        tv_order_goods_original_num.setText("¥ " + CommonConstants.df.format(item.originalPrice));
        // compareTo ignores scale, so 15.0 and 15.00 count as equal; original 20 with price 15
        // shows the struck original, while original 0 or original equal to price hides it.
        // originalPrice must not be null.
        if (item.originalPrice.compareTo(new BigDecimal(0)) == 0 || item.originalPrice.compareTo(item.getPrice())==0) {
            tv_order_goods_original_num.setVisibility(View.GONE);
        } else {
            tv_order_goods_original_num.setVisibility(View.VISIBLE);
        }
        // setFlags replaces all paint flags, keeping only anti-aliasing and strike-through.
        tv_order_goods_original_num.getPaint().setFlags( Paint.ANTI_ALIAS_FLAG |Paint.STRIKE_THRU_TEXT_FLAG);
        helper.setText(R.id.tv_num_money, item.getValue());
        helper.setText(R.id.tv_all, "¥ " + CommonConstants.df.format(item.getPrice()));
        // Type 1 shows the checked quantity formatted with CommonConstants.DF; any other value
        // shows getNumber unformatted.
        if (fromOoderType == 1) {
            helper.setText(R.id.tv_order_goods_num, "X" + CommonConstants.DF.format(item.checkNumber));
        } else {
            helper.setText(R.id.tv_order_goods_num, "X" + item.getNumber());
        }
    }
}
