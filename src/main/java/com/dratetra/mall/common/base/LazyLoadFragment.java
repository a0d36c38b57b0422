package com.dratetra.mall.common.base;

/**
 * 懒加载碎片：loadData 只在碎片第一次真正对用户可见时调用一次。
 * 放在 ViewPager 里时，旁边预加载的页面不会提前请求数据；
 * 无论适配器用 setUserVisibleHint 还是只 resume 当前页，都能在切到该页时加载。
 */
public abstract class LazyLoadFragment extends BaseFragment {

    /**
     * loadData 是否已经调用过
     */
    private boolean isDataLoaded = false;

    /**
     * 第一次可见时加载数据
     */
    protected abstract void loadData();

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lazyLoad();
    }

    /**
     * The view must exist and the fragment must be resumed, shown and marked visible to the user.
     */
    private void lazyLoad() {
        if (isDataLoaded || rootView == null || !isResumed() || isHidden() || !getUserVisibleHint()) {
            return;
        }
        isDataLoaded = true;
        loadData();
    }
}
