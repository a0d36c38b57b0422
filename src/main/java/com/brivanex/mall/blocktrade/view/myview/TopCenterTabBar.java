/*
 * Builds a centered horizontal bar of two text tabs, each with an indicator image, and keeps at
 * most one tab selected. Each tab carries its index as a tag. onClick uses that tag to uncheck the
 * previous tab, check the new one and notify the listener, and it does nothing when the tapped tab
 * is already active. active(position) selects a tab through the same path, and no tab is selected
 * until that call or a tap.
 */
package com.brivanex.mall.blocktrade.view.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;

public class TopCenterTabBar extends LinearLayout implements View.OnClickListener {
    private final String[] tabs = {"商品","商家"};
    /**
     * -1 means no tab is selected yet, so the first selection has nothing to uncheck.
     */
    private int activeIndex = -1;
    private onTabChangeListener listener;

    public TopCenterTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
        initTabView();
    }

    private void initLayout() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 依次初始化各个Tab
     */
    private void initTabView() {
        for (int i = 0;i < tabs.length;i++) {
            // Passing -1 as the normal image keeps the selected image in the indicator, which is
            // visible only while the tab is checked.
            TabView tabView = new TabView(getContext(),tabs[i], -1,     // 无图
                    R.mipmap.ic_shop_sel_up_orange, 0xFFF77B0B, 0xFF303133);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each tab after the first gets a 70dp start margin to space the tabs apart.
            if (i > 0) {
                layoutParams.setMarginStart(dp2px(70));
            }
            tabView.setTag(i);
            tabView.setOnClickListener(this);
            addView(tabView, layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag holds the tab's index, which matches its child index because initTabView adds
        // the tabs in order.
        int position = (int) view.getTag();
        if (position != activeIndex) {
            if (activeIndex >= 0) {
                ((TabView)getChildAt(activeIndex)).uncheck();
            }
            ((TabView)view).check();
            activeIndex = position;
            if (listener != null) {
                listener.onTabChange(position);
            }
        }
    }

    /**
     * 将dp转为px
     * @param dpValue dp值
     * @return px值
     */
    private int dp2px(int dpValue) {
        float density = getResources().getDisplayMetrics().density;
        // The result is truncated toward zero; for example, 70dp at density 2.75 gives 192.5,
        // which is returned as 192.
        return (int) (dpValue * density);
    }

    public void setOnTabChangeListener(onTabChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 选中条目
     */
    public void active(int position) {
        // Out-of-range positions are ignored, and selecting the already active tab does nothing in
        // onClick.
        if (position >= 0 && position < tabs.length) {
            onClick(getChildAt(position));
        }
    }
    public interface onTabChangeListener{
        /**
         * 条目选中回调
         */
        void onTabChange(int position);
    }

    private static class TabView extends LinearLayout {
        private final TextView nameTv;
        private final ImageView indicatorIv;
        private final int selectedImg;
        private final int unselectedColor;
        private final int selectedColor;

        /**
         * The arguments are name, normal image, selected image, selected color and unselected
         * color, and the tab starts unchecked.
         */
        public TabView(Context context, String name, int imgRes, int imgSelectedRes, int selectedColor, int unselectedColor) {
            super(context);
            this.selectedImg = imgSelectedRes;
            this.unselectedColor = unselectedColor;
            this.selectedColor = selectedColor;

            setOrientation(HORIZONTAL);
            LayoutInflater.from(context).inflate(R.layout.view_top_tab_bar, this, true);
            // 设置名称
            nameTv = findViewById(R.id.tv_name);
            nameTv.setText(name);
            nameTv.setTextColor(unselectedColor);
            // 设置图标
            indicatorIv = findViewById(R.id.iv_indicator);
            indicatorIv.setImageResource(imgSelectedRes);
            indicatorIv.setVisibility(INVISIBLE);
            // The selected image is set first and is replaced only when a normal image is given.
            if (imgRes != -1) {
                indicatorIv.setImageResource(imgRes);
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
}
