package com.brivanex.mall.blocktrade.view.myview;

/**
 * Positions come from getAdapterPosition of the row pressed last.
 */
public interface OnItemActionListener {
    /**
     * 设置为默认
     * @param position
     */
    void OnItemTop(int position);

    /**
     * 删除
     * @param position
     */
    void OnItemDelete(int position);

    /**
     * 整个Item的点击
     * @param position
     */
    void OnItemClick(int position);
}
