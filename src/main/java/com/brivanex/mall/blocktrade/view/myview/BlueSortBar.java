/*
 * Lays out a horizontal row of sort cells, one per Option, and tracks which one is selected.
 * setSortOptions rebuilds the cells. Each cell keeps its own checked flag and ASC/DESC direction,
 * and reports its clicks back to the bar through a private callback. The bar then unchecks the
 * previously selected cell, records the new index and passes the index and direction to the
 * onTabChangeListener.
 */
package com.brivanex.mall.blocktrade.view.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivanex.mall.blocktrade.R;

import java.util.ArrayList;

public class BlueSortBar extends LinearLayout {

    /**
     * 排序选中下标 -1为未选择
     */
    private int checkedIndex = -1;

    /**
     * 未选中字体颜色
     */
    private int textColorNormal = Color.parseColor("#909399");

    /**
     * 选中字体颜色
     */
    private int textColorSelected = Color.parseColor("#1449ce");

    private ArrayList<Option> options;
    private onTabChangeListener onTabChangeListener;

    /**
     * Only cells created afterwards use these colours, because each cell copies them in its
     * constructor; call this before setSortOptions or the existing cells keep the old ones.
     */
    public void setTextColor(int normal, int selected) {
        this.textColorNormal = normal;
        this.textColorSelected = selected;
    }

    /**
     * Replaces the whole row and clears the selection; the list must not be null, and check()
     * reads it too, so check() is usable only after this has run.
     */
    public void setSortOptions(ArrayList<Option> options) {
        this.options = options;
        initChildView();
    }

    public void setOnTabChangeListener(BlueSortBar.onTabChangeListener listener) {
        this.onTabChangeListener = listener;
    }

    public BlueSortBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        setOrientation(HORIZONTAL);
    }

    private void initChildView() {
        // The old cells are discarded, so the old selected index would point at an unrelated new
        // child; resetting to -1 keeps the callback below from unchecking it.
        removeAllViews();
        checkedIndex = -1;
        // One params object is shared by all cells: zero width with weight 1 splits the row
        // evenly, so four options each get a quarter of the width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        for (int i = 0; i < options.size(); i++) {
            Option option = options.get(i);
            // Copy of the loop counter so the lambda captures this cell's own position.
            int index = i;
            // Runs after the cell has updated itself. Example with arrows shown: tapping cell 1,
            // cell 1 again, then cell 2 reports (1, ASC), (1, DESC), (2, ASC), and cell 1 is reset
            // to ASC when cell 2 takes over.
            SortCellView cellView = new SortCellView(getContext(), option, textColorNormal, textColorSelected, (name, checked, sortType) -> {
                if (index != checkedIndex) {
                    if (checkedIndex != -1) {
                        ((SortCellView) getChildAt(checkedIndex)).uncheck();
                    }
                    checkedIndex = index;
                }
                if (onTabChangeListener != null) {
                    onTabChangeListener.onTabChange(checkedIndex, sortType);
                }
            });
            addView(cellView, lp);
        }
    }

    /**
     * Simulates a tap so cell state, selection and listener all update as for a real click;
     * out-of-range indexes are ignored.
     */
    public void check(int index) {
        if (index >= 0 && index < options.size()) {
            getChildAt(index).performClick();
        }
    }

    private static class SortCellView extends RelativeLayout implements View.OnClickListener {

        private final RelativeSizeTextView nameTv;
        private final ImageView arrowIv;
        private final int textColorNormal;
        private final int textColorSelected;
        private final onCheckedChangeListener listener;

        private final boolean showArrow;

        private boolean checked = false;
        /**
         * Direction reported to the bar; every fresh selection starts at ASC.
         */
        private String sortType = "ASC";

        public SortCellView(Context context, Option option, int colorNormal, int colorSelected, onCheckedChangeListener listener) {
            super(context);
            this.showArrow = option.showArrow;
            this.textColorNormal = colorNormal;
            this.textColorSelected = colorSelected;
            this.listener = listener;
            LayoutInflater.from(context).inflate(R.layout.view_sort_blue_cell, this, true);

            nameTv = findViewById(R.id.tv_name);
            nameTv.setStartText(option.name);
            nameTv.setEndText(option.minDes);
            nameTv.setTextColor(textColorNormal);
            arrowIv = findViewById(R.id.iv_arrow);
            arrowIv.setVisibility(showArrow ? View.VISIBLE : View.GONE);
            if (showArrow) {
                arrowIv.setImageResource(R.mipmap.ic_market_normal);
            }

            // Cells without isAllow get no click listener, so neither a tap nor check() can select
            // them.
            if (option.isAllow) {
                setOnClickListener(this);
            }
        }

        /**
         * Called by the bar when another cell is selected; resets colour, direction and arrow so
         * this cell starts again from ASC next time.
         */
        public void uncheck() {
            this.checked = false;
            this.sortType = "ASC";
            nameTv.setTextColor(textColorNormal);
            if (showArrow) {
                arrowIv.setImageResource(R.mipmap.ic_market_normal);
            }
        }

        @Override
        public void onClick(View v) {
            // A repeated tap on the selected cell flips the direction only when it shows an arrow;
            // otherwise nothing changes but the listener still fires with the same direction.
            if (checked) {
                if (showArrow) {
                    sortType = sortType.equals("ASC") ? "DESC" : "ASC";
                    arrowIv.setImageResource(sortType.equals("ASC") ? R.mipmap.ic_market_up : R.mipmap.ic_market_down);
                }
            } else {
                // The up arrow image is set here regardless of showArrow; a hidden arrow stays
                // GONE.
                checked = true;
                sortType = "ASC";
                nameTv.setTextColor(textColorSelected);
                arrowIv.setImageResource(R.mipmap.ic_market_up);
            }
            if (listener != null) {
                // checked is always passed as true, and the bar uses only sortType from this call.
                listener.onChanged(nameTv.getText().toString(), true, sortType);
            }
        }
    }

    /**
     * name and minDes go to the start and end text of the cell label; showArrow enables direction
     * toggling and isAllow makes the cell clickable.
     */
    public static class Option {
        public String name;
        public String minDes;
        public boolean showArrow;
        public boolean isAllow;

        public Option(String name,String minDes, boolean showArrow, boolean isAllow) {
            this.name = name;
            this.minDes = minDes;
            this.showArrow = showArrow;
            this.isAllow = isAllow;
        }
    }

    private interface onCheckedChangeListener {
        void onChanged(String option, boolean checked, String sortType);
    }

    public interface onTabChangeListener {
        void onTabChange(int index, String sortType);
    }

}
