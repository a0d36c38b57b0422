/*
 * Slides one list row at a time to the left to reveal its two action buttons, driven by touch
 * events and a Scroller. A touch-down on a closed row records that row's layout, buttons and
 * adapter position, and sets the slide limit to the sum of the two button widths. Moves drag the
 * layout's scrollX between 0 and that limit. On release the row animates either to fully open or
 * back to 0, depending on whether it passed half the limit. computeScroll applies each animation
 * frame and, when the Scroller finishes, turns the pending state into open or closed. Row clicks
 * and button clicks report the recorded position to the listener given to setOnItemActionListener.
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

import com.brivanex.mall.blocktrade.view.adapter.AddressAdapter;

/**
 * The adapter must supply AddressAdapter.Holder, or the cast on touch-down throws
 * ClassCastException. One row at a time slides left to expose the delete and default buttons.
 */
public class LeftSwipeMenuRecyclerView extends RecyclerView {

    /**
     * Set once a horizontal move is seen and cleared on touch-up, so a release that ends a row
     * drag is not reported as a click.
     */
    private boolean isItemMoving;
    /**
     * Marks that an animation was started, so computeScroll settles mMenuState once after it ends
     * and not on every later frame.
     */
    private boolean isStartScroll;
    private boolean isDragging;//是否在拖动
    private int mMaxLength;     //item拖动的最远距离
    private int mPosition;      //拖动的item在RecycleView中的位置
    /**
     * Holds one of the four constants below. Only MENU_CLOSED lets a touch-down pick a new row,
     * and the two pending states ignore touch-down until computeScroll settles them.
     */
    private int mMenuState;     //item拖动的状态
    /**
     * Updated at the end of each handled event and after each horizontal drag step, so dx and dy
     * in ACTION_MOVE are the movement since the previous event.
     */
    private int mLastX, mLastY;     //记录上次触摸点坐标
    private Scroller mScroller;     //移动辅助
    private LinearLayout mItemLayout;   //拖动的item
    private TextView tv_delete_address, tv_default_address;
    private OnItemActionListener mListener;

    private static int MENU_CLOSED = 0;        //状态:关闭
    private static int MENU_WILL_CLOSED = 1;   //状态:将要关闭
    private static int MENU_OPEN = 2;          //状态:已打开
    private static int MENU_WILL_OPEN = 3;     //状态:将要打开

    public LeftSwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public LeftSwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftSwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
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
            case MotionEvent.ACTION_DOWN: {//主要作用是用来找到【自定义的item布局中的操作控件】,之后通过设置点击事件来处理相关逻辑
                //拖动item处于关闭状态，重新获得点击的item对象
                if (mMenuState == MENU_CLOSED) {
                    //根据当前x,y坐标返回相应的childView
                    View view = findChildViewUnder(x, y);
                    // With no row under the finger the touch-down is not consumed, so the rest of
                    // this gesture is not delivered here.
                    if (view == null) return false;
                    //根据view生成ViewHolder对象
                    AddressAdapter.Holder holder = (AddressAdapter.Holder) getChildViewHolder(view);

                    //记录当前item拖动状态，position，及item对象
                    mPosition = holder.getAdapterPosition();
                    mItemLayout = holder.lil_layout;
                    tv_delete_address = holder.tv_delete_address;
                    tv_default_address = holder.tv_default_address;

                    //计算item拖动的最大距离
                    mMaxLength = tv_delete_address.getWidth() + tv_default_address.getWidth();

                    //添加点击事件监听器
                    tv_delete_address.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemLayout.scrollTo(0, 0);
                            mMenuState = MENU_CLOSED;
                            mListener.OnItemDelete(mPosition);
                        }
                    });
                    tv_default_address.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemLayout.scrollTo(0, 0);
                            mMenuState = MENU_CLOSED;
                            mListener.OnItemTop(mPosition);
                        }
                    });
                }
                //拖动item处于打开状态，则关闭
                else if (mMenuState == MENU_OPEN) {
                    // This delta returns to 0 only from the fully open offset. The state becomes
                    // closed in computeScroll once the animation ends.
                    mScroller.startScroll(mItemLayout.getScrollX(), 0, -mMaxLength, 0, 200);
                    isStartScroll = true;
                    invalidate();
                    mMenuState = MENU_WILL_CLOSED;
                    return false;
                }
                else {
                    //其他状态:过渡态，直接返回
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                //计算手指移动距离，并根据水平和垂直方向移动距离情况，判断是否继续处理事件
                int dx = mLastX - x;//dx < 0 往右滑动
                int dy = mLastY - y;
                int scrollX = mItemLayout.getScrollX();
                if (Math.abs(dx) > Math.abs(dy)) {    //水平方向移动
                    //正在移动
                    isItemMoving = true;
                    // Clamping example: scrollX 170 with dx 20 and a limit of 180 gives 190, so
                    // the layout is pinned at 180 and the event is not consumed.
                    if (scrollX + dx <= 0) {     //item移动到最左边，使用该判断避免已经在最左边触摸还提示移动
                        mItemLayout.scrollTo(0, 0);
                        return false;
                    } else if (scrollX + dx >= mMaxLength) {     //item移动到最右边,
                        mItemLayout.scrollTo(mMaxLength, 0);
                        return false;
                    }
                    mItemLayout.scrollBy(dx, 0);
                } else if (Math.abs(dx) > 30) {  //垂直方向距离很小，允许存在偏移
                    return true;
                }
                // During a row drag the event is consumed here and super is skipped, so the list
                // does not scroll along with the row.
                if (isItemMoving) {
                    mLastX = x;
                    mLastY = y;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                //处理item的点击事件，拖动事件下明显不能执行点击事件
                if (!isItemMoving && !isDragging && mListener != null) {
                    mListener.OnItemClick(mPosition);
                }
                isItemMoving = false;
                int scrollX = mItemLayout.getScrollX();
                //根据item移动距离，选择打开还是关闭
                int dest ;
                // With a limit of 180, a release at 100 animates +80 to 180 and opens the row; a
                // release at 60 animates −60 back to 0 and closes it.
                if (scrollX >= mMaxLength / 2) {    //打开item
                    dest = mMaxLength - scrollX;
                    mMenuState = MENU_WILL_OPEN;
                } else if (scrollX < mMaxLength / 2) {//不再一半之后,回到起点
                    dest = -scrollX;
                    mMenuState = MENU_WILL_CLOSED;
                }
                else dest = 0;
                //使用滚动控制类Scroller配合computeScroll方法完成自动滚动
                mScroller.startScroll(scrollX, 0, dest, 0, 200);

                isStartScroll = true;
                invalidate();
                break;
            }
            default:
                break;
        }
        mLastX = x;     //更新坐标
        mLastY = y;
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        //判断Scroller是否执行完毕
        if (mScroller.computeScrollOffset()) {
            // Each frame moves the row to the Scroller's current offset and asks for another frame
            // until the animation is done.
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

    @Override
    public void onScrollStateChanged(int state) {
        //记录列表拖放状态
        super.onScrollStateChanged(state);
        // Kept for the click check in ACTION_UP.
        isDragging = state == SCROLL_STATE_DRAGGING;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.mListener = listener;
    }
}
