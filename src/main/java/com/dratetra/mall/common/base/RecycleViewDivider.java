/*
 * Draws a solid divider of fixed pixel thickness after each visible list item. getItemOffsets
 * reserves the space and onDraw paints into it, and both branch on the same orientation value. Any
 * value other than LinearLayoutManager.HORIZONTAL takes the vertical-line path.
 */
package com.dratetra.mall.common.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线：纯色，指定粗细（像素）。
 * orientation 是分割线本身的方向：LinearLayoutManager.HORIZONTAL 为横线，画在每个条目下方（竖向列表用）；
 * LinearLayoutManager.VERTICAL 为竖线，画在每个条目右侧（横向列表用）。
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    /**
     * Thickness in pixels, used both as the reserved offset and as the drawn rectangle's size, so
     * the gap and the line match.
     */
    private final int mDividerHeight;
    private final Paint mPaint;

    /**
     * @param context       上下文
     * @param orientation   分割线方向
     * @param dividerHeight 分割线粗细，像素
     * @param dividerColor  分割线颜色值（不是资源id）
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        // The Paint is built once here and reused for every rectangle drawn in onDraw.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // Horizontal lines: space is reserved below every item, the last one included, so the
            // last item is also followed by a line.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            // Vertical lines: the same amount is reserved to the right of every item.
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    /**
     * 横线：画在每个条目的下方
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // Each line spans the parent's width inside its padding, not the child's own width.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // Only the child views currently attached to the RecyclerView are walked.
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin, e.g. child bottom 200 and margin 10
            // with thickness 2 give a rectangle from 210 to 212.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + mDividerHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }

    /**
     * 竖线：画在每个条目的右侧
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // This is the horizontal case turned sideways: the line begins after the right margin
            // and spans the padded height.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + mDividerHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
