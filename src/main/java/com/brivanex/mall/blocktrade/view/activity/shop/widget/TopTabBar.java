/*
 * Shows a fixed row of two text tabs, each with an indicator image, and reports the index of the
 * tab that becomes active to a listener. After the first selection exactly one tab is active. Each
 * tab's position is stored as its view tag. Both taps and active() go through onClick, which
 * unchecks the previous tab by child position before checking the new one. A tap on the already
 * active tab does nothing and sends no callback.
 */
package com.brivanex.mall.blocktrade.view.activity.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;

public class TopTabBar extends LinearLayout implements View.OnClickListener {
    private final String[] tabs = new String[]{"商品", "商家"};
    private onTabChangeListener listener;
    /**
     * Stays -1 until the first tap or active() call, so no tab is highlighted at start.
     */
    private int activeIndex = -1;

    public TopTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
        initTabView();
    }

    private void initLayout() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initTabView() {
        int size = tabs.length;
        for (int i = 0; i < size; i++) {
            // Passes -1 for the unselected image, so each indicator keeps the selected image and
            // is only shown or hidden.
            TabView tabView = new TabView(getContext(), tabs[i], -1, R.mipmap.ic_shop_sel_up, -1, 0x90FFFFFF);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                // Every tab after the first gets a 20 dp start margin, converted to pixels.
                params.setMarginStart(dp2px(20));
            }
            tabView.setTag(Integer.valueOf(i));
            tabView.setOnClickListener(this);
            addView(tabView, params);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag set in initTabView is the child position, which is why getChildAt(previousIndex)
        // finds the right tab.
        int index = (int) v.getTag();
        if (index != activeIndex) {
            int previousIndex = activeIndex;
            if (previousIndex >= 0) {
                TabView tabView = (TabView) getChildAt(previousIndex);
                tabView.uncheck();
            }
            TabView tabView = (TabView) v;
            tabView.check();
            activeIndex = index;

            if (listener != null) {
                listener.onTabChange(activeIndex);
            }
        }
    }

    private int dp2px(int dp) {
        // Truncates rather than rounds: at density 2.625, 20 dp gives 52.5 and so 52 px.
        return (int) (getResources().getDisplayMetrics().density * dp);
    }

    public void setOnTabChangeListener(onTabChangeListener listener) {
        this.listener = listener;
    }

    public void active(int index) {
        if (index >= 0 && index < tabs.length) {
            // Goes through onClick, so selecting the active index again changes nothing and fires
            // no callback.
            onClick(getChildAt(index));
        }
    }

    private static class TabView extends LinearLayout {
        private final TextView nameTv;
        private final ImageView indicatorIv;
        private final int unselectedColor;
        private final int selectedColor;
        private final int selectedImg;

        public TabView(Context context, String name, int unselectedImg, int selectedImg, int selectedColor, int unselectColor) {
            super(context);
            this.selectedImg = selectedImg;
            this.unselectedColor = unselectColor;
            this.selectedColor = selectedColor;
            setOrientation(HORIZONTAL);
            LayoutInflater.from(context).inflate(R.layout.view_top_tab_bar, this, true);
            nameTv = findViewById(R.id.tv_name);
            nameTv.setText(name);
            nameTv.setTextColor(unselectColor);
            indicatorIv = findViewById(R.id.iv_indicator);
            indicatorIv.setImageResource(selectedImg);
            // The indicator keeps its space in the layout while invisible, so checking a tab does
            // not shift the text.
            indicatorIv.setVisibility(INVISIBLE);
            if (unselectedImg != -1) {
                indicatorIv.setImageResource(unselectedImg);
            }
        }

        public void check() {
            nameTv.setTextColor(selectedColor);
            indicatorIv.setVisibility(VISIBLE);
        }

        public void uncheck() {
            nameTv.setTextColor(unselectedColor);
            indicatorIv.setVisibility(INVISIBLE);
        }
    }

    public interface onTabChangeListener {
        void onTabChange(int position);
    }
}
