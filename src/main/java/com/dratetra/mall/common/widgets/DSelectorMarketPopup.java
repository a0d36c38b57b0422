/*
 * Drop-down list in a PopupWindow below an anchor view that dims the activity window while open.
 * The constructor copies the items and sets up the list, adapter and popup; the builder-style
 * setters only store the colour and selection, which build then applies. Tapping an item stores
 * its zero-based index, redraws the highlight and reports the one-based position, but leaves
 * closing to the caller; each dismissal restores full window brightness.
 */
package com.dratetra.mall.common.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dratetra.mall.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情页的品类下拉框：在控件正下方弹出一列文字，背景变暗，当前选中项高亮。
 * 用法：new DSelectorMarketPopup(activity, list).setGradual_color(..).setSeletion(0).build()，
 * 再 setSelectorListener(..)，点品类按钮时 popOutShadow(按钮)。
 * 点某一项回调 onSelectorClick，position 从 1 开始（第一项为 1）；弹框由调用方 dismissPopup() 关闭。
 */
public class DSelectorMarketPopup {

    private final Activity activity;
    private final List<String> list = new ArrayList<>();
    private final PopupWindow popupWindow;
    private final ListView listView;
    private final SelectorAdapter adapter = new SelectorAdapter();
    /**
     * Opaque white tint unless setGradual_color supplies another colour.
     */
    private int gradualColor = 0xFFFFFFFF;
    /**
     * Zero-based index of the highlighted item; build resets it to 0 when it is out of range.
     */
    private int selection = 0;
    private SelectorClickListener selectorListener;

    public DSelectorMarketPopup(Activity activity, ArrayList<String> list) {
        this.activity = activity;
        // The items are copied, so later changes to the caller's list do not reach the popup; a
        // null list gives an empty popup.
        if (list != null) {
            this.list.addAll(list);
        }
        listView = new ListView(activity);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(activity, R.color.line_default_color)));
        // One-pixel divider; the height is in pixels, not dp.
        listView.setDividerHeight(1);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored as the new highlight; notifyDataSetChanged makes getView repaint the
                // colours.
                selection = position;
                adapter.notifyDataSetChanged();
                if (selectorListener != null) {
                    // The ListView position is zero-based, so the callback receives position + 1.
                    selectorListener.onSelectorClick(position + 1, DSelectorMarketPopup.this.list.get(position));
                }
            }
        });

        // The final true makes the popup focusable, so it takes touches and the back key while
        // open.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, even a transparent one, is set so that touches outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popup_style);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on each dismissal, whether by outside touch, back key or dismissPopup, so
                // the dimming set in popOutShadow is undone.
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * 下拉框背景色（颜色值，不是资源id）
     */
    public DSelectorMarketPopup setGradual_color(int color) {
        this.gradualColor = color;
        return this;
    }

    /**
     * 默认选中项，从 0 开始
     */
    public DSelectorMarketPopup setSeletion(int selection) {
        this.selection = selection;
        return this;
    }

    /**
     * 把数据、选中项和背景色用到下拉框上
     */
    public void build() {
        listView.setBackgroundResource(R.drawable.farm_market_select_bg);
        // mutate() gives this list its own drawable state, so the tint does not spread to other
        // views that use the same resource.
        listView.getBackground().mutate().setTint(gradualColor);
        // An index outside the list, including any index when the list is empty, falls back to 0.
        if (selection < 0 || selection >= list.size()) {
            selection = 0;
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(selection);
    }

    public void setSelectorListener(SelectorClickListener listener) {
        this.selectorListener = listener;
    }

    /**
     * 在 view 正下方弹出，背景变暗
     */
    public void popOutShadow(View view) {
        if (popupWindow.isShowing()) {
            // A popup that is already showing is left alone, so repeated taps neither dim again
            // nor show it twice.
            return;
        }
        setBackgroundAlpha(0.5f);
        popupWindow.showAsDropDown(view);
    }

    public void dismissPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void setBackgroundAlpha(float alpha) {
        // Changing the window's alpha dims the whole activity, not only the area behind the popup.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    private class SelectorAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows can be cast to TextView because this adapter creates only TextView
            // rows; padding and text size are set only on new ones.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(activity);
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        activity.getResources().getDisplayMetrics());
                textView.setPadding(padding, padding, padding, padding);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            textView.setText(list.get(position));
            // The colour is set on every bind so a recycled row does not keep the highlight of its
            // previous item.
            textView.setTextColor(ContextCompat.getColor(activity,
                    position == selection ? R.color.main_color : R.color.text_color));
            return textView;
        }
    }

    /**
     * 选中回调
     */
    public interface SelectorClickListener {
        /**
         * @param position 选中项的序号，从 1 开始
         * @param text     选中项文字
         */
        void onSelectorClick(int position, String text);
    }
}
