/*
 * Inflates a sheet that holds a TabController and adds it as an overlay on the page's content
 * view. show fades the overlay in and slides the sheet up; dismiss reverses this and then removes
 * the overlay. isAlive guards dismiss, so repeated taps do not start a second removal. A menu is
 * built through make, and show must then be called to display it.
 */
package com.brivanex.mall.blocktrade.view.selectlibrary.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;

/**
 * 从底部弹起的选择菜单，盖在当前页面内容之上（类似 Snackbar，从传入的视图找到页面的内容容器）。
 * 菜单里是一个 TabController，点击遮罩处收起。
 */
public class BouncingMenu {
    private final ViewGroup mParentViewGroup;
    private final View rootView;
    private final View sheet;
    private final BouncingView bouncingView;
    private final TabController tabController;
    private boolean isAlive;

    /**
     * @param view    页面上的任意视图，用来找页面的内容容器
     * @param adapter 初始显示的列表，可为 null（之后由 queryData 设置）
     * @param title   菜单标题，空时不显示
     * @param color   选中标签的颜色
     */
    private BouncingMenu(View view, RecyclerView.Adapter adapter, String title, int color) {
        mParentViewGroup = findRootParent(view);
        // The view is inflated with the parent for its layout params but is not attached yet; show
        // attaches it.
        rootView = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_bouncing_menu, mParentViewGroup, false);
        sheet = rootView.findViewById(R.id.rlt_popup_window);
        bouncingView = rootView.findViewById(R.id.bv);
        tabController = rootView.findViewById(R.id.tl);
        TextView titleTv = rootView.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        tabController.setSelectedColor(color);
        if (adapter != null) {
            tabController.setAdapter(adapter);
        }
        // Tapping the dimmed area outside the sheet closes the menu.
        rootView.setOnClickListener(v -> dismiss());
        // Taps on the sheet itself must not reach the dimmed background.
        sheet.setClickable(true);
    }

    public static BouncingMenu make(View view, RecyclerView.Adapter adapter, String title, int color) {
        return new BouncingMenu(view, adapter, title, color);
    }

    private static ViewGroup findRootParent(View view) {
        // Uses the activity's content FrameLayout when there is one, and the top of the view tree
        // otherwise.
        View content = view.getRootView().findViewById(android.R.id.content);
        if (content instanceof FrameLayout) {
            return (ViewGroup) content;
        }
        return (ViewGroup) view.getRootView();
    }

    public BouncingMenu show() {
        // The overlay is not added a second time while it is still attached.
        if (rootView.getParent() == null) {
            mParentViewGroup.addView(rootView);
        }
        isAlive = true;
        rootView.setAlpha(0f);
        rootView.animate().alpha(1f).setDuration(200).start();
        // This is posted so the sheet is laid out first; that way getHeight returns its real
        // height when the sheet is moved down by that amount.
        sheet.post(() -> {
            sheet.setTranslationY(sheet.getHeight());
            // bouncingView.show runs only after the slide-up has finished.
            sheet.animate().translationY(0).setDuration(250).withEndAction(bouncingView::show).start();
        });
        return this;
    }

    public void dismiss() {
        if (!isAlive) {
            return;
        }
        isAlive = false;
        sheet.animate().translationY(sheet.getHeight()).setDuration(200).start();
        // The overlay is removed only once the fade has ended.
        rootView.animate().alpha(0f).setDuration(200).withEndAction(() -> mParentViewGroup.removeView(rootView)).start();
    }

    public boolean isAlive() {
        return isAlive;
    }

    public void setOnControlListener(TabController.OnControlListener listener) {
        tabController.setOnControlListener(listener);
    }
}
