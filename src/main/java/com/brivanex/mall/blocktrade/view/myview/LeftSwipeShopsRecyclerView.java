/*
 * Adds a swipe-left action button to each row of a list whose holders are
 * CollectShopsAdapter.Holder. Dragging a row horizontally scrolls its inner layout to expose a
 * delete button, and releasing animates the row fully open or fully closed. onInterceptTouchEvent
 * and onTouchEvent run the same state machine over shared fields: a press while the menu is closed
 * captures the row, its position and the button width, movement scrolls that row, and release
 * starts a Scroller animation. computeScroll drives that animation frame by frame and then settles
 * the pending menu state. Taps without a row drag or list drag go to OnItemClick, and the button's
 * own click goes to OnItemDelete.
 */
package com.brivanex.mall.blocktrade.view.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.view.adapter.CollectShopsAdapter;

public class LeftSwipeShopsRecyclerView extends RecyclerView {
    /**
     * The menu states form a cycle: ACTION_UP sets MENU_WILL_OPEN or MENU_WILL_CLOSED,
     * computeScroll turns these into MENU_OPEN or MENU_CLOSED when the animation ends, and
     * ACTION_DOWN on an open menu moves it to MENU_WILL_CLOSED.
     */
    private static int MENU_CLOSED = 0;//菜单关闭
    private static int MENU_WILL_CLOSED = 1;//将要关闭
    private static int MENU_OPEN = 2;//菜单打开
    private static int MENU_WILL_OPEN = 3;//将要打开

    private TextView tv_delete_shops;//删除布局
    private TextView tv_default_address;//设置默认地址
    private LinearLayout mItemLayout;//Item布局

    /**
     * Animates the row's horizontal scroll at constant speed, and computeScroll copies its current
     * position onto mItemLayout.
     */
    private Scroller mScroller;
    /**
     * The previous touch coordinates, which ACTION_MOVE subtracts from to get the movement since
     * the last event.
     */
    private int mLastX, mLastY;
    private int mMenuState;//菜单状态
    private boolean isItemMoving;//是否水平移动
    private int mPosition;//当前操作Item的位置
    private int mMaxLength;//删除按钮总长度
    /**
     * Set each time an animation is started, so that computeScroll settles the menu state once
     * after that animation ends.
     */
    private boolean isStartScroll;
    private boolean isDragging;//是否拖动中
    private OnItemActionListener mListener;


    public LeftSwipeShopsRecyclerView(Context context) {
        this(context, null);
    }

    public LeftSwipeShopsRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftSwipeShopsRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context, new LinearInterpolator());
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) { int x = (int) e.getX();
        int y = (int) e.getY();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new row is captured only while the menu is closed, so an open row stays the
                // target until it has closed.
                if (mMenuState == MENU_CLOSED) {//记录当前按下的Item
                    View view = findChildViewUnder(x, y);
                    if (view == null) return false;
                    // The cast requires the attached adapter to create CollectShopsAdapter.Holder
                    // instances, and any other holder type throws ClassCastException.
                    CollectShopsAdapter.Holder holder = (CollectShopsAdapter.Holder) getChildViewHolder(view);
                    mPosition = holder.getAdapterPosition();
                    mItemLayout = holder.lil_layout;
                    tv_delete_shops = holder.tv_delete_shops;
                    //获取删除按钮的总宽度
                    mMaxLength = tv_delete_shops.getWidth();
                    // The button's listener is replaced on each capture, so it closes the row
                    // instantly and reports the position captured on this press.
                    tv_delete_shops.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemLayout.scrollTo(0,0);//瞬间关闭
                            mMenuState = MENU_CLOSED;
                            mListener.OnItemDelete(mPosition);
                        }
                    });
                    // The break lets the coordinates below be recorded, which gives ACTION_MOVE
                    // its starting point.
                    break;
                } else if (mMenuState == MENU_OPEN) {
                    //正在关闭
                    mScroller.startScroll(mItemLayout.getScrollX(), 0, -mMaxLength, 0, 200);
                    // A press while the menu is open animates the row back by the full button
                    // width and returns without recording coordinates.
                    isStartScroll = true;
                    invalidate();
                    mMenuState = MENU_WILL_CLOSED;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // The deltas are previous minus current, so a finger moving left gives a positive
                // dx and scrolls the row content left, which exposes the button.
                int dx = mLastX - x;
                int dy = mLastY - y;
                int scrollX = mItemLayout.getScrollX();
                // Mostly horizontal movement drags the row, clamped to 0..mMaxLength. For example,
                // with mMaxLength 160, scrollX 150 and dx 20, the sum 170 reaches the limit, so
                // the row is pinned at 160.
                if (Math.abs(dx) > Math.abs(dy)) {
                    isItemMoving = true;
                    if (scrollX + dx <= 0) {
                        mItemLayout.scrollTo(0, 0);
                        return false;
                    } else if (scrollX + dx >= mMaxLength) {
                        mItemLayout.scrollTo(mMaxLength, 0);
                        return false;
                    } else {
                        mItemLayout.scrollBy(dx, 0);
                    }
                } else if (Math.abs(dx) > 30) {
                    // This branch is reached only when |dy| >= |dx| and |dx| > 30, that is, a
                    // mostly vertical move that still travels more than 30 pixels horizontally.
                    return true;
                }
                // Once a row drag has started, later events are consumed here and update the last
                // position directly.
                if (isItemMoving) {
                    mLastX = x;
                    mLastY = y;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release counts as a row tap only if there was no horizontal row drag and the
                // list itself was not being dragged.
                if (!isItemMoving && !isDragging && mListener != null) {
                    mListener.OnItemClick(mPosition);
                }
                int dis = 0;
                isItemMoving = false;
                int scrollX1 = mItemLayout.getScrollX();
                // The row snaps to whichever end is nearer. With mMaxLength 160 and scrollX1 90,
                // 90 >= 80, so dis is 70 and the menu opens; at 60, dis is -60 and it closes. The
                // two conditions are complementary, so one of them always applies.
                if (scrollX1 >= mMaxLength / 2) {
                    //打开菜单
                    dis = mMaxLength - scrollX1;
                    mMenuState = MENU_WILL_OPEN;
                } else if (scrollX1 < mMaxLength / 2) {
                    //关闭菜单
                    dis = -scrollX1;
                    mMenuState = MENU_WILL_CLOSED;
                }
                // Scroller durations are in milliseconds, so the snap takes 200 ms.
                mScroller.startScroll(scrollX1, 0, dis, 0, 200);
                isStartScroll = true;
                invalidate();
                break;
        }
        mLastX = x;
        mLastY = y;
        return super.onTouchEvent(e);
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Mirrors onTouchEvent, so a row can be captured and dragged before children see the
        // gesture; returning true hands the rest of the gesture to this view.
        int x = (int) e.getX();
        int y = (int) e.getY();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mMenuState == MENU_CLOSED) {//记录当前按下的Item
                    View view = findChildViewUnder(x, y);
                    if (view == null) return false;
                    CollectShopsAdapter.Holder holder = (CollectShopsAdapter.Holder) getChildViewHolder(view);
                    mPosition = holder.getAdapterPosition();
                    mItemLayout = holder.lil_layout;
                    tv_delete_shops = holder.tv_delete_shops;
                    //获取删除按钮的总宽度
                    mMaxLength = tv_delete_shops.getWidth();
                    tv_delete_shops.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemLayout.scrollTo(0,0);//瞬间关闭
                            mMenuState = MENU_WILL_CLOSED;
                            mMenuState = MENU_CLOSED;
                            mListener.OnItemDelete(mPosition);
                        }
                    });
                    break;
                } else if (mMenuState == MENU_OPEN) {
                    //正在关闭
                    mScroller.startScroll(mItemLayout.getScrollX(), 0, -mMaxLength, 0, 200);
                    isStartScroll = true;
                    invalidate();
                    mMenuState = MENU_WILL_CLOSED;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                int dx = mLastX - x;
                int dy = mLastY - y;
                int scrollX = mItemLayout.getScrollX();
                if (Math.abs(dx) > Math.abs(dy)) {
                    isItemMoving = true;
                    if (scrollX + dx <= 0) {
                        mItemLayout.scrollTo(0, 0);
                        return false;
                    } else if (scrollX + dx >= mMaxLength) {
                        mItemLayout.scrollTo(mMaxLength, 0);
                        return false;
                    } else {
                        mItemLayout.scrollBy(dx, 0);
                    }
                } else if (Math.abs(dx) > 30) {
                    return true;
                }
                if (isItemMoving) {
                    mLastX = x;
                    mLastY = y;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isItemMoving && !isDragging && mListener != null) {
                    mListener.OnItemClick(mPosition);
                }
                int dis = 0;
                isItemMoving = false;
                int scrollX1 = mItemLayout.getScrollX();
                if (scrollX1 >= mMaxLength / 2) {
                    //打开菜单
                    dis = mMaxLength - scrollX1;
                    mMenuState = MENU_WILL_OPEN;
                } else if (scrollX1 < mMaxLength / 2) {
                    //关闭菜单
                    dis = -scrollX1;
                    mMenuState = MENU_WILL_CLOSED;
                }
                mScroller.startScroll(scrollX1, 0, dis, 0, 200);
                isStartScroll = true;
                invalidate();
                break;
        }
        mLastX = x;
        mLastY = y;
        return super.onInterceptTouchEvent(e);
    }



    @Override
    public void computeScroll() {
        // Runs during drawing. Each frame applies the scroller's position to the row and
        // invalidates to request the next frame until the animation finishes.
        if (mScroller.computeScrollOffset()) {
            mItemLayout.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        } else if (isStartScroll) {
            isStartScroll = false;
            if (mMenuState == MENU_WILL_CLOSED) {
                mMenuState = MENU_CLOSED;
            }
            if (mMenuState == MENU_WILL_OPEN) {
                mMenuState = MENU_OPEN;
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Tracks list drags so that a release at the end of a list scroll is not reported as an
        // item click.
        isDragging = state == RecyclerView.SCROLL_STATE_DRAGGING;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        mListener = listener;
    }
}
