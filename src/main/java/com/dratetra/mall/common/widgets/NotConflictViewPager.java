/*
 * Claims each touch sequence for the pager from the first touch. On every move it compares the
 * total horizontal and vertical travel since that touch to decide whether the parent may
 * intercept. The claim is released when the finger lifts or the gesture is cancelled.
 */
package com.dratetra.mall.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 不与外层滑动冲突的 ViewPager：手指横向滑动时，不让外层的竖向滚动控件
 * （ScrollView、SwipeRefreshLayout 等）把事件抢走；竖向滑动时交还给外层。
 */
public class NotConflictViewPager extends ViewPager {

    private float startX;
    private float startY;

    public NotConflictViewPager(Context context) {
        super(context);
    }

    public NotConflictViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // Horizontal drags stay with the pager; vertical ones go back to the parent.
                getParent().requestDisallowInterceptTouchEvent(dx >= dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
