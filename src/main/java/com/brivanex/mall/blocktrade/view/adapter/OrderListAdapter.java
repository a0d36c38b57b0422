/*
 * Binds the SKUs of one order to rows, showing image, name, value text, a price formatted with
 * CommonConstants.df and a quantity label. The category given to the constructor decides which
 * quantity appears: category 0 always uses getNumber, and any other category prefers checkNumber
 * when it differs.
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

public class OrderListAdapter  extends BaseQuickAdapter<OrderListEntity.ListDTO.SkusDTO, BaseViewHolder> {


    private int rv1Position;
    private int category;

    public OrderListAdapter(int layoutResId, List<OrderListEntity.ListDTO.SkusDTO> data, int rv1Position, int category) {
        super(layoutResId, data);

        this.rv1Position = rv1Position;
        this.category = category;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListEntity.ListDTO.SkusDTO item) {
        ImageView iv_goods_img = helper.getView(R.id.iv_bug_goods);
        ImgUtils.setImageGildeNoCrop( mContext, iv_goods_img, item.getImage(), R.mipmap.ic_home_item);
        helper.setText(R.id.tv_bug_goods_title, item.getProductName());
        helper.setText(R.id.tv_num_money, item.getValue());
        helper.setText(R.id.tv_all, "¥ " + CommonConstants.df.format(item.getPrice()));
        TextView tv_order_goods_original_num = helper.getView(R.id.tv_order_goods_original_num);
        tv_order_goods_original_num.setText("¥ " + CommonConstants.df.format(item.originalPrice));
        if (item.originalPrice.compareTo(new BigDecimal(0)) == 0 || item.originalPrice.compareTo(item.getPrice())==0) {
            tv_order_goods_original_num.setVisibility(View.GONE);
        } else {
            tv_order_goods_original_num.setVisibility(View.VISIBLE);
        }
        tv_order_goods_original_num.setVisibility(View.GONE);
        /**删除线，并且用抗锯齿*/
        tv_order_goods_original_num.getPaint().setFlags( Paint.ANTI_ALIAS_FLAG |Paint.STRIKE_THRU_TEXT_FLAG);
        if(category==0){
            helper.setText(R.id.tv_order_goods_num,  "X" + item.getNumber());
        }else {
            // The comparison is done in float: checkNumber 2.5 against number 3 prints "X2.5",
            // while 3 against 3 prints "X3" from getNumber; checkNumber is printed through its own
            // toString, not a formatter.
            if (item.checkNumber.floatValue() != item.getNumber()) {

                helper .setText(R.id.tv_order_goods_num,  "X" + item.checkNumber);
            } else {
                helper .setText(R.id.tv_order_goods_num,  "X" + item.getNumber());
            }
        }

    }
}
