/*
 * Supplies fragment_shop_contact to BaseFragment as its layout; newInstance ignores both string
 * parameters and attaches an empty arguments Bundle.
 */
package com.brivanex.mall.blocktrade.view.activity.shop.fragment;

import android.os.Bundle;

import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.common.base.BaseFragment;

public class ShopContactFragment extends BaseFragment {

    public ShopContactFragment() {
    }


    public static ShopContactFragment newInstance(String param1, String param2) {
        ShopContactFragment fragment = new ShopContactFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_shop_contact;
    }
}
