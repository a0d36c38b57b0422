/*
 * Lays out children left to right in rows and starts a new row when the next child's width plus
 * margins would pass the space left after horizontal padding. onMeasure does the real work: it
 * measures each visible child, groups the children into rows, and records each row's views, width
 * and height in three parallel lists. onLayout reads those lists to place the children, so layout
 * always follows the last measure pass. When the line limit is on, measuring stops at the limit,
 * and the children left over get zero-size bounds. Gravity only shifts each row sideways; rows are
 * always stacked down from the top padding.
 */
package com.brivanex.mall.blocktrade.view.myview.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brivanex.mall.blocktrade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局：子视图从左到右排列，一行放不下时换行。每行可左对齐、居中或右对齐（tag_gravity）。
 * 开启行数限制（is_limit）时只显示前 limit_line_count 行，超出的子视图不显示，isOverFlow() 返回 true。
 */
public class FlowLayout extends ViewGroup {
    /**
     * These are the values of tag_gravity. Any value other than CENTER or RIGHT lays the rows out
     * from the left padding.
     */
    private static final int LEFT = -1;
    private static final int CENTER = 0;
    private static final int RIGHT = 1;

    private final int mGravity;
    private boolean isLimit;
    private final int limitLineCount;
    /**
     * onMeasure sets this and resets it at the start of each pass, so it only has meaning after a
     * measure.
     */
    private boolean isOverFlow;

    /**
     * 每行的子视图、行高、行宽，onMeasure 算出，onLayout 使用
     */
    private final List<List<View>> mAllViews = new ArrayList<>();
    /**
     * Index i of mLineHeight and mLineWidth belongs to row i of mAllViews. addLine is the only
     * method that appends to them, which keeps the three lists the same length.
     */
    private final List<Integer> mLineHeight = new ArrayList<>();
    private final List<Integer> mLineWidth = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        // The defaults are left gravity, no limit, and three lines once the limit is turned on.
        mGravity = ta.getInt(R.styleable.TagFlowLayout_tag_gravity, LEFT);
        isLimit = ta.getBoolean(R.styleable.TagFlowLayout_is_limit, false);
        limitLineCount = ta.getInt(R.styleable.TagFlowLayout_limit_line_count, 3);
        ta.recycle();
    }

    /**
     * 最近一次测量时内容是否超过了限制的行数
     */
    public boolean isOverFlow() {
        return isOverFlow;
    }

    public boolean isLimit() {
        return isLimit;
    }

    /**
     * Only a real change calls requestLayout, which remeasures and so recomputes the rows and
     * isOverFlow.
     */
    public void setLimit(boolean limit) {
        if (isLimit != limit) {
            isLimit = limit;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // This is the width a row may fill. Row widths include child margins but not this layout's
        // padding.
        int available = sizeWidth - getPaddingLeft() - getPaddingRight();

        mAllViews.clear();
        mLineHeight.clear();
        mLineWidth.clear();
        isOverFlow = false;

        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        List<View> lineViews = new ArrayList<>();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild allows for this layout's padding but not for child margins, so the
            // margins are added by hand below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The cast holds because checkLayoutParams makes addView convert any other params
            // through generateLayoutParams.
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // A child wider than the whole row still goes on the current row when that row is
            // empty, so no row is ever left empty.
            if (lineWidth + childWidth > available && !lineViews.isEmpty()) {
                // Example with limitLineCount 3: the first two wraps store rows 1 and 2 (size 0,
                // then 1). The third wrap sees size 2, so 2 + 1 >= 3 breaks out, and the row in
                // progress is stored after the loop as row 3.
                if (isLimit && mAllViews.size() + 1 >= limitLineCount) {
                    // This line is the last one allowed; the rest of the children are hidden.
                    isOverFlow = true;
                    break;
                }
                addLine(lineViews, lineWidth, lineHeight);
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineViews = new ArrayList<>();
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineViews.add(child);
        }
        // This stores the last row, or the row that the line limit cut short.
        if (!lineViews.isEmpty()) {
            addLine(lineViews, lineWidth, lineHeight);
            width = Math.max(width, lineWidth);
            height += lineHeight;
        }

        // EXACTLY keeps the given size. Any other mode uses the widest row and the summed row
        // heights, plus padding.
        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width + getPaddingLeft() + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height + getPaddingTop() + getPaddingBottom());
    }

    private void addLine(List<View> views, int width, int height) {
        mAllViews.add(views);
        mLineWidth.add(width);
        mLineHeight.add(height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children that did not fit within the line limit get no space.
        for (int i = 0; i < getChildCount(); i++) {
            // GONE children also end up with zero bounds here, because they were never put into a
            // row.
            getChildAt(i).layout(0, 0, 0, 0);
        }
        int width = getWidth();
        int top = getPaddingTop();
        for (int i = 0; i < mAllViews.size(); i++) {
            List<View> lineViews = mAllViews.get(i);
            int lineHeight = mLineHeight.get(i);
            int left;
            switch (mGravity) {
                case CENTER:
                    // This centres the row in the width, shifted by half the difference between
                    // the paddings. Example: width 300, row 200, left padding 20 and right padding
                    // 40 give 50 + 10 - 20 = 40.
                    left = (width - mLineWidth.get(i)) / 2 + getPaddingLeft() / 2 - getPaddingRight() / 2;
                    break;
                case RIGHT:
                    // The row's right edge lines up with the right padding.
                    left = width - getPaddingRight() - mLineWidth.get(i);
                    break;
                default:
                    left = getPaddingLeft();
                    break;
            }
            for (View child : lineViews) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                child.layout(lc, tc, lc + child.getMeasuredWidth(), tc + child.getMeasuredHeight());
                // The step is the full width including margins, which matches the sum stored in
                // mLineWidth.
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Each row is as tall as its tallest child including margins, and rows get no extra
            // vertical gap between them.
            top += lineHeight;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Every path returns MarginLayoutParams, so margins given in XML are read for each child
        // and used in both measure and layout.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
