/*
 * Shows a bottom popup holding a non-looping DatePickerView wheel over a copied string list, and
 * dims the activity window while it is open. The wheel reports each settled item by its text,
 * which is mapped back to an index. Confirm passes that index plus one, with the text, to the
 * listener. Values from the setters and from upDate reach the wheel only when build() runs.
 */
package com.dratetra.mall.common.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dratetra.mall.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的单列滚轮选择框（布局 custom_dict_picker）。
 * 用法：new DSelectorPopup(activity, list).setGradual_color(..).setSeletion(0).build()，
 * 再 setSelectorListener(..)，需要时 popOutShadow(任一控件) 弹出，背景变暗。
 * 点“确定”回调 onSelectorClick，position 从 1 开始（第一项为 1）；弹框由调用方 dismissPopup() 关闭，
 * 点“取消”直接关闭。
 */
public class DSelectorPopup {

    private final Activity activity;
    /**
     * Filled in the constructor and in upDate by copying, so later edits to the caller's list do
     * not reach the wheel.
     */
    private final List<String> list = new ArrayList<>();
    private final PopupWindow popupWindow;
    private final View contentView;
    private final DatePickerView selectorView;
    private int gradualColor = 0xFFFFFFFF;
    /**
     * Zero-based index of the current item: set by setSeletion, clamped in build, then rewritten
     * each time the wheel settles.
     */
    private int selection = 0;
    private SelectorClickListener selectorListener;

    public DSelectorPopup(Activity activity, ArrayList<String> list) {
        this.activity = activity;
        if (list != null) {
            this.list.addAll(list);
        }
        contentView = LayoutInflater.from(activity).inflate(R.layout.custom_dict_picker, null);
        selectorView = contentView.findViewById(R.id.selectorView);
        // Dragging stops at the first and last items instead of wrapping around.
        selectorView.setIsLoop(false);
        // DictCustomerDialog's contact rows follow the wheel in the shared layout; the picker hides them
        ViewGroup rows = (ViewGroup) contentView;
        for (int i = rows.indexOfChild(selectorView) + 1; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).setVisibility(View.GONE);
        }
        selectorView.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // indexOf picks the first match among repeated texts; an unknown text gives -1,
                // which the confirm check ignores.
                selection = DSelectorPopup.this.list.indexOf(text);
            }
        });
        contentView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        contentView.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range check keeps an empty list or a -1 index away from list.get; for
                // example selection 2 is reported as position 3 with list.get(2).
                if (selectorListener != null && selection >= 0 && selection < DSelectorPopup.this.list.size()) {
                    selectorListener.onSelectorClick(selection + 1, DSelectorPopup.this.list.get(selection));
                }
            }
        });

        // Focusable, with a transparent background and outside touch enabled, so a touch outside
        // the popup or the back key closes it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popup_window_animation);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whatever closed the popup, so the dim set by
                // popOutShadow is undone.
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * 弹框背景色（颜色值，不是资源id）
     */
    public DSelectorPopup setGradual_color(int color) {
        this.gradualColor = color;
        return this;
    }

    /**
     * 默认选中项，从 0 开始
     */
    public DSelectorPopup setSeletion(int selection) {
        this.selection = selection;
        return this;
    }

    /**
     * 把数据、默认选中项和背景色用到弹框上；setGradual_color、setSeletion、upDate 之后调用
     */
    public void build() {
        contentView.setBackgroundColor(gradualColor);
        // An out-of-range default, such as 5 for three items, falls back to the first item.
        if (selection < 0 || selection >= list.size()) {
            selection = 0;
        }
        selectorView.setData(list);
        selectorView.setSelected(selection);
        // With one item or none, dragging is turned off.
        selectorView.setCanScroll(list.size() > 1);
    }

    /**
     * 换一组数据，之后调用 build() 生效
     */
    public void upDate(ArrayList<String> newList) {
        list.clear();
        if (newList != null) {
            list.addAll(newList);
        }
    }

    public void setSelectorListener(SelectorClickListener listener) {
        this.selectorListener = listener;
    }

    /**
     * 在 view 所在窗口底部弹出，背景变暗
     */
    public void popOutShadow(View view) {
        // Returning early keeps a second call from showing the same window twice.
        if (popupWindow.isShowing()) {
            return;
        }
        setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void dismissPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void setBackgroundAlpha(float alpha) {
        // Dims the whole activity window behind the popup, not the popup itself.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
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
