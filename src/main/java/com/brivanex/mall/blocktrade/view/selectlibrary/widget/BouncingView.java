/*
 * Draws a filled shape whose top edge is a quadratic curve over a baseline arcMaxHeight pixels
 * below the view's top, and animates how high that curve rises. The view stays flat (arcHeight 0)
 * until show() runs. Each animation frame stores the new height and invalidates, and onDraw
 * rebuilds the whole path from that field.
 */
package com.brivanex.mall.blocktrade.view.selectlibrary.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.brivanex.mall.blocktrade.R;

/**
 * 弹出菜单的背景：顶边是一段弧线，弹出时弧线先向上鼓起到 arc_max_height，再回弹成平直，
 * 弧线以下用 fill_color 填满。
 */
public class BouncingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int arcMaxHeight;
    /**
     * Current bulge in pixels above the baseline; negative values bend the edge downward instead.
     */
    private int arcHeight;

    public BouncingView(Context context) {
        this(context, null);
    }

    public BouncingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BouncingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BouncingView);
        // Defaults to 0 when the attribute is absent, which keeps the edge flat for the whole
        // animation.
        arcMaxHeight = a.getDimensionPixelSize(R.styleable.BouncingView_arc_max_height, 0);
        paint.setColor(a.getColor(R.styleable.BouncingView_fill_color, Color.WHITE));
        a.recycle();
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 弧线从最高回弹到平直
     */
    void show() {
        ValueAnimator animator = ValueAnimator.ofInt(arcMaxHeight, 0);
        animator.setDuration(500);
        // Tension 3 pushes the fraction past 1, so with arcMaxHeight 100 a fraction of 1.1 yields
        // 100 - 110 = -10 and the edge briefly dips 10 px before settling flat.
        animator.setInterpolator(new OvershootInterpolator(3f));
        animator.addUpdateListener(animation -> {
            arcHeight = (int) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        path.reset();
        path.moveTo(0, arcMaxHeight);
        // The control point sits twice the bulge above the edge, so the curve peaks at arcHeight.
        path.quadTo(width / 2f, arcMaxHeight - 2f * arcHeight, width, arcMaxHeight);
        // The strip above the baseline is never filled, so it stays transparent.
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
