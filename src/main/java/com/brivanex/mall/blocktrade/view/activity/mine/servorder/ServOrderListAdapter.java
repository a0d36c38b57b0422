/*
 * Binds each SKU of one service order into a row with image, product name, a spec line, unit price
 * and quantity. The spec line joins the SKU's value, its extra SKU values and, when a start time
 * exists, a date range, and shows them separated by slashes. Each row nests Rv2Adapter, which
 * lists the extra SKUs whose number is above zero with their value, unit price, count and line
 * total.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.servorder;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.goods.SkuEntity;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ServOrderListAdapter extends BaseQuickAdapter<SkuEntity, BaseViewHolder> {

    public ServOrderListAdapter(int layoutResId, @Nullable List<SkuEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SkuEntity item) {
        ImageView iv_bug_goods = helper.getView(R.id.iv_bug_goods);
        ImgUtils.setImageGildeNoCrop(mContext, iv_bug_goods, item.getImage(), R.mipmap.ic_home_item);
        helper.setText(R.id.tv_bug_goods_title, item.getProductName());
        String value;
        if (item.getExSku() != null && item.getExSku().size() > 0) {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < item.getExSku().size(); i++) {
                list.add(item.getExSku().get(i).getValue());
            }
            // list.toString() gives "[A, B]"; dropping the brackets leaves "A, B".
            String ex = list.toString().replace("[", "");
            ex = ex.replace("]", "");
            // Only the text before the first space of each time is kept. With value Red, extra
            // values A and B and no start time, this yields "Red,A, B", which the replace below
            // turns into "Red/A/ B", keeping the space that toString added.
            value = StringUtils.isEmptyAndNull(item.getTimeSkuStart()) ? item.getValue() + "," + ex : item.getValue() + "," + ex + "," + item.getTimeSkuStart().split(" ")[0] + "至" + item.getTimeSkuEnd().split(" ")[0];
        } else {
            value = StringUtils.isEmptyAndNull(item.getTimeSkuStart()) ? item.getValue() : item.getValue() + "," + item.getTimeSkuStart().split(" ")[0] + "至" + item.getTimeSkuEnd().split(" ")[0];
        }
        // Every comma becomes a slash, including any that were already inside value.
        helper.setText(R.id.tv_num_money, value.replace(",", "/"));

        helper.setText(R.id.tv_all, "¥ " + CommonConstants.df.format(item.getPrice()));
        TextView tv_order_goods_original_num = helper.getView(R.id.tv_order_goods_original_num);
        tv_order_goods_original_num.setText("¥ " + CommonConstants.df.format(item.getOriginalPrice()));
        if (item.getOriginalPrice().compareTo(new BigDecimal(0)) != 0
                && item.getOriginalPrice().compareTo(item.getPrice()) != 0) {
            tv_order_goods_original_num.setVisibility(View.VISIBLE);
        } else {
            tv_order_goods_original_num.setVisibility(View.GONE);
        }
        tv_order_goods_original_num.setVisibility(View.GONE);//始终隐藏原价
        tv_order_goods_original_num.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // When the checked-off count differs from the ordered count, the checked-off count is
        // shown instead.
        if (item.getCheckNumber() != item.getNumber()) {
            //核销数量
            helper.setText(R.id.tv_order_goods_num, "X" + item.getCheckNumber() + "");
        } else {
            helper.setText(R.id.tv_order_goods_num, "X" + item.getNumber() + "");
        }
        RecyclerView rv_bug_goods = helper.getView(R.id.rv_bug_goods);
        rv_bug_goods.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Built fresh on each bind and holding only extra SKUs with number above zero, so a
        // missing or empty extra list gives the nested adapter no rows.
        List<SkuEntity> skuEntityList = new ArrayList<>();
        if (item.getExSku() != null && item.getExSku().size() > 0) {
            rv_bug_goods.setVisibility(View.VISIBLE);
            for (SkuEntity entity : item.getExSku()) {
                if (entity.getNumber() > 0) {
                    skuEntityList.add(entity);
                }
            }
        } else {
            rv_bug_goods.setVisibility(View.GONE);
        }
        // A new adapter per bind keeps a recycled row from showing another SKU's extras; the outer
        // row's adapter position is passed along.
        rv_bug_goods.setAdapter(new Rv2Adapter(R.layout.item_bug_goods_rv2, skuEntityList, helper.getAdapterPosition()));
    }

    class Rv2Adapter extends BaseQuickAdapter<SkuEntity, BaseViewHolder> {

        private int rv1Position;

        public Rv2Adapter(int layoutResId, @Nullable List<SkuEntity> data, int position) {
            super(layoutResId, data);
            rv1Position = position;
        }

        @Override
        protected void convert(final BaseViewHolder helper, SkuEntity item) {
            // Repeats the number > 0 filter that was applied when skuEntityList was built.
            if (item.getNumber() > 0) {
                helper.setText(R.id.tv_buy_goods_type_value, item.getWeight() + "");
                RelativeSizeTextView tv_buy_goods_money = helper.getView(R.id.tv_buy_goods_money);
                // Line total is unit price times number, e.g. 12.50 × 3 gives 37.50 before
                // formatting.
                tv_buy_goods_money.setEndText(CommonConstants.df.format(item.getPrice().multiply(new BigDecimal(item.getNumber()))) + "");
                tv_buy_goods_money.setStartText("￥");
                helper.setText(R.id.tv_buy_goods_price_value, CommonConstants.df.format(item.getPrice()) + "");
                helper.setText(R.id.tv_buy_goods_num, "x" + item.getNumber());
                helper.setText(R.id.tv_buy_goods_type_value, item.getValue());
            }
        }
    }
}
