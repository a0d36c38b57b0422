/*
 * Draws strings as a vertical wheel centred on the selected index, sizing and fading each row by
 * its distance from the middle. A drag adds to mMoveLen, and shiftSelection turns each half row of
 * it into a step of the index. On release, settle animates the rest back to zero and then reports
 * the item through OnSelectListener. All sizes come from the height measured in onMeasure.
 */
package com.dratetra.mall.common.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列一组文字，中间一行为选中项，离中间越远字越小越淡。
 * 上下拖动切换，松手后对齐到最近的一项并回调 onSelect。
 * setSelected 只改选中项，不回调。
 */
public class DatePickerView extends View {

    /**
     * 行高与最小字号之比
     */
    private static final float MARGIN_ALPHA = 2.8f;
    private static final float MAX_ALPHA = 255f;
    private static final float MIN_ALPHA = 120f;
    /**
     * Has no alpha byte; drawText sets each row's alpha with setAlpha before drawing, so the text
     * still shows.
     */
    private static final int TEXT_COLOR = 0x333333;

    private final List<String> mDataList = new ArrayList<>();
    private int mCurrentSelected = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Starting sizes only; onMeasure replaces both from the view height.
     */
    private float mMaxTextSize = 80;
    private float mMinTextSize = 40;
    private int mViewHeight;
    private int mViewWidth;

    private float mLastDownY;
    /**
     * 当前拖动偏移，正数为向下
     */
    private float mMoveLen = 0;
    private boolean isLoop = true;
    private boolean canScroll = true;
    private ValueAnimator mAnimator;
    private OnSelectListener mSelectListener;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(TEXT_COLOR);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * 设置数据（复制一份）。原选中位置超出新数据时选中最后一项。
     */
    public void setData(List<String> datas) {
        mDataList.clear();
        if (datas != null) {
            mDataList.addAll(datas);
        }
        if (mCurrentSelected >= mDataList.size()) {
            mCurrentSelected = Math.max(mDataList.size() - 1, 0);
        }
        mMoveLen = 0;
        invalidate();
    }

    /**
     * 选中第 selected 项（从 0 开始），超出范围的按最近的一端处理
     */
    public void setSelected(int selected) {
        cancelAnimator();
        mCurrentSelected = Math.max(0, Math.min(selected, mDataList.size() - 1));
        mMoveLen = 0;
        invalidate();
    }

    /**
     * 是否循环滚动（到底后接回开头）
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
        invalidate();
    }

    /**
     * 是否允许拖动
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();
        // A height of 700 gives a largest size of 100 and a smallest of about 45.5, and through
        // itemHeight rows about 127.3 apart.
        mMaxTextSize = mViewHeight / 7f;
        mMinTextSize = mMaxTextSize / 2.2f;
    }

    private float itemHeight() {
        return MARGIN_ALPHA * mMinTextSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mDataList.size();
        if (size == 0) {
            return;
        }
        float itemHeight = itemHeight();
        // Enough rows to fill the view on each side of the centre.
        int rows = (int) (mViewHeight / itemHeight / 2) + 1;
        // With height 700 and rows 127.3 apart, rows is (int) 2.75 + 1 = 3, so seven rows from -3
        // to 3 are drawn, all shifted together by mMoveLen.
        for (int i = -rows; i <= rows; i++) {
            int index = mCurrentSelected + i;
            if (isLoop) {
                // The double modulo keeps negative indexes in range: with five items, -2 becomes
                // 3.
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            drawText(canvas, mDataList.get(index), i * itemHeight + mMoveLen);
        }
    }

    /**
     * 画一行，offset 为该行中心相对控件中心的偏移
     */
    private void drawText(Canvas canvas, String text, float offset) {
        // Scale is 1 at the centre and 0 a quarter of the height away; with height 700, a row
        // 127.3 off gets about 0.47, giving a size near 71 and an alpha of 183.
        float scale = parabola(mViewHeight / 4f, offset);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        mPaint.setAlpha((int) ((MAX_ALPHA - MIN_ALPHA) * scale + MIN_ALPHA));
        float x = mViewWidth / 2f;
        float y = mViewHeight / 2f + offset;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Moving the baseline by the mean of top and bottom centres the glyphs vertically on y.
        float baseline = y - (fm.bottom / 2f + fm.top / 2f);
        canvas.drawText(text, x, baseline, mPaint);
    }

    /**
     * 抛物线：offset 为 0 时 1，|offset| 达到 zero 时 0
     */
    private float parabola(float zero, float offset) {
        // A zero height before the first measure gives scale 0, so rows use the smallest, faintest
        // style.
        if (zero <= 0) {
            return 0;
        }
        float f = (float) (1 - Math.pow(offset / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When dragging is off or the list is empty, touches go to View's default handling and the
        // wheel never moves.
        if (!canScroll || mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelAnimator();
                mLastDownY = event.getY();
                // Stops parent scroll containers from taking the vertical drag for the rest of the
                // gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // shiftSelection runs before the redraw, so mMoveLen stays within about half a row
                // of the selected item.
                shiftSelection();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                settle();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 拖过半行就换到相邻项；不循环时到两端后不能再拖出去
     */
    private void shiftSelection() {
        float itemHeight = itemHeight();
        int size = mDataList.size();
        // With rows 127.3 high, an offset of 80 exceeds about 63.6, so the previous item is
        // selected and the offset becomes about -47.3, leaving the text where the finger put it.
        while (mMoveLen > itemHeight / 2) {
            if (!isLoop && mCurrentSelected == 0) {
                // At the first item without looping, the offset is capped at half a row, so the
                // list cannot be pulled past its end.
                mMoveLen = Math.min(mMoveLen, itemHeight / 2);
                break;
            }
            mCurrentSelected = isLoop ? (mCurrentSelected - 1 + size) % size : mCurrentSelected - 1;
            mMoveLen -= itemHeight;
        }
        while (mMoveLen < -itemHeight / 2) {
            if (!isLoop && mCurrentSelected == size - 1) {
                mMoveLen = Math.max(mMoveLen, -itemHeight / 2);
                break;
            }
            mCurrentSelected = isLoop ? (mCurrentSelected + 1) % size : mCurrentSelected + 1;
            mMoveLen += itemHeight;
        }
    }

    /**
     * 松手后滑回对齐，然后回调选中项
     */
    private void settle() {
        cancelAnimator();
        // An offset already under half a pixel is snapped to zero at once, without animating.
        if (Math.abs(mMoveLen) < 0.5f) {
            mMoveLen = 0;
            invalidate();
            performSelect();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mMoveLen, 0);
        mAnimator.setDuration(150);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator still calls onAnimationEnd after a cancel; this flag stops a settle
            // cut short by a new touch or by setSelected from reporting a selection.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    mMoveLen = 0;
                    invalidate();
                    performSelect();
                }
            }
        });
        mAnimator.start();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void performSelect() {
        // The index check covers an empty list, where the selected index stays 0.
        if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    /**
     * 选中项变化
     */
    public interface OnSelectListener {
        void onSelect(String text);
    }
}
