// Stand-in for MagicIndicator: net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

/**
 * A line along the bottom under the selected title, sliding with the pager.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's content. */
    public static final int MODE_WRAP_CONTENT = 1;

    private int mMode = MODE_MATCH_EDGE;
    private final float mLineHeight;
    private List<Integer> mColors;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private List<PositionData> mPositionDataList;
    private int mPosition;
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mLineHeight = UIUtil.dip2px(context, 3);
    }

    /**
     * The library also accepts MODE_EXACTLY, a fixed-width line, but this stub throws for it.
     */
    public void setMode(int mode) {
        if (mode == MODE_MATCH_EDGE || mode == MODE_WRAP_CONTENT) {
            mMode = mode;
        } else {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (mPositionOffset == 0) {
            mPosition = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        int last = mPositionDataList.size() - 1;
        PositionData current = mPositionDataList.get(Math.min(mPosition, last));
        PositionData next = mPositionDataList.get(Math.min(mPosition + 1, last));
        float leftX;
        float rightX;
        float nextLeftX;
        float nextRightX;
        if (mMode == MODE_WRAP_CONTENT) {
            leftX = current.mContentLeft;
            rightX = current.mContentRight;
            nextLeftX = next.mContentLeft;
            nextRightX = next.mContentRight;
        } else {
            leftX = current.mLeft;
            rightX = current.mRight;
            nextLeftX = next.mLeft;
            nextRightX = next.mRight;
        }
        // The library runs the offset through start and end interpolators, but here both edges
        // move linearly.
        mLineRect.left = leftX + (nextLeftX - leftX) * mPositionOffset;
        mLineRect.right = rightX + (nextRightX - rightX) * mPositionOffset;
        mLineRect.top = getHeight() - mLineHeight;
        mLineRect.bottom = getHeight();
        if (mColors != null && !mColors.isEmpty()) {
            // The library blends the current and next colors by the offset, but this stub uses one
            // color per position with no blending.
            mPaint.setColor(mColors.get(Math.abs(mPosition) % mColors.size()));
        }
        canvas.drawRect(mLineRect, mPaint);
    }
}
