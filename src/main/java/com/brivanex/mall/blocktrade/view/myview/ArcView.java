/*
 * Draws a progress gauge as an arc with its opening at the bottom. A faint arc covers the whole
 * range, and a white arc on top covers the share of the current value between min and max. The
 * value is shown with two decimals at the arc centre, with a hint line below it. The paints are
 * set up once in the constructor. setValues stores the numbers and invalidates, and onDraw works
 * out the square arc bounds again from the current size and padding on every draw.
 */
package com.brivanex.mall.blocktrade.view.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 圆弧进度：一段 240° 的圆弧，底色为整段范围，前景按当前值在 [min, max] 中的比例画出，
 * 弧心显示当前值，下方显示提示文字。
 */
public class ArcView extends View {
    /**
     * 圆弧起点（左下）与扫过的角度，开口朝下
     */
    private static final float START_ANGLE = 150f;
    /**
     * Canvas angles run clockwise from 3 o'clock, so the arc starts lower-left at 150°, passes
     * over the top and ends at 390° (that is, 30°) lower-right, leaving a 120° gap at the bottom.
     */
    private static final float SWEEP_ANGLE = 240f;

    /**
     * Both arc paints use the same stroke width; onDraw insets the arc rectangle by half of
     * bgPaint's width so the round-capped stroke stays inside the view.
     */
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private double minValue;
    private double maxValue;
    private double currentValue;
    private String hintText = "";

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float strokeWidth = dp(8);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeWidth(strokeWidth);
        // ARGB white with alpha 0x4D out of 0xFF (about 30%), so the full range shows faintly
        // under the progress arc.
        bgPaint.setColor(0x4DFFFFFF);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.WHITE);

        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setFakeBoldText(true);
        valuePaint.setTextSize(sp(26));

        hintPaint.setColor(0xCCFFFFFF);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setTextSize(sp(13));
    }

    /**
     * 设置圆弧的范围、当前值和提示文字
     *
     * @param min     范围起点
     * @param max     范围终点
     * @param current 当前值，超出范围时按端点画
     * @param hint    当前值下方的提示
     */
    public void setValues(double min, double max, double current, String hint) {
        this.minValue = min;
        this.maxValue = max;
        this.currentValue = current;
        // A null hint becomes empty so onDraw never passes null to drawText.
        this.hintText = hint == null ? "" : hint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = bgPaint.getStrokeWidth() / 2;
        // The gauge is fitted into the largest centred square of the padded area. Example: a
        // 300x200 view with no padding gives size 200, left 50, top 0; with a 24 px stroke (half
        // 12) the arc rect is (62, 12, 238, 188).
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        arcRect.set(left + half, top + half, left + size - half, top + size - half);

        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, bgPaint);
        float ratio = 0;
        // An equal or reversed range keeps ratio at 0 and avoids dividing by zero, so only the
        // background arc is drawn. Example: min 0, max 200, current 50 gives 0.25 and a 60° sweep;
        // current 250 gives 1.25, which is clamped to 1 for the full 240°.
        if (maxValue > minValue) {
            ratio = (float) ((currentValue - minValue) / (maxValue - minValue));
            ratio = Math.max(0, Math.min(1, ratio));
        }
        // Nothing is drawn at ratio 0, so the round cap does not show a dot at the start point.
        if (ratio > 0) {
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * ratio, false, progressPaint);
        }

        float cx = arcRect.centerX();
        float cy = arcRect.centerY();
        // The exact binary value of the double is rounded half-up to two places, and toPlainString
        // avoids exponent notation. A NaN or infinite value makes the BigDecimal constructor throw
        // NumberFormatException.
        String value = new BigDecimal(currentValue).setScale(2, RoundingMode.HALF_UP).toPlainString();
        // The centre is used as the text baseline, so the number sits just above the centre; the
        // hint baseline is one hint text size plus 8dp lower.
        canvas.drawText(value, cx, cy, valuePaint);
        canvas.drawText(hintText, cx, cy + hintPaint.getTextSize() + dp(8), hintPaint);
    }

    /**
     * dp scales by screen density only; sp below also applies the user's font-size setting.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
