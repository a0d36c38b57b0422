/*
 * Pages horizontally between children that sit side by side, switching pages by drag or by
 * scrollToPage. With more than one child, each page is as wide as the container minus a 50dp
 * rightOffset, so part of the next page shows. onInterceptTouchEvent takes over a horizontal drag
 * once it passes the paging touch slop. onTouchEvent then drags the content within leftBorder and
 * rightBorder, and on release snaps to a page through the Scroller, which computeScroll advances
 * each frame. currentIndex is shared by touch paging and scrollToPage, and the listener hears each
 * change.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.pay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class BannerLayout extends ViewGroup {

    /**
     * These are raw screen x coordinates. downX is where the gesture began, moveX is the latest
     * position, and lastMoveX is the point the previous drag step scrolled from, so each move
     * scrolls only by the new distance.
     */
    private float downX = 0;
    private float moveX = 0;
    private float lastMoveX = 0;

    private Scroller scroller;
    private int leftBorder = 0;
    private int rightBorder = 0;
    private float touchSlop;

    /**
     * This is the width of the next page that stays visible; at density 3 it is 150px. It is
     * computed in a field initializer, which runs after the super constructor, so resources are
     * already available.
     */
    private final int rightOffset = dp2px(50);
    private int currentIndex = 0;
    private onPageChangeListener listener;

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        scroller = new Scroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledPagingTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int childCount = getChildCount();
        // A single child is measured with the parent's specs. With several children, each gets an
        // exact width of width minus rightOffset, for example 1080 - 150 = 930, and the pager
        // takes the tallest child's height.
        if (childCount == 1) {
            View child = getChildAt(0);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            height = child.getMeasuredHeight();
        } else {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                measureChild(child, MeasureSpec.makeMeasureSpec(width - rightOffset, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
                if (child.getMeasuredHeight() > height) {
                    height = child.getMeasuredHeight();
                }
            }
        }
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lays the children edge to edge starting at x = 0, so page i's left edge is i times the
        // page width.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int right = left + child.getMeasuredWidth();
            child.layout(left, 0, right, child.getMeasuredHeight());
            // Clickable children consume ACTION_DOWN, so later move events still pass through
            // onInterceptTouchEvent, where the pager can take over a drag.
            child.setClickable(true);
            left = right;
        }

        // These borders clamp dragging. Three 930px pages give leftBorder 0 and rightBorder 2790.
        leftBorder = getChildAt(0).getLeft();
        rightBorder = getChildAt(getChildCount() - 1).getRight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 父容器是否允许拦截子控件的事件
        if (getChildCount() > 1) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 记录手指按下的x坐标
                    downX = ev.getRawX();
                    // Starting lastMoveX at the press point makes the first drag step measure from
                    // where the finger went down.
                    lastMoveX = downX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 记录手指移动位置并计算当前偏移量
                    moveX = ev.getRawX();
                    lastMoveX = moveX;
                    // The distance is measured from the press point, not from the last move, so a
                    // slow drag still triggers once the total passes the slop. Returning true
                    // takes the rest of the gesture away from the child.
                    float diffX = Math.abs(moveX - downX);
                    if (diffX > touchSlop) {
                        return true;
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int preIndex = currentIndex;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveX = event.getRawX();
                // A positive value means the finger moved left and the content scrolls right. For
                // example, lastMoveX 500 and moveX 470 give a 30px step.
                int scrolledX = (int) (lastMoveX - moveX);
                int predictedX = getScrollX() + scrolledX;
                if (predictedX < leftBorder) {
                    scrollTo(leftBorder, 0);
                    return true;
                }
                // This compares the viewport's right edge with rightBorder. With rightBorder 2790
                // and width 1080, scrolling stops at 1710.
                predictedX = getScrollX() + scrolledX + getWidth();
                if (predictedX > rightBorder) {
                    scrollTo(rightBorder - getWidth(), 0);
                    return true;
                }
                scrollBy(scrolledX, 0);
                lastMoveX = moveX;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 翻页所需的最小滑动距离
                int offsetX = getWidth() / 4;
                // downX minus moveX is positive for a leftward swipe. One gesture moves at most
                // one page, and only past a quarter of the width, which is 270px at 1080.
                if (downX - moveX > offsetX && currentIndex < getChildCount() - 1) {
                    currentIndex++;
                } else if (downX - moveX < -offsetX && currentIndex > 0) {
                    currentIndex--;
                }
                // The target for page i is its left edge, i times (width - rightOffset). For the
                // last of three 930px pages this is 1860, and subtracting rightOffset gives 1710,
                // which equals rightBorder minus width, so the last page ends flush with the right
                // edge.
                int dx = currentIndex * (getWidth() - rightOffset) - getScrollX();
                //滚向最后一个时，需要再有一点偏移
                if (currentIndex == getChildCount() - 1) {
                    dx -= rightOffset;
                }
                // The Scroller only computes positions. invalidate leads to computeScroll, which
                // applies them.
                scroller.startScroll(getScrollX(), 0, dx, 0);
                invalidate();

                // The listener is told only when the page actually changed.
                if (listener != null && preIndex != currentIndex) {
                    listener.onPageChange(currentIndex);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while the animation runs, so each frame requests another
        // redraw until the scroll finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }


    private int dp2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The scroll starts from the current page's left edge rather than getScrollX, so this assumes
     * the pager is resting on currentIndex. The last page gets the same rightOffset pullback as in
     * touch paging.
     */
    public void scrollToPage(int index) {
        if (index == currentIndex) return;
        View fromView = getChildAt(currentIndex);
        View toView = getChildAt(index);
        if (index == getChildCount() - 1) {
            scroller.startScroll(fromView.getLeft(), 0, toView.getLeft() - fromView.getLeft() - rightOffset, 0);
        } else {
            scroller.startScroll(fromView.getLeft(), 0, toView.getLeft() - fromView.getLeft(), 0);
        }
        invalidate();
        currentIndex = index;
        if (listener != null) {
            listener.onPageChange(currentIndex);
        }
    }

    public interface onPageChangeListener {
        void onPageChange(int currentIndex);
    }
}
