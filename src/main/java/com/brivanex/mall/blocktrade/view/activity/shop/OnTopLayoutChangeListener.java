package com.brivanex.mall.blocktrade.view.activity.shop;

/**
 * Offset zero shows the shop top layout; any other value hides it.
 */
public interface OnTopLayoutChangeListener {
    void onTopLayoutChange(int offset);
}
