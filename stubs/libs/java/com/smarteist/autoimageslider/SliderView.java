// Stand-in for the Smarteist image slider: com.smarteist.autoimageslider.SliderView.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.IndicatorView.utils.DensityUtils;

/**
 * A pager of the SliderViewAdapter's pages with a row of dots for the current page. With auto
 * cycle on it turns the page every scroll time, in the auto cycle direction.
 */
public class SliderView extends FrameLayout {

    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;
    public static final int AUTO_CYCLE_DIRECTION_LEFT = 1;
    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private final ViewPager mSliderPager;
    private final LinearLayout mIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SliderViewAdapter mPagerAdapter;
    private int mSelectedColor = Color.WHITE;
    private int mUnselectedColor = Color.GRAY;
    private int mScrollTimeInMillis = 2000;
    private boolean mAutoCycle;
    private boolean mCycling;
    private int mAutoCycleDirection = AUTO_CYCLE_DIRECTION_RIGHT;
    /** for back and forth: whether the pages currently move to the right */
    private boolean mFlagBackAndForth = true;
    private DrawController.ClickListener mIndicatorClickListener;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildIndicator();
        }
    };

    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            if (!mAutoCycle || !mCycling) {
                return;
            }
            slideToNextPosition();
            mHandler.postDelayed(this, mScrollTimeInMillis);
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSliderPager = new ViewPager(context);
        mSliderPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
        addView(mSliderPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        mIndicator.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = DensityUtils.dpToPx(12);
        addView(mIndicator, indicatorParams);
    }

    public void setSliderAdapter(SliderViewAdapter pagerAdapter) {
        if (mPagerAdapter != null) {
            mPagerAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mPagerAdapter = pagerAdapter;
        mSliderPager.setAdapter(pagerAdapter);
        if (pagerAdapter != null) {
            pagerAdapter.registerDataSetObserver(mDataSetObserver);
        }
        buildIndicator();
    }

    /**
     * This stub ignores the animation argument, so the dots only swap colours when the page
     * changes, whereas the library's indicator draws the chosen animation between dots, such as
     * WORM's stretching dot.
     */
    public void setIndicatorAnimation(IndicatorAnimationType animation) {
        // WORM: the dots change colour as the page changes; nothing more to set up
    }

    /**
     * This stub ignores the argument and clears any page transformer, leaving the ViewPager's
     * plain slide, whereas the library installs a transformer for the chosen animation.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
        // SIMPLETRANSFORMATION: the pager's own side-by-side slide
        mSliderPager.setPageTransformer(false, null);
    }

    public void setAutoCycleDirection(int direction) {
        mAutoCycleDirection = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        mSelectedColor = color;
        selectIndicator(mSliderPager.getCurrentItem());
    }

    public void setIndicatorUnselectedColor(int color) {
        mUnselectedColor = color;
        selectIndicator(mSliderPager.getCurrentItem());
    }

    public void setScrollTimeInSec(int time) {
        mScrollTimeInMillis = time * 1000;
    }

    public void setAutoCycle(boolean autoCycle) {
        mAutoCycle = autoCycle;
        if (!autoCycle) {
            stopAutoCycle();
        }
    }

    public void startAutoCycle() {
        mHandler.removeCallbacks(mCycleTask);
        mCycling = true;
        mHandler.postDelayed(mCycleTask, mScrollTimeInMillis);
    }

    private void stopAutoCycle() {
        mCycling = false;
        mHandler.removeCallbacks(mCycleTask);
    }

    public void setOnIndicatorClickListener(DrawController.ClickListener listener) {
        mIndicatorClickListener = listener;
    }

    public int getCurrentPagePosition() {
        return mSliderPager.getCurrentItem();
    }

    private void slideToNextPosition() {
        int count = mPagerAdapter == null ? 0 : mPagerAdapter.getCount();
        if (count <= 1) {
            return;
        }
        int current = mSliderPager.getCurrentItem();
        int next;
        switch (mAutoCycleDirection) {
            case AUTO_CYCLE_DIRECTION_LEFT:
                next = current == 0 ? count - 1 : current - 1;
                break;
            case AUTO_CYCLE_DIRECTION_BACK_AND_FORTH:
                if (mFlagBackAndForth && current == count - 1) {
                    mFlagBackAndForth = false;
                } else if (!mFlagBackAndForth && current == 0) {
                    mFlagBackAndForth = true;
                }
                next = mFlagBackAndForth ? current + 1 : current - 1;
                break;
            case AUTO_CYCLE_DIRECTION_RIGHT:
            default:
                next = (current + 1) % count;
                break;
        }
        mSliderPager.setCurrentItem(next, true);
    }

    private void buildIndicator() {
        mIndicator.removeAllViews();
        int count = mPagerAdapter == null ? 0 : mPagerAdapter.getCount();
        int size = DensityUtils.dpToPx(6);
        for (int i = 0; i < count; i++) {
            final int position = i;
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = DensityUtils.dpToPx(3);
            params.rightMargin = DensityUtils.dpToPx(3);
            dot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSliderPager.setCurrentItem(position, true);
                    if (mIndicatorClickListener != null) {
                        mIndicatorClickListener.onIndicatorClicked(position);
                    }
                }
            });
            mIndicator.addView(dot, params);
        }
        selectIndicator(mSliderPager.getCurrentItem());
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? mSelectedColor : mUnselectedColor);
            mIndicator.getChildAt(i).setBackground(circle);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // a finger on the slider holds the page; cycling goes on when it lifts
        if (mAutoCycle) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                stopAutoCycle();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startAutoCycle();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
