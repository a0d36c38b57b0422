package com.brivanex.mall.blocktrade.view.activity.shop;

/**
 * View.VISIBLE shows the shop top layout; any other value hides it.
 */
public interface OnTopLayoutChangeListener {
    void onTopLayoutChange(int visibility);
}
