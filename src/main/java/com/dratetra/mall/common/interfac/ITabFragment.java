package com.dratetra.mall.common.interfac;

import androidx.fragment.app.Fragment;

/**
 * 为了加载数据
 */
public interface ITabFragment {
    /**
     * 重新加载方法
     *
     * @param type 1：调起服务器数据重加载
     */
    void onRefresh(int type);

    /**
     * Implementations return themselves, as the bill fragment does.
     */
    Fragment getFragment();
}
