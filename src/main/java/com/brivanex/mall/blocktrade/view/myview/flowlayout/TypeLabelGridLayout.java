/*
 * Builds a vertical list of titled groups from FilterBean data, with each group's selectable text
 * labels placed in an equal-width GridLayout. labelViews and labels are parallel lists that span
 * all groups in display order, so getLabel maps selected views back to their data by index.
 * Selection is held only in each view's selected state. The column-count and background setters
 * must be called before setGridData, which reads them while building.
 */
package com.brivanex.mall.blocktrade.view.myview.flowlayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.mvp.model.market.FilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类标签网格：每个分类一行标题，下面按列数排成网格的标签。点击标签切换选中；
 * 多选模式下可选多个，单选模式下选中一个会取消其他。getLabel 返回所有选中的标签。
 */
public class TypeLabelGridLayout extends LinearLayout {
    private boolean mulEnable;
    /**
     * This must be at least 1, because label positions are divided by it.
     */
    private int columnCount = 3;
    /**
     * A value of 0 means no background is set.
     */
    private int labelBg;
    private final List<TextView> labelViews = new ArrayList<>();
    private final List<FilterBean.TableMode> labels = new ArrayList<>();

    public TypeLabelGridLayout(Context context) {
        this(context, null);
    }

    public TypeLabelGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 是否多选
     */
    public void setMulEnable(boolean mulEnable) {
        this.mulEnable = mulEnable;
    }

    /**
     * 每行标签个数
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * 标签背景，选中态用 state_selected 区分
     */
    public void setLabelBg(int labelBg) {
        this.labelBg = labelBg;
    }

    public void setGridData(List<FilterBean> data) {
        // Every call rebuilds from scratch and drops the previous selection.
        removeAllViews();
        labelViews.clear();
        labels.clear();
        if (data == null) {
            return;
        }
        int gap = dp(10);
        for (FilterBean bean : data) {
            TextView title = new TextView(getContext());
            title.setText(bean.getTypeName());
            title.setTextColor(Color.parseColor("#303133"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.getPaint().setFakeBoldText(true);
            LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleLp.topMargin = dp(15);
            titleLp.bottomMargin = dp(5);
            addView(title, titleLp);

            GridLayout grid = new GridLayout(getContext());
            grid.setColumnCount(columnCount);
            List<FilterBean.TableMode> tabs = bean.getTabs();
            if (tabs != null) {
                for (int i = 0; i < tabs.size(); i++) {
                    FilterBean.TableMode mode = tabs.get(i);
                    TextView label = createLabel(mode);
                    // The row is i / columnCount and the column is i % columnCount. Example with 3
                    // columns: label 4 goes to row 1, column 1.
                    GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                            GridLayout.spec(i / columnCount),
                            GridLayout.spec(i % columnCount, 1f));
                    // A width of 0 with column weight 1 splits the row width equally among the
                    // columns.
                    lp.width = 0;
                    lp.height = dp(34);
                    // The right margin leaves a gap between columns, and the top and bottom halves
                    // add up to one gap between rows.
                    lp.setMargins(0, gap / 2, gap, gap / 2);
                    grid.addView(label, lp);
                    labelViews.add(label);
                    labels.add(mode);
                }
            }
            addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView createLabel(FilterBean.TableMode mode) {
        TextView label = new TextView(getContext());
        label.setText(mode.getProductName());
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // The selected state comes first because the first matching state wins; the empty set is
        // the fallback.
        label.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{Color.parseColor("#1449CE"), Color.parseColor("#606266")}));
        if (labelBg != 0) {
            label.setBackgroundResource(labelBg);
        }
        label.setOnClickListener(v -> {
            boolean select = !v.isSelected();
            // In single-select mode, every label in all groups is cleared, not only this group,
            // before the clicked one is selected. Unselecting a label never touches the others.
            if (select && !mulEnable) {
                for (TextView other : labelViews) {
                    other.setSelected(false);
                }
            }
            v.setSelected(select);
        });
        return label;
    }

    /**
     * 取消所有选中
     */
    public void resetData() {
        for (TextView label : labelViews) {
            label.setSelected(false);
        }
    }

    /**
     * 选中的标签，按显示顺序
     */
    public List<FilterBean.TableMode> getLabel() {
        // Walks labelViews by index to read the matching entry in labels.
        List<FilterBean.TableMode> selected = new ArrayList<>();
        for (int i = 0; i < labelViews.size(); i++) {
            if (labelViews.get(i).isSelected()) {
                selected.add(labels.get(i));
            }
        }
        return selected;
    }

    private int dp(float value) {
        // Converts dp to pixels, truncating toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
