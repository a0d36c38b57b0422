/*
 * A NestedScrollView that forwards every scroll-position change to at most one listener, passing
 * itself with the new and old offsets so the caller can, for example, turn the vertical offset
 * into title-bar opacity.
 */
package com.brivanex.mall.blocktrade.view.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * 可监听滚动距离的滚动视图，用于标题栏随滚动渐变。
 */
public class GradationScrollView extends NestedScrollView {

    /**
     * 滚动监听
     */
    public interface ScrollViewListener {
        void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener = null;

    public GradationScrollView(Context context) {
        super(context);
    }

    public GradationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradationScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // super runs first so the scroll view's own handling finishes before the listener reacts;
        // with no listener set only the default behaviour happens.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
