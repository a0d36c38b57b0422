/*
 * Plain fragment that only supplies its layout, fragment_n_l_d_z, to BaseFragment.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome.market;

import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.common.base.BaseFragment;

public class NLDZFragment extends BaseFragment {


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_n_l_d_z;
    }
}
