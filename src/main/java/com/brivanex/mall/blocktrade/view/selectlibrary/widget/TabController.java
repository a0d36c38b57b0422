/*
 * Keeps the chosen path as two parallel lists, names and ids, which grow and shrink together, and
 * mirrors them in a row of tabs above a list. Each change to the lists goes through refreshTabs
 * and then asks the listener for the next level's items through queryData. The caller answers by
 * handing back an adapter with setAdapter, and that adapter in turn calls select or finish.
 * Tapping a chosen tab truncates the path at that level and queries that level's items again.
 */
package com.brivanex.mall.blocktrade.view.selectlibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐级选择控件：上面一排标签显示已选的各级名称和“请选择”，下面是当前一级的列表。
 * 选中一项后把它加到路径上，并通过 queryData 让调用方加载下一级的列表（setAdapter）；
 * 点击某个已选标签回到那一级重新选择；最后一级选中后回调 finishSelect。
 * 路径是各级名称用 "-" 连接，例如 "云南省-怒江州-兰坪县"。
 */
public class TabController extends LinearLayout {
    private static final String HINT = "请选择";

    public interface OnControlListener {
        /**
         * 需要某一级的数据：path 为已选各级名称（根级为空串），id 为刚选中的那一项的 id（根级为空串）
         */
        void queryData(TabController controller, String path, String id);

        /**
         * 最后一级选中，path 为完整路径，ids 为各级 id 用 "-" 连接
         */
        void finishSelect(String path, String ids);
    }

    private final LinearLayout tabContainer;
    private final HorizontalScrollView tabScroll;
    private final RecyclerView recyclerView;
    /**
     * Entry i is the name chosen at level i; ids holds the matching id at the same index.
     */
    private final List<String> names = new ArrayList<>();
    private final List<String> ids = new ArrayList<>();
    private OnControlListener listener;
    private int selectedColor = Color.parseColor("#1449CE");
    /**
     * 回到某一级时，那一级原先选中项的 id，用于在列表里标出
     */
    private String highlightId;

    public TabController(Context context) {
        this(context, null);
    }

    public TabController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabScroll = new HorizontalScrollView(context);
        tabScroll.setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(HORIZONTAL);
        tabScroll.addView(tabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(44)));
        addView(tabScroll, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));

        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#EAEBED"));
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Zero height with weight 1 lets the list take whatever height remains below the tabs and
        // the 1px divider.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // Starts with just the hint tab, since nothing is chosen yet.
        refreshTabs(true);
    }

    /**
     * 选中标签和选中项的颜色
     */
    void setSelectedColor(int color) {
        this.selectedColor = color;
        refreshTabs(true);
    }

    /**
     * 设置监听后立即请求根级数据
     */
    public void setOnControlListener(OnControlListener listener) {
        this.listener = listener;
        if (listener != null) {
            // Uses the current path, which is "" when nothing has been chosen yet, and always an
            // empty id.
            listener.queryData(this, getPath(), "");
        }
    }

    /**
     * 显示当前一级的列表
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * 选中一项，并请求下一级
     */
    public void select(String name, String id) {
        names.add(name);
        ids.add(id);
        // Clears any highlight left from an earlier back(), since the list that follows belongs to
        // a new level.
        highlightId = null;
        refreshTabs(true);
        if (listener != null) {
            listener.queryData(this, getPath(), id);
        }
    }

    /**
     * 选中最后一级的一项，选择结束
     */
    public void finish(String name, String id) {
        names.add(name);
        ids.add(id);
        highlightId = null;
        // No hint tab is added, since there is no further level to choose.
        refreshTabs(false);
        if (listener != null) {
            listener.finishSelect(getPath(), TextUtils.join("-", ids));
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * Lets the list adapter mark the item that was chosen before the user came back to this level;
     * false for a null id and whenever no back() is pending.
     */
    public boolean isSelected(String id) {
        return id != null && id.equals(highlightId);
    }

    /**
     * 回到第 level 级重新选择（0 为根级）
     */
    private void back(int level) {
        // Read before truncation, because the loop below also removes the entry at index level.
        highlightId = ids.get(level);
        while (names.size() > level) {
            names.remove(names.size() - 1);
            ids.remove(ids.size() - 1);
        }
        refreshTabs(true);
        if (listener != null) {
            // After truncation the lists hold exactly level entries, so ids.get(level - 1) is the
            // parent's id. For example, with path A-B-C, tapping tab 1 leaves [A], highlights B's
            // id and queries path "A" with A's id.
            listener.queryData(this, getPath(), level == 0 ? "" : ids.get(level - 1));
        }
    }

    private String getPath() {
        return TextUtils.join("-", names);
    }

    private void refreshTabs(boolean withHint) {
        tabContainer.removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            final int level = i;
            TextView tab = createTab(names.get(i), false);
            // Each tab's lambda captures its own copy of the index.
            tab.setOnClickListener(v -> back(level));
            tabContainer.addView(tab);
        }
        if (withHint) {
            tabContainer.addView(createTab(HINT, true));
        }
        // Posted so the scroll happens after the new tabs are laid out, keeping the last tab in
        // view.
        tabScroll.post(() -> tabScroll.fullScroll(FOCUS_RIGHT));
    }

    private TextView createTab(String text, boolean current) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(current ? selectedColor : Color.parseColor("#303133"));
        tab.setPadding(dp(15), 0, dp(15), 0);
        tab.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return tab;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
