/*
 * Abstract base for BaseQuickAdapter lists that splits each row's binding into two hooks,
 * setViewData and then setEvent, both given the row's item and adapter position.
 */
package com.brivanex.mall.blocktrade.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 通用列表适配器：子类在 setViewData 里填充每一行，在 setEvent 里设置这一行的点击事件。
 */
public abstract class CommentAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public CommentAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Read once, so both hooks get the same position.
        int position = helper.getAdapterPosition();
        setViewData(helper, item, position);
        setEvent(helper, item, position);
    }

    /**
     * 填充一行的数据
     */
    public abstract void setViewData(BaseViewHolder helper, T item, int position);

    /**
     * 设置一行的事件
     */
    public abstract void setEvent(BaseViewHolder helper, T item, int position);
}
