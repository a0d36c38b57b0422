/*
 * Adds a left-swipe action menu to rows whose view holders are CollectGoodsAdapter.Holder:
 * dragging a row left scrolls its lil_layout to uncover the delete and top buttons. onTouchEvent
 * captures the touched row on ACTION_DOWN, moves it by hand on ACTION_MOVE, and on ACTION_UP
 * starts a 200 ms Scroller animation to fully open or fully closed. computeScroll plays that
 * animation frame by frame and then settles mMenuState. All swipe state is held for a single row,
 * and a new row is only captured while the tracked one is closed.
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

import com.brivanex.mall.blocktrade.view.adapter.CollectGoodsAdapter;

public class LeftSwipeGoodsRecyclerView extends RecyclerView {

    /**
     * Set by the first horizontal move of a gesture and cleared on ACTION_UP; while true, the item
     * click is suppressed and ACTION_MOVE events are consumed.
     */
    private boolean isItemMoving;
    /**
     * Marks that an animation was started, so computeScroll settles the menu state once when it
     * ends rather than on every later redraw.
     */
    private boolean isStartScroll;
    /**
     * Mirrors whether the list itself is being dragged, so that releasing a list scroll is not
     * taken as a row click.
     */
    private boolean isDragging;
    private int mMaxLength;     //item拖动的最远距离
    private int mPosition;      //拖动的item在RecycleView中的位置
    /**
     * Holds one of the MENU_ values below. ACTION_UP moves it to a WILL_ state, ACTION_DOWN on an
     * open row moves it to WILL_CLOSED, computeScroll turns WILL_ states into final ones, and the
     * button clicks reset it to CLOSED.
     */
    private int mMenuState;     //item拖动的状态
    private int mLastX, mLastY;     //记录上次触摸点坐标
    private Scroller mScroller;     //移动辅助
    private LinearLayout mItemLayout;   //拖动的item
    private TextView tv_delete_goods, tv_too_shop;
    private OnItemActionListener mListener;

    private static int MENU_CLOSED = 0;        //状态:关闭
    private static int MENU_WILL_CLOSED = 1;   //状态:将要关闭
    private static int MENU_OPEN = 2;          //状态:已打开
    private static int MENU_WILL_OPEN = 3;     //状态:将要打开

    public LeftSwipeGoodsRecyclerView(Context context) {
        this(context, null);
    }

    public LeftSwipeGoodsRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LeftSwipeGoodsRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //实例化Scroller对象，采用LinearInterpolator插值器
        mScroller = new Scroller(context, new LinearInterpolator());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取触摸点坐标
        int x = (int) event.getX();
        int y = (int) event.getY();

        //处理事件
        switch (event.getAction()) {
            // The two button widths become the drag limit, so they must already be laid out;
            // before layout getWidth is 0 and the row cannot be dragged.
            case MotionEvent.ACTION_DOWN:
                //拖动item处于关闭状态，重新获得点击的item对象
                if (mMenuState == MENU_CLOSED) {
                    //根据当前x,y坐标返回相应的childView
                    View view = findChildViewUnder(x, y);
                    // Returning false on a down event means the rest of this gesture is not
                    // delivered to this view.
                    if (view == null) return false;
                    //根据view生成ViewHolder对象
                    CollectGoodsAdapter.Holder holder= (CollectGoodsAdapter.Holder) getChildViewHolder(view);
                    //记录当前item拖动状态，position，及item对象
                    mPosition = holder.getAdapterPosition();
                    mItemLayout = holder.lil_layout;
                    tv_delete_goods = holder.tv_delete_goods;
                    tv_too_shop = holder.tv_too_shop;
                    //计算item拖动的最大距离
                    mMaxLength=tv_delete_goods.getWidth()+tv_too_shop.getWidth();
                    //添加点击事件监听器
                    tv_delete_goods.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemLayout.scrollTo(0, 0);
                            mMenuState = MENU_CLOSED;
                            // mPosition is read when the click fires, so it is the position
                            // captured at the latest ACTION_DOWN on a closed row.
                            mListener.OnItemDelete(mPosition);
                        }
                    });
                    tv_too_shop.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemLayout.scrollTo(0, 0);
                            mMenuState = MENU_CLOSED;
                            mListener.OnItemTop(mPosition);
                        }
                    });
                } else if (mMenuState == MENU_OPEN) {
                    //拖动item处于打开状态，则关闭
                    mScroller.startScroll(mItemLayout.getScrollX(), 0, -mMaxLength, 0, 200);
                    // A delta of -mMaxLength ends at 0 only if the row sits fully open. The state
                    // becomes closed in computeScroll once the animation ends.
                    isStartScroll = true;
                    invalidate();
                    // Returning false here keeps the tap that closes the menu from also counting
                    // as a row click or a drag.
                    mMenuState = MENU_WILL_CLOSED;
                    return false;
                } else {
                    //其他状态:过渡态，直接返回
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //计算手指移动距离，并根据水平和垂直方向移动距离情况，判断是否继续处理事件
                int dx = mLastX - x;
                int dy = mLastY - y;
                int scrollX = mItemLayout.getScrollX();
                if (Math.abs(dx) > Math.abs(dy)) {    //水平方向移动
                    isItemMoving = true;
                    // With mMaxLength 300, scrollX 250 and dx 60 the sum 310 passes the limit, so
                    // the row is pinned at 300. These early returns skip updating mLastX, so the
                    // next move is measured from the older point.
                    if (scrollX + dx <= 0) {     //item移动到最左边，使用该判断避免已经在最左边触摸还提示移动
                        mItemLayout.scrollTo(0, 0);
                        return false;
                    } else if (scrollX + dx >= mMaxLength) {     //item移动到最右边
                        mItemLayout.scrollTo(mMaxLength, 0);
                        return false;
                    }
                    mItemLayout.scrollBy(dx, 0);
                } else if (Math.abs(dx) > 30) {  //垂直方向距离很小，允许存在偏移
                    return true;
                }
                // Once a row is being swiped, moves are consumed here and super is skipped, so the
                // list does not scroll vertically under the finger.
                if (isItemMoving) {
                    mLastX = x;
                    mLastY = y;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                //处理item的点击事件，拖动事件下明显不能执行点击事件
                if (!isItemMoving && !isDragging && mListener != null) {
                    mListener.OnItemClick(mPosition);
                }
                isItemMoving = false;
                //根据item移动距离，选择打开还是关闭
                scrollX = mItemLayout.getScrollX();
                int dest = 0;
                // With mMaxLength 300 the threshold is 150: scrollX 180 gives dest 120 and ends
                // open at 300, while scrollX 100 gives dest -100 and ends at 0. A plain tap takes
                // the closing branch with dest 0 and still ends as MENU_CLOSED.
                if (scrollX >= mMaxLength / 2) {    //打开item
                    dest = mMaxLength - scrollX;
                    mMenuState = MENU_WILL_OPEN;
                } else if (scrollX < mMaxLength / 2) {
                    dest = -scrollX;
                    mMenuState = MENU_WILL_CLOSED;
                }
                //使用滚动控制类Scroller配合computeScroll方法完成自动滚动
                mScroller.startScroll(scrollX, 0, dest, 0, 200);
                isStartScroll = true;
                invalidate();
                break;
            default:
                break;
        }
        mLastX = x;     //更新坐标
        mLastY = y;
        // Events not returned early still reach RecyclerView, which keeps its normal list
        // scrolling and fling handling.
        return super.onTouchEvent(event);
    }

    /**
     * The framework calls this while drawing. Each call places the row at the Scroller's current x
     * and invalidates again to request the next frame, until the animation ends.
     */
    @Override
    public void computeScroll() {
        //判断Scroller是否执行完毕
        if (mScroller.computeScrollOffset()) {
            mItemLayout.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        } else if (isStartScroll) {//动画结束
            isStartScroll = false;
            //处理动画结束后的状态
            if (mMenuState == MENU_WILL_CLOSED)
                mMenuState = MENU_CLOSED;
            if (mMenuState == MENU_WILL_OPEN)
                mMenuState = MENU_OPEN;
        }
    }

    /**
     * isDragging is true only in SCROLL_STATE_DRAGGING and drops to false when the list settles or
     * goes idle.
     */
    @Override
    public void onScrollStateChanged(int state) {
        //记录列表拖放状态
        super.onScrollStateChanged(state);
        isDragging = state == SCROLL_STATE_DRAGGING;
    }

    /**
     * The button listeners call this listener without checking it, so it has to be set before any
     * button is clicked. The item click on ACTION_UP is skipped while it is null.
     */
    public void setOnItemActionListener(OnItemActionListener listener) {
        this.mListener = listener;
    }
}
