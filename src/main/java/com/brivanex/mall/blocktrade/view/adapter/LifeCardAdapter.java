/*
 * Renders SmartPropertyEntity items as cards: the key and value become the title and content text,
 * and two resource ids from the entity supply the icon and the background image.
 */
package com.brivanex.mall.blocktrade.view.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.record.SmartPropertyEntity;

import java.util.List;

public class LifeCardAdapter extends BaseQuickAdapter<SmartPropertyEntity, BaseViewHolder> {

    public LifeCardAdapter(int resId, List<SmartPropertyEntity> data) {
        super(resId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SmartPropertyEntity item) {
        helper.setText(R.id.iv_life_title, item.getKey());

        helper.setText(R.id.iv_life_content, item.getValue());
        ImageView iv_life_img = helper.getView(R.id.iv_life_img);
        // getImg and getImgmun are used directly as drawable resource ids, not as URLs or bitmaps.
        iv_life_img.setImageResource(item.getImg());

        ImageView iv_life_bg = helper.getView(R.id.iv_life_bg);
        iv_life_bg.setImageResource(item.getImgmun());
        RelativeLayout ll_life_btn = helper.getView(R.id.ll_life_btn);
    }
}
