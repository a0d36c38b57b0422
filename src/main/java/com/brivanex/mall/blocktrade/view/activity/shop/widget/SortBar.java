/*
 * Builds a horizontal row of sort options, one equally wide cell per Option. Only one cell is
 * selected at a time, and tapping the selected cell again flips its sort direction. Each cell
 * keeps its own checked flag and direction index, while the bar keeps the selected index. On every
 * cell tap the bar unchecks the previous cell and reports the position and "ASC" or "DESC" to its
 * listener. Colors must be set before setSortOptions because cells copy them when created, and
 * check needs setSortOptions to have run first.
 */
package com.brivanex.mall.blocktrade.view.activity.shop.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;

import java.util.ArrayList;

public class SortBar extends LinearLayout {
    private ArrayList<Option> options;
    /**
     * -1 means no cell is selected yet. Otherwise it is the option index, which doubles as the
     * child position because cells are added in option order.
     */
    private int checkedIndex = -1;
    private onTabChangeListener onTabChangeListener;

    private int textColorNormal = Color.parseColor("#606266");
    private int textColorSelected = Color.parseColor("#F77B0B");

    public SortBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        setOrientation(HORIZONTAL);
    }

    private void initChildView() {
        // Width 0 with weight 1 gives each cell an equal share of the bar's width; with three
        // options each gets a third.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        for (int i = 0; i < options.size(); i++) {
            Option option = options.get(i);
            final int index = i;
            SortCellView sortCellView = new SortCellView(getContext(), option, textColorNormal, textColorSelected, (name, checked, sortType) -> {
                // Only a change of cell unchecks the old one. A repeat tap on the selected cell
                // skips this but still reports below, so the listener sees direction flips. Trace:
                // tapping cell 1 with an arrow gives (1, "ASC"), tapping it again gives (1,
                // "DESC"), then tapping cell 0 unchecks cell 1 and gives (0, "ASC").
                if (index != checkedIndex) {
                    int previousIndex = checkedIndex;
                    if (previousIndex != -1) {
                        SortCellView sortCellView1 = (SortCellView) getChildAt(previousIndex);
                        sortCellView1.uncheck();
                    }
                    checkedIndex = index;
                }
                if (onTabChangeListener != null) {
                    onTabChangeListener.onTabChange(checkedIndex, sortType);
                }
            });
            addView(sortCellView, params);
        }
    }

    public void setTextColor(int textColorNormal, int textColorSelected) {
        this.textColorNormal = textColorNormal;
        this.textColorSelected = textColorSelected;
    }

    public void setSortOptions(ArrayList<Option> options) {
        this.options = options;
        initChildView();
    }

    public void setOnTabChangeListener(SortBar.onTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

    /**
     * Selects through performClick, so the cell's own onClick and the bar listener run exactly as
     * for a tap; out-of-range positions are ignored.
     */
    public void check(int position) {
        if (position >= 0 && position < options.size()) {
            getChildAt(position).performClick();
        }
    }

    private static class SortCellView extends RelativeLayout implements View.OnClickListener {
        /**
         * sortIndex picks from this array: 0 is "ASC" and 1 is "DESC".
         */
        private final String[] sortType = {"ASC", "DESC"};

        private final SortBar.onCheckedChangeListener listener;
        private final TextView nameTv;
        private final ImageView arrowIv;
        private final int textColorNormal;
        private final int textColorSelected;
        private final boolean showArrow;

        private int sortIndex = 0;
        private boolean checked = false;

        public SortCellView(Context context, SortBar.Option option, int textColorNormal, int textColorSelected, SortBar.onCheckedChangeListener listener) {
            super(context);
            this.showArrow = option.showArrow;
            this.textColorNormal = textColorNormal;
            this.textColorSelected = textColorSelected;
            this.listener = listener;
            LayoutInflater.from(context).inflate(R.layout.view_sort_cell, this, true);
            nameTv = findViewById(R.id.tv_name);
            nameTv.setText(option.name);
            nameTv.setTextColor(textColorNormal);
            arrowIv = findViewById(R.id.iv_arrow);
            arrowIv.setVisibility(showArrow ? VISIBLE : GONE);
            if (showArrow) {
                arrowIv.setImageResource(R.mipmap.ic_search_normal);
            }
            setOnClickListener(this);
        }

        /**
         * Resets the direction to 0 so that selecting this cell again starts at "ASC".
         */
        public void uncheck() {
            checked = false;
            sortIndex = 0;
            nameTv.setTextColor(textColorNormal);
            if (showArrow) {
                arrowIv.setImageResource(R.mipmap.ic_search_normal);
            }
        }

        @Override
        public void onClick(View v) {
            // An already selected cell toggles direction only when it shows an arrow. Without one,
            // sortIndex stays 0 and every tap reports "ASC".
            if (checked) {
                if (showArrow) {
                    sortIndex = sortIndex == 0 ? 1 : 0;
                    arrowIv.setImageResource(sortIndex == 0 ? R.mipmap.ic_search_up : R.mipmap.ic_search_down);
                }
            } else {
                checked = true;
                sortIndex = 0;
                nameTv.setTextColor(textColorSelected);
                // Set even when showArrow is false; the arrow view is GONE then, so the image is
                // not seen.
                arrowIv.setImageResource(R.mipmap.ic_search_up);
            }
            if (listener != null) {
                // checked is always reported as true, since any tap leaves this cell selected.
                listener.onChanged(nameTv.getText().toString(), true, sortType[sortIndex]);
            }
        }
    }

    private interface onCheckedChangeListener {
        void onChanged(String name, boolean checked, String sortType);
    }

    public static class Option {
        public String name;
        public boolean showArrow;

        public Option(String name, boolean showArrow) {
            this.name = name;
            this.showArrow = showArrow;
        }
    }

    public interface onTabChangeListener {
        void onTabChange(int position, String sortType);
    }
}
